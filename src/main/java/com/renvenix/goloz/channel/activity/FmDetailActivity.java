/*
 * Shows one radio station and its activity list. The Channel from the channel extra supplies the
 * title, name, current-activity line and a banner image loaded through FinalBitmap. loadData then
 * requests activities for the station's tid, and event 531 passes them to FmDetailAdapter.
 * initDatas must run before loadData because it sets channel and channelLogic, which loadData
 * reads. Retries from the LoadView and from onErrorClick both repeat loadData.
 */
package com.renvenix.goloz.channel.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Channel;
import com.renvenix.goloz.entity.FmActBean;
import com.renvenix.goloz.logic.channel.ChannelLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.tools.afinal.core.BitmapDisplayConfig;
import com.renvenix.goloz.view.LoadView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电台详情
 * 
 */
@SuppressLint("NewApi")
public class FmDetailActivity extends BaseActivity {

	private ImageView fm_banner;
	private TextView fm_name, fm_count;
	private ListView address_list;
	private FrameLayout load_framelayout;

	// logic
	private ChannelLogic channelLogic;

	// loadView
	private LoadView loadView;

	// data
	private List<FmActBean> fmActBeans;

	/**
	 * Required: initDatas reads it at once without a null check.
	 */
	private Channel channel;

	private BitmapDisplayConfig config;
	private FinalBitmap finalBitmap;

	/**
	 * Star image and spacing shared by every row, loaded once in initDatas.
	 */
	private Drawable drawable;
	private int dp_3;

	private FmDetailAdapter mAdapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		initViews();
		initDatas();

		// 加后台请求数据
		loadData();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		this.initView("", R.layout.fm_detail_layout);

		fm_banner = (ImageView) findViewById(R.id.fm_banner);
		fm_name = (TextView) findViewById(R.id.fm_name);
		fm_count = (TextView) findViewById(R.id.fm_count);
		address_list = (ListView) findViewById(R.id.address_list);
		// Rows are told apart by the alternating backgrounds set in getView rather than by
		// dividers.
		address_list.setDividerHeight(0);
		load_framelayout = (FrameLayout) findViewById(R.id.load_framelayout);

		loadView = new LoadView(context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加后台请求数据
				loadData();
			}
		});
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The LoadView fills the frame layout, and its click handler retries loadData.
		load_framelayout.addView(loadView.getLoadAllView(), layoutParams);
	}

	@SuppressWarnings("deprecation")
	private void initDatas() {
		finalBitmap = new FinalBitmap(context);
		config = new BitmapDisplayConfig();

		// The same image is shown while the banner loads and when loading fails.
		config.setLoadfailDrawable(resources.getDrawable(R.drawable.load_fail));
		config.setLoadingDrawable(resources.getDrawable(R.drawable.load_fail));
		// 热度图片
		drawable = resources.getDrawable(R.drawable.radio_star_show);
		// getDimension returns pixels, which are truncated to int here.
		dp_3 = (int) resources.getDimension(R.dimen.dp_3);

		channel = (Channel) getIntent().getSerializableExtra("channel");

		resetTitle(channel.getTalkname());
		fm_name.setText(channel.getTalkname());

		if (Utils.isEmpty(channel.getActname())) {
			fm_count.setText(resources.getString(R.string.channel_liveing_null));
		} else {
			fm_count.setText(String.format(resources.getString(R.string.channel_liveing),
					channel.getActname()));
		}

		finalBitmap.display(fm_banner, channel.getAppimageurl(), config);

		mAdapter = new FmDetailAdapter();
		address_list.setAdapter(mAdapter);

		channelLogic = Singlton.getInstance(ChannelLogic.class);
		addListener(channelLogic, 531);
	}

	private void loadData() {
		showLoadView(true, R.string.loading);
		// 获取活动列表
		Map<String, String> map = new HashMap<String, String>();
		// The station's tid is sent as rid, so tid 7 becomes the string 7.
		map.put("rid", channel.getTid() + "");
		channelLogic.getActList(map);
	}

	@Override
	public void onMessageReceive(Object type, int levelNum, Object... object) {
		super.onMessageReceive(type, levelNum, object);
		if (type instanceof ChannelLogic) {
			switch (levelNum) {
			case 531:
				// object[0] is the activity list; null and empty are treated alike, showing the
				// error view and the no-activity text.
				fmActBeans = (List<FmActBean>) object[0];
				if (fmActBeans == null || fmActBeans.isEmpty()) {
					loadView.showLoadErrorView(R.string.channel_liveing_null);
					fm_count.setText(resources.getString(R.string.channel_liveing_null));
					return;
				}
				mAdapter.setData(fmActBeans);
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		// 加后台请求数据
		loadData();
	}

	/**
	 * Keeps its own list reference, set only through setData, and reports zero rows until then.
	 */
	private class FmDetailAdapter extends BaseAdapter {
		//data
		private List<FmActBean> fmActBeans;
		
		public void setData(List<FmActBean> fmActBeans){
			this.fmActBeans = fmActBeans;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return fmActBeans == null ? 0 : fmActBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return fmActBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through ViewHolder tags; a new row is inflated only when
			// convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.fm_detail_item_layout, null);
				holder.fm_item_name = (TextView) convertView.findViewById(R.id.fm_item_name);
				holder.fm_item_time = (TextView) convertView.findViewById(R.id.fm_item_time);
				holder.fm_item_incharge = (TextView) convertView
						.findViewById(R.id.fm_item_incharge);
				holder.fm_item_hot = (TextView) convertView.findViewById(R.id.fm_item_hot);
				holder.bar_layout = (LinearLayout) convertView.findViewById(R.id.bar_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FmActBean fmActBean = fmActBeans.get(position);
			// Even positions are white and odd ones use the divider color, so rows 0 and 2 are
			// white and rows 1 and 3 are shaded. The color is set on every bind because recycled
			// rows keep their old background.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(resources.getColor(R.color.white));
			} else {
				convertView.setBackgroundColor(resources.getColor(R.color.divider_line_color));
			}

			holder.fm_item_name.setText(fmActBean.getActName());
			holder.fm_item_time.setText(fmActBean.getTime());
			holder.fm_item_incharge.setText(String.format(
					resources.getString(R.string.channel_in_charge), fmActBean.getCompere()));

			// Recycled rows keep their earlier stars, so they are cleared first. Then one star is
			// added per hot point: a getHot of 3 adds three images, and 0 or less adds none.
			holder.bar_layout.removeAllViews();
			for (int i = 0; i < fmActBean.getHot(); i++) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(context);
				imageView.setImageDrawable(drawable);
				holder.bar_layout.addView(imageView, layoutParams);
				layoutParams.leftMargin = dp_3;
			}
			return convertView;
		}

		class ViewHolder {
			TextView fm_item_name;
			TextView fm_item_time;
			TextView fm_item_incharge;
			TextView fm_item_hot;
			LinearLayout bar_layout;
		}
	}

}
