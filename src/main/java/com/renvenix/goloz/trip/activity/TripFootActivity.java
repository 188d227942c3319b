/*
 * Shows a device's footprint points as markers on a Baidu map, together with the phone's own
 * position, and offers zoom and traffic buttons. A serial number from the intent is required. Once
 * the map has loaded, the activity starts location updates and asks TripLogic for footprints in
 * the selected tab's time range. Answers come back through onMessageReceive: a footprint result
 * replaces all markers and is remembered in footOverlays, and each location fix redraws those
 * markers plus a position marker. finish unregisters the location listener and recycles the shared
 * marker icon.
 */
package com.renvenix.goloz.trip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.trip.RecordPlayGps;
import com.renvenix.goloz.logic.trip.TripLogic;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 足迹
 */
public class TripFootActivity  extends BaseActivity {

	/**
	 * tabs
	 */
	private PagerSlidingTabStrip tabs;
	private BaiduMap map;
	/**
	 * 放大
	 */
	private ImageView big;
	/**
	 * 缩小
	 */
	private ImageView small;
	/**
	 * 实时路况
	 */
	private ImageView traffic;
	/**
	 * 时间范围类型（对应标签页下标）
	 */
	private int typeDate;
	/**
	 * 开始时间戳
	 */
	private long startTime;
	/**
	 * 结束时间戳
	 */
	private long endTime;

	/**
	 * Device serial sent as "glsn" in every footprint query; onCreate skips all setup when the
	 * intent does not carry it.
	 */
	private String seriNo;

	private TripLogic tripLogic;

	private LocationUtil util;

	/**
	 * Emptied and refilled by each footprint result (event 1005), so it always mirrors the markers
	 * of the latest query.
	 */
	private List<OverlayOptions> footOverlays = new ArrayList<OverlayOptions>();

	/**
	 * One descriptor shared by every footprint marker; finish recycles it and then nulls the
	 * field.
	 */
	BitmapDescriptor foot_icon = BitmapDescriptorFactory
			.fromResource(R.drawable.map_life_foot_icon);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		seriNo = getIntent().getStringExtra("serialNo");
		// Without a serial no query can be built, so the map, views and listeners are never set up
		// and their fields stay null.
		if (seriNo == null) {
			GoloActivityManager.create().finishActivity(TripFootActivity.class);
		} else {
			initView(R.string.trip_foot, R.layout.map_lift_foot, new int[] {});
			SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
			.findFragmentById(R.id.bmapView);
			mapFragment.getMapView().showZoomControls(false);
			mapFragment.getMapView().getChildAt(1)
					.setVisibility(View.INVISIBLE);
			map = mapFragment.getBaiduMap();
			map.getUiSettings().setCompassEnabled(false);

			tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
			tabs.setViewTitle(R.array.life_foot_tab, new OnTabClickListener());
			big = (ImageView) findViewById(R.id.big);
			small = (ImageView) findViewById(R.id.small);
			traffic = (ImageView) findViewById(R.id.traffic);
			big.setOnClickListener(this);
			small.setOnClickListener(this);
			traffic.setOnClickListener(this);
			tripLogic = Singlton.getInstance(TripLogic.class);
			addListener(tripLogic, 1005);
			util = new LocationUtil(context);
			
			// Location updates and the first query wait until the map has loaded, so markers are
			// only added to a ready map. typeDate is still 0 here unless a tab was clicked first.
			map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
				
				@Override
				public void onMapLoaded() {
					util.addListener(TripFootActivity.this,
							8000);
					util.requestLocation();
					getDat(typeDate);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
			switch (v.getId()) {
			case R.id.big:
				map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				break;
			case R.id.small:
				map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
				break;
			case R.id.traffic:
				// The traffic toggle reads the map's own state rather than a stored flag, and the
				// icon follows the new state.
				if (map.isTrafficEnabled()) {
					map.setTrafficEnabled(false);
					traffic.setImageResource(R.drawable.map_traffic_close);
				} else {
					// 开启实时路况图层
					map.setTrafficEnabled(true);
					traffic.setImageResource(R.drawable.map_traffic);
				}
				break;
			default:
				break;
			}
	}

	private class OnTabClickListener implements PagerSlidingTabStrip.OnTabClickable {
		@Override
		public void tabClick(int position) {
			typeDate = position;
			getDat(position);
		}
	}

	/**
	 * Tabs 0, 1 and 2 take the start from DateUtil.getBefore with 6, 14 and 29; any other position
	 * keeps the previous startTime (0 before the first query). The end is the current time in
	 * whole seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000. The answer arrives later as
	 * event 1005 in onMessageReceive.
	 */
	public void getDat(int type) {
		typeDate = type;
		startLoadDialog(R.string.loading);
		switch (type) {
		case 0:
			startTime = DateUtil.getBefore(6);
			break;
		case 1:
			startTime = DateUtil.getBefore(14);
			break;
		case 2:
			startTime = DateUtil.getBefore(29);
			break;
		default:
			break;
		}
		endTime = System.currentTimeMillis() / 1000;
		Map<String, String> signMap = new HashMap<String, String>();
		signMap.put("start_time", String.valueOf(startTime));// 开始时间戳
		signMap.put("end_time", String.valueOf(endTime));// 结束时间戳
		signMap.put("glsn", seriNo);// 设备串号
		signMap.put("type", "0");// 查询类型
		signMap.put("isUseType", "1");
		tripLogic.getLifeFoot(signMap);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		// A location fix clears every overlay, then redraws the footprint markers already drawn.
		if (sender instanceof LocationUtil) {
			if (map != null) {
				map.clear();
				for (OverlayOptions o : footOverlays) {
					map.addOverlay(o);
				}
			}
			// args[0] must be a BDLocation; the map is then centred on it at zoom 17.
			BDLocation result = (BDLocation) args[0];
			LatLng lat = new LatLng(result.getLatitude(), result.getLongitude());
			MapUtils.addMark(map, lat, util.getMyPostion(), 0f);
			MapUtils.moveToPoint(map, lat, 17f, false);
		}
		else if (sender instanceof TripLogic) {
		switch (eventID) {
		// 足迹
		case 1005:
			// A result that arrives after finishing has begun is ignored, because finish has
			// already released the marker icon.
			if (!isFinishing()) {
				if (map != null) {
					map.clear();
				}
				// Old markers are dropped even when the new result is empty, so an empty range
				// leaves only the position marker from the following location request.
				footOverlays.clear();
				List<RecordPlayGps> result = (List<RecordPlayGps>) args[0];
				if (result != null && result.size() != 0) {
					List<RecordPlayGps> lifeData = result;
					
					if (lifeData != null && lifeData.size() > 0) {

						int size = lifeData.size();
						List<LatLng>  lats = new ArrayList<LatLng>();

						for (int i = 0; i < size; i++) {
							RecordPlayGps r = lifeData.get(i);

							// Each point goes through MapUtils.getConverLat before use, and the
							// record's mile id becomes the marker title.
							LatLng lat = MapUtils.getConverLat(r.getPoint());
							lats.add(lat);
							OverlayOptions optioms = new MarkerOptions()
									.icon(foot_icon).position(lat).title(r.getMileID())
									.draggable(true);
							map.addOverlay(optioms);
							footOverlays.add(optioms);
						}
						// The camera is moved using every converted point of this result.
						MapUtils.moveToPoint(map, lats, false);

					}
				} else {
					// With no footprints, a fresh location request puts the user's position back
					// on the cleared map.
					showToast(R.string.no_foot);
					util.requestLocation();
				}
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
			if(util != null){
				util.removeListener(this, 8000);
				util.destot();
			}
			if (foot_icon != null) {
				foot_icon.recycle();
			}
			foot_icon = null;
	}
}
