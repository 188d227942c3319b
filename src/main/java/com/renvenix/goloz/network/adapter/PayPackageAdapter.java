/*
 * Binds a list of FlowPackageInfo entries to pay_package_item rows. Each row shows the package
 * name, the old price with a strike-through, the current price, the validity and an icon loaded
 * through FinalBitmap, plus a radio-style marker. The selection lives in the public states map,
 * keyed by position as a string. The constructor marks position 0 as selected, getView stores
 * false for any drawn position that has no entry, and getSelectionPosition scans the map for the
 * first true entry.
 */
package com.renvenix.goloz.network.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.FlowPackageInfo;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;

import java.util.HashMap;
import java.util.List;

public class PayPackageAdapter extends BaseAdapter {
	private Context context;
	private List<FlowPackageInfo> lists;
	/**
	 * Keys are String.valueOf(position), and a missing key counts as unselected. At first only "0"
	 * maps to true, and because the map is public, code outside the adapter can change the
	 * selection.
	 */
	public HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private FinalBitmap finalBitmap;
	private BitmapDisplayConfig bitmapDisplayConfig;

	public PayPackageAdapter(Context context,List<FlowPackageInfo> lists) {
		this.context = context;
		this.lists = lists;
		states.put(String.valueOf(0), true);

		finalBitmap = new FinalBitmap(context);
		bitmapDisplayConfig = new BitmapDisplayConfig();
		// The same load_fail drawable is shown both while an icon loads and when loading fails.
		bitmapDisplayConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.load_fail));
		bitmapDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.load_fail));
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and their lookups are cached in a ViewHolder; the strike-through
		// flag is set only at inflation and stays on recycled views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_package_item,null);
			holder = new ViewHolder();
			holder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
			holder.tvPackageOldPrice = (TextView) convertView.findViewById(R.id.tv_package_old_price);
			holder.tvPackageOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvPackagePrice = (TextView) convertView.findViewById(R.id.tv_package_price);
			holder.tv_package_time = (TextView) convertView.findViewById(R.id.tv_package_time);
			holder.flow_ico_img = (ImageView) convertView.findViewById(R.id.flow_ico_img);
			holder.rdBtn = (TextView) convertView.findViewById(R.id.rb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FlowPackageInfo buyPackageInfo = lists.get(position);
		if(buyPackageInfo!=null){
			holder.tvPackageName.setText(buyPackageInfo.packageName);
			holder.tvPackageOldPrice.setText(String.format(context.getString(R.string.net_flow_package_price),buyPackageInfo.packageOldPrice));
			holder.tvPackagePrice.setText(String.format(context.getString(R.string.net_flow_package_price),buyPackageInfo.packagePrice));
			holder.tv_package_time.setText(String.format(context.getString(R.string.net_flow_package_time),buyPackageInfo.packageValidity));
			finalBitmap.display(holder.flow_ico_img, buyPackageInfo.packageImgurl,bitmapDisplayConfig);
		}
		
		// A missing or false entry draws the unchecked image and stores false, so the map grows as
		// rows are drawn; after rows 0 to 3 are shown it holds "0"=true and "1" to "3"=false.
		boolean res = false;
		if (states.get(String.valueOf(position)) == null
				|| states.get(String.valueOf(position)) == false) {
			res = false;
			states.put(String.valueOf(position), false);
		} else {
			res = true;
		}
		holder.rdBtn.setBackgroundResource(res ? R.drawable.radio_checked:
				R.drawable.radio_uncheck);
		return convertView;
	}

	/**
	 * Scans keys "0" up to size-1 and returns the first position marked true, or 0 if none is; for
	 * example {"0":false,"1":true,"2":false} returns 1.
	 */
	public int getSelectionPosition() {
		int position = 0;
		if (states != null) {
			int count = states.size();
			for (int i = 0; i < count; i++) {
				if (states.get(String.valueOf(i))) {
					position = i;
					break;
				}
			}
		}
		return position;

	}

	static class ViewHolder {
		TextView tvPackageName;
		TextView tvPackageOldPrice;
		TextView tvPackagePrice;
		TextView tv_package_time;
		ImageView flow_ico_img;
		TextView rdBtn;
	}

}
