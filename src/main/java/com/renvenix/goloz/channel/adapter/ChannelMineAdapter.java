/*
 * Binds channel records to list rows for one of two pages, chosen at construction. Index 0 shows
 * the user's own channels, taken from the values of the ChannelInfos all-channels map. Any other
 * index shows the public-channel collection. setData snapshots the chosen collection into a
 * fixed-size list and refreshes observers. getView then casts each item to Channel and fills a
 * recycled row through a ViewHolder, loading logos asynchronously through one shared FinalBitmap
 * that shows a placeholder while loading or after a failure.
 */
package com.renvenix.goloz.channel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.Channel;
import com.renvenix.goloz.entity.ChannelInfos;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ChannelMineAdapter extends BaseAdapter {

	/**
	 * Snapshot of the current page's channels. It stays null until setData receives a non-null
	 * infos, and getCount reads null as zero rows.
	 */
	private List<Object> list;

	private Context mContext;

	/**
	 * Shared asynchronous image loader for every row; clearCache sets it to null.
	 */
	private FinalBitmap bitmap;

	/**
	 * Loading and failure placeholder settings used for page 0 logos.
	 */
	private BitmapDisplayConfig bitmapDisplayConfig;

	/**
	 * 公共电台头像
	 */
	private BitmapDisplayConfig publicDisplayConfig;

	/**
	 * Shown directly on page 0 when a row has no image URL, and also used as the placeholder
	 * inside bitmapDisplayConfig.
	 */
	private Drawable defaultHead;

	private Drawable publicRadioDrawable;

	/**
	 * fragment的下标 0：我的频道；1：公共电台
	 */
	private int fragmentPosition = 0;

	/**
	 * Pixel sizes are resolved once from dimension resources; getDimension returns a float, which
	 * the cast truncates.
	 */
	private int dp_10;

	private int dp_100;

	/**
	 * index selects the page mode (0 for own channels, anything else for public) and stays fixed
	 * for the adapter's lifetime, because only this constructor assigns it.
	 */
	public ChannelMineAdapter(Context context, int index) {
		mContext = context;
		fragmentPosition = index;
		bitmap = new FinalBitmap(context);
		bitmapDisplayConfig = new BitmapDisplayConfig();
		publicDisplayConfig = new BitmapDisplayConfig();
		defaultHead = context.getResources().getDrawable(
				R.drawable.channel_default_head);
		publicRadioDrawable = context.getResources().getDrawable(
				R.drawable.channel_default_head);
		bitmapDisplayConfig.setLoadfailDrawable(defaultHead);
		bitmapDisplayConfig.setLoadingDrawable(defaultHead);
		publicDisplayConfig.setLoadfailDrawable(publicRadioDrawable);
		publicDisplayConfig.setLoadingDrawable(publicRadioDrawable);
		dp_10 = (int) context.getResources().getDimension(R.dimen.dp_10);
		dp_100 = (int) context.getResources().getDimension(R.dimen.dp_100);
	}

	/**
	 * A null infos leaves the current list as it was but still notifies observers. The elements
	 * are copied out through toArray, so later changes to the source map or collection only appear
	 * after another setData call. Arrays.asList also makes the list fixed-size.
	 */
	public void setData(ChannelInfos infos) {
		if (infos != null) {
			// 第一个页面是全部主播
			if (fragmentPosition == 0) {
				if (infos.getAllChannels() == null) {
					list = new ArrayList<Object>();
				} else {
					// Row order follows the map's value iteration order, and the section headers
					// in getView depend on that order.
					list = Arrays
							.asList(infos.getAllChannels().values().toArray());
				}
			} else {
				if (infos.getPublicChannel() == null) {
					list = new ArrayList<Object>();
				} else {
					list = Arrays.asList(infos.getPublicChannel().toArray());
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when none is offered, and its child lookups
		// are cached in the tag so later binds skip findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.channel_mine_layout_item, null);
			holder.txt_channel_name = (TextView) convertView
					.findViewById(R.id.txt_channel_name);
			holder.txt_channel_lisinter = (TextView) convertView
					.findViewById(R.id.txt_channel_lisinter);
			holder.txt_channel_in_charge = (TextView) convertView
					.findViewById(R.id.txt_channel_in_charge);
			holder.txt_channel_vcode = (TextView) convertView
					.findViewById(R.id.txt_channel_vcode);
			holder.channel_logo = (ImageView) convertView
					.findViewById(R.id.channel_logo);
			holder.channel_type = (TextView) convertView
					.findViewById(R.id.channel_type);
			holder.txt_channel_remark = (TextView) convertView
					.findViewById(R.id.txt_channel_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility and text are set again on each bind because a recycled row still carries the
		// previous item's state.
		Channel minit = (Channel) getItem(position);
		// 第一个页面是创建和加入，第二个是公共电台
		if (fragmentPosition == 0) {
			// A section header shows at row 0 and wherever isCreate differs from the previous row.
			// For items [created, created, joined], headers appear at row 0 with the i-create text
			// and at row 2 with the i-join text, while row 1 hides its header.
			if (position == 0 && minit.isCreate()) {
				holder.channel_type.setVisibility(View.VISIBLE);
				holder.channel_type.setText(mContext.getResources().getString(
						R.string.channel_i_create));
			} else if (position == 0 && !minit.isCreate()) {
				holder.channel_type.setVisibility(View.VISIBLE);
				holder.channel_type.setText(mContext.getResources().getString(
						R.string.channel_i_join));
			} else if (position != 0
					&& ((Channel) getItem(position - 1)).isCreate() != ((Channel) getItem(position))
							.isCreate()) {
				holder.channel_type.setVisibility(View.VISIBLE);
				holder.channel_type.setText(mContext.getResources().getString(
						R.string.channel_i_join));
			} else {
				holder.channel_type.setVisibility(View.GONE);
			}

			holder.txt_channel_lisinter.setVisibility(View.VISIBLE);

			// Formats the channel's current user count and total count into the listener line.
			String channel_person_format = String.format(
					mContext.getString(R.string.channel_total_person),
					minit.getUsernum(), minit.getTotalnum());

			holder.txt_channel_lisinter.setText(channel_person_format);
			if (Utils.isEmpty(minit.getAuth())) {
				holder.txt_channel_vcode.setVisibility(View.GONE);
			} else {
				holder.txt_channel_vcode.setVisibility(View.VISIBLE);
				holder.txt_channel_vcode.setText(String.format(
						mContext.getString(R.string.channel_code_string),
						minit.getAuth()));
			}

			// A channel the user created shows the logged-in user's face, and any other channel
			// shows its own URL. An empty value skips the loader and sets the default head
			// directly.
			if (minit.isCreate()) {
				if (Utils.isEmpty(Singlton.getInstance(UserInfoManager.class)
						.getUserFace())) {
					holder.channel_logo.setImageDrawable(defaultHead);
				} else {
					bitmap.display(holder.channel_logo, Singlton.getInstance(
							UserInfoManager.class).getUserFace(),
							bitmapDisplayConfig);
				}
			} else {
				if (Utils.isEmpty(minit.getChannelUrl())) {
					holder.channel_logo.setImageDrawable(defaultHead);
				} else {
					bitmap.display(holder.channel_logo, minit.getChannelUrl(),
							bitmapDisplayConfig);
				}
			}
			if (Utils.isEmpty(minit.getRemark())) {
				holder.txt_channel_remark.setVisibility(View.GONE);
			} else {
				holder.txt_channel_remark.setVisibility(View.VISIBLE);
				holder.txt_channel_remark.setText(String.format(mContext
						.getString(R.string.channel_remark_format), minit
						.getRemark()));
			}

			holder.txt_channel_in_charge.setVisibility(View.GONE);
		} else {
			// On the public page, the listener and code lines are hidden and the producer line is
			// filled. The compere's name goes into the remark row.
			convertView.findViewById(R.id.channel_item_layout)
					.setBackgroundResource(R.color.white);
			holder.txt_channel_lisinter.setVisibility(View.GONE);
			holder.txt_channel_vcode.setVisibility(View.GONE);
			holder.txt_channel_in_charge.setText(String.format(
					mContext.getString(R.string.channel_producer),
					minit.getProducer()));

			if (Utils.isEmpty(minit.getCompere())) {
				holder.txt_channel_remark.setVisibility(View.GONE);
			} else {
				holder.txt_channel_remark.setVisibility(View.VISIBLE);
				holder.txt_channel_remark.setText(String.format(mContext
						.getString(R.string.channel_remark_format), minit
						.getCompere()));
			}

			// New layout params are built on every bind. They give a square dp_100 logo, a right
			// margin of dp_10, and vertical centering.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, dp_10, 0);
			layoutParams.height = dp_100;
			layoutParams.width = dp_100;
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.channel_logo.setLayoutParams(layoutParams);

			// Public rows without a URL get publicRadioDrawable directly, without starting a load.
			if (Utils.isEmpty(minit.getChannelUrl())) {
				holder.channel_logo.setImageDrawable(publicRadioDrawable);
			} else {
				bitmap.display(holder.channel_logo, minit.getChannelUrl(),
						publicDisplayConfig);
			}
		}
		// Talk names that Utils.isEmpty reports as empty are written as an empty string.
		holder.txt_channel_name.setText(Utils.isEmpty(minit.getTalkname()) ? ""
				: minit.getTalkname());

		return convertView;
	}

	/**
	 * Caches one row's child views; it is stored as that row's tag.
	 */
	private class ViewHolder {
		TextView txt_channel_name;
		TextView txt_channel_lisinter;
		TextView txt_channel_in_charge;
		TextView txt_channel_vcode;
		TextView txt_channel_remark;
		ImageView channel_logo;
		TextView channel_type;
	}

	/**
	 * Clears the loader's memory cache, ends its pending tasks early and drops the reference. The
	 * null check makes repeated calls do nothing. getView reads bitmap without a check, so it must
	 * not bind rows after this call.
	 */
	public void clearCache() {
		if (bitmap != null) {
			bitmap.clearMemoryCache();
			bitmap.exitTasksEarly(true);
			bitmap = null;
		}
	}

}
