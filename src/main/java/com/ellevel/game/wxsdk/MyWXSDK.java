/*
 * Wraps the WeChat Open SDK API object behind one lazily created instance. Init creates and
 * registers the API once and gives the caller's listener to both entry activities, which handle
 * the auth and pay results. LoginToWX and PayByWX re-register when they are given a different app
 * id, then send an auth or payment request. Init must run first, because every request goes
 * through api.
 */
package com.ellevel.game.wxsdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tongle.game.fightertap.wxapi.WXEntryActivity;
import com.tongle.game.fightertap.wxapi.WXPayEntryActivity;

public class MyWXSDK
{
    private String app_id;
    private IWXAPI api;
    private boolean isRegisted = false;

    public void Init(Activity activity,String app_id , IWXLoginListener listener)
    {
        // Later Init calls keep the first api, app id and listener; a new listener is ignored.
        if (api != null)
        {
            return;
        }

        this.app_id = app_id;

        api = WXAPIFactory.createWXAPI(activity, app_id, false);
        // The registration result is kept so that a later login or payment retries registration if
        // it failed here.
        isRegisted = api.registerApp(app_id);

        // Both entry activities get the same listener object.
        WXEntryActivity.SetWXLoginListener(listener);
        WXPayEntryActivity.SetWXLoginListener(listener);
    }

    public void LoginToWX(String app_id , String state)
    {
        // A different app_id replaces the stored one and is registered before the request goes out.
        if(this.app_id == "" || this.app_id == null || !this.app_id.equals(app_id))
        {
            this.app_id = app_id;
            isRegisted = false;
        }

        if(!isRegisted)
        {
            isRegisted = api.registerApp(this.app_id);
        }

        SendAuth.Req req = new SendAuth.Req();
        // The scope asks the user to authorize access to their user info.
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    public void PayByWX(String app_id,String partnerId,String prepayId,String nonceStr,String timeStamp,String sign)
	{
        // Same app id check as in LoginToWX, so a payment can also switch the registered app.
        if(this.app_id == "" || this.app_id == null || !this.app_id.equals(app_id))
        {
            this.app_id = app_id;
            isRegisted = false;
        }

        if(!isRegisted)
        {
            isRegisted = api.registerApp(this.app_id);
        }

		PayReq req = new PayReq();
		
		// The stored id is used here, and after the check above it equals the argument.
		req.appId			= this.app_id;
        req.partnerId		= partnerId;
        req.prepayId		= prepayId;
        // This fixed value is always sent; the caller supplies the sign and other signed fields.
        req.packageValue	= "Sign=WXPay";
        req.nonceStr		= nonceStr;
        req.timeStamp		= timeStamp;
        req.sign = sign;
		
		api.sendReq(req);
	}

    private void checkPermission(Activity activity)
    {
        // The request is made only when the permission is missing, and it carries
        // PERMISSIONS_REQUEST_STORAGE as its request code.
        if((activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))
        {
            activity.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.PERMISSIONS_REQUEST_STORAGE);
        }
    }

    public boolean IsWXAppInstalled()
	{
		// Requires Init first, because api is null until then.
		return api.isWXAppInstalled();
	}

    public boolean IsRegisted()
    {
        return isRegisted;
    }

    public String APP_ID()
    {
        return app_id;
    }

    private static MyWXSDK myWXSDK;

    public static MyWXSDK getInstance() {
        // Created on the first call; later calls return the same object.
        if (myWXSDK == null) {
            myWXSDK = new MyWXSDK();
        }

        return myWXSDK;
    }
}
