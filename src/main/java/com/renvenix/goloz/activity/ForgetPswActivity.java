/*
 * Password-reset screen that reuses the PhoneCodeActivity flow under the forget_psw title, passing
 * 2 both when requesting a code and when it is confirmed.
 */
package com.renvenix.goloz.activity;

import android.os.Bundle;

import com.renvenix.goloz.R;

public class ForgetPswActivity extends PhoneCodeActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI(R.string.forget_psw);
	}
	
	@Override
	protected void handlerGetCode() {
		super.handlerGetCode();
		getVerifyCode(2);
	}
	
	@Override
	public void okCodeHanlder() {
		super.okCodeHanlder();
		verifyCodeSuccesful(2);
	}
	
	
}
