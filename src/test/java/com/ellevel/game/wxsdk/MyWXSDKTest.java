/*
 * Exercises MyWXSDK in full round trips against a simulated WeChat. Before each test the singleton
 * is cleared, a game activity is built and Init runs with a listener that records every callback
 * as a string. Each request goes out as a started activity, WeChatApp.answer replies and starts
 * the entry activity, and the assertions check both the request fields and what reached the
 * listener. Static state, namely mainActivity and WeChatApp.paid as well as the singleton, is
 * reset around each test so that the tests do not depend on their order.
 */
package com.ellevel.game.wxsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sellanor.androidcommon.MainPluginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tongle.game.fightertap.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class MyWXSDKTest {
    /**
     * Callbacks in arrival order, formatted so that a whole sequence is compared in one
     * assertEquals.
     */
    private final List<String> calls = new ArrayList<>();
    private final IWXLoginListener listener = new IWXLoginListener() {
        public void onAuthResp(int errcode, int checkid, String code) {
            calls.add("auth " + errcode + " " + checkid + " " + code);
        }

        public void onPayResp(int errcode, int checkid) {
            calls.add("pay " + errcode + " " + checkid);
        }
    };
    private Activity game;
    private MyWXSDK sdk;

    @Before
    public void initOnGameActivity() throws Exception {
        // Clears the private static singleton by reflection; otherwise an earlier test's Init
        // would stay in force, and a second Init keeps the first id, as the next test shows.
        Field instance = MyWXSDK.class.getDeclaredField("myWXSDK");
        instance.setAccessible(true);
        instance.set(null, null);
        game = Robolectric.buildActivity(MainPluginActivity.class).setup().get();
        sdk = MyWXSDK.getInstance();
        sdk.Init(game, "wx-app", listener);
    }

    @After
    public void resetStatics() {
        MainPluginActivity.mainActivity = null;
        WeChatApp.paid = false;
    }

    @Test
    public void initRegistersOnceAndSeesWeChat() {
        assertTrue(sdk.IsRegisted());
        assertEquals("wx-app", sdk.APP_ID());
        // A second Init with another id leaves the first id in place.
        sdk.Init(game, "wx-other", listener);
        assertEquals("wx-app", sdk.APP_ID());
        // No WeChat package is installed yet, so this reads false until install runs.
        assertFalse(sdk.IsWXAppInstalled());
        WeChatApp.install();
        assertTrue(sdk.IsWXAppInstalled());
    }

    @Test
    public void loginAnswerReachesListener() throws Exception {
        WeChatApp.install();
        sdk.LoginToWX("wx-app", "state-7");
        WeChatApp wx = WeChatApp.answer();
        SendAuth.Req req = (SendAuth.Req) wx.request;
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("state-7", req.state);
        // The code is a random UUID chosen by the simulated app, so the expected string is built
        // from the response instead of a constant.
        String code = ((SendAuth.Resp) wx.response).code;
        assertEquals(asList("auth 0 " + ConstantsAPI.COMMAND_SENDAUTH + " " + code), calls);
        assertTrue(wx.entry instanceof WXEntryActivity);
        // The entry activity finishes itself after passing the answer on.
        assertTrue(wx.entry.isFinishing());
    }

    @Test
    public void loginWithAnotherIdGoesOutUnderIt() throws Exception {
        WeChatApp.install();
        // The login goes out under the id given here, not Init's; answer reads it from the appid
        // query of the request content.
        sdk.LoginToWX("wx-other", "s");
        assertEquals("wx-other", WeChatApp.answer().appId);
    }

    @Test
    public void payIsAnsweredUnpaidUnlessPaid() throws Exception {
        WeChatApp.install();
        sdk.PayByWX("wx-app", "partner", "prepay-1", "nonce", "1700000000", "sign");
        PayReq req = (PayReq) WeChatApp.answer().request;
        assertEquals(asList("partner", "prepay-1", "nonce", "1700000000", "sign", "Sign=WXPay"),
                asList(req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.sign, req.packageValue));
        // With paid set, the second answer carries ERR_OK; the first, unpaid, carried
        // ERR_USER_CANCEL, and both come with the pay command type as checkid.
        WeChatApp.paid = true;
        sdk.PayByWX("wx-app", "partner", "prepay-2", "nonce", "1700000000", "sign");
        WeChatApp.answer();
        assertEquals(asList("pay " + BaseResp.ErrCode.ERR_USER_CANCEL + " " + ConstantsAPI.COMMAND_PAY_BY_WX,
                "pay " + BaseResp.ErrCode.ERR_OK + " " + ConstantsAPI.COMMAND_PAY_BY_WX), calls);
    }

    @Test
    public void payWithAnotherIdPutsItInTheRequest() throws Exception {
        WeChatApp.install();
        sdk.PayByWX("wx-other", "partner", "prepay", "nonce", "1700000000", "sign");
        assertEquals("wx-other", ((PayReq) WeChatApp.answer().request).appId);
    }

    @Test
    public void intentNotFromWeChatCallsNothingAndFinishes() {
        // A bare intent has no SDK extras, so handleIntent rejects it, the activity finishes and
        // the listener is never called.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(entry.isFinishing());
        assertTrue(calls.isEmpty());
    }
}
