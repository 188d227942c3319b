/*
 * Holds the WeChat app identifier that AppRegister passes to registerApp.
 */
package com.renvenix.goloz.wxapi;

public class Constants {
	/**
	 * 微信Id
	 */
    public static final String APP_ID="YOUR_WECHAT_APP_ID";
}
