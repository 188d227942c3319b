/*
 * Binds HongbaoActivity entries to list rows. The constructor prepares one image loader and a
 * display config whose placeholder and failure image is red_default, and it reads the row format
 * strings from resources once. getView inflates or reuses a row, loads the logo and fills each
 * text view, hiding a field with GONE when its value is empty and showing it otherwise, so a
 * recycled row never keeps a previous item's visibility. The start time feeds two views: the
 * channel line's range and a separate start-time view.
 */
package com.renvenix.goloz.redevent.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.HongbaoActivity;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;

import java.text.SimpleDateFormat;
import java.util.List;

public class RedEventAdapter extends BaseAdapter {
	private Context mContext;
	private List<HongbaoActivity> activities;// 数据源
	private FinalBitmap bitmapUtils;
	private BitmapDisplayConfig displayConfig;// 网络图片显示设置
	private SimpleDateFormat sdf;
	/**
	 * Resource format strings read once here. In getView, comment, channel and amount are each
	 * passed to String.format with one item value.
	 */
	private String comment;
	private String channel;
	private String amount;
	private String num;

	public RedEventAdapter(Context context, List<HongbaoActivity> infos) {
		this.mContext = context;
		this.activities = infos;
		bitmapUtils = new FinalBitmap(context);
		displayConfig = new BitmapDisplayConfig();
		// The same drawable serves as both loading and failure image, so a row shows it while the
		// logo downloads and also when the download fails.
		displayConfig.setLoadfailDrawable(mContext.getResources().getDrawable(
				R.drawable.red_default));
		displayConfig.setLoadingDrawable(mContext.getResources().getDrawable(
				R.drawable.red_default));
		sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		this.comment = context.getResources().getString(
				R.string.red_activity_comment);
		this.channel = context.getResources().getString(
				R.string.red_activity_channel);
		this.amount = context.getResources().getString(
				R.string.red_activity_amount);
		this.num = context.getResources().getString(R.string.red_activity_num);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		if (activities == null) {
			return 0;
		}
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Holder pattern: a new row is inflated and its child views are looked up once, then
		// stored as the tag. A recycled row just reads the tag back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.red_event_item_layout, null);
			viewHolder.hb_activity_img = (ImageView) convertView
					.findViewById(R.id.hb_activity_img);
			viewHolder.hb_activity_title = (TextView) convertView
					.findViewById(R.id.hb_activity_title);
			viewHolder.hb_activity_comment = (TextView) convertView
					.findViewById(R.id.hb_activity_comment);
			viewHolder.hb_activity_channel = (TextView) convertView
					.findViewById(R.id.hb_activity_channel);
			viewHolder.hb_activity_amount = (TextView) convertView
					.findViewById(R.id.hb_activity_amount);
			viewHolder.hb_activity_num = (TextView) convertView
					.findViewById(R.id.hb_activity_num);
			viewHolder.hb_activity_start_time = (TextView) convertView
					.findViewById(R.id.hb_activity_start_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HongbaoActivity info = activities.get(position);
		// With an empty logo the image view shows the default picture, the fail drawable.
		if(!Utils.isEmpty(info.getLogo())) {
			try {
				bitmapUtils.display(viewHolder.hb_activity_img, info.getLogo(),	displayConfig);	
			} catch (Exception e) {
				Log.e("RedEventAdapter", "" + e);
				viewHolder.hb_activity_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.red_default));
			}
		} else {
			bitmapUtils.display(viewHolder.hb_activity_img, null, displayConfig);
		}
		
		String timeTemp = "";
		String startTime = info.getStart_time();
		// timeTemp drops the first six characters of start_time. For example, the 10-character
		// value abcdefghij gives ghij, while a value of six characters or fewer leaves timeTemp
		// empty.
		if(!Utils.isEmpty(startTime) && startTime.length() > 6){
			timeTemp = startTime.substring(6);
		}
		if(Utils.isEmpty(info.getTitle())){
			viewHolder.hb_activity_title.setVisibility(View.GONE);
		}else{
			viewHolder.hb_activity_title.setVisibility(View.VISIBLE);
			viewHolder.hb_activity_title.setText(info.getTitle());
		}
		
		if(Utils.isEmpty(info.getComment())){
			viewHolder.hb_activity_comment.setVisibility(View.GONE);
		}else{
			viewHolder.hb_activity_comment.setVisibility(View.VISIBLE);
			viewHolder.hb_activity_comment.setText(String.format(comment, info.getComment()));
		}
		
		if(Utils.isEmpty(info.getChannel())){
			viewHolder.hb_activity_channel.setVisibility(View.GONE);
		}else{
			viewHolder.hb_activity_channel.setVisibility(View.VISIBLE);
			// The range is appended as two spaces, then timeTemp, a dash and end_time in
			// parentheses. When timeTemp is empty, the range starts with the dash alone.
			viewHolder.hb_activity_channel.setText(String.format(channel, info.getChannel()) + "  (" +timeTemp + "-" + info.getEnd_time() + ")");
		}
		
		if(Utils.isEmpty(info.getAmount())){
			viewHolder.hb_activity_amount.setVisibility(View.GONE);
		}else{
			viewHolder.hb_activity_amount.setVisibility(View.VISIBLE);
			viewHolder.hb_activity_amount.setText(String.format(amount, info.getAmount()));
		}
		
		if(Utils.isEmpty(info.getNum())){
			viewHolder.hb_activity_num.setVisibility(View.GONE);
		}else{
			viewHolder.hb_activity_num.setVisibility(View.VISIBLE);
			// Built by plain concatenation of hptype, a colon, num and the literal suffix 个.
			viewHolder.hb_activity_num.setText(info.getHptype() + ":" + info.getNum()+ "个");
		}
		
		if(!Utils.isEmpty(startTime)){
			viewHolder.hb_activity_start_time.setVisibility(View.VISIBLE);
			// Unlike timeTemp, this view takes the head of start_time, so the two views split the
			// same value at different points.
			viewHolder.hb_activity_start_time.setText(startTime.substring(0, 5));
		}else{
			viewHolder.hb_activity_start_time.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Holds one row's child views so that recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder{
		ImageView hb_activity_img;
		TextView hb_activity_title;
		TextView hb_activity_comment;
		TextView hb_activity_channel;
		TextView hb_activity_amount;
		TextView hb_activity_num;
		TextView hb_activity_start_time;
	}
}
