/*
 * Collects a phone number and a verification code and sends both steps through RegistLogic;
 * subclasses call initUI and override handlerGetCode and okCodeHanlder. A button1 tap reaches
 * getVerifyCode through a subclass such as RegistActivity, and result 0 in message 1 starts a
 * countdown on the button. A button2 tap or inputDone runs proveVerifyCode, and result 0 in
 * message 2 calls okCodeHanlder. startPolling and stopPolling share the button tag, the timer and
 * allTime, and proveVerifyCode and finish both stop the countdown.
 */
package com.renvenix.goloz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.logic.login.RegistLogic;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneCodeActivity extends BaseActivity {
	private ClearEditText phone;
	private ClearEditText code;
	private Button getCodeBtn; 

	protected String phoneStr;
	protected String codeNum;
	private RegistLogic registLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run before any click or message, since it binds the views and creates registLogic;
	 * resId goes to initView together with phone_code_layout.
	 */
	protected void initUI(int resId) {
		initView(resId, R.layout.phone_code_layout);

		phone = (ClearEditText)findViewById(android.R.id.text1);
		phone.requestFocus();
		code = (ClearEditText) findViewById(android.R.id.text2);
		code.setOnEditorActionListener(this);
		getCodeBtn = (Button) findViewById(android.R.id.button1);
		getCodeBtn.setOnClickListener(this);
		findViewById(android.R.id.button2).setOnClickListener(this);

		// Registered for message ids 1 and 2, the code-request and code-check results handled in
		// onMessageReceive.
		registLogic = new RegistLogic(this);
		// 注册观察者
		addListener(registLogic, 1, 2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case android.R.id.button1:
			// A non-null tag means a countdown is running, so taps are ignored until stopPolling
			// clears it.
			if(v.getTag() == null) {
				handlerGetCode();
			}
			break;

		case android.R.id.button2:
			//验证验证码是否正确
			proveVerifyCode();
			break;
		}
	}

	/**
	 * 验证手机验证码是否正确
	 */
	private void proveVerifyCode() {
		phoneStr = phone.getText().toString();
		codeNum = code.getText().toString();
		if(TextUtils.isEmpty(phoneStr)) {
			showToast(R.string.phone_not_null);
		}else if(TextUtils.isEmpty(codeNum)) {
			showToast(R.string.code_not_null);
		}else {
			// Stopping the countdown first re-enables the phone field and the get-code button
			// while the check runs.
			stopPolling();
			startLoadDialog(R.string.verifying);
			Map<String, String> map = new HashMap<String, String>();
			map.put("req_info", phoneStr);
			map.put("verify_code", codeNum);
			registLogic.proveVerifyCode(map);
		}
	}
	
	protected void handlerGetCode() {
		
	}
	
	protected void okCodeHanlder() {
		
	}

	@Override
	public void onMessageReceive(Object sender, int messageId, Object... args) {
		super.onMessageReceive(sender, messageId, args);
		if(sender instanceof RegistLogic) {
			switch (messageId) {
			case 1://获取验证码
				// args[0] is parsed from its string form; 0 starts the countdown, the listed codes
				// show specific toasts, and any other value shows unknown_reason followed by ",
				// code=" and the number.
				int intResult = Integer.parseInt(args[0].toString());
				switch (intResult) {
				case 0:
					startPolling();
					break;
				case 110003://验证码发送失败。	
					showToast(R.string.send_code_fail);
					break;
				case 110002://您的账号未进行注册。
					showToast(R.string.login_no_register);
					break;
				case 30006://该用户名尚未注册。
				case 110001://当前用户尚未注册。
					showToast(R.string.login_no_registered);
					break;
				case 30030://该手机号码未进行绑定。
					showToast(R.string.phone_unbind_error);
					break;
				case 30031://操作过于频繁
					showToast(R.string.operation_frequent);
					break;
				default:
					showToast(resources.getString(R.string.unknown_reason) + ", code="+intResult);
					break;
				}
				break;
			case 2://验证验证码
				intResult = Integer.parseInt(args[0].toString());
				switch (intResult) {
				case 0:
					okCodeHanlder();
					break;
				case 110101://验证码错误，请重新获取。
					showToast(R.string.verify_code_err);
					break;
				default:
					showToast(resources.getString(R.string.verifyCode_fail) + ", code="+intResult);
					break;
				}
				break;
			}
		}
	}
	
	/**
	 * type is sent as the is_check string, so RegistActivity's getVerifyCode(1) sends "1"; nothing
	 * is sent unless the number passes both checks.
	 */
	protected void getVerifyCode(int type) {
		phoneStr = phone.getText().toString();
		if(TextUtils.isEmpty(phoneStr)) {
			showToast(R.string.phone_not_null);
		}else if(!Utils.isMobileNO2Contact(phoneStr)) {
			showToast(R.string.phone_format_is_not_ok);
		}else{
			startLoadDialog(R.string.get_phone_code);
			Map<String, String> map = new HashMap<String, String>();
			map.put("req_info", phoneStr);
			map.put("is_check", "" + type);
			registLogic.getVerifyCode(map);
		}
	}
	
	/**
	 * 验证码通过
	 */
	protected void verifyCodeSuccesful(int type) {
		// codeNum is the code last read by proveVerifyCode; ResetPswActivity reads isres to choose
		// between registering and resetting the password.
		Bundle b = new Bundle();
		b.putString("req_info", phoneStr);
		b.putString("isres", "" + type);
		b.putString("verify_code", codeNum);
		showActivity(context, ResetPswActivity.class, b);
	}
	
	/** 手机号获取验证码倒计时timerTask */
	private TimerTask timerTask;
	private Timer timer;
	/** 倒计时间间隔 */
	private Long delay = 1000l;
	/** 倒计时时间总数 */
	private int allTime = 60;

	/**
	 * 开始获取手机验证码倒计时
	 */
	public void startPolling() {
		getCodeBtn.setTag(new byte[0]);
		if (timer == null) {
			timer = new Timer();
		}
		phone.setEnabled(false);
		phone.setClearIconVisible(false);
		
		if(timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The tick fires on the timer thread, so the button update is posted through
					// ApplicationConfig.handler.
					ApplicationConfig.handler.post(new Runnable() {
						public void run() {
							// The first tick, at delay 0, shows 60 and each later one shows a
							// second less, so stopPolling runs on the tick showing 0, about 60
							// seconds after start.
							getCodeBtn.setText("" + allTime);
							if(allTime == 0) {
								stopPolling();
							}
							allTime--;
						}

					});
				}
			};
			timer.schedule(timerTask, 0, delay);
		}
	}
	
	/**
	 * 停止手机验证码倒计时
	 */
	public void stopPolling() {
		phone.setEnabled(true);
		phone.setClearIconVisible(true);
		allTime = 60;
		getCodeBtn.setText(R.string.agin_get_code);
		getCodeBtn.setTag(null);
		// The null checks allow calls from proveVerifyCode and finish when no countdown is active.
		if(timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	protected void inputDone() {
		super.inputDone();
		proveVerifyCode();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Cancels the timer so no further ticks are posted for this finished screen.
		stopPolling();
	}
}
