/*
 * Lists the Wi-Fi entries stored for the current device. The user can pick one to sync, edit or
 * delete one by long press, or add one from the title button. requestData either shows jsonArray
 * or asks WifiLogic to fetch it. After any successful add, fetch, delete or update,
 * onMessageReceive copies wifiLogic.jsonArray and calls requestData again to redraw. The picked
 * row is kept as checkPosition and mirrored in the adapter's per-row states, and the sync row
 * click passes that entry on to WifiSynchronousActivity.
 */
package com.renvenix.goloz.network.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.network.WifiLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.AlwaysMarqueeTextView;
import com.renvenix.goloz.view.LongClickDialog;
import com.renvenix.goloz.view.NormalDialog1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiManagerActivity extends BaseActivity {

	/**
	 * Created on the first non-empty list and reused afterwards.
	 */
	private NetVisiableAdapter netAdapter;
	private RelativeLayout rl_net_no_wifi, rl_net_synchronous_wifi;
	private TextView tv_wifi_synchronous, tv_net_visiable_wifi;
	private ListView listView;

	private WifiLogic wifiLogic;
	private JSONArray jsonArray;
	private boolean flag;
	/**
	 * True after a successful fetch; requestData then shows the empty view for an empty list
	 * instead of fetching again.
	 */
	private boolean isLoad;
	private int synchronousType = 0;
	private NormalDialog1 deleteDialog;
	/**
	 * The picked row plus one, with 0 meaning none: picking row 2 stores 3, and onClick then reads
	 * jsonArray index 2.
	 */
	private int checkPosition = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.net_wifi_manage, R.layout.activity_wifi_manager);
		resetTitleRightMenu(R.string.add);
		initViews();
	}

	@SuppressLint("ResourceAsColor")
	public void initViews() {
		listView = (ListView) findViewById(R.id.lv_net_visiable_wifi);
		rl_net_no_wifi = (RelativeLayout) findViewById(R.id.rl_net_no_wifi);
		rl_net_synchronous_wifi = (RelativeLayout) findViewById(R.id.rl_net_synchronous_wifi);
		tv_net_visiable_wifi = (TextView) findViewById(R.id.tv_net_visiable_wifi);
		wifiLogic = Singlton.getInstance(WifiLogic.class);
		// Registered before requestData sends the first fetch, so its result can reach
		// onMessageReceive.
		addListener(wifiLogic, 2, 1, 0,3,4);
		requestData();

		rl_net_synchronous_wifi.setOnClickListener(this);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// getItem gives null when the row cannot be read, and then no menu is built.
				final JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
				if (jsonObject != null) {
					final LongClickDialog dialog = new LongClickDialog(context, new int[] { R.string.edit,
							R.string.delete });
					dialog.setTopTextColor(0, R.color.black);
					dialog.setTopTextColor(1, R.color.black);
					dialog.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case 0:
								Intent intent = new Intent();
								intent.setClass(WifiManagerActivity.this, WifiAddActivity.class);
								// eventType 2 with name, password and id fills WifiAddActivity's
								// edit form.
								intent.putExtra("eventType", 2);
								intent.putExtra("name", Utils.decodeJsonString(jsonObject, "name"));
								intent.putExtra("password", Utils.decodeJsonString(jsonObject, "password"));
								intent.putExtra("id", Utils.decodeJsonString(jsonObject, "id"));
								showActivity(WifiManagerActivity.this, intent);
								dialog.dismiss();
								break;
							case 1:
								dialog.dismiss();
								deleteDialog = new NormalDialog1(context);
								deleteDialog.setContentString(R.string.wifi_delete_confirm);
								deleteDialog.setConfirmString(R.string.confirm);
								deleteDialog.setOkTextColor(R.color.txt_red_color);
								deleteDialog.setClickItemListen(new NormalDialog1.OnClickItemListen() {
									@Override
									public void rightClick() {
										deleteDialog.dismiss();
										Map<String, String> params = new HashMap<String, String>();
										params.put("uid", Singlton.getInstance(UserInfoManager.class).getCurSn()
												.getSn_uid());
										params.put("id", Utils.decodeJsonString(jsonObject, "id"));
										wifiLogic.deleteNetWork(params);
										// Deleting reloads the list and shifts row positions, so
										// the pick and every radio state are reset.
										checkPosition = 0;
										netAdapter.clearStates();
										startLoadDialog(R.string.deleting);
									}

									@Override
									public void leftClick() {
										deleteDialog.dismiss();
									}
								});
								break;
							default:
								break;
							}
						}
					});
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_net_synchronous_wifi:
			Intent intent = new Intent();
			intent.setClass(this, WifiSynchronousActivity.class);
			flag = false;
			// Without a pick, only eventType 0 is sent. With one, the entry's name and password go
			// along and eventType becomes 1.
			if (checkPosition > 0) {
				flag = true;
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(checkPosition - 1);
					intent.putExtra("name", Utils.decodeJsonString(jsonObject, "name"));
					intent.putExtra("password", Utils.decodeJsonString(jsonObject, "password"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (flag) {
				synchronousType = 1;
			} else {
				synchronousType = 0;
			}

			intent.putExtra("eventType", synchronousType);
			showActivity(this, intent);
			break;
		}
	}

	private class NetVisiableAdapter extends BaseAdapter {

		/**
		 * Keys are row positions as strings, and values say whether that row's radio is checked.
		 */
		private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		boolean res = false;

		@Override
		public int getCount() {
			// Zero rows until the first list arrives.
			return jsonArray == null ? 0 : jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				jsonObject = jsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WifiManagerActivity.this).inflate(R.layout.wifi_manager_item_layout,
						null);
			}
			try {
				final JSONObject jsonObject = jsonArray.getJSONObject(position);
				if (jsonObject != null) {
					((AlwaysMarqueeTextView) convertView.findViewById(R.id.wifi_name)).setText(Utils.decodeJsonString(
							jsonObject, "name"));
					((AlwaysMarqueeTextView) convertView.findViewById(R.id.wifi_password)).setText(Utils
							.decodeJsonString(jsonObject, "password"));

					final RadioButton rb_wifi_synchronous = (RadioButton) convertView
							.findViewById(R.id.rb_wifi_synchronous);
					// Acts as single choice: every stored state is set false, then the tapped row
					// is stored as checked unless it was already the checked one, which deselects
					// it. For example, with row 1 checked, tapping row 1 clears all and sets
					// checkPosition 0, while tapping row 3 stores row 3 and sets checkPosition 4.
					rb_wifi_synchronous.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							boolean flag = true;
							for (String key : NetVisiableAdapter.this.states.keySet()) {
								if (NetVisiableAdapter.this.states.get(key) && Integer.parseInt(key) == position) {
									flag = false;
								}

								NetVisiableAdapter.this.states.put(key, false);

							}
							if (flag) {
								checkPosition = position + 1;
								NetVisiableAdapter.this.states.put(String.valueOf(position),
										rb_wifi_synchronous.isChecked());
							} else {
								checkPosition = 0;
							}

							NetVisiableAdapter.this.notifyDataSetChanged();
						}
					});

					// A row missing from states or stored as false is drawn unchecked and stored
					// as false, so a recycled view never keeps the previous row's check.
					if (states.get(String.valueOf(position)) == null
							|| (states.get(String.valueOf(position)) != null
									&& states.get(String.valueOf(position)) == false)) {
						res = false;
						states.put(String.valueOf(position), false);

					} else {
						res = true;
					}

					rb_wifi_synchronous.setChecked(res);
					notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Sets every row to unchecked and redraws.
		 */
		public void clearStates() {
			for (String key : states.keySet()) {
				states.put(key, false);
				notifyDataSetChanged();
			}

		}
	}

	@Override
	protected void rightClick(int right) {
		super.rightClick(right);
		// eventType 1 opens WifiAddActivity in add mode.
		Intent intent = new Intent();
		intent.setClass(this, WifiAddActivity.class);
		intent.putExtra("eventType", 1);
		showActivity(this, intent);
	}

	/**
	 * Covers three cases. Data present shows the list, and an empty list after a fetch shows the
	 * no-Wi-Fi view. Otherwise a loading view is shown and the list is fetched for the current
	 * device's uid.
	 */
	private void requestData() {
		if (jsonArray != null && jsonArray.length() > 0) {
			rl_net_no_wifi.setVisibility(View.GONE);
			tv_net_visiable_wifi.setVisibility(View.VISIBLE);
			showLoadView(false);
			if (netAdapter == null) {
				netAdapter = new NetVisiableAdapter();
				listView.setAdapter(netAdapter);
			} else {
				netAdapter.notifyDataSetChanged();
			}
		} else {
			if (isLoad) {
				rl_net_no_wifi.setVisibility(View.VISIBLE);
				tv_net_visiable_wifi.setVisibility(View.GONE);
			}   else {
				showLoadView(true, R.string.loading);
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_uid());
				wifiLogic.getVisiableWifi(params);
			}
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... paramVarArgs) {
		super.onMessageReceive(sender, eventID, paramVarArgs);
		if (sender instanceof WifiLogic) {
			// Events 1 to 4 are the add, fetch, delete and update results. The first argument is a
			// code where "0" means success.
			switch (eventID) {
			case 1:
				dismissDialog();
				String addCode = (String) paramVarArgs[0];
				if ("0".equals(addCode)) {
					showToast(R.string.net_wifi_add_success);
					jsonArray = wifiLogic.jsonArray;
					requestData();
				} else {
					showToast(R.string.net_wifi_add_fail);
				}
				break;

			case 2:
				String getCode = (String) paramVarArgs[0];
				if ("0".equals(getCode)) {					
					// Set before requestData so that an empty result shows the no-Wi-Fi view
					// rather than starting another fetch.
					isLoad = true;
					jsonArray = wifiLogic.jsonArray;
					requestData();
				} else {
					rl_net_no_wifi.setVisibility(View.VISIBLE);
					tv_net_visiable_wifi.setVisibility(View.GONE);
				}
				break;
			case 3:
				String deleteCode = (String) paramVarArgs[0];
				if ("0".equals(deleteCode)) {
					jsonArray = wifiLogic.jsonArray;
					showToast(R.string.net_wifi_delete_success);
					requestData();
				} else {
					showToast(R.string.net_wifi_delete_fail);
				}
				break;
			case 4:
				String updateCode = (String) paramVarArgs[0];
				if ("0".equals(updateCode)) {
					showToast(R.string.update_succesful);
					jsonArray = wifiLogic.jsonArray;
					requestData();
				} else {
					showToast(R.string.update_fail);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onErrorClick() {
		// Retries through requestData, which fetches again while no list has loaded.
		super.onErrorClick();
		requestData();
	}
}
