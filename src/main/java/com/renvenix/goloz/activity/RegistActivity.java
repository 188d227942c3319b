/*
 * Registration variant of the phone-code screen, passing type 1 both when requesting a code and,
 * once the code checks out, when opening ResetPswActivity.
 */
package com.renvenix.goloz.activity;

import android.os.Bundle;

import com.renvenix.goloz.R;

public class RegistActivity extends PhoneCodeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI(R.string.regist);
	}
	
	@Override
	protected void handlerGetCode() {
		super.handlerGetCode();
		getVerifyCode(1);
	}
	
	@Override
	protected void okCodeHanlder() {
		super.okCodeHanlder();
		verifyCodeSuccesful(1);
	}
}
