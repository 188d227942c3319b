/*
 * Sends a Wi-Fi name and password through SoundCommunicationLogic.setWifi and plays a ripple
 * animation while sending. onCreate builds the sound logic and network manager first, then calls
 * initData to read eventType and, for type 1, the name and password from the launching Intent,
 * then calls initViews, which depends on both steps. In type 1 the screen opens locked and
 * read-only and sends at once. In type 2 the current SSID is prefilled and sending waits for a tap
 * on tv_wifi_synchronous. onDestroy calls soundLogic.onDestory.
 */
package com.renvenix.goloz.network.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.logic.soundwave.SoundCommunicationLogic;
import com.renvenix.goloz.network.NetWorkManager;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.RippleLayout;

import java.util.Timer;

public class WifiSynchronousActivity extends BaseActivity {

	private Intent intent;
	private EditText edt_wifi_synchronous_name;
	private EditText edt_wifi_synchronous_pwd;
	private RippleLayout ripple_net_wifi_synchronous;//特效处理
	private TextView tv_wifi_synchronous;
	private TextView tv_wifi_synchronous_pwd;
	private TextView deliver_wifi_synchronous;
	private LinearLayout wifi_synchronous_title_left;
	/**
	 * Starts at 2 but initData overwrites it from the "eventType" extra, which also falls back to
	 * 2 when the extra is absent.
	 */
	private int eventType = 0x02;//事件类型 1:已成功配置模式 2:新配置模式
	private SoundCommunicationLogic soundLogic;
	private NetWorkManager netWorkManager;
	private RelativeLayout rl_wifi_synchronous_pwd;
	private String wifiName;
	private String wifiPsw;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMergetView(R.layout.activity_wifi_synchronous);

		// Both helpers must exist before initViews, which reads the SSID from netWorkManager and,
		// in type 1, calls soundLogic.setWifi.
		soundLogic = new SoundCommunicationLogic(this);
		netWorkManager = new NetWorkManager(context);
		// initData must come first because initViews branches on eventType and uses wifiName and
		// wifiPsw.
		initData();
		initViews();
	}

	@SuppressLint("NewApi")
	public void initViews() {
		ripple_net_wifi_synchronous = (RippleLayout) findViewById(R.id.ripple_net_wifi_synchronous);
		tv_wifi_synchronous = (TextView) findViewById(R.id.tv_wifi_synchronous);
		tv_wifi_synchronous_pwd = (TextView) findViewById(R.id.tv_wifi_synchronous_pwd);
		rl_wifi_synchronous_pwd = (RelativeLayout) findViewById(R.id.rl_wifi_synchronous_pwd);
		edt_wifi_synchronous_name = (EditText) findViewById(R.id.edt_wifi_synchronous_name);
		edt_wifi_synchronous_pwd = (EditText) findViewById(R.id.edt_wifi_synchronous_pwd);
		// Each edit re-filters the trimmed password with StringUtils.stringFilter and writes it
		// back only if filtering changed it; setText fires onTextChanged again, so the equality
		// check stops repeated rewrites.
		edt_wifi_synchronous_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String speechEdit1 = edt_wifi_synchronous_pwd.getText().toString().trim();
				String speechEdit2 = StringUtils.stringFilter(speechEdit1);
				if (!speechEdit1.equals(speechEdit2)) {
					edt_wifi_synchronous_pwd.setText(speechEdit2);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		deliver_wifi_synchronous = (TextView) findViewById(R.id.deliver_wifi_synchronous);
		wifi_synchronous_title_left = (LinearLayout) findViewById(R.id.wifi_synchronous_title_left);
		wifi_synchronous_title_left.setOnClickListener(this);
		tv_wifi_synchronous.setOnClickListener(this);

		//输入框设置wifi名称
		String ssid = netWorkManager.getSSID();
		// An empty SSID leaves the field blank; the cursor is then moved to the end of whatever
		// text was set.
		edt_wifi_synchronous_name.setText(Utils.isEmpty(ssid) ? "": ssid);
		edt_wifi_synchronous_name.setSelection(edt_wifi_synchronous_name.getText().toString().length());

		// 1:已成功配置模式
		if (eventType == 0x01) {
			edt_wifi_synchronous_name.setText(String.format(resources.getString(R.string.net_wifi_name),wifiName));
			edt_wifi_synchronous_name.setEnabled(false);
			edt_wifi_synchronous_pwd.setEnabled(false);
			edt_wifi_synchronous_pwd.setVisibility(View.GONE);
			tv_wifi_synchronous_pwd.setVisibility(View.VISIBLE);
			tv_wifi_synchronous_pwd.setText(String.format(resources.getString(R.string.net_wifi_pwd),wifiPsw));
			tv_wifi_synchronous.setVisibility(View.GONE);
			deliver_wifi_synchronous.setVisibility(View.GONE);
			// setBackground needs API 16, which is why initViews carries SuppressLint("NewApi").
			tv_wifi_synchronous_pwd.setBackground(getResources().getDrawable(R.drawable.wifi_dialog_corners_bottom));
			
			Log.i("WifiSynchronousActivity", "eventType:"+eventType +"\tname:"+wifiName);
			soundLogic.setWifi(wifiName, wifiPsw);

			ripple_net_wifi_synchronous.startRippleAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The name is only checked for emptiness and is not trimmed, while the password is trimmed
		// before its length check.
		if(v.getId() == R.id.tv_wifi_synchronous){
			wifiName = edt_wifi_synchronous_name.getText().toString();
			if (TextUtils.isEmpty(wifiName)) {
				showToast(R.string.wifi_name_is_not_null);
				return;
			}
			wifiPsw = edt_wifi_synchronous_pwd.getText().toString().trim();
			// The password may be empty or at least 8 characters long, so "" or "abcd1234" is
			// sent, while "abc1234" (7 characters) only shows a toast.
			if (!Utils.isEmpty(wifiPsw) && wifiPsw.length() < 0x08) {
				showToast(R.string.wifi_password_lengh_8);
			}else{
				Log.i("WifiSynchronousActivity", "eventType:"+eventType +"/tname:"+wifiName);
				soundLogic.setWifi(wifiName, wifiPsw);

				// After sending, the inputs are replaced by formatted read-only labels, and the
				// button shows the waiting text and stops taking clicks, so a second tap cannot
				// send again.
				edt_wifi_synchronous_name.setText(String.format(resources.getString(R.string.net_wifi_name),wifiName));
				edt_wifi_synchronous_name.setEnabled(false);
				edt_wifi_synchronous_pwd.setEnabled(false);
				edt_wifi_synchronous_pwd.setVisibility(View.GONE);
				tv_wifi_synchronous_pwd.setVisibility(View.VISIBLE);
				tv_wifi_synchronous_pwd.setText(String.format(resources.getString(R.string.net_wifi_pwd),wifiPsw));
				tv_wifi_synchronous.setText(R.string.net_wifi_synchronous_wait);
				tv_wifi_synchronous.setClickable(false);
				ripple_net_wifi_synchronous.startRippleAnimation();
			}
		}else if(v.getId() == R.id.wifi_synchronous_title_left){

			GoloActivityManager.create().finishActivity(this);
		}
	}

	public void initData() {
		intent = getIntent();
		// Only the value 1 reads "name" and "password"; for any other value wifiName and wifiPsw
		// stay null until the user taps send.
		eventType = intent.getIntExtra("eventType", 0x02);
		if (eventType == 0x01) {
			wifiName = intent.getStringExtra("name");
			wifiPsw = intent.getStringExtra("password");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, when the activity is being torn down.
		soundLogic.onDestory();
	}

}
