/*
 * Lists the trips of one day for a device and shows the day's totals above the list. The day
 * string (the "date" extra, yyyy-MM-dd) and the serial (the "serialNo" extra) come from the
 * intent. loadData turns the day into start and end bounds and asks TripLogic for that day's
 * records, and the answer arrives as event 1003 in onMessageReceive. Results are sorted newest
 * first, then refrushDate passes them to both the list adapter and the summary header, which
 * RecordLogic.calculate computes. Tapping a row opens RecordMapActivity for that trip, and the
 * retry on the error view runs loadData again.
 */
package com.renvenix.goloz.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.trip.RecordInfo;
import com.renvenix.goloz.logic.trip.RecordLogic;
import com.renvenix.goloz.logic.trip.TripLogic;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单日行程
 */
public class RecordMonthListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{
	/**
	 * Pull-to-refresh is switched off in initViews, so the view serves only as a scroll container;
	 * onRefreshComplete is still called after each reply.
	 */
	private PullToRefreshScrollView scrollView;
	private ListViewForScrollView listView;
	private RecordListAdapter adapter;
	private TripLogic tripLogic;
	private String time;
	private String serialNo;
	private TextView totalTrip,totalMile,totalTime,totalTime_m,mileUnit,unit_m,unit_h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the views must exist before loadData shows the loading view, and
		// initData must set time and serialNo before loadData builds the request.
		initViews();
		initData();
		loadData();
	}

	private void initViews() { 
		initView(R.string.trip,R.layout.trip_list_main );
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight((int) resources.getDimension(R.dimen.dp_2));
		scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		totalTrip = (TextView) findViewById(R.id.total_trip);
		totalMile = (TextView) findViewById(R.id.total_mile);
		totalTime= (TextView) findViewById(R.id.total_time);
		totalTime_m= (TextView) findViewById(R.id.total_time_m);
		mileUnit = (TextView) findViewById(R.id.mile_unit);
		unit_m = (TextView) findViewById(R.id.unit_m);
		unit_h = (TextView) findViewById(R.id.unit_h);
	}


	private void initData() {
		tripLogic = Singlton.getInstance(TripLogic.class);
		// Registers for event 1003, the only TripLogic event that onMessageReceive handles.
		addListener(tripLogic, 1003);
		time = getIntent().getStringExtra("date");
		serialNo = getIntent().getStringExtra("serialNo");
		
	}

	private void loadData() {
		showLoadView(true, R.string.loading);
		Map<String, String> params = new HashMap<String, String>();
		// The query covers the whole day by appending its first and last second to the yyyy-MM-dd
		// string; both bounds are parsed in the GMT8 zone, so the window follows that zone rather
		// than the device's zone.
		String beginTime = time + " 00:00:00";
		String endTime = time + " 23:59:59";
		params.put("start_time", DateUtil.getSecondByTimeStr(beginTime,
				"yyyy-MM-dd HH:mm:ss", DateUtil.GMT8)
				+ "");
		params.put("end_time",
				DateUtil.getSecondByTimeStr(endTime, "yyyy-MM-dd HH:mm:ss",
						DateUtil.GMT8)
						+ "");
		params.put("glsn", serialNo);
		tripLogic.getOneDayMileInfo(params);
	}

	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof TripLogic) {
			switch (eventID) {
			case 1003:
				// Null or empty args are handled apart from an empty list: missing args show a
				// single placeholder record for the day, while an empty list shows the
				// load-failure view.
				if(args != null && args.length > 0){
					List<RecordInfo> result = (List<RecordInfo>) args[0];
					if (result != null && result.size() > 0) {
						// Sorts by start time, newest first: when p1 starts earlier, 1 is
						// returned, so p1 is placed after p2 and the latest trip ends up at the
						// top.
						Collections.sort(result, new Comparator<RecordInfo>() {
							@Override
							public int compare(RecordInfo p1, RecordInfo p2) {
								Date one = new Date(p1.getStartTime());
								Date two = new Date(p2.getStartTime());
								if (one == null || one.before(two)) {
									return 1;
								} else {
									return -1;
								}
							}
						});
						refrushDate(result);
					} else {
						showLoadFailView(R.string.load_data_null);
					}
				}else{
					// Placeholder record whose start and end are both the day string parsed with
					// yyyy-MM-dd in GMT8, so the list and header still render for the day.
					List<RecordInfo>  routeEmpty = new ArrayList<RecordInfo>();
					RecordInfo r = new RecordInfo();
					r.setDate(time);
					r.setStartTime(DateUtil.getSecondByTimeStr(time, "yyyy-MM-dd", DateUtil.GMT8));
					r.setEndTime(DateUtil.getSecondByTimeStr(time, "yyyy-MM-dd", DateUtil.GMT8));
					routeEmpty.add(r);
					refrushDate(routeEmpty);
				}
				scrollView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Header totals come from RecordLogic.calculate over the whole list; mileage and drive time
	 * are first written unformatted and then overwritten by the unit-aware branches below.
	 */
	private void setHead(List<RecordInfo> result) {
		RecordInfo r = RecordLogic.calculate(result);
		if(r.getTripCount() != null)
		totalTrip.setText(r.getTripCount());
		totalMile.setText(RecordLogic.parsenDouble(r.getMileResult()));
		totalTime.setText(RecordLogic.parsenDouble(r.getDrivetime()));
		if(r.getMileResult() != 0){
			// Mileage below 1 is shown in metres and anything else in kilometres: 0.35 becomes 350
			// with unit m, while 12.5 stays 12.5 with km. A mileage of zero shows a plain 0 and
			// leaves the unit label unchanged.
			if(r.getMileResult() < 1){
				double meter = r.getMileResult() * 1000;
				mileUnit.setText("m");
				totalMile.setText(RecordLogic.parsenDouble(meter));
			}else{
				mileUnit.setText("km");
				totalMile.setText(RecordLogic.parsenDouble(r.getMileResult()));
			}
		}else{
			totalMile.setText("0");
		}
		if(r.getDrivetime() != 0){
			// The drive time is cut to an int before DateUtil.getHSTime splits it; element 0 fills
			// the hour field and element 1 the minute field, and a part that is 0 is blanked with
			// its unit label hidden.
			int[] time = DateUtil.getHSTime(((int)r.getDrivetime())+"");
			if(time[0] != 0){
				totalTime.setText(time[0]+"");
				unit_h.setVisibility(View.VISIBLE);
			}else{
				totalTime.setText("");
				unit_h.setVisibility(View.GONE);
			}
			if(time[1] != 0){
				totalTime_m.setText(time[1]+"");
				unit_m.setVisibility(View.VISIBLE);
			}else{
				totalTime_m.setText("");
				unit_m.setVisibility(View.GONE);
			}
		}else{
			// With no drive time, the header shows 0 with the hour unit and hides the minute part.
			totalTime.setText("0");
			totalTime_m.setText("");
			unit_h.setVisibility(View.VISIBLE);
			unit_m.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The adapter is refreshed first, then the header; both read the same list.
	 */
	public void refrushDate(List<RecordInfo> result) {
		refreshAdapter(result);
		setHead(result);
	}

	public void refreshAdapter(List<RecordInfo> routeRecordList) {
		// The adapter is created once and bound to the list view; later replies pass their new
		// list to that same adapter.
		if (adapter == null) {
			adapter = new RecordListAdapter(context,
					routeRecordList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(routeRecordList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row holds a RecordInfo, which is passed whole to the map screen in the "data" extra
		// that RecordMapActivity reads.
		RecordInfo routeInfo = (RecordInfo) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent(context, RecordMapActivity.class);
		intent.putExtra("data", routeInfo);
		intent.putExtra("serialNo", serialNo);
		intent.putExtra("flag", "3");
		showActivity(context, intent);
	}

	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		// Retry after a failure repeats the request for the same day.
		loadData();
	}

}
