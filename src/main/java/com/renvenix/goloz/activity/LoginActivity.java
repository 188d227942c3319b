/*
 * Login screen: it clears other open activities, prefills the saved account and sends account,
 * password and app id to a LoginLogic, then routes on the result code reported on event 1. Typed
 * password text is passed through StringUtils.stringFilter as it changes. A login_key and password
 * pair in targetIntent fills the form and logs in at once. Code 0 opens MainActivity, 1000003
 * opens BindGlogoBangActivity with the second argument, listed codes show specific toasts and any
 * other code shows a generic failure toast.
 */
package com.renvenix.goloz.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.logic.login.LoginLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.view.ClearEditText;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	private static final int SCANNIN_GREQUEST_CODE = 1;

	private ClearEditText userName, pwd;
	private LoginLogic loginLogic;

	private String imei;
	private String device_ver;
	String numEditText;
	String emailEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 管理任务栈
		GoloActivityManager.create().finishAllActivity();
		super.onCreate(savedInstanceState);
		initUI();
		initData();
	}

	private void initUI() {
		initView(R.layout.login_layout);
		userName = (ClearEditText) findViewById(android.R.id.text1);
		pwd = (ClearEditText) findViewById(android.R.id.text2);
		pwd.setOnEditorActionListener(this);
        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String curTxt = pwd.getText().toString();
                String outTxt = StringUtils.stringFilter(curTxt);
                // setText fires onTextChanged again, so text is replaced only when the filter
                // changed it; the second pass finds it equal and stops.
                if (!curTxt.equals(outTxt)) {
                    pwd.setText(outTxt);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		findViewById(android.R.id.button1).setOnClickListener(this);
		findViewById(R.id.regist).setOnClickListener(this);
		findViewById(R.id.forget_psw).setOnClickListener(this);
	}

	@Override
	protected void inputDone() {
		super.inputDone();
		// Submitting from the keyboard runs the same checks and request as the login button.
		loginFunction();
	}

	private void initData() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		device_ver = Build.MODEL;

		String account = Singlton.getInstance(UserInfoManager.class).getShowAcount();
		userName.setText(account);
		// With an account prefilled, focus goes straight to the password field.
		if(!TextUtils.isEmpty(account)){
    		pwd.requestFocus();
    	}
		
		loginLogic = new LoginLogic(this);
		// Registered before the possible automatic login below, so its reply is received.
		addListener(loginLogic, 1);
		
		if(null != targetIntent){
			String login_key = targetIntent.getStringExtra("login_key");
			String psw = targetIntent.getStringExtra("password");
			
			// Both values must be non-empty before the form is filled and login runs without user
			// input.
			if(!TextUtils.isEmpty(login_key) && !TextUtils.isEmpty(psw)){
				userName.setText(login_key);
				pwd.setText(psw);
				pwd.setSelection(TextUtils.isEmpty(psw) ? 0 : psw.length());
				loginFunction();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case android.R.id.button1: // 登陆
			loginFunction();
			break;
		case R.id.regist:// 注册
			showActivity(context, RegistActivity.class);
			break;
		case R.id.forget_psw:
			showActivity(context, ForgetPswActivity.class);
			break;
		}
	}

	private void loginFunction() {
		// Both fields are trimmed before checking and sending.
		String loginkey = userName.getText().toString().trim();
		if (StringUtils.isEmpty(loginkey)) {
			showToast(R.string.account_null);
			return;
		}
		String password = pwd.getText().toString().trim();
		// The limit applies after trimming; e.g. " abc12 " becomes five characters and is
		// rejected.
		if (password.length() < 6) {
			showToast(R.string.pwd_short);
			return;
		}
		startLoadDialog(R.string.logining);
		HashMap<String, String> loginParams = new HashMap<String, String>();
		loginParams.put("loginkey", loginkey);
		loginParams.put("password", password);
		loginParams.put("appid", ApplicationConfig.APP_ID);
		loginLogic.login(loginParams);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof LoginLogic) {
			switch (eventID) {
			case 1:
				// args[0] carries the result code; for 1000003, args[1] carries data passed on to
				// the binding screen.
				int code = Integer.valueOf(args[0].toString());
				switch (code) {
				case 0:
					Intent intent = new Intent(this, MainActivity.class);
					// Success leaves this screen for MainActivity.
					skipActivity(this, intent);
					break;
				case 40000:
					showToast(R.string.area_wrong);
					break;
				case 40001:
					showToast(R.string.version_wrong);
					break;
				case 100001:
					showToast(R.string.pwd_error);
					break;
				case 100002:
					showToast(R.string.login_no_register);
					break;
				case 1000003:
					Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("data", args[1].toString());
                    showActivity(context, BindGlogoBangActivity.class, bundle);
                    break;
				default:
					showToast(R.string.get_sns_fail);
				}
				break;
			}
		}
	}
}
