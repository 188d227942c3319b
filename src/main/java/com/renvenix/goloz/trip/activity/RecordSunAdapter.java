/*
 * Adapter that renders summary rows of trip records, each with a date, trip count, drive duration
 * and mileage. Each incoming list first goes through RecordLogic.calcuateArray, and the adapter
 * shows that derived list rather than the caller's list. Rows reuse a ViewHolder kept in the
 * view's tag.
 */
package com.renvenix.goloz.trip.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.trip.RecordInfo;
import com.renvenix.goloz.logic.trip.RecordLogic;
import com.renvenix.goloz.tools.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordSunAdapter extends BaseAdapter{
	private List<RecordInfo> list;
	private Context context;
	/**
	 * With this constructor the list stays null, so getCount reports 0 until notifyDataSetChanged
	 * supplies data.
	 */
	public RecordSunAdapter(Context context){
		this.context = context;
	}
	/**
	 * Replaces the displayed list with a recalculated one before asking the list view to redraw;
	 * the argument must really be an ArrayList, or the cast throws.
	 */
	public void notifyDataSetChanged(List<RecordInfo> routeRecordList) {
		list = RecordLogic.calcuateArray((ArrayList<RecordInfo>) routeRecordList );
		super.notifyDataSetChanged();
	}
	
	public RecordSunAdapter(Context context, List<RecordInfo> list) {
		this.list=RecordLogic.calcuateArray((ArrayList<RecordInfo>) list);
		this.context = context;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getCount() {
		return list != null? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id follows the slot rather than the record when
		// the list changes.
		return i;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordInfo item = list.get(position);
		ViewHolder viewHolder;
		// A new row inflates the layout and stores a ViewHolder in its tag, while a recycled row
		// reuses its holder; every field is therefore set below, so no stale values from an
		// earlier row remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
						 R.layout.map_trip_month_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		viewHolder.date.setText(item.getDate());
		// The trip count goes after the localized label and a full-width colon, followed by a
		// literal segment suffix.
		viewHolder.tripCount.setText(context.getString(R.string.trip_num)+"："+item.getTripCount()+"段");
		// A drive time or mileage of zero shows the load_data_null string instead of a number.
		if(item.getDrivetime() != 0){
			viewHolder.duration.setText(context.getString(R.string.trip_duration)+"："+DateUtil.getTotalTime((int)item.getDrivetime()+""));
		}else{
			viewHolder.duration.setText(context.getString(R.string.trip_duration)+"："+context.getString(R.string.load_data_null));
		}
		if (item.getMileResult() != 0) {
			// Same unit rule as the day header: a value under 1 is multiplied by 1000 and shown in
			// m, so 0.8 gives 800m, and other values are shown in km.
			if(item.getMileResult() < 1){
				double meter = item.getMileResult() * 1000;
				viewHolder.mileage.setText(context.getString(R.string.trip_mile)
								+ "："
								+ RecordLogic
										.parsenDouble(meter) + "m");
			}else{
				viewHolder.mileage.setText(context.getString(R.string.trip_mile)
						+ "："
						+ RecordLogic
								.parsenDouble(item.getMileResult()) + "km");
			}
			
		} else {
			viewHolder.mileage.setText(context.getString(R.string.trip_mile) + "："
					+ context.getString(R.string.load_data_null) );
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView duration;
		private TextView mileage;
		private TextView tripCount;
		private TextView date;

		public ViewHolder(View convertView) {
			duration = (TextView) convertView.findViewById(R.id.duration);
			mileage = (TextView) convertView.findViewById(R.id.mileage);
			tripCount = (TextView) convertView
					.findViewById(R.id.trip_count);
			date=(TextView) convertView.findViewById(R.id.date);
		}
	}
}
