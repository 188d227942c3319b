/*
 * Sets the password once a phone code has been verified, either for a new account or for a reset.
 * The intent extras req_info, verify_code and isres come from
 * PhoneCodeActivity.verifyCodeSuccesful. setPsw validates the fields; then isres "1" sends a
 * registration through RegistLogic and any other value a password retrieval. Results return as
 * messages 3 and 4, and result 0 in either opens LoginActivity with the phone and the entered
 * password.
 */
package com.renvenix.goloz.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.logic.login.RegistLogic;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ResetPswActivity extends BaseActivity {
	private ClearEditText pswEdit;
	private ClearEditText configPswEdit;
	
	private RegistLogic registLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		// Registered for message ids 3 and 4, the registration and password results handled in
		// onMessageReceive.
		registLogic = new RegistLogic(this);
		// 注册观察者
		addListener(registLogic, 3, 4);
	}
	
	private void initUI() {
		initView(R.string.reset_psw, R.layout.reset_psw_layout);
		pswEdit = (ClearEditText) findViewById(android.R.id.text1);
		pswEdit.addTextChangedListener(new MyTextWatch(pswEdit));
		pswEdit.requestFocus();
		configPswEdit = (ClearEditText) findViewById(android.R.id.text2);
		configPswEdit.addTextChangedListener(new MyTextWatch(configPswEdit));
		configPswEdit.setOnEditorActionListener(this);
		findViewById(android.R.id.button1).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case android.R.id.button1:
			//设置密码
			setPsw();
			break;
		}
	}
	
	private void setPsw() {
		// Length is checked on the trimmed text: 6 to 20 characters pass, so 5 shows pwd_short and
		// 21 shows pwd_long.
		String pswStr = pswEdit.getText().toString().trim();
		if(TextUtils.isEmpty(pswStr)) {
			showToast(R.string.pwd_null);
			return;
		}else if(pswStr.length() < 6) {
			showToast(R.string.pwd_short);
			return;
		}else if(pswStr.length() > 20) {
			showToast(R.string.pwd_long);
			return;
		}
		// The confirmation is compared untrimmed, so a trailing space in it makes the match
		// against the trimmed password fail.
		String configStr = configPswEdit.getText().toString();
		if(!pswStr.equals(configStr)) {
			showToast(R.string.psw_not_same);
			return ;
		}
		String phone = targetIntent.getStringExtra("req_info");
		String verifyCode = targetIntent.getStringExtra("verify_code");
		String isres = targetIntent.getStringExtra("isres");
		// isres is expected in the intent since equals is called on it; registration sends the
		// phone as loginKey with the app id and a fixed nation_id, while a reset sends it as req
		// with both password copies.
		if(isres.equals("1")) {//注册
			Map<String, String> map = new HashMap<String, String>();
			map.put("pass", pswStr);
			map.put("verify_code", verifyCode);
			map.put("loginKey", phone);
			map.put("appid", ApplicationConfig.APP_ID);
			map.put("nation_id", "143");
			registLogic.regist(map);
		}else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("req", phone);
			map.put("pass", pswStr);
			map.put("confirm_pass", configStr);
			map.put("verify_code", verifyCode);
			registLogic.retrievePassword(map);
		}
	}

	@Override
	public void onMessageReceive(Object sender, int messageId, Object... args) {
		super.onMessageReceive(sender, messageId, args);
		if(sender instanceof RegistLogic) {
			switch (messageId) {
			case 3://注册
				// 1024 and 30006 share one toast; any other non-zero code is appended to
				// regist_fail as ", code=" and the number.
				int intResult = Integer.parseInt(args[0].toString());
				switch (intResult) {
				case 0:
					showToast(R.string.regist_succesful);
					//登录
					startLogin();
					break;
				case 1024://亲，手机号已被注册，请更换手机号重新发送片验证码进行注册。
				case 30006://该用户名尚未注册。
					showToast(R.string.login_no_registered);
					break;
				default:
					showToast(resources.getString(R.string.regist_fail) + ", code="+intResult);
					break;
				}
				break;
			case 4://找回密码和重置密码
				intResult = Integer.parseInt(args[0].toString());
				switch (intResult) {
				case 0:
					showToast(R.string.setting_succesful);
					//登录
					startLogin();
					
					break;
				default:
					showToast(resources.getString(R.string.setting_fail) + ", code="+intResult);
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * Reads the phone from the intent and the password field's current text and hands them to
	 * LoginActivity as login_key and password.
	 */
	private void startLogin()	{
		String phone = targetIntent.getStringExtra("req_info");
		String pwd = pswEdit.getText().toString();
		Bundle b = new Bundle();
		b.putString("login_key", phone);
		b.putString("password", pwd);
		showActivity(context, LoginActivity.class, b);
	}

	@Override
	protected void inputDone() {
		super.inputDone();
		setPsw();
	}
	
	/**
	 * Keeps a field equal to its StringUtils.stringFilter form: when filtering changes the text,
	 * setText fires onTextChanged again, which now finds the text unchanged and stops.
	 */
	private class MyTextWatch implements TextWatcher {
		private EditText editText;
		public MyTextWatch(EditText edit) {
			editText = edit;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(editText != null){
				String inputStr = editText.getText().toString();
				String stringFilter = StringUtils.stringFilter(inputStr);
				
				if(!inputStr.equals(stringFilter)){
					editText.setText(stringFilter);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}}
}
