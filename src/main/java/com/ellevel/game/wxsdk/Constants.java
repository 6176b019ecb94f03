/*
 * Holds the request code for the storage permission request.
 */
package com.ellevel.game.wxsdk;

public class Constants
{
	public static final int PERMISSIONS_REQUEST_STORAGE = 0x01;
}
