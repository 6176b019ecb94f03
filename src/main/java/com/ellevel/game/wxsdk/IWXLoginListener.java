/*
 * Callback for WeChat authorization and payment results, each with an error code.
 */
package com.ellevel.game.wxsdk;

public interface IWXLoginListener
{
	public void onAuthResp(int errcode,int checkid,String code);
	public void onPayResp(int errcode,int checkid);
}
