/*
 * Shows one recorded trip on a Baidu map, where the user can zoom, toggle the traffic layer and
 * centre on the current location. onCreate sets up the map and registers for TripLogic event 1006
 * and LocationUtil event 8000. Once the map has loaded, the RecordInfo passed in the "data" extra
 * drives a GPS history request. onMessageReceive then draws the returned route with a start marker
 * and a car marker. Both marker bitmaps are fields that last as long as the activity and are
 * released in finish.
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
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.trip.RecordInfo;
import com.renvenix.goloz.entity.trip.RecordPlayGps;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.trip.TripLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordMapActivity extends BaseActivity {
	private ImageView traffic, postion, big, small;
	private BaiduMap map;
	private String serialNo;
	private RecordInfo record;
	private TripLogic tripLogic;
	private LocationUtil util;
	/**
	 * Icon for the last point of the route; it is recycled in finish, so it must not be drawn
	 * after the activity has finished.
	 */
	BitmapDescriptor myCar = BitmapDescriptorFactory
			.fromResource(R.drawable.map_my_car);
	/**
	 * Icon for the first point of the route, released together with the car icon in finish.
	 */
	BitmapDescriptor start = BitmapDescriptorFactory
			.fromResource(R.drawable.map_record_start);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.track, R.layout.map_trip_track);
		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.bmapView);
		supportMapFragment.getMapView().showZoomControls(false);
		map = supportMapFragment.getBaiduMap();
		map.getUiSettings().setCompassEnabled(false);
		tripLogic = Singlton.getInstance(TripLogic.class);
		addListener(tripLogic, 1006);
		util = new LocationUtil(context);
		util.addListener(this, 8000);
		// Device serial for the history query: the fixed "9716" prefix joined to the current
		// device's sn_number.
		serialNo = "9716"
				+ Singlton.getInstance(UserInfoManager.class).getCurSn()
						.getSn_number();
		record = (RecordInfo) getIntent().getSerializableExtra("data");
		// The history request waits until the map has loaded, so the route is drawn onto a ready
		// map; with no record in the intent nothing is requested and the map stays empty.
		map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				if (record != null) {
					startLoadDialog(R.string.loading);
					Map<String, String> params = new HashMap<String, String>();
					params.put("glsn", serialNo);
					params.put("start_time", record.getStartTime() + "");
					params.put("end_time", record.getEndTime() + "");
					params.put("querydate", record.getDate());
					tripLogic.getGpsHisitory(params);
				}
			}
		});
		postion = (ImageView) findViewById(R.id.postion);
		big = (ImageView) findViewById(R.id.big);
		small = (ImageView) findViewById(R.id.small);
		traffic = (ImageView) findViewById(R.id.traffic);
		postion.setOnClickListener(this);
		big.setOnClickListener(this);
		small.setOnClickListener(this);
		traffic.setOnClickListener(this);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		LatLng p;
		if (sender instanceof TripLogic) {
			// Ignored once the activity is finishing, so a late reply does not draw on a map that
			// is being torn down.
			if (eventID == 1006 && !isFinishing()) {
				@SuppressWarnings("unchecked")
				List<RecordPlayGps> result = (List<RecordPlayGps>) args[0];
				if (result != null && result.size() > 0) {
					ArrayList<LatLng> lc = new ArrayList<LatLng>();
					for (RecordPlayGps point : result) {
						p = point.getPoint();
						lc.add(p);
					}
					// The polyline uses the raw points, while both markers go through
					// MapUtils.getConverLat first; with a single point the start and car markers
					// land on the same spot.
					MapUtils.drawHistory(map, lc);
					MapUtils.addMark(map, MapUtils.getConverLat(lc.get(0)),
							start, 0);
					MapUtils.addMark(map,
							MapUtils.getConverLat(lc.get(lc.size() - 1)),
							myCar, 0);
				} else {
					showToast(R.string.no_gps);
					// A null or empty history shows a toast and then closes this screen through
					// the activity manager.
					GoloActivityManager.create().finishActivity(RecordMapActivity.class);
				}
			}
		} else if (sender instanceof LocationUtil) {
			// A location fix places the location icon at the reported coordinates and moves the
			// camera there at zoom level 17.
			BDLocation result = (BDLocation) args[0];
			LatLng lat = new LatLng(result.getLatitude(), result.getLongitude());
			MapUtils.addMark(map, lat, util.getMyPostion(), 0);
			MapUtils.moveToPoint(map, lat, 17, false);
		}
	}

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
			// The button image follows the layer's new state: map_traffic when it is on,
			// map_traffic_close when it is off.
			if (map.isTrafficEnabled()) {
				map.setTrafficEnabled(false);
				traffic.setImageResource(R.drawable.map_traffic_close);
			} else {
				map.setTrafficEnabled(true);
				traffic.setImageResource(R.drawable.map_traffic);
			}
			break;
		case R.id.postion:
			// The fix arrives later, in onMessageReceive, with LocationUtil as the sender.
			util.requestLocation();
			break;
		}
	}

	public void finish() {
		super.finish();
		// Recycling after super.finish frees the bitmap memory of both marker icons.
		myCar.recycle();
		start.recycle();
	};
}
