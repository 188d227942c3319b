/*
 * Form for one saved Wi-Fi entry. eventType 1, the default, adds a new entry pre-filled with the
 * current SSID, and eventType 2 edits the name, password and id passed in the intent. The confirm
 * button checks the fields, hands a parameter map to the shared WifiLogic and closes the screen.
 * Results therefore arrive as WifiLogic events rather than in this screen.
 */
package com.renvenix.goloz.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.network.WifiLogic;
import com.renvenix.goloz.network.NetWorkManager;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;

import java.util.HashMap;
import java.util.Map;

public class WifiAddActivity extends BaseActivity {

	private Intent intent;
	private int eventType; // 1:add; 2:edit
	private EditText edt_net_wifi_name, edt_net_wifi_pwd;
	private NetWorkManager netWorkManager;
	private WifiLogic wifiLogic;
	private String password;
	private String name, id;
	private String wifiName;
	private String wifiPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		eventType = intent.getIntExtra("eventType", 1);
		if (eventType == 1) {
			// Only the add path needs netWorkManager, and it must exist before initViews reads the
			// SSID from it.
			netWorkManager = new NetWorkManager(context);
			initView(R.string.add, R.layout.activity_wifi_add);
		} else if (eventType == 2) {
			initView(R.string.edit, R.layout.activity_wifi_add);
			// These extras must be read before initViews, which copies them into the fields.
			name = intent.getStringExtra("name");
			password = intent.getStringExtra("password");
			id = intent.getStringExtra("id");
		}
		resetTitleRightMenu(R.string.confirm);
		initViews();
		wifiLogic = Singlton.getInstance(WifiLogic.class);
		addListener(wifiLogic, 1, 4);
	}

	private void initViews() {

		edt_net_wifi_name = (EditText) findViewById(R.id.edt_net_wifi_name);
		edt_net_wifi_pwd = (EditText) findViewById(R.id.edt_net_wifi_pwd);
		edt_net_wifi_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Calling setText fires this method again; the equality check ends that once the
				// text matches its filtered form.
				String str = edt_net_wifi_pwd.getText().toString().trim();
				String stringFilter = StringUtils.stringFilter(str);
				if (!str.equals(stringFilter)) {
					edt_net_wifi_pwd.setText(stringFilter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		if (eventType == 2) {
			edt_net_wifi_name.setText(name);
			edt_net_wifi_pwd.setText(password);
			edt_net_wifi_name.setText(name);
			// Puts the cursor at the end of the pre-filled name.
			edt_net_wifi_name.setSelection(name.length());
		} else if (eventType == 1) {
			String ssid = netWorkManager.getSSID();
			edt_net_wifi_name.setText(Utils.isEmpty(ssid) ? "" : ssid);
			edt_net_wifi_name.setSelection(edt_net_wifi_name.getText().toString().length());
		}

	}

	@Override
	protected void rightClick(int right) {
		super.rightClick(right);
		if (eventType == 1) {
			if (TextUtils.isEmpty(edt_net_wifi_name.getText().toString())) {
				showToast(R.string.wifi_name_is_not_null);
				return;
			} else {
				password = edt_net_wifi_pwd.getText().toString().trim();
				// An empty password is allowed, but a non-empty one needs at least 8 characters,
				// so "abc1234" (7) is refused with a toast.
				if (!Utils.isEmpty(password) && password.length() < 8) {
					showToast(R.string.wifi_password_lengh_8);
					return;
				}
				addNetWork(edt_net_wifi_name.getText().toString(), password);
			}
		} else if(eventType == 2) {
			// Editing sends the entry id, while adding sends the device uid instead.
			name = edt_net_wifi_name.getText().toString();
			if (TextUtils.isEmpty(name)) {
				showToast(R.string.wifi_name_is_not_null);
				return;
			} else {
				password = edt_net_wifi_pwd.getText().toString().trim();
				if (!Utils.isEmpty(password) && password.length() < 8) {
					showToast(R.string.wifi_password_lengh_8);
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				params.put("password", password);
				params.put("id", id);
				wifiLogic.updateNetWork(params);
				startLoadDialog(R.string.updating);
			}
		}
		
		// Reached only when the input passed, because each failed check returns first and leaves
		// the form open for correction.
		GoloActivityManager.create().finishActivity(this);
	}

	private void addNetWork(String name, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("password", password);
		// The uid comes from the currently selected device in UserInfoManager.
		params.put("uid", Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_uid());
		wifiLogic.addNetWork(params);
		startLoadDialog(R.string.submiting);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... paramVarArgs) {
		super.onMessageReceive(sender, eventID, paramVarArgs);
	}
}
