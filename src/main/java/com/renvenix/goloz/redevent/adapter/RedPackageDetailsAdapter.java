/*
 * Binds HongbaoDetails records to rows showing an avatar, zsn, time and a formatted amount. The
 * isMore flag, fixed at construction, chooses between showing all entries and showing at most the
 * first three. Loader setup matches the comment adapter: disk cache size 100, a 20% memory share,
 * and 46×46 images with the default head as placeholder. onPause and onResume forward lifecycle
 * calls to the loader, and clear() frees it and empties the list.
 */
package com.renvenix.goloz.redevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.HongbaoDetails;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.RoundImageView;

import java.util.List;

//红包详情领取记录的适配器
public class RedPackageDetailsAdapter extends BaseAdapter{
	
	private Context context;
	private FinalBitmap bitmapUtils;
	private List<HongbaoDetails> list;
	// 网络图片显示设置
	private BitmapDisplayConfig displayConfig;
	/**
	 * True shows every entry; false caps the row count at three.
	 */
	private boolean isMore;
	/**
	 * Format string read once; getView fills it with each record's amount.
	 */
	private String red_details_count;
	
	public RedPackageDetailsAdapter(Context context , List<HongbaoDetails> list,boolean isMore) {
		this.context = context;
		this.list = list;
		this.isMore = isMore;
		if (bitmapUtils == null){
			bitmapUtils = new FinalBitmap(context);
			bitmapUtils.configDiskCacheSize(100);// 设置缓存大小
			bitmapUtils.configMemoryCachePercent(0.2f);// 缓存百分比为20%
		}
		red_details_count = context.getResources().getString(R.string.red_details_count);
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setBitmapWidth(46);
		displayConfig.setBitmapHeight(46);
		displayConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		displayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
	}
	
	public void clear(){
		// The loader is set to null after its tasks stop, so a later clear, onPause or onResume
		// skips it. The list is emptied in place.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (list != null) {
			list.clear();
		}
	}
	
	/**
	 * 页面暂停时候使用
	 */
	public void onPause() {
		// Both lifecycle forwards do nothing after clear(), because clear() nulls the loader.
		if (bitmapUtils != null) {
			bitmapUtils.onPause();
		}
	}
	
	/**
	 * 页面回复时使用
	 */
	public void onResume() {
		if (bitmapUtils != null) {
			bitmapUtils.onResume();
		}
	}
	
	@Override
	public int getCount() {
		// Example: with 5 entries, isMore false gives 3 and true gives 5. With 2 entries, either
		// value gives 2.
		return isMore || list.size() < 3 ? list.size(): 3;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up once per inflated row and cached in the tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_red_package_details, null);
			viewHolder = new ViewHolder();
			viewHolder.red_package_icon = (RoundImageView) convertView.findViewById(R.id.red_package_item_icon);
			viewHolder.red_package_sn = (TextView) convertView.findViewById(R.id.red_package_item_sn);
			viewHolder.red_package_time = (TextView) convertView.findViewById(R.id.red_package_item_time);
			viewHolder.red_package_money = (TextView) convertView.findViewById(R.id.red_package_item_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HongbaoDetails hongbaoDetails = list.get(position);
		// A null record leaves the row's views as they were, so a recycled row keeps its earlier
		// content.
		if(hongbaoDetails != null){
			viewHolder.red_package_sn.setText(hongbaoDetails.getZsn());
			viewHolder.red_package_time.setText(hongbaoDetails.getTime());
			viewHolder.red_package_money.setText(String.format(red_details_count, hongbaoDetails.getAmount()));
			// With no avatar URL the icon is reset to the default head image.
			if(!Utils.isEmpty(hongbaoDetails.getUlogo())){
				bitmapUtils.display(viewHolder.red_package_icon, hongbaoDetails.getUlogo(), displayConfig);
			} else {
				bitmapUtils.display(viewHolder.red_package_icon, null, displayConfig);
			}
		}
		
		return convertView;
	}

	/**
	 * Caches the four child views of one record row.
	 */
	class ViewHolder {
		private  RoundImageView red_package_icon;
		private TextView red_package_sn;
		private TextView red_package_time;
		private TextView red_package_money;
	}
}
