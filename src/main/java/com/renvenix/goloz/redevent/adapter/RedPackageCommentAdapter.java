/*
 * Binds HongbaoComments entries to rows showing an avatar, nickname, message and time. The
 * constructor creates one FinalBitmap with a disk cache size of 100 and a 20% memory cache share.
 * It also builds a 46×46 display config whose loading and failure image is the default head.
 * clear() stops the loader's tasks, frees its memory cache, nulls it and empties the list that was
 * passed in.
 */
package com.renvenix.goloz.redevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.HongbaoComments;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.RoundImageView;

import java.util.List;

//红包详情用户评论的适配器
public class RedPackageCommentAdapter extends BaseAdapter{
	
	private Context context;
	private FinalBitmap bitmapUtils;
	private List<HongbaoComments> list;
	// 网络图片显示设置
	private BitmapDisplayConfig displayConfig;
	
	public RedPackageCommentAdapter(Context context,List<HongbaoComments> list) {
		this.context = context;
		this.list = list;
		if (bitmapUtils == null){
			bitmapUtils = new FinalBitmap(context);
			bitmapUtils.configDiskCacheSize(100);// 设置缓存大小
			bitmapUtils.configMemoryCachePercent(0.2f);// 缓存百分比为20%
		}
		displayConfig = new BitmapDisplayConfig();
		// Avatars are requested at a fixed 46×46 size, and the default head image doubles as the
		// loading and failure image.
		displayConfig.setBitmapWidth(46);
		displayConfig.setBitmapHeight(46);
		displayConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		displayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
	}
	
	public void clear() {
		// The null guard lets clear() run twice without error. The list is cleared in place, so
		// the caller's list object is emptied as well.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (list != null) {
			list.clear();
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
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
		// Holder pattern: child views are looked up only when a row is first inflated, then
		// fetched from the tag on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_red_package_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.red_package_comment_icon = (RoundImageView) convertView.findViewById(R.id.red_package_comment_icon);
			viewHolder.red_package_comment_nickname = (TextView) convertView.findViewById(R.id.red_package_comment_nickname);
			viewHolder.red_package_comment_message = (TextView) convertView.findViewById(R.id.red_package_comment_message);
			viewHolder.red_package_comment_time = (TextView) convertView.findViewById(R.id.red_package_comment_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HongbaoComments hongbaoComments = list.get(position);
		// A null entry leaves the row's views untouched, so a recycled row keeps its earlier
		// content.
		if(hongbaoComments != null){
			viewHolder.red_package_comment_nickname.setText(hongbaoComments.getNickname());
			viewHolder.red_package_comment_message.setText(hongbaoComments.getMessage());
			viewHolder.red_package_comment_time.setText(hongbaoComments.getTime());
			// An empty avatar URL skips loading and shows the default head image.
			if(!Utils.isEmpty(hongbaoComments.getUlogo())){
				bitmapUtils.display(viewHolder.red_package_comment_icon, hongbaoComments.getUlogo(), displayConfig);
			} else {
				bitmapUtils.display(viewHolder.red_package_comment_icon, null, displayConfig);
			}
		}
		
		return convertView;
	}

	/**
	 * Caches the four child views of one comment row.
	 */
	class ViewHolder {
		private RoundImageView red_package_comment_icon;
		private TextView red_package_comment_nickname;
		private TextView red_package_comment_message;
		private TextView red_package_comment_time;
	}
}
