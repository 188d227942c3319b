/*
 * Device settings for the current sn held by UserInfoManager. Each onResume calls initData, which
 * shows the sn number, gender and last known online state, and asks SnLogic for a fresh online
 * state. SnLogic event 5 brings that state back and updates the text, and event 4 runs initData
 * again. UserInfoManager event 4 refreshes only the sn number. The rows open the modify, trip and
 * report screens. finish removes the listener that onCreate registered on UserInfoManager.
 */
package com.renvenix.goloz.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.sn.SnLogic;
import com.renvenix.goloz.mine.activity.ModifyOperationActivity;
import com.renvenix.goloz.mine.report.ReportMainActivity;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.trip.activity.TripActivity;

import java.util.HashMap;
import java.util.Map;

/***
 * 设备管理
 */
public class DeviceManagerActivity extends BaseActivity {
	private RelativeLayout rl_current_device;
	private RelativeLayout rl_device_state;
	private RelativeLayout rl_sex_manager;
	private RelativeLayout rl_location_manager;
	private RelativeLayout rl_report_manager;

	private TextView tv_device_sn;
	private TextView tv_device_state;
	private TextView tv_sex_manager;

	private SnLogic snLogic;// Sn业务逻辑api控制类
	private UserInfoManager userInfoManager;
	private Sn curSn;// 当前sn
	/**
	 * Last online flag received with event 5; 0 means offline and any other value online. It
	 * starts at 0, so until the first reply the state reads offline.
	 */
	private int isOnLineCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		snLogic = Singlton.getInstance(SnLogic.class);
		// 4 and 5 are the SnLogic event IDs handled in onMessageReceive.
		addListener(snLogic, 4, 5);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		// Registered on the manager itself instead of through addListener, which is why finish
		// removes it by hand.
		userInfoManager.addListener(this, 4);
		initViews();
	}

	/**
	 * 功能描述:初始化界面
	 */
	private void initViews() {
		initView(R.string.device_manager, R.layout.device_manager_activity);
		rl_current_device = (RelativeLayout) findViewById(R.id.rl_current_device);
		rl_device_state = (RelativeLayout) findViewById(R.id.rl_device_state);
		rl_sex_manager = (RelativeLayout) findViewById(R.id.rl_sex_manager);
		rl_location_manager = (RelativeLayout) findViewById(R.id.rl_location_manager);
		rl_report_manager = (RelativeLayout) findViewById(R.id.rl_report_manager);
		rl_current_device.setOnClickListener(this);
		rl_device_state.setOnClickListener(this);
		rl_sex_manager.setOnClickListener(this);
		rl_location_manager.setOnClickListener(this);
		rl_report_manager.setOnClickListener(this);

		tv_device_sn = (TextView) findViewById(R.id.tv_device_sn);
		tv_device_state = (TextView) findViewById(R.id.tv_device_state);
		tv_sex_manager = (TextView) findViewById(R.id.tv_sex_manager);

	}

	private void initData() {
		// Reads the current sn again on each call, so returning from ModifyOperationActivity shows
		// any changes; getCurSn must not be null here.
		curSn = userInfoManager.getCurSn();
		/**
		 * 获得设备在线状态
		 */
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", curSn.getSn_uid());// sn的uid
		snLogic.getSnIsOnline(params);
		// Shows the previous state at once; the answer to the request above comes later as event 5
		// and overwrites it.
		tv_device_state.setText(isOnLineCode == 0 ? getString(R.string.isonline_false) : getString(R.string.isonline_true));
		String sn_number = curSn.getSn_number();
		tv_device_sn.setText(sn_number);
		// Gender 0 shows unknown, 1 male and any other value female, e.g. 2 shows female.
		tv_sex_manager.setText(curSn.getGender() == 0 ? getString(R.string.unknow_gender) : curSn.getGender() == 1 ? getString(R.string.male) : getString(R.string.female));
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle b = null;
		switch (v.getId()) {
		case R.id.rl_current_device:
			b = new Bundle();
			// The type numbers 4 and 3 choose what ModifyOperationActivity edits; their meaning is
			// set in that class.
			b.putInt(ModifyOperationActivity.MODIFY_TYPE, 4);
			showActivity(context, ModifyOperationActivity.class, b);
			break;
		case R.id.rl_sex_manager:
			b = new Bundle();
			b.putInt(ModifyOperationActivity.MODIFY_TYPE, 3);
			showActivity(context, ModifyOperationActivity.class, b);
			break;
		case R.id.rl_location_manager:
			b = new Bundle();
			b.putInt("sn_location",1);
			showActivity(context, TripActivity.class, b);
			break;
		case R.id.rl_report_manager:
			showActivity(context, ReportMainActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);

		if (sender instanceof UserInfoManager) {
			switch (eventID) {
			case 4:
				// Updates only the sn number from the manager's current sn; state and gender wait
				// for the next initData.
				tv_device_sn.setText(userInfoManager.getCurSn().getSn_number());
				break;
			default:
				break;
			}
		} else if (sender instanceof SnLogic) {
			switch (eventID) {
			case 4:
				initData();
				break;
			case 5:// 获得设备在线状态
				// args[0] is the status and, on success, args[1] the online flag, e.g. ("0","1")
				// shows online and ("0","0") offline. A nonzero status shows a toast and keeps the
				// old text and flag.
				int code = Integer.parseInt(args[0].toString());
				if (code == 0) {
					isOnLineCode = Integer.parseInt(args[1].toString());
					tv_device_state.setText(isOnLineCode == 0 ? getString(R.string.isonline_false) : getString(R.string.isonline_true));
				} else {
					showToast("获取设备在线状态失败");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Removes the registration made in onCreate; the null check covers the case where the
		// field was never set.
		if (userInfoManager != null) {
			userInfoManager.removeListener(this);
		}
	}
}
