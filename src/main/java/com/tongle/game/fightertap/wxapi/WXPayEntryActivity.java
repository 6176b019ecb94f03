package com.tongle.game.fightertap.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WX answers a payment here; it takes the intent as WXEntryActivity does and shares its listener.
 */
public class WXPayEntryActivity extends WXEntryActivity
{
    @Override
    public void onResp(BaseResp resp)
    {
        listener.onPayResp(resp.errCode, resp.getType());
        finish();
    }
}
