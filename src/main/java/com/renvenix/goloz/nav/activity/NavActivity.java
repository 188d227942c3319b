/*
 * Lets the user search for a destination, pin it on the map and send it to the current device
 * through NavLogic. The search button sends an asynchronous Inputtips query. The isSearch flag
 * allows only one query at a time. The callback keeps only tips that have coordinates in
 * mDataTips, and MyAdapter lists them. Picking a row stores the destination fields, drops one
 * marker and opens an info window; tapping that window runs sendAddress, and NavLogic event 3
 * reports the outcome. Location results from LocationUtil mark the user's own position, and the
 * right title button opens NavSettingActivity.
 */
package com.renvenix.goloz.nav.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.nav.NavLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.trip.activity.LocationUtil;
import com.renvenix.goloz.trip.activity.MapUtils;
import com.renvenix.goloz.view.LongClickDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导航
 */
public class NavActivity extends BaseActivity implements Inputtips.InputtipsListener, GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener
{
	/**
	 * 地理编码搜索
	 */
	private GeocodeSearch mGecoderSearch;
	/**
	 * 地图
	 */
	private BaiduMap mBaiduMap;
	/**
	 * 导航
	 */
	private NavLogic navLogic;
	private UserInfoManager userInfoManager;
	private Context mContext;
	/**
	 * 搜索按钮
	 */
	private Button bt_search;
	/**
	 * 搜索输入框
	 */
	private EditText et_searchkey;
	/**
	 * 列表控件用于显示结果
	 */
	private ListView listView;
	/**
	 * Filled only by onGetInputtips. Positions here must match the list rows, because onItemClick
	 * and MyAdapter index it by the row position.
	 */
	private List<Tip> mDataTips = new ArrayList<Tip>();
	/**
	 * 每次点击后改变mark的位置
	 */
	private Marker mMarker;
	/**
	 * 弹出框
	 */
	private TextView text_text;
	/**
	 * 地图弹出框
	 */
	private InfoWindow mInfoWindow;
	private LocationUtil util;
	/**
	 * 导航描述名称
	 */
	private String markName;
	private Sn curSn;
	private MyAdapter myAdapter;
	/**
	 * 导航目的地纬度
	 */
	private double latitude;
	/**
	 * 导航目的地经度
	 */
	private double longitude;
	/**
	 * Set in onItemClick from the chosen tip: des is the tip name and name is its district.
	 * sendAddress and the marker popups read them later.
	 */
	private String des;
	private String sn_uid;
	private String name;
	/**
	 * 搜索状态
	 */
	private boolean isSearch;
	/**
	 * Created on the first requestTips call with this activity as listener, then reused for every
	 * later query.
	 */
	private Inputtips mTips;
	private LongClickDialog showDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = context;
		initView(R.string.nav, R.layout.activity_nav, new int[] {R.string.nav_setting });
		navLogic = Singlton.getInstance(NavLogic.class);
		// Event id 3 is the case handled for NavLogic in onMessageReceive.
		addListener(navLogic, 3);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		userInfoManager.addListener(this, 4);
		util = new LocationUtil(context);
		// Location fixes come back through onMessageReceive with a LocationUtil sender.
		util.addListener(this, 8000);
		inflater.inflate(R.layout.map_mark_item, null);
		et_searchkey = (EditText) findViewById(R.id.et_searchkey);
		bt_search = (Button) findViewById(R.id.bt_search);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		SupportMapFragment MapView1 = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.bmapView);
		mBaiduMap = MapView1.getBaiduMap();
		// Zoom is kept between 14 and 18, so the level 17 used by moveToPoint is inside the range.
		mBaiduMap.setMaxAndMinZoomLevel(18, 14);
		// 去掉百度logo
		View child = MapView1.getMapView().getChildAt(1);
		child.setVisibility(View.INVISIBLE);
		// 去掉百度的放大缩小
		MapView1.getMapView().showZoomControls(false);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);
		/**
		 * 最简单搜索功能，发现具体位置
		 * */
		bt_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Utils.stopInput();
				// Old rows are cleared before the new request, so stale results are not shown
				// while the answer is pending.
				mDataTips.clear();
				myAdapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				String result = et_searchkey.getText().toString().trim();
				requestTips(result);
			}
		});
	}

	/**
	 * @param text
	 *            需要查询的地址
	 * @see com.amap.api.services.help.Inputtips#setQuery(InputtipsQuery
	 *      inputquery)
	 * @see com.amap.api.services.help.Inputtips#requestInputtipsAsyn()
	 * @see com.amap.api.services.help.Inputtips.InputtipsListener#onGetInputtips(java.util.List,
	 *      int)
	 */
	public void requestTips(String text)
	{
		if (mTips == null)
		{
			// 初始化请求
			mTips = new Inputtips(mContext, this);
		}
		if (!Utils.isEmpty(text))
		{
			// isSearch is set just before the asynchronous request and cleared only in
			// onGetInputtips, so a click in between only shows the wait toast.
			if (isSearch)
			{
				showToast("请耐心稍等一下，还有一个搜索没完成！");
			} else
			{
				isSearch = true;
				// 第二个参数传null
				InputtipsQuery query = new InputtipsQuery(text, null);
				mTips.setQuery(query);
				mTips.requestInputtipsAsyn();
				Log.e("navdemo", "开始搜索相关地址");
			}
		} else
		{
			showToast("请输入导航目的地");
		}
	}

	/**
	 * 查询回调
	 */
	@Override
	public void onGetInputtips(List<Tip> tips, int code)
	{
		Log.e("navdemo", "nav搜索完成=" + code);
		// The flag is cleared before any result is examined, so the next search is allowed
		// whatever the result code is.
		isSearch = false;
		// 每次回调加载之前清空之前的历史数据
		mDataTips.clear();
		// Example: 5 tips where 2 have no point give 3 rows. If none have a point, the list stays
		// empty and the not-found toast is shown.
		if (tips.size() > 0)
		{
			// Only tips with coordinates are shown; onItemClick and getView both read getPoint on
			// the entry they use.
			for (Tip tip : tips)
			{
				if (tip.getPoint() != null)
				{
					mDataTips.add(tip);
				}
			}
			myAdapter.notifyDataSetChanged();
			if (mDataTips.isEmpty())
			{
				showToast("未搜索到该地址的坐标值！");
			}
		} else
		{
			showToast("未搜索到该地址的坐标值！");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode)
	{
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		if (rCode == 0)
		{
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null)
			{
				result.getRegeocodeAddress().getFormatAddress();
			}
		}
	}

	/**
	 * 经纬度转换成地址
	 */
	public void gecodeLatToAddress(double lat, double lon)
	{
		// The geocoder is created once, with this activity as its listener, so its results arrive
		// in onRegeocodeSearched.
		if (mGecoderSearch == null)
		{
			mGecoderSearch = new GeocodeSearch(mContext);
			mGecoderSearch.setOnGeocodeSearchListener(this);
		}
		LatLonPoint point = new LatLonPoint(lat, lon);
		// Asks for the address at this point, with radius 0 and the point given in AMap
		// coordinates.
		RegeocodeQuery queryInfo = new RegeocodeQuery(point, 0, "autonavi");
		mGecoderSearch.getFromLocationAsyn(queryInfo);
	}

	@Override
	protected void rightClick(int position)
	{
		super.rightClick(position);
		showActivity(context, NavSettingActivity.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The current device is read at click time, and sendAddress later uses this same curSn for
		// the uid.
		curSn = userInfoManager.getCurSn();
		sn_uid = curSn.getSn_uid();
		name = mDataTips.get(position).getDistrict();
		des = mDataTips.get(position).getName();
		// The raw tip coordinates are kept for sending. Only the converted copy below is used to
		// draw on the map.
		latitude = mDataTips.get(position).getPoint().getLatitude();
		longitude = mDataTips.get(position).getPoint().getLongitude();
		// 选中地点后清空原来的图层，重新生成地图
		mBaiduMap.clear();
		// 新增一个标记
		LatLng lat = new LatLng(mDataTips.get(position).getPoint().getLatitude(), mDataTips.get(position).getPoint().getLongitude());
		LatLng converLat = MapUtils.getCommonConverLat(lat);
		// mMarker must be set before showLocation runs, because showLocation places its window at
		// mMarker's position.
		mMarker = MapUtils.addMark(mBaiduMap, converLat, MapUtils.icon_marke, 0);
		MapUtils.moveToPoint(mBaiduMap, converLat, 17, false);
		// 弹出popupwindow
		showLocation(des);
		// 使列表不可见
		listView.setVisibility(View.GONE);
		Utils.stopInput();
	}

	/**
	 * 点击后弹出popupwindow
	 */
	private void showPopwindow()
	{
		// Registers a marker click handler that opens a popup showing des only for the destination
		// marker. Returning true marks the click as handled; tapping the popup hides it.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				Button button = new Button(getApplicationContext());
				View popView = inflater.inflate(R.layout.map_mark_item, null);
				text_text = (TextView) popView.findViewById(R.id.marker_text);
				text_text.setText(des);
				Log.e("navdemo", "text_text=" + des);
				if (marker == mMarker)
				{
					// 监听弹出框的点击事件
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick()
						{
							LatLng ll = marker.getPosition();
							mBaiduMap.hideInfoWindow();
						}
					};
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), ll, -47, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});
	}

	/**
	 * 推送地址
	 */
	private void sendAddress()
	{
		// Builds the destination request from the fields set by the last onItemClick. The
		// coordinates become strings by concatenation, so 31.2 is sent as "31.2".
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", curSn.getSn_uid());
		params.put("name", name);
		params.put("des", des);
		params.put("la", "" + latitude);
		params.put("lo", "" + longitude);
		navLogic.setNavDestination(params);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... params)
	{
		super.onMessageReceive(sender, eventID, params);
		if (sender instanceof NavLogic)
		{
			switch (eventID)
			{
			case 3:
				// params[0] carries the result code, 0 meaning success. On failure, params[1]
				// holds the message text.
				int code = Integer.parseInt(params[0].toString());
				if (code == 0)
				{
					// The success dialog is skipped if the activity is already finishing.
					if (!isFinishing())
					{
						showInfoDialog(R.string.nav_success);
					}
					// After a successful send, the result list is emptied.
					mDataTips.clear();
					myAdapter.notifyDataSetChanged();

				} else
				{
					String msg = params[1].toString();
					showToast("发送推送地址失败" + msg);
				}
				break;
			}
		} else if (sender instanceof LocationUtil)
		{
			// params[0] is the BDLocation fix. The current position is marked with LocationUtil's
			// own icon and the map is centred on it.
			BDLocation result = (BDLocation) params[0];
			if (result != null)
			{
				LatLng lat = new LatLng(result.getLatitude(), result.getLongitude());
				MapUtils.addMark(mBaiduMap, lat, util.getMyPostion(), 0);
				MapUtils.moveToPoint(mBaiduMap, lat, 17, false);
			} else
			{
				showToast("获取当前位置坐标失败!");
			}
		}
	}

	/**
	 * 点击自动弹出popupwindow事件
	 * 
	 * @param markName
	 */
	private void showLocation(String markName)
	{
		// Builds the info window over mMarker that shows the destination name. A tap on it sends
		// the address.
		View popView = inflater.inflate(R.layout.map_mark_item, null);
		text_text = (TextView) popView.findViewById(R.id.marker_text);
		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				sendAddress();
			}
		});
		text_text.setText(markName);
		LatLng ll = mMarker.getPosition();
		// The window sits above the marker by an offset of -38 dp converted to pixels.
		mInfoWindow = new InfoWindow(popView, ll, dip2px(context, -38));
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: at density 2.0, -38 becomes -76 + 0.5 = -75.5, and the int cast truncates
		// toward zero to -75. For positive values, adding 0.5 rounds to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}
	@SuppressLint("ResourceAsColor")
	private void showInfoDialog(int title)
	{
		// Any dialog still showing is dismissed before the field is replaced, so the old one is
		// not left on screen.
		if (showDialog != null && showDialog.isShowing())
			showDialog.dismiss();
		// Row 0 holds the title text and row 1 the OK label. The padding and colour calls below
		// address these same two rows.
		showDialog = new LongClickDialog(context, new int[] { title, R.string.scan_dialog_ok });
		showDialog.setTopTextPadding(0, 0, 50, 0, 50);
		showDialog.setTopTextColor(0, R.color.txt_gray_color);
		showDialog.setTopTextColor(1, R.color.red);
		showDialog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both branches dismiss the dialog, so any tap closes it.
				switch (v.getId())
				{
					case 1:
						showDialog.dismiss();
						break;
					default:
					{
						showDialog.dismiss();
						break;
					}
				}
			}
		});
		
	}
	static class HomeHolder
	{
		TextView tv_city, tv_des, tv_send;

		public HomeHolder(View v)
		{
			this.tv_city = (TextView) v.findViewById(R.id.tv_city);
			this.tv_des = (TextView) v.findViewById(R.id.tv_des);
			this.tv_send = (TextView) v.findViewById(R.id.tv_send);
		}

		/**
		 * The holder is cached in the view's tag, so a recycled convertView reuses it instead of
		 * looking up its children again.
		 */
		public static HomeHolder getHolder(View v)
		{
			HomeHolder holder = (HomeHolder) v.getTag();
			if (holder == null)
			{
				holder = new HomeHolder(v);
				v.setTag(holder);
			}
			return holder;
		}
	}

	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mDataTips == null ? 0 : mDataTips.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDataTips.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (null == convertView)
			{
				convertView = View.inflate(context, R.layout.adapter_nav_distination, null);
			}
			HomeHolder holder = HomeHolder.getHolder(convertView);
			// This guard matches the filter in onGetInputtips, which admits only tips that have a
			// point.
			if (mDataTips.size() > 0 && mDataTips.get(position).getPoint() != null)
			{
				holder.tv_des.setText(mDataTips.get(position).getName());
				holder.tv_city.setText(mDataTips.get(position).getDistrict());
				holder.tv_send.setText("前往");
			} else
			{
				showToast("未搜索到结果!");
			}
			return convertView;
		}

	}
}
