/*
 * Registers the app with the WeChat SDK under Constants.APP_ID whenever this receiver gets a
 * broadcast, without inspecting the intent.
 */
package com.renvenix.goloz.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp(Constants.APP_ID);
	}
}
