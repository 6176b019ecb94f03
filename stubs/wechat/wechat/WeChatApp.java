package wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the WeChat app on the phone, for the tests only: WeChat's sign-in and payment
 * service is not rebuilt. It installs a package com.tencent.mm, takes the request that the SDK
 * started for it, answers it through the SDK's own MMessageActV2 and starts the app's wxapi entry
 * activity with that answer. As a billing stand-in it answers a payment unpaid.
 */
public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    /** Only tests set this: a payment is then answered paid. */
    public static boolean paid;

    public String appId;
    public BaseReq request;
    public BaseResp response;
    public Activity entry;

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".pay.PayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Takes the request that the SDK started for WeChat, answers it and starts the entry activity. */
    public static WeChatApp answer() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !PACKAGE.equals(intent.getComponent().getPackageName())) {
            return null;
        }
        Bundle extras = intent.getExtras();
        String appPackage = extras.getString(ConstantsAPI.APP_PACKAGE);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = appPackage;
        WeChatApp wx = new WeChatApp();
        if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq pay = new PayReq();
            pay.fromBundle(extras);
            PayResp payResp = new PayResp();
            payResp.prepayId = pay.prepayId;
            payResp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            args.targetClassName = appPackage + ".wxapi.WXPayEntryActivity";
            wx.appId = pay.appId;
            wx.request = pay;
            wx.response = payResp;
        } else {
            SendAuth.Req auth = new SendAuth.Req(extras);
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = UUID.randomUUID().toString();
            authResp.state = auth.state;
            wx.appId = Uri.parse(extras.getString(ConstantsAPI.CONTENT)).getQueryParameter("appid");
            wx.request = auth;
            wx.response = authResp;
        }
        wx.response.transaction = wx.request.transaction;
        args.bundle = new Bundle();
        wx.response.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.content = "weixin://sendresp?appid=" + wx.appId;
        MMessageActV2.send(app, args);

        Intent answer = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> entry = Class.forName(answer.getComponent().getClassName()).asSubclass(Activity.class);
        wx.entry = Robolectric.buildActivity(entry, answer).setup().get();
        return wx;
    }
}
