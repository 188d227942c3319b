/*
 * Hashes password fields with MD5 in the caller's parameter map before registration and
 * password-reset requests are sent, and always returns the URL unchanged.
 */
package com.renvenix.goloz.interfaces.login;

import android.content.Context;

import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.interfaces.BaseInterface;
import com.renvenix.goloz.tools.MD5Util;

import java.util.Map;

/**
 * 注册接口
 * 
 */
public class RegistInterface extends BaseInterface {
	public RegistInterface(Context ctx) {
		super(ctx);
	}
	
	@Override
	protected String resetUrl(String redirectUrl, String defUrl, Map<String, String> param) {
		if(redirectUrl.equals(InterfaceConfig.REGISTER)){
			if(param.containsKey("password"))
				param.put("password", MD5Util.MD5(param.get("password")));
		}else if(redirectUrl.equals(InterfaceConfig.VERIFY_RESET_PASS)){
			// The reset request carries the new password and its confirmation; each is hashed
			// separately, and only if present.
			if(param.containsKey("pass"))
				param.put("pass", MD5Util.MD5(param.get("pass")));
			if(param.containsKey("confirm_pass"))
				param.put("confirm_pass", MD5Util.MD5(param.get("confirm_pass")));
		}
		return defUrl;
	}
}
