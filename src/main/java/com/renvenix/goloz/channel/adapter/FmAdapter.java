/*
 * Binds the public radio collection from ChannelInfos to rows showing a round logo, the radio's
 * talk name and its current programme line. setData snapshots the collection into a fixed-size
 * list and refreshes observers. getView reuses row views through a ViewHolder and loads logos
 * asynchronously through one FinalBitmap, which shows a placeholder while loading and after a
 * failure.
 */
package com.renvenix.goloz.channel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.Channel;
import com.renvenix.goloz.entity.ChannelInfos;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FmAdapter extends BaseAdapter {

	/**
	 * 全部公共电台集合
	 */
	private List<Object> radioChannels;

	private Context mContext;

	/**
	 * One image loader is shared by all rows of this adapter.
	 */
	private FinalBitmap bitmap;

	/**
	 * 获取平台电台头像
	 */
	private BitmapDisplayConfig publicDisplayConfig;

	private Drawable publicRadioDrawable;

	public FmAdapter(Context context) {
		mContext = context;
		bitmap = new FinalBitmap(mContext);
		publicDisplayConfig = new BitmapDisplayConfig();
		publicRadioDrawable = context.getResources().getDrawable(
				R.drawable.channel_default_head);

		publicDisplayConfig.setLoadfailDrawable(publicRadioDrawable);
		publicDisplayConfig.setLoadingDrawable(publicRadioDrawable);
	}

	/**
	 * infos must be non-null. A null public-radio collection yields an empty list. Otherwise the
	 * elements are copied, so later changes to that collection need another setData call.
	 */
	public void setData(ChannelInfos infos) {
		if (infos.getPublicRadio() == null) {
			radioChannels = new ArrayList<Object>();
		} else {
			radioChannels = Arrays
					.asList(infos.getPublicRadio().toArray());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// radioChannels is null until setData runs, and getCount reports zero rows until then.
		return radioChannels == null ? 0 : radioChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return radioChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A row view is inflated only when none is recycled; its child views are cached in the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fm_layout, null);
			holder.fmName = (TextView) convertView.findViewById(R.id.fm_name);
			holder.roundImageView = (RoundImageView) convertView
					.findViewById(R.id.fm_head);
			holder.fmCount = (TextView) convertView.findViewById(R.id.fm_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Channel channel = (Channel) radioChannels.get(position);
		
		// Without a URL, the placeholder is set directly instead of starting a load.
		if (Utils.isEmpty(channel.getChannelUrl())) {
			holder.roundImageView.setImageDrawable(publicRadioDrawable);
		} else {
			bitmap.display(holder.roundImageView,
					channel.getChannelUrl(),
					publicDisplayConfig);
		}

		holder.fmName.setText(channel.getTalkname());
		// An empty act name shows the no-live text; otherwise the act name is formatted into the
		// live-programme string.
		if (Utils.isEmpty(channel.getActname())) {
			holder.fmCount.setText(mContext.getResources().getString(
					R.string.channel_liveing_null));
		} else {
			holder.fmCount.setText(String.format(mContext.getResources()
					.getString(R.string.channel_liveing),
					channel.getActname()));
		}

		return convertView;
	}

	class ViewHolder {
		TextView fmName;
		TextView fmCount;
		RoundImageView roundImageView;
	}
}
