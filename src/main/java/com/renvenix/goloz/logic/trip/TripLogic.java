/*
 * Requests trip data from the server through BaseLogic's post helpers, turns each JSON reply into
 * trip entities and reports them with fireEvent under one of the codes declared below. Every
 * method returns void, so callers get results only by listening for these event codes.
 * getOneDayMileInfo chains into getRecordData, passing along the collected trip ids. A day's
 * request therefore ends in GET_TRIP_DAY_SUCESS, either from getOneDayMileInfo's own failure paths
 * with no data or from getRecordData's parsed records.
 */
package com.renvenix.goloz.logic.trip;

import com.baidu.mapapi.model.LatLng;
import com.renvenix.goloz.config.InterfaceConfig;
import com.renvenix.goloz.entity.trip.RecordInfo;
import com.renvenix.goloz.entity.trip.RecordPlayGps;
import com.renvenix.goloz.entity.trip.TrackHistoryInfo;
import com.renvenix.goloz.entity.trip.TrackRealTimeGpsInfo;
import com.renvenix.goloz.http.HttpResponseEntityCallBack;
import com.renvenix.goloz.logic.BaseLogic;
import com.renvenix.goloz.tools.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripLogic extends BaseLogic {

	/**
	 * These are the event codes passed to fireEvent. getTripRecord reports under
	 * GET_HISTORY_GPS_SUCESS while getGpsHisitory uses GET_TRIP_HISTORY_GPS_SUCESS.
	 * getOneDayMileInfo and getRecordData both use GET_TRIP_DAY_SUCESS.
	 */
	public static final int GET_HISTORY_GPS_SUCESS = 1001;
	public static final int GET_REAL_TIME_GPS_SUCESS = 1002;
	public static final int GET_TRIP_DAY_SUCESS = 1003;
	public static final int GET_TRIP_MONTH_SUCESS = 1004;
	public static final int GET_LIFT_FOOT_SUCESS = 1005;
	public static final int GET_TRIP_HISTORY_GPS_SUCESS = 1006;
	public static final int GET_TRIP_DAY_COUNT_SUCESS = 1007;

	/**
	 * Loads trip end points from GET_TRIP_WGS. The event carries a list that is empty when state
	 * is non-zero or the array is null or empty.
	 */
	public void getLifeFoot(Map<String, String> param){
		postServerZJsonArray(InterfaceConfig.GET_TRIP_WGS, param, new HttpResponseEntityCallBack<JSONArray>() {

			@Override
			public void onResponse(int code, int servicecode, int state,
					String msg, JSONArray data) {
				List<RecordPlayGps> footData = new ArrayList<RecordPlayGps>();
				if (state == 0 && data != null && data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						RecordPlayGps wgsData = new RecordPlayGps();
						JSONObject object = data.optJSONObject(i);
						// The trip id is set first, but the record is discarded unless the
						// coordinate check below passes.
						wgsData.setMileID(object.optString("trip_id"));
						// Only entries with both end coordinates get a point and are added.
						if( !StringUtils.isEmpty(object.optString("end_lat")) && !StringUtils.isEmpty(object.optString("end_lon")))
						{
							Double lat = Double.valueOf(object.optString("end_lat"));
							Double lon = Double.valueOf(object.optString("end_lon"));
							wgsData.setLat(lat);
							wgsData.setLon(lon);
							wgsData.setPoint();
							footData.add(wgsData);
						}
					}
				}
				fireEvent(GET_LIFT_FOOT_SUCESS, footData);
			}
			
		});
		
	}
	
	/**
	 * 获取每日行程的id;
	 * 
	 * @param param
	 */
	public void getOneDayMileInfo(Map<String, String> param) {
		// Fetches the day's trips from GET_MILEAGE and, if any exist, asks getRecordData for their
		// details. A non-zero state, an empty array or a JSONException ends here with
		// GET_TRIP_DAY_SUCESS and no data.
		postServerZJsonArray(InterfaceConfig.GET_MILEAGE, param, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int code, int servicecode, int state,
					String msg, JSONArray data) {
				if (state == 0) {
					StringBuilder builder = new StringBuilder();
					try {
						if (data != null && data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject oObject = data.getJSONObject(i);
								// getString throws JSONException when the key is missing, which
								// lands in the catch below and abandons the whole day.
								if (oObject.getString("OTripRecordUID") != null) {
									builder.append(
											oObject.getString("OTripRecordUID"))
											.append(",");
								}
							}
							// Drops the trailing comma from the joined ids, so "a,b," becomes
							// "a,b".
							builder.deleteCharAt(builder.length() - 1);
							// This map shadows the method's param and holds only mileage_ids, so
							// none of the caller's original entries reach getRecordData.
							Map<String, String> param = new HashMap<String, String>();
							param.put("mileage_ids", builder.toString());
							// The records come back through getRecordData's callback, which also
							// fires GET_TRIP_DAY_SUCESS.
							getRecordData(param);
						} else {
							fireEvent(GET_TRIP_DAY_SUCESS);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						fireEvent(GET_TRIP_DAY_SUCESS);
					}
				} else {
					fireEvent(GET_TRIP_DAY_SUCESS);
				}
			}
		});
	}
	
	/**
	 * 获取每月的数据
	 *  @param param
	 */
	public void getSingleMonthInfo(Map<String, String> param) {
		// Reads per-month totals from MONTH_COUNT without checking state. The list is null when
		// the array is null or empty. The finally block fires GET_TRIP_MONTH_SUCESS in every case,
		// so after a JSONException listeners get the entries parsed so far.
		postServerZJsonArray(InterfaceConfig.MONTH_COUNT, param, new HttpResponseEntityCallBack<JSONArray>() {

			@Override
			public void onResponse(int code, int servicecode, int state,
					String msg, JSONArray data) {
				List<RecordInfo> dataList = null;
				try {
					if (data != null && data.length() > 0) {
						dataList = new ArrayList<RecordInfo>();
						for (int i = 0; i < data.length(); i++) {
							RecordInfo recordInfo = new RecordInfo();
							JSONObject object = data.optJSONObject(i);
							recordInfo.setDate(object.optString(RecordLogic.TIME));
							// trip_count is kept as text and is an empty string when absent. The
							// numeric fields below default to 0 through optDouble.
							recordInfo.setTripCount(object.optString("trip_count"));
							recordInfo.setMileResult(object.optDouble("mileage_count", 0));
							recordInfo.setOilResult(object.optDouble("oil_count", 0));
							recordInfo.setDrivetime(object.optDouble("time_total", 0));
							if( object.has("share_url") )
							{
								String shareUrl = object.getString("share_url");
								recordInfo.setShareUrl(shareUrl);
							}
							dataList.add(recordInfo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					fireEvent(GET_TRIP_MONTH_SUCESS, dataList);
				}
			}
		});
	}

	/**
	 * 获取相关数据
	 */
	public void getRecordData(Map<String, String> param){
		// Parses full trip records from GET_GPS_INFO. The list stays null for a non-zero state, a
		// null reply or an empty array. After a JSONException it holds the records read before the
		// failure. In all of these cases a single GET_TRIP_DAY_SUCESS is fired.
		postServerZJsonArray(InterfaceConfig.GET_GPS_INFO, param, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int code, int servicecode, int state,
					String msg, JSONArray data) {
				List<RecordInfo> allRecordInfo = null;
				if (state == 0 && data != null ) {
					try {
						if( data.length() > 0 )
						{
							allRecordInfo = new ArrayList<RecordInfo>();
							for( int i = 0 ; i < data.length(); ++i )
							{
								RecordInfo recordInfo = new RecordInfo();
								JSONObject object = data.getJSONObject(i);
								// Each record counts as one trip, so RecordLogic.calculate totals
								// trips by summing these counts.
								recordInfo.setTripCount( "1" );
								// OTripRecordUID, departure, destination, mileage_date and car_num
								// are read with getString, so a missing one throws and stops
								// parsing at this entry. The optional fields below are guarded by
								// has() or by opt* defaults.
								recordInfo.setTripId( object.getString("OTripRecordUID") );
								recordInfo.setMileResult( object.optDouble("mileage", 0) );
								recordInfo.setOilResult( object.optDouble("oil", 0) );
								recordInfo.setDrivetime( object.optDouble("drivetime", 0) );
								recordInfo.setFuelRank( object.optInt("oil_rank", 0) );
								recordInfo.setFuelPrice( object.optDouble("oil_price", 0) );
								String departure = object.getString("departure");
								String destination = object.getString("destination");
								recordInfo.setDate(object.getString("mileage_date"));
								recordInfo.setCarNum(object.getString("car_num"));
								if( object.has("remark"))
								{
									recordInfo.setRemark(object.getString("remark"));
								}
								if( object.has("overspeed"))
								{
									recordInfo.setOverSpeed(object.optInt("overspeed", 0));
								}
								if( object.has("vary_speed"))
								{
									recordInfo.setVarySpeed(object.optInt("vary_speed", 0));
								}
								if( object.has("idling_time"))
								{
									recordInfo.setIdleTime(object.optDouble("idling_time", 0));
								}
								if( object.has("display_url") )
								{
									String shareUrl = object.getString("display_url");
									recordInfo.setDisPlayUrl(shareUrl);
								}
								if( object.has("share_url") )
								{
									String shareUrl = object.getString("share_url");
									recordInfo.setShareUrl(shareUrl);
								}
								if( object.has("amount") )
								{
									recordInfo.setAmount(object.optString("amount"));
								}
								if( object.has("hongbao_id") )
								{
									recordInfo.setAmountId(object.optString("hongbao_id"));
								}
								if( object.has("hide_mark") )
								{
									recordInfo.setIsHide(object.optString("hide_mark"));
								}
								if( object.has("co2") )
								{
									recordInfo.setCo2(object.optString("co2"));
								}
								// An empty departure or the literal text "null" leaves the
								// departure unset; destination follows the same rule below.
								if( !departure.equals("") && !departure.equals("null")&& departure!= null)
								{
									recordInfo.setDeparture(departure);
								}
								if( !destination.equals("") && !destination.equals("null"))
								{
									recordInfo.setDestination(destination);
								}
								// Missing times default to 0. RecordLogic.sort orders records by
								// this start time.
								recordInfo.setStartTime(object.optLong("start_time", 0));
								recordInfo.setEndTime(object.optLong("end_time", 0));
								JSONObject startDorr = object.optJSONObject("start_coor");
								JSONObject endDorr = object.optJSONObject("stop_coor");
								// If start_coor or stop_coor is absent, optJSONObject returns null
								// and the matching point fields stay unset.
								if (startDorr != null) {
									recordInfo.setStartPoint_Lat(startDorr.optDouble("lat", 0));
									recordInfo.setStartPoint_Long(startDorr.optDouble("lon", 0));
								}
								if (endDorr != null) {
									recordInfo.setEndPoint_Lat(endDorr.optDouble("lat", 0));
									recordInfo.setEndPoint_Long(endDorr.optDouble("lon", 0));
								}
								allRecordInfo.add(recordInfo);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				fireEvent(GET_TRIP_DAY_SUCESS, allRecordInfo);
			}
		});
		
	}

	/**
	 * 历史轨迹
	 * @param param
	 */
	public void getGpsHisitory(Map<String, String> param) {
		// Loads a GPS track from GET_GPS_HISITORY as RecordPlayGps points. The event always
		// carries a non-null list, which is empty on a non-zero state or a null reply. After a
		// JSONException the list is partial, because the finally block still fires it.
		postServerZJsonArray(InterfaceConfig.GET_GPS_HISITORY, param, new HttpResponseEntityCallBack<JSONArray>() {
			@Override
			public void onResponse(int code, int servicecode, int state,
					String msg, JSONArray data) {
				List<RecordPlayGps> histroyList = new ArrayList<RecordPlayGps>();
				if (state == 0 && data != null) {
					try {
						if (data.length() > 0) {
							for (int i = 0; i < data.length(); i++) {
								JSONObject object = data.getJSONObject(i);
								RecordPlayGps histroyGps = new RecordPlayGps();
								// Missing coordinates default to 0, so such an entry becomes a
								// point at 0,0 rather than being skipped.
								histroyGps.setLat(object.optDouble("Latitude", 0));
								histroyGps.setLon(object.optDouble("Longitude", 0));
								histroyGps.setPoint();
								histroyList.add(histroyGps);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						fireEvent(GET_TRIP_HISTORY_GPS_SUCESS, histroyList);
					}
				} else {
					fireEvent(GET_TRIP_HISTORY_GPS_SUCESS, histroyList);
				}

			}
		});

	}

	/**
	 * 段程轨迹
	 * 
	 * @param param
	 */
	public void getTripRecord(Map<String, String> param) {
		// Builds a TrackHistoryInfo from GET_TRIP_RECORD. info is null for a non-zero state or a
		// null reply; otherwise it is created even when no keys are present. After a JSONException
		// it keeps the fields set so far, and the point list is attached only if locus exists.
		postServerZJsonObject(InterfaceConfig.GET_TRIP_RECORD, param, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int code, int servicecode, int state,
					String msg, JSONObject data) {
				TrackHistoryInfo info = null;
				if (state == 0 && data != null) {
					try {
						// mLat and mLong live outside the point loop, so a point lacking the
						// Latitude or Longitude key reuses the previous point's value. For
						// example, after a point with Latitude "30.1" and Longitude "120.2", a
						// point with only Longitude "120.3" yields 30.1, 120.3.
						String mLat = null;
						String mLong = null;
						List<LatLng> pointlist = new ArrayList<LatLng>();
						info = new TrackHistoryInfo();
						if (data.has("stime_stamp")) {
							String starttime = data.getString("stime_stamp");
							info.setStime(starttime);
						}
						if (data.has("etime")) {
							String endtime = data.getString("etime");
							info.setEtime(endtime);
						}
						if (data.has("mileage")) {
							String mileage = data.getString("mileage");
							info.setMileagevalue(mileage);
						}
						if (data.has("trip_sn")) {
							String tripsn = data.getString("trip_sn");
							info.setTripid(tripsn);
						}
						if (data.has("locus")) {
							JSONArray mArray = data.getJSONArray("locus");
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject pointObject = mArray.optJSONObject(i);
								if (pointObject != null) {
									if (pointObject.has("Latitude")) {
										mLat = pointObject.getString("Latitude");
										// Empty text and the literals "true" and "false" set the
										// value to null, which excludes this point.
										if (!StringUtils.isEmpty(mLat)&& !mLat.equals("true") && !mLat.equals("false")) {
										} else {
											mLat = null;
										}
									}
									if (pointObject.has("Longitude")) {
										mLong = pointObject.getString("Longitude");
										if (!StringUtils.isEmpty(mLong) && !mLong.equals("true") && !mLong.equals("false")) {
										} else {
											mLong = null;
										}
									}
									if (mLat != null && mLong != null) {
										// A point whose coordinate text is not numeric is skipped.
										try {
											LatLng mLcLatlng = new LatLng(Double.valueOf(mLat), Double.valueOf(mLong));
											pointlist.add(mLcLatlng);
										} catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
								}

							}
							info.setLatlng(pointlist);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				fireEvent(GET_HISTORY_GPS_SUCESS, info);
			}
		});
	}

	/**
	 * 实时的状态获取
	 * 
	 * @param param
	 */
	public void getRealtimeGps(Map<String, String> param) {
		// Reads the current vehicle state from GET_REALTIME_GPS into a TrackRealTimeGpsInfo. The
		// result is null on a non-zero state or a null reply; otherwise it is fired with whatever
		// fields were present, and is only partly filled after a JSONException.
		postServerZJsonObject(InterfaceConfig.GET_REALTIME_GPS, param, new HttpResponseEntityCallBack<JSONObject>() {
			@Override
			public void onResponse(int code, int servicecode, int state,
					String msg, JSONObject data) {
				TrackRealTimeGpsInfo info = null;
				if (state == 0 && data != null) {
					try {
						String latString = null;
						String lngString = null;
						String timeString = null;
						info = new TrackRealTimeGpsInfo();
						if (data.has("lon")) {
							lngString = data.getString("lon");
							// Coordinates use the same rejection of empty text, "true" and "false"
							// as getTripRecord's points.
							if (!StringUtils.isEmpty(lngString)&& !lngString.equals("true") && !lngString.equals("false")) {
							} else {
								lngString = null;
							}
						}
						if (data.has("lat")) {
							latString = data.getString("lat");
							if (!StringUtils.isEmpty(latString) && !latString.equals("true") && !latString.equals("false")) {
							} else {
								latString = null;
							}
						}
						// Latitude and longitude are stored only as a pair; if either is missing
						// or rejected, neither is set.
						if (latString != null && lngString != null) {
							info.setGpslat(latString);
							info.setGpslon(lngString);
						}
						// The remaining fields are copied as raw strings whenever their key is
						// present, with no format check.
						if (data.has("gps_time_stamp")) {
							timeString = data.getString("gps_time_stamp");
							info.setGpstime(timeString);
						}
						if (data.has("delay_time_stamp")) {
							timeString = data.getString("delay_time_stamp");
							info.setDelaytime(timeString);
						}
						if (data.has("gps_speed")) {
							String gpsspeed = data.getString("gps_speed");
							info.setGpsspeed(gpsspeed);
						}
						if (data.has("trip_sn")) {
							String tripsn = data.getString("trip_sn");
							info.setTripsn(tripsn);
						}
						if (data.has("direction")) {
							String direction = data.getString("direction");
							info.setDirection(direction);
						}
						if (data.has("data_speed")) {
							String dataspeed = data.getString("data_speed");
							info.setDataspeed(dataspeed);
						}
						if (data.has("rpm")) {
							String rpm = data.getString("rpm");
							info.setRpm(rpm);
						}
						if (data.has("temperature")) {
							String temperature = data.getString("temperature");
							info.setTemperature(temperature);
						}
						if (data.has("status")) {
							String status = data.getString("status");
							info.setStatus(status);
						}
						if (data.has("sys_time_stamp")) {
							String systime = data.getString("sys_time_stamp");
							info.setSystime(systime);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				fireEvent(GET_REAL_TIME_GPS_SUCESS, info);

			}
		});
	}

}
