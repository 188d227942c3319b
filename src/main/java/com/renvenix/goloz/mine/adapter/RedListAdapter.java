/*
 * Binds a list of RedEntity records to list rows, inflating one item layout per row and recycling
 * it through a ViewHolder kept in the view's tag. Each row shows a logo loaded by one FinalBitmap
 * instance, and it hides the title, time, amount and comment views whose source field is empty.
 * The owning screen forwards onPause and onResume to the image loader and replaces data through
 * setRedParentList. It calls clear when the list is done, and getView must not run after that
 * because it uses the loader without a null check.
 */
package com.renvenix.goloz.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.RedEntity;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RedListAdapter extends BaseAdapter {
	private Context mContext;
	private BitmapDisplayConfig displayConfig;
	/**
	 * Format string read once from resources; getView fills it with each entity's amount.
	 */
	private String red_list_count;
	private FinalBitmap bitmapUtils;
	private List<RedEntity> redparentList;
	/**
	 * One formatter is shared by every row, and the double space in the pattern appears as-is in
	 * the shown time.
	 */
	private SimpleDateFormat sdf;

	public RedListAdapter(Context mContext, List<RedEntity> redparentList) {
		this.mContext = mContext;
		this.redparentList = redparentList;
		if (bitmapUtils == null) {
			bitmapUtils = new FinalBitmap(mContext);
			// Disk cache size of 100 and a memory cache fraction of 0.2, in whatever units
			// FinalBitmap takes.
			bitmapUtils.configDiskCacheSize(100);
			bitmapUtils.configMemoryCachePercent(0.2f);
		}
		red_list_count = mContext.getResources().getString(
				R.string.red_list_count);
		// The loading image and the failure image are the same default drawable.
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadfailDrawable(this.mContext.getResources()
				.getDrawable(R.drawable.red_default));
		displayConfig.setLoadingDrawable(this.mContext.getResources()
				.getDrawable(R.drawable.red_default));
		sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	}

	/**
	 * A null list becomes a new empty list, so getCount and getView see zero rows instead of a
	 * null. A non-null list is kept by reference, not copied.
	 */
	public void setRedParentList(List<RedEntity> list) {
		if (list == null) {
			this.redparentList = new ArrayList<RedEntity>();
		} else {
			this.redparentList = list;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Releases the image loader and empties the data list. Because the list is held by reference,
	 * this also empties the list the caller passed in.
	 */
	public void clear() {
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (redparentList != null) {
			redparentList.clear();
		}

	}

	public void onPause() {
		if (bitmapUtils != null) {
			bitmapUtils.onPause();
		}
	}

	public void onResume() {
		if (bitmapUtils != null) {
			bitmapUtils.onResume();
		}
	}

	public int getCount() {
		// A null list counts as zero rows, while getItem and getView index the list without that
		// check.
		return redparentList == null ? 0 : redparentList.size();
	}

	public Object getItem(int position) {
		return redparentList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot, not to a particular entity.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// The first use of a row inflates the layout and caches its child views in a ViewHolder
		// stored as the tag, and recycled rows read that holder back.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mine_golo_red_default_item, null);
			vh.hb_img = (ImageView) convertView.findViewById(R.id.hb_img);
			vh.trade_title = (TextView) convertView
					.findViewById(R.id.trade_title);
			vh.comment = (TextView) convertView.findViewById(R.id.comment);
			vh.comment2 = (TextView) convertView.findViewById(R.id.comment2);
			vh.date_time = (TextView) convertView.findViewById(R.id.date_time);
			vh.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		RedEntity entity = redparentList.get(position);
		// When the logo is empty the ImageView shows the default image, the fail drawable.
		if (!Utils.isEmpty(entity.getRplogo())) {
			bitmapUtils.display(vh.hb_img, entity.getRplogo(), displayConfig);
		} else {
			bitmapUtils.display(vh.hb_img, null, displayConfig);
		}
		// Every optional field sets visibility in both branches because a recycled row may still
		// carry the state of an earlier entity.
		if (Utils.isEmpty(entity.getRpname())) {
			vh.trade_title.setVisibility(View.GONE);
		} else {
			vh.trade_title.setVisibility(View.VISIBLE);
			vh.trade_title.setText(entity.getRpname());
		}
		if (Utils.isEmpty(entity.getTime())) {
			vh.date_time.setVisibility(View.GONE);
		} else {
			vh.date_time.setVisibility(View.VISIBLE);
			// getTime holds seconds as a decimal string, so "90" becomes 90000 milliseconds before
			// formatting. A non-numeric value throws NumberFormatException.
			String times = Long.parseLong(entity.getTime()) * 1000 + "";
			String sd = sdf.format(new Date(Long.parseLong(times)));
			vh.date_time.setText(sd);
		}
		if (Utils.isEmpty(entity.getRpamount())) {
			vh.price_tv.setVisibility(View.GONE);
		} else {
			vh.price_tv.setVisibility(View.VISIBLE);
			// red_list_count takes the amount string as its one format argument.
			vh.price_tv.setText(String
					.format(red_list_count, entity.getRpamount()));
		}
		if (Utils.isEmpty(entity.getRptitle())) {
			vh.comment.setVisibility(View.GONE);
			vh.comment2.setVisibility(View.GONE);
		} else {
			vh.comment.setVisibility(View.VISIBLE);
			// comment2 is hidden in both branches, and only comment shows the title.
			vh.comment2.setVisibility(View.GONE);
			vh.comment.setText(entity.getRptitle());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView hb_img;// 红包图标
		TextView trade_title;// 标题
		TextView date_time;// 时间
		TextView comment;
		TextView comment2;
		TextView price_tv;// 金额显示
	}
}
