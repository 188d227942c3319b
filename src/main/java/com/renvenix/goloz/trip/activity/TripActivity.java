/*
 * Shows the current device's trip on a map, or only the device's last position when the intent
 * extra "sn_location" is 1. onCreate requires a current device: it builds the serial and prepares
 * the map, and initView wires the buttons, a phone-location listener, TrackLogic and a map-loaded
 * callback that starts the matching fetch. TrackLogic reports back through setTopTitle, whose
 * third argument selects the field: "1" for the time span, "2" for the date and moving or stopped
 * state, and "3" for distance. onResume and onPause hold a screen wake lock and resume or pause
 * tracking, and finish tears everything down.
 */
package com.renvenix.goloz.trip.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.sn.SnLogic;
import com.renvenix.goloz.logic.trip.RecordLogic;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.view.OrientationView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 这是行程界面
 */

public class TripActivity extends BaseActivity implements IViewChang {
	private ImageView postion;
	private ImageView big, small;
	private TextView startDate, startTime, duration, mile;
	private LocationUtil util;
	private ImageView traffic;
	private TrackLogic logic;
	/**
	 * Stays -1 unless the intent supplies it; 1 switches to device-location mode.
	 */
	private int type = -1;
	private String serial;
	private BaiduMap map;
	private OrientationView orientationView;
	private Sn sn;
	private SnLogic snLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.trip_manager, R.layout.map_trip_main, new int[] {
				R.string.trip, R.string.trip_foot });

		UserInfoManager userInfoManager = Singlton
				.getInstance(UserInfoManager.class);
		sn = userInfoManager.getCurSn();
		if (sn == null) {
			// Without a device nothing else is set up, so map, logic and util stay null.
			GoloActivityManager.create().finishActivity(TripActivity.class);
		} else {
			snLogic = Singlton.getInstance(SnLogic.class);
			addListener(snLogic, SnLogic.GET_SN_LOLA);
			if (getIntent().hasExtra("sn_location")) {
				type = getIntent().getIntExtra("sn_location", -1);
			}
			// This serial is passed to TrackLogic and to both follow-up screens.
			serial = "9716" + sn.getSn_number();
			SupportMapFragment supportMapFragment = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.bmapView));
			supportMapFragment.getMapView().showZoomControls(false);
			map = supportMapFragment.getBaiduMap();
			map.getUiSettings().setCompassEnabled(false);
			supportMapFragment.getMapView().getChildAt(1)
					.setVisibility(View.INVISIBLE);
			orientationView = (OrientationView) findViewById(R.id.phone_compass);

			initView();
			orientationView.registSensor();
		}
	}

	public void initView() {

		startDate = ((TextView) findViewById(R.id.start_date));
		startTime = ((TextView) findViewById(R.id.start_time));
		duration = ((TextView) findViewById(R.id.duration));
		mile = ((TextView) findViewById(R.id.mile));
		postion = (ImageView) findViewById(R.id.postion);
		big = (ImageView) findViewById(R.id.big);
		small = (ImageView) findViewById(R.id.small);
		traffic = (ImageView) findViewById(R.id.traffic);
		postion.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		traffic.setOnClickListener(this);
		util = new LocationUtil(context);
		// 8000 is the code used both to register and to remove this listener; phone fixes arrive
		// in onMessageReceive with LocationUtil as the sender.
		util.addListener(TripActivity.this, 8000);
		// Built after map is assigned because TrackLogic keeps the map reference.
		logic = new TrackLogic(TripActivity.this, this, map, serial);
		// 地图旋转监控监听
		orientationView
				.setOnCallBackRefreshStatus(new OrientationView.OnCallBackRefreshStatus() {

					@Override
					public void refreshStatus(String currentbackTo,
							String currentFaceTo) {
					}

					@Override
					public void isSupport(boolean isSupport) {
						// Hides the compass when the phone reports no support for it.
						if (orientationView != null) {
							if (isSupport) {
								orientationView.setVisibility(View.VISIBLE);
							} else {
								orientationView.setVisibility(View.GONE);
							}
						}

					}
				});
		// 地图加载完成监听
		map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// Fetching waits for the map to load, so the first markers land on a ready map.
				if (type == 1) {
					Map<String, String> mapParams = new HashMap<String, String>();
					mapParams.put("uid", sn.getSn_uid());
					snLogic.getSnLatLng(mapParams);
				} else {
					logic.getHistoryData();
				}
			}
		});
		// Location mode hides the trip data bar and the traffic button, and swaps the title.
		if (type == 1) {
			findViewById(R.id.top_data).setVisibility(View.GONE);
			traffic.setVisibility(View.GONE);
			resetTitleRightMenu();
			resetTitle(R.string.sn_location);
		}
	}

	@Override
	public void onMessageReceive(Object object, int msgCode, Object... params) {
		super.onMessageReceive(object, msgCode, params);
		if (object instanceof LocationUtil) {
			// Marks the phone's own position and zooms to level 17.
			BDLocation bdLocation = (BDLocation) params[0];
			LatLng postion = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			MapUtils.addMark(map, postion, util.getMyPostion(), 0f);
			MapUtils.moveToPoint(map, postion, 17f, false);
		} else if (object instanceof SnLogic) {
			switch (msgCode) {
			case SnLogic.GET_SN_LOLA:// 设备位置
				JSONObject lola = (JSONObject) params[1];
				// Acts only when the first param is the string "0" and a JSON body is present; its
				// lat and lon are converted before marking.
				if ("0".equals(params[0]) && lola != null) {
					LatLng car = MapUtils.getConverLat(new LatLng(lola.optDouble("lat"), lola.optDouble("lon")));
					MapUtils.addMark(map, car, MapUtils.myCar, 0f);
					MapUtils.moveToPoint(map, car, MapUtils.defaultZoom, false);
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.big:// 放大
			map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			break;
		case R.id.small:// 缩小
			map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			break;
		case R.id.traffic:
			// Toggles the traffic layer and sets the icon to match the new state.
			if (map.isTrafficEnabled()) {
				map.setTrafficEnabled(false);
				traffic.setImageResource(R.drawable.map_traffic_close);
			} else {
				map.setTrafficEnabled(true);
				traffic.setImageResource(R.drawable.map_traffic);
			}
			break;
		case R.id.postion:// 定位
			// The fix is delivered later through onMessageReceive.
			util.requestLocation();
			break;
		default:
			break;
		}

	}

	@Override
	protected void rightClick(int i) {
		super.rightClick(i);
		// Both screens receive the serial under "serialNo". Index 0 opens the trip list and index
		// 1 opens the footprint screen, matching the menu order given in onCreate.
		Bundle bundle = new Bundle();
		bundle.putString("serialNo", serial);
		switch (i) {
		case 0:// 跳转到出差页面
			showActivity(context, RecordListActivity.class, bundle);
			break;
		case 1:// 跳转到足记页面
			showActivity(context, TripFootActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen bright while the map is visible.
		powerLock();
		if (logic != null) {
			logic.resume();
		}
		if (orientationView != null) {
			orientationView.registSensor();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		powerUnLock();
		// Stops polling and resets the track, so the next onResume fetches history again.
		logic.pause();
		if (orientationView != null) {
			orientationView.unRegistSensor();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// util is set only when onCreate found a device, and logic is created at the same point,
		// so both are torn down together.
		if (util != null) {
			util.removeListener(TripActivity.this, 8000);
			util.destot();
			logic.destory();
		}
	}

	@Override
	public void setTopTitle(String title, String time, String postion) {
		// Location mode shows no trip data, so every update is ignored.
		if (type != 1) {
			if (postion.equals("1")) {// 更新时间段
				// Both the start time and the current time must be non-empty and not "0";
				// otherwise dashes are shown.
				if (!StringUtils.isEmpty(title)
						&& !title.equals("0")
						&& !StringUtils.isEmpty(time) && !time.equals("0")) {
					startTime.setText(DateUtil.getTimeByMillis(title, "HH:mm"));
					String intervalTime = DateUtil.getTimeStampInterval(title,
							time);
					// The text before "h" is the hour count; 24 or more becomes days, so 50 hours
					// shows "2d2h".
					if (!StringUtils.isEmpty(intervalTime.substring(0,
							intervalTime.indexOf("h")))) {
						int mhour = Integer.valueOf(intervalTime.substring(0,
								intervalTime.indexOf("h")));
						if (mhour >= 24) {
							duration.setText(mhour / 24 + "d" + mhour % 24 + "h");
						} else {
							duration.setText(intervalTime);
						}
					}
				} else {
					startTime.setText("--");
					startDate.setText("");
					duration.setText("--");
				}
			} else if (postion.equals("2")) {// 更新日期
				// The "stop" marker from TrackLogic selects the stopped label; any other value
				// shows the start label.
				if(time.equals("stop")){
					startDate.setText("停止"+DateUtil.getTimeByMillis(title, "MM-dd"));
				}else{
					startDate.setText(getString(R.string.start)
							+ DateUtil.getTimeByMillis(title, "MM-dd"));
				}
			} else if (postion.equals("3")) {// 更新里程
				// Metres to kilometres: 1530 becomes 1.53 before formatting.
				int miles = Integer.valueOf(title);
				mile.setText(RecordLogic.numFormat1.format((double) miles / 1000.0)
						+ "km");
			}
		}

	}
	PowerManager.WakeLock wakeLock;

	/**
	 * The lock is created once and acquired on each resume; ON_AFTER_RELEASE keeps the screen on
	 * briefly after release.
	 */
	public void powerLock() {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, "eric");// 保持屏幕常亮
		}

		wakeLock.acquire();
	}

	/**
	 * 释放
	 */
	public void powerUnLock() {
		// Dropping the reference makes the next powerLock create a new lock.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		wakeLock = null;
	}
}
