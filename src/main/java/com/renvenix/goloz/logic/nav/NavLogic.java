/*
 * Sends navigation-setting requests to the server through the inherited postServerZJsonObject and
 * reports each answer to listeners with fireEvent, using the event IDs declared here. Each payload
 * starts with the server code as a string, but success and failure differ in what follows it, so
 * listeners must check the array length before reading later elements.
 */
package com.renvenix.goloz.logic.nav;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车载导航设置逻辑
 *
 */
public class NavLogic extends BaseLogic {
	// 获取导航设置
	public static final int GET_NAV_SETTING = 0x1;
	public static final int MODIFY_NAV_SETTING = 0x2;
	public static final int SEND_NAV_DESTINATION = 0x3;

	/**
	 * 获取导航设置
	 */
	public void getNavsetting(Map<String, String> params) {
		super.postServerZJsonObject(InterfaceConfig.GET_NAV_SETTING,
				params, new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, JSONObject result) {
						if (code == 0) {
							// A success code with a null result fires no event at all.
							if (result != null) {
								// If "navsetting" is missing or not an int, the exception is only
								// printed and setting stays 0, so listeners still get ["0", "0"]
								// on success.
								int setting = 0;
								try {
									setting = result.getInt("navsetting");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								fireEvent(GET_NAV_SETTING,
										new Object[] {
												String.valueOf(code),
												String.valueOf(setting) });
							}
						} else {
							fireEvent(GET_NAV_SETTING,
									new Object[] { String.valueOf(code) });
						}
					}
				});
	}

	public void modifyNavSetting(final Map<String, String> params) {
		super.postServerZJsonObject(InterfaceConfig.MODIFY_NAV_SETTING,
				params, new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, JSONObject result) {
						if (code == 0) {
							fireEvent(MODIFY_NAV_SETTING,
									new Object[] { code + "" });
						} else {
							// A failure adds the server message as a second element; for example,
							// code 3 gives ["3", msg] while success gives just ["0"].
							fireEvent(MODIFY_NAV_SETTING, new Object[] {
									code + "", msg });
						}
					}
				});
	}

	public void setNavDestination(final Map<String, String> params) {
		super.postServerZJsonObject(InterfaceConfig.SEND_NAV_DESTINATION,
				params, new HttpResponseEntityCallBack<JSONObject>() {

					@Override
					public void onResponse(int stateCode, int cmdCode,
							int code, String msg, JSONObject result) {
						if (code == 0) {
							fireEvent(SEND_NAV_DESTINATION, new Object[] { String.valueOf(code) });
						} else {
							// Same payload shape as modifyNavSetting: the code alone on success,
							// the code plus message otherwise.
							fireEvent(SEND_NAV_DESTINATION, new Object[] { String.valueOf(code), msg });
						}
					}
				});
	}
}
