/*
 * Static helpers for a map view: marker icons, conversion of GPS or common coordinates into the
 * map's system, and drawing routes and markers. drawRoute converts the raw points, draws them and
 * returns the converted list. drawHistory passes that list back to moveToPoint with conversion
 * off, which fits the view to the whole track. Each helper does nothing, or returns null, when the
 * map is null.
 */
package com.renvenix.goloz.trip.activity;

import android.graphics.Color;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renvenix.goloz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图功能类
 * 
 * @ClassName: MapUtils
 */
public class MapUtils {
	public static final float defaultZoom = 17f;// 定位默认放大级别
	/**
	 * These icons are decoded from drawable resources once, when the class is initialized, and are
	 * shared by every caller.
	 */
	public static BitmapDescriptor mypostion = BitmapDescriptorFactory.fromResource(R.drawable.mypostion);// 我的地点图标
	public static BitmapDescriptor stop = BitmapDescriptorFactory.fromResource(R.drawable.map_record_stop);// 结速
	public static BitmapDescriptor myCar = BitmapDescriptorFactory.fromResource(R.drawable.map_my_car);// 我的车
	public static BitmapDescriptor start = BitmapDescriptorFactory.fromResource(R.drawable.map_record_start);// 开始
	public static BitmapDescriptor icon_marke = BitmapDescriptorFactory.fromResource(R.drawable.icon_marke);// 记录
	public static BitmapDescriptor marke_detail = BitmapDescriptorFactory.fromResource(R.drawable.popup);// 记录详细

	/**
	 * 将View转为图标
	 * 
	 * @param view
	 * @return
	 */
	public static BitmapDescriptor castViewToBitmap(View view) {
		// Renders the view's current look into a fixed icon, so later changes to the view do not
		// show on markers already made from it.
		BitmapDescriptor marke_detail = BitmapDescriptorFactory.fromView(view);
		return marke_detail;
	}

	private static List<LatLng> getConverListLat(List<LatLng> lats) {
		List<LatLng> converLat = new ArrayList<LatLng>();
		// A single converter set to the GPS source is reused for every point; each coord call
		// replaces the input before convert returns the mapped point.
		CoordinateConverter conver = new CoordinateConverter();
		conver.from(CoordinateConverter.CoordType.GPS);
		for (LatLng lat : lats) {
			conver.coord(lat);
			converLat.add(conver.convert());
		}
		return converLat;
	}

	/**
	 * 坐标转换
	 * 
	 * @param lat
	 * @return
	 */
	public static LatLng getConverLat(LatLng lat) {
		CoordinateConverter conver = new CoordinateConverter();
		conver.from(CoordinateConverter.CoordType.GPS);
		conver.coord(lat);
		return conver.convert();
	}

	/**
	 * 坐标转换
	 * 
	 * @param lat
	 * @return
	 */
	public static LatLng getCommonConverLat(LatLng lat) {
		CoordinateConverter conver = new CoordinateConverter();
		// Same as getConverLat, but the source is the COMMON coordinate type instead of GPS.
		conver.from(CoordinateConverter.CoordType.COMMON);
		conver.coord(lat);
		return conver.convert();
	}

	/**
	 * 画出行驶轨迹
	 * 
	 * @param map
	 * @param points
	 * @return 返回转换后的坐标
	 */
	public static List<LatLng> drawRoute(BaiduMap map, List<LatLng> points) {
		if (map != null) {
			// points must be non-empty, because the last converted point becomes the center; the
			// route is drawn 7 pixels wide in blue.
			List<LatLng> converListLat = getConverListLat(points);
			OverlayOptions ooPolyline = new PolylineOptions().width(7).color(Color.BLUE).points(converListLat);
			map.addOverlay(ooPolyline);
			// The point is already converted, so conversion stays off here; the view centers on
			// the route's end at zoom 17.
			moveToPoint(map, converListLat.get(converListLat.size() - 1), defaultZoom, false);
			return converListLat;
		}
		return null;
	}

	/**
	 * 画出历史轨迹
	 * 
	 * @param map
	 * @param points
	 */
	public static void drawHistory(BaiduMap map, List<LatLng> points) {
		List<LatLng> lat = drawRoute(map, points);
		// Conversion is off because drawRoute already converted the list, and converting again
		// would shift every point a second time.
		moveToPoint(map, lat, false);
	}

	/**
	 * 添加Mark
	 * 
	 * @param map
	 * @param lat
	 * @param bd
	 * @return
	 */
	public static Marker addMark(BaiduMap map, LatLng lat, BitmapDescriptor bd, float rotate, float[] anchor) {
		if (map != null && lat != null && bd != null) {
			// anchor must hold at least two values, the horizontal then vertical anchor fractions;
			// the marker sits at zIndex 0.
			OverlayOptions mark = new MarkerOptions().position(lat).icon(bd).rotate(rotate).zIndex(0).anchor(anchor[0], anchor[1]);
			if (mark != null) {
				try {
					// Returns null if any input is null or if adding the overlay throws.
					return (Marker) map.addOverlay(mark);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 添加mark
	 * 
	 * @param map
	 * @param lat
	 * @param bd
	 * @param rotate
	 * @return
	 */
	public static Marker addMark(BaiduMap map, LatLng lat, BitmapDescriptor bd, float rotate) {
		if (map != null && bd != null && lat != null) {
			OverlayOptions mark = new MarkerOptions().position(lat).icon(bd).rotate(rotate).zIndex(0);
			if (mark != null) {
				try {
					return (Marker) map.addOverlay(mark);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 中心点单点移动
	 * 
	 * @param map
	 * @param lat
	 * @param zoom
	 * @param isConver
	 *            是否转换坐标
	 */
	public static void moveToPoint(BaiduMap map, LatLng lat, float zoom, boolean isConver) {
		if (map != null) {
			LatLng clat = lat;
			if (isConver) {
				// With isConver set, lat is treated as a GPS coordinate and mapped before the
				// camera moves.
				clat = getConverLat(lat);
			}
			MapStatusUpdate updateTo = MapStatusUpdateFactory.newLatLngZoom(clat, zoom);
			map.animateMapStatus(updateTo);
		}
	}

	/**
	 * 自适应显示在可视范围内
	 * 
	 * @param map
	 * @param lat
	 * @param isConver
	 */
	public static void moveToPoint(BaiduMap map, List<LatLng> lat, boolean isConver) {
		if (map != null) {
			// 构造Builder
			List<LatLng> lats = lat;
			if (isConver) {
				lats = getConverListLat(lat);
			}
			// The bounds grow to include every point, so the animated view covers the whole track.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// 添加坐标点位
			for (LatLng la : lats) {
				builder.include(la);
			}

			// 构造自适应范围
			LatLngBounds bounds = builder.build();
			// Fits the bounds using 500 and 500 as the width and height arguments.
			MapStatusUpdate latLngBounds = MapStatusUpdateFactory.newLatLngBounds(bounds, 500, 500);
			// 移动
			map.animateMapStatus(latLngBounds);
		}
	}
}
