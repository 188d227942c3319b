/*
 * Draws a device's trip on the map and keeps it live. History is requested through the shared
 * TripLogic and arrives as code 1001, which draws the route with start and end markers and then
 * starts polling for real-time GPS every 5 seconds. Each fix arrives as code 1002 and extends the
 * line. Both replies are posted to the main looper, and all map and view work happens there. Trip
 * state (lastLat, distance, currentTripId, startTime) is shared by both paths; pause clears it and
 * stops polling, and resume then fetches history again.
 */
package com.renvenix.goloz.trip.activity;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.trip.TrackHistoryInfo;
import com.renvenix.goloz.entity.trip.TrackRealTimeGpsInfo;
import com.renvenix.goloz.logic.trip.TripLogic;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 这是一个地图轨迹逻辑类
 */

public class TrackLogic implements PropertyListener {
	private TripLogic tripLogic;
	private ScheduledThreadPoolExecutor scheduledThreadPool;
	private Future realThread;
	private Marker startMark;
	private Marker endMark;
	private BaiduMap map;
	public LatLng lastLat;
	private IViewChang viewSet;
	/**
	 * "0" means no active trip; it is replaced by the history trip id and then by each fix's trip
	 * serial.
	 */
	public String currentTripId = "0";
	/**
	 * Stays true until the first pause, so the first resume does not fetch history; later resumes
	 * do.
	 */
	public boolean isFist = true;
	/**
	 * Accumulated route length in metres, kept as an int.
	 */
	private int distance = 0;
	private String startTime;
	private String serialno;
	Handler mHandler = new Handler(Looper.getMainLooper());
	// 起点图标
	BitmapDescriptor stop = BitmapDescriptorFactory
			.fromResource(R.drawable.map_record_stop);// 还没有出差,在家停车状态
	// 终点图标
	BitmapDescriptor myCar = BitmapDescriptorFactory
			.fromResource(R.drawable.map_my_car);
	// 开始出差和出差途中状态
	BitmapDescriptor start = BitmapDescriptorFactory
			.fromResource(R.drawable.map_record_start);

	/**
	 * tripLogic and the pool exist only when serialno is non-null, so the methods that use
	 * tripLogic need a non-null serial.
	 */
	public TrackLogic(Context context, IViewChang viewChang, BaiduMap map,
			String serialno) {
		this.map = map;
		this.serialno = serialno;
		this.viewSet = viewChang;
		if (serialno != null) {
			tripLogic = Singlton.getInstance(TripLogic.class);
			tripLogic.addListener(TrackLogic.this, 1001, 1002);
			scheduledThreadPool = new ScheduledThreadPoolExecutor(5);
		}
	}

	@Override
	public void onMessageReceive(Object object, final int msgCode,
			final Object... params) {
		// Map and view updates must run on the UI thread, so the reply is handled inside a posted
		// Runnable.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (msgCode) {
				case 1001:// 获取到历史数据
					if (map != null) {
						// Removes earlier overlays so a repeated history reply does not stack
						// routes.
						map.clear();
						TrackHistoryInfo trackHistoryInfo = (TrackHistoryInfo) params[0];
						if (trackHistoryInfo != null) {
							startTime = trackHistoryInfo.getStime();
							currentTripId = trackHistoryInfo.getTripid();
							List<LatLng> lat = trackHistoryInfo.getLatlng();
							if (lat != null && lat.size() > 0) {
								// With three or more points the line and both markers are drawn
								// and the distance is summed; with one or two points only the
								// first point gets both markers and no line or distance is added.
								if (lat.size() > 2) {
									lastLat = lat.get(lat.size() - 1);// 记录上一次数据最后的经纬度
									MapUtils.drawRoute(map, lat);
									addMarker(lat.get(0), lastLat, 0);
									distance += getDistance(lat);
								} else {
									lastLat = lat.get(0);
									addMarker(lastLat, lastLat, 0);
								}
							}
						}
						// 执行实时轨迹数据
						getRealTimeData();
					}
					break;
				case 1002:// 获取到实时数据
					TrackRealTimeGpsInfo realTimeGpsInfo = (TrackRealTimeGpsInfo) params[0];
					if (realTimeGpsInfo != null) {
						viewSet.setTopTitle(startTime,
								realTimeGpsInfo.getSystime(), "1");
						if (realTimeGpsInfo.getGpslat() != null
								&& realTimeGpsInfo.getGpslon() != null) {
							LatLng latlng = new LatLng(
									Double.parseDouble(realTimeGpsInfo
											.getGpslat()),
									Double.parseDouble(realTimeGpsInfo
											.getGpslon()));
							if (lastLat != null) {
								// A fix equal to the previous one adds no segment and no distance.
								if (!lastLat.toString().equals(
										latlng.toString())) {
									List<LatLng> latLnglist = new ArrayList<LatLng>();
									latLnglist.add(lastLat);
									latLnglist.add(latlng);
									// Example: 120 m so far plus a 35.7 m leg gives (int)155.7 =
									// 155.
									distance = (int) (distance + getDistanceByDistanceBetween(
											lastLat.latitude, lastLat.longitude,
											latlng.latitude, latlng.longitude));
									if (distance < 1) {
										distance = 0;
									}
									MapUtils.drawRoute(map, latLnglist);
								}
								// Advances even for a repeated point, so the next segment starts
								// here.
								lastLat = latlng;
								// 系统时间与最后点火时间的间隔（秒）
								int re = 0;
								if (!StringUtils.isEmpty(realTimeGpsInfo
										.getSystime())
										&& !StringUtils.isEmpty(realTimeGpsInfo
												.getGpstime())) {
									// Seconds between system time and GPS time; systime 10000 and
									// gpstime 8000 give 2000.
									re = Integer.valueOf(realTimeGpsInfo
											.getSystime())
											- Integer.valueOf(realTimeGpsInfo
													.getGpstime());
								}
								// With no trip, or more than 1800 seconds since the last GPS time
								// (2000 in the example), the car counts as stopped. The map is
								// reset to a single marker with the stop icon and the distance
								// goes to 0.
								if (currentTripId.equals("0") || re > 1800) {
									if (map != null) {
										map.clear();
									}
									distance = 0;
									if (lastLat != null) {
										addMarker(lastLat, lastLat, 0);
									}
									if (startMark != null) {
										startMark.setIcon(stop);
									}
									viewSet.setTopTitle(startTime, "stop", "2");

								} else {
									if (startMark != null) {
										startMark.setIcon(start);
									}
									viewSet.setTopTitle(startTime, "start", "2");
								}
								viewSet.setTopTitle(distance + "", null, "3");
								if (endMark != null) {
									endMark.setPosition(MapUtils
											.getConverLat(latlng));
									endMark.setRotate(-Integer
											.valueOf(realTimeGpsInfo
													.getDirection()));
								}
							} else {
								// A first fix with no prior point is only stored; nothing is
								// drawn.
								lastLat = latlng;
							}

						}
						// Runs for every non-null fix, including fixes without coordinates.
						switchMile(realTimeGpsInfo);
					}
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * 更改里程状态
	 * 
	 * @param realTimeGpsInfo
	 */
	public void switchMile(TrackRealTimeGpsInfo realTimeGpsInfo) {
		// A new trip serial starts a fresh trip: the map is cleared, the distance is reset and the
		// GPS time becomes the start. After pause, "0" never matches, so the first fix takes this
		// path.
		if (!currentTripId.equals(realTimeGpsInfo.getTripsn())) {
			map.clear();
			distance = 0;
			startTime = realTimeGpsInfo.getGpstime();
			if (lastLat != null) {
				addMarker(lastLat, lastLat, 0);
			}
		}
		currentTripId = realTimeGpsInfo.getTripsn();
	}

	/**
	 * 添加标注
	 * 
	 * @param start
	 * @param end
	 * @param roate
	 */
	public void addMarker(LatLng start, LatLng end, int roate) {
		// The car icon is anchored at (0.5, 1.2), so it sits above its point. Later fixes move
		// endMark and swap the icon of startMark.
		endMark = MapUtils.addMark(map, MapUtils.getConverLat(end), myCar,
				roate, new float[] { 0.5f, 1.2f });
		startMark = MapUtils.addMark(map, MapUtils.getConverLat(start), this.start, 0f);
	}

	/**
	 * 获取到历史轨迹
	 */
	public void getHistoryData() {
		// The reply comes back to onMessageReceive as code 1001.
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("glsn", serialno);
		tripLogic.getTripRecord(mapParams);
	}

	/**
	 * 根据线程池启动实时gps数据的获取
	 */
	synchronized public void getRealTimeData() {
		// Recreates the pool after pause has nulled it or destory has shut it down.
		if (scheduledThreadPool == null || scheduledThreadPool.isShutdown()) {
			scheduledThreadPool = new ScheduledThreadPoolExecutor(5);
		}
		// realThread is null on the first call, so a task is scheduled. Later calls schedule only
		// when the previous task is no longer queued.
		if (!scheduledThreadPool.getQueue().contains(realThread)) {
			// The first poll runs immediately, then every 5000 ms.
			realThread = scheduledThreadPool.scheduleAtFixedRate(
					new GetHistoryGpsRunable(), 0, 5000,
					TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * 销毁任务
	 */
	public void destory() {
		if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdown();
		}
		tripLogic.removeListener(TrackLogic.this, 1001, 1002);
	}

	/**
	 * 界面对终止后执行暂停任务
	 */
	public void pause() {
		// Clears the trip state so that the history fetch on the next resume starts from scratch.
		isFist = false;
		lastLat = null;
		currentTripId = "0";
		distance = 0;
		if (scheduledThreadPool != null) {
			scheduledThreadPool.shutdown();

		}
		scheduledThreadPool = null;

	}

	/**
	 * 界面对终止后执行重启任务
	 */
	public void resume() {
		if (!isFist) {
			getHistoryData();
		}

	}

	/**
	 * 根据经纬度返回距离
	 * 
	 * @param lat1
	 * @param lon1
	 * @param lat2
	 * @param lon2
	 * @return 返回米
	 */
	public static double getDistanceByDistanceBetween(double lat1, double lon1,
			double lat2, double lon2) {

		float[] distanceBetween = new float[1];
		// Writes the distance in metres into index 0.
		Location.distanceBetween(lat1, lon1, lat2, lon2, distanceBetween);
		return distanceBetween[0];
	}

	/**
	 * 根据经纬度列表算出距离
	 * 
	 * @param lat
	 */
	public int getDistance(List<LatLng> lat) {
		int dis = 0;
		LatLng pre = null;
		LatLng next = null;
		// Sums consecutive pairs and truncates the running total after each leg. Legs of 10.6 and
		// 20.7 give 10, then (int)30.7 = 30.
		for (int i = 0; i < lat.size() - 1; i++) {
			pre = lat.get(i);
			next = lat.get(i + 1);
			dis = (int) (dis + getDistanceByDistanceBetween(pre.latitude,
					pre.longitude, next.latitude, next.longitude));

		}
		return dis;
	}

	/**
	 * 实时获取gps点数据
	 */
	private class GetHistoryGpsRunable implements Runnable {

		@Override
		public void run() {
			// The reply comes back as code 1002.
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("glsn", serialno);
			mapParams.put("g_id", "");
			tripLogic.getRealtimeGps(mapParams);
		}
	}

}
