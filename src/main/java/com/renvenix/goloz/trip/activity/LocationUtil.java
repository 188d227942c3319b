/*
 * Wraps a location client that delivers one fix at a time and passes it on to observers. The
 * client starts as soon as the class is constructed. The listener stops it on the first result,
 * centers the map on that point if a map was given, and fires REQUES_LOCATION_SUCESS with the fix.
 * requestLocation starts the next cycle, and destot unregisters the listener.
 */
package com.renvenix.goloz.trip.activity;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.PropertyObservable;

/**
 * 百度地图相关操作
 * 
 * @ClassName: LocationUtil
 */
public class LocationUtil extends PropertyObservable {
	private LocationClient client;
	private BaiduMap map;
	private Context context;
	private BDLocationListener listener;
	public static final int REQUES_LOCATION_SUCESS = 8000;

	public LocationUtil(Context context) {
		this.context = context;
		getMyLocation();
	}

	public LocationUtil(Context context, BaiduMap map) {
		this(context);
		this.map = map;
	}

	/**
	 * 获取位置信息
	 */
	public void getMyLocation() {
		// Each call builds a new client that asks for high-accuracy bd09ll coordinates and full
		// address data.
		client = new LocationClient(context);
		listener = new LocationChangeListener();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(listener);
		client.start();
	}

	public void requestLocation() {
		if (client == null) {
			getMyLocation();
		} else {
			// The listener stops the client after every fix, so a later call usually finds it
			// stopped and starts it again to get the next fix.
			if (client.isStarted()) {
				client.requestLocation();
			} else {
				client.start();
			}
		}
	}

	public BitmapDescriptor getMyPostion() {
		return BitmapDescriptorFactory.fromResource(R.drawable.mypostion);
	}

	/**
	 * 收到一次定位结果后停止定位
	 * 
	 * @ClassName: LocationChangeListener
	 */
	public class LocationChangeListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation result) {
			// Stopping here makes each start deliver exactly one fix.
			client.stop();
			if (map != null) {
				// The fix is already in bd09ll, so no GPS conversion is done before centering at
				// zoom 17.
				MapUtils.moveToPoint(map, new LatLng(result.getLatitude(), result.getLongitude()), MapUtils.defaultZoom, false);
			}
			//返回当前位置信息
			fireEvent(REQUES_LOCATION_SUCESS, new Object[] { result});
		}

	}

	public void destot() {
		if (client != null) {
			client.unRegisterLocationListener(listener);
		}
	}
}
