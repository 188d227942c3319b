/*
 * For the login endpoint only, hashes the password parameter with MD5 in the caller's map. It also
 * rebuilds the URL from a comma-separated default of the form base,configNo,area, appending the
 * config number, the area and the language.
 */
package com.renvenix.goloz.interfaces.login;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.interfaces.BaseInterface;
import com.renvenix.goloz.tools.MD5Util;

import java.util.Map;

/**
 * 登录接口实现
 * 
 */
public class LoginInterface extends BaseInterface {
	public LoginInterface(Context ctx) {
		super(ctx);
	}
	
	@Override
	protected String resetUrl(String redirectUrl, String defUrl,
			Map<String, String> param) {
		if(redirectUrl.equals(InterfaceConfig.LOGIN)){
			// The -1 limit keeps empty trailing fields, so "base,," still splits into three parts
			// and both defaults below apply; with fewer than two commas the index access throws.
			String[] serverInfo = defUrl.split(",", -1);
			String configNo = serverInfo[1], area = serverInfo[2];
			
			if(TextUtils.isEmpty(configNo))
				configNo = "0.0.0";
			if(TextUtils.isEmpty(area))
				area = "1";
			
			if(param.containsKey("password"))
				param.put("password", MD5Util.MD5(param.get("password")));
			defUrl = new StringBuilder(serverInfo[0]).append("&").append(InterfaceConfig.CONFIG_NO).append("=")
					.append(configNo).append("&").append(InterfaceConfig.CONFIG_AREA).append("=").append(area)
					.append("&lan=").append(param.get("lan")).toString();
		}
		return defUrl;
	}
}
