/*
 * Receives the WeChat SDK's callback intents. onCreate and onNewIntent both hand the intent to a
 * new IWXAPI built with MyWXSDK's app id, and the SDK calls back onReq or onResp on this activity.
 * A login answer goes to the static listener stored by SetWXLoginListener, which
 * WXPayEntryActivity shares. Each callback, and each intent the SDK rejects, ends in finish.
 */
package com.tongle.game.fightertap.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellevel.game.wxsdk.IWXLoginListener;
import com.ellevel.game.wxsdk.MyWXSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WX answers a login here; the answer goes on to the listener that MyWXSDK.Init hands in.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Static, so one listener set by the SDK reaches every new entry activity; it must be set
     * before an answer arrives, since onResp calls it without a check.
     */
    protected static IWXLoginListener listener;

    public static void SetWXLoginListener(IWXLoginListener listener)
    {
        WXEntryActivity.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback when this instance is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        // An intent that the SDK does not take only closes this activity.
        if (!WXAPIFactory.createWXAPI(this, MyWXSDK.getInstance().APP_ID(), false).handleIntent(intent, this))
        {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req)
    {
        finish();
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // Only login answers reach the listener here; getType gives the command type, passed on as
        // checkid, and any other answer just closes the activity.
        if (resp instanceof SendAuth.Resp)
        {
            listener.onAuthResp(resp.errCode, resp.getType(), ((SendAuth.Resp) resp).code);
        }
        finish();
    }
}
