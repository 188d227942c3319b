/*
 * Shows each order as a reusable list row and fills its text, price, action button, date header
 * and goods image. Two integers chosen at construction steer the row: orderListType picks which
 * text fields are filled, and pageIndex picks how the action button looks and whether it reacts to
 * taps. setDataList swaps in the backing list and refreshes the view, and taps on an enabled
 * button go to the ItemButtonClick set through setItemButtonClick. A one-second Timer pair,
 * startPolling and stopPolling, can write a remaining-time label onto a TextView on the main
 * thread.
 */
package com.renvenix.goloz.o2o.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.Goods;
import com.renvenix.goloz.entity.OrderBean;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单列表适配器
 * 
 */
public class OrderListAdapter extends BaseAdapter {

	/**
	 * Rows come from this list; getCount and getItem treat null and empty the same, as zero rows.
	 */
	private ArrayList<OrderBean> orderDataList = null;
	/**
	 * 页面索引
	 */
	private int pageIndex = 0;

	/**
	 * 列表项目按钮点击接口
	 */
	private ItemButtonClick itemButtonClick;

	private Activity activity;

	private FinalBitmap finalBitmap;

	private LayoutInflater inflater;

	/** 数据列表类型 */
	private int orderListType = -1;

	/**
	 * 更新流量包数据显示状态,包括增加条目，删除条目
	 * 
	 * @param orderList
	 */
	public void setDataList(ArrayList<OrderBean> orderList) {
		// The caller's list is kept by reference, so later changes to it appear once
		// notifyDataSetChanged is called again.
		this.orderDataList = orderList;
		notifyDataSetChanged();
	}

	/**
	 * orderListType 1 or 3 selects a text layout, and any other value leaves the row texts as
	 * inflated; pageIndex 1, 3 or 4 selects a button mode, and any other value leaves the button
	 * untouched.
	 */
	public OrderListAdapter(Activity activity, int pageIndex,
			FinalBitmap finalBitmap, int orderListType) {
		super();
		this.activity = activity;
		this.pageIndex = pageIndex;
		this.finalBitmap = finalBitmap;
		inflater = activity.getLayoutInflater();
		this.orderListType = orderListType;
	}

	@Override
	public int getCount() {
		if (orderDataList != null && orderDataList.size() > 0)
			return orderDataList.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (orderDataList != null && orderDataList.size() > 0)
			return orderDataList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list must be non-null and the position in range here; a missing Goods is replaced by
		// an empty one so that the name, serial and image lookups below have an object to read.
		final OrderBean order = orderDataList.get(position);
		Goods order_commodity = order.getGoods();
		if (order_commodity == null) {
			order_commodity = new Goods();
		}
		OrderHolder holder = null;

		// A row view is inflated and searched only once; recycled rows bring their holder back
		// through the tag. Because views are reused, each branch below sets visibility explicitly
		// rather than relying on the layout default.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_list_item, null);
			holder = new OrderHolder();
			holder.orderIcon = (ImageView) convertView
					.findViewById(R.id.flow_ico_img);
			holder.tv_package_name = (TextView) convertView
					.findViewById(R.id.tv_package_name);
			holder.tv_package_time = (TextView) convertView
					.findViewById(R.id.tv_package_time);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tv_package_price = (TextView) convertView
					.findViewById(R.id.tv_package_price);
			holder.pay = (Button) convertView.findViewById(R.id.pay);
			holder.order_date = (TextView) convertView
					.findViewById(R.id.order_date);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		switch (orderListType) {
		case 1:
			holder.tv_package_name.setText(order.getTitle());
			holder.tv_package_time.setText(String.format(
					activity.getString(R.string.order_pay_num),
					order.getId()));
			
			// Type 1 rows show the title and the formatted order id, and hide the third text line.
			holder.tv_order_time.setVisibility(View.GONE);

			break;
		case 3:
			if (!StringUtils.isEmpty(order.getTitle())) {
				holder.tv_package_name.setVisibility(View.VISIBLE);
				holder.tv_package_name.setText(order.getTitle());
			} else {
				holder.tv_package_name.setVisibility(View.GONE);
			}
			if (!Utils.isEmpty(order_commodity.getName())) {
				holder.tv_package_time.setVisibility(View.VISIBLE);
				String package_time = "有效期： "
						+ order_commodity.getName();
				holder.tv_package_time.setText(package_time);
			} else {
				holder.tv_package_time.setVisibility(View.GONE);
			}
			if (!Utils.isEmpty(order_commodity.getDeviceSer())) {
				holder.tv_order_time.setVisibility(View.VISIBLE);
				String serial = null;
				// A 12-character serial is shown without its first four characters, so 12
				// characters become 8; serials of any other length are shown whole.
				if (order_commodity.getDeviceSer().length() == 12) {
					serial = order_commodity.getDeviceSer().substring(4);
				} else {
					serial = order_commodity.getDeviceSer();
				}
				String order_time = String.format(
						activity.getString(R.string.order_list_serial),
						serial);
				holder.tv_order_time.setText(order_time);
			} else {
				holder.tv_order_time.setVisibility(View.GONE);
			}
			break;

		default:

			break;
		}

		// The price view is hidden for orders without an amount and shown again for those with
		// one.
		if (!Utils.isEmpty(order.getAmount())) {
			holder.tv_package_price.setVisibility(View.VISIBLE);
			String amount = String
					.format(activity
							.getString(R.string.net_flow_package_price),
							order.getAmount());
			holder.tv_package_price.setText(amount);
		} else {
			holder.tv_package_price.setVisibility(View.GONE);
		}

		switch (pageIndex) {
		case 1:

			holder.pay.setVisibility(View.VISIBLE);
			holder.pay.setText(activity.getString(R.string.order_pay_));
			// The listener looks the order up again by the captured position at click time, so it
			// gets whatever item sits at that position in the list current at the moment of the
			// click.
			holder.pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderBean order = orderDataList.get(position);
					itemButtonClick.clickItemButtonListener(order, position);
				}
			});

			break;
		case 3:
			holder.pay.setVisibility(View.VISIBLE);
			holder.pay.setText(activity.getString(R.string.order_pay_));
			// Status "3" rows get an evaluate button with a click handler; other rows show the
			// already-evaluated label with no click handler.
			if ("3".equals(order.getStatus())) {
				holder.pay.setText(activity.getString(R.string.eval_str));
				holder.pay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OrderBean order = orderDataList.get(position);
						itemButtonClick.clickItemButtonListener(order, position);
					}
				});
			} else {
				holder.pay.setOnClickListener(null);
				holder.pay
						.setText(activity.getString(R.string.evaled_str));
				holder.pay.setTextColor(activity.getResources().getColor(
						R.color.black));
			}
			break;
		case 4:

			// In page mode 4, type 3 lists hide the button entirely; other types show a fixed
			// evaluated label.
			if (orderListType == 3) {
				holder.pay.setVisibility(View.GONE);
			} else {
				holder.pay.setVisibility(View.VISIBLE);
				holder.pay
						.setText(activity.getString(R.string.evaled_str));
				holder.pay.setTextColor(activity.getResources().getColor(
						R.color.black));
			}
			break;
		}

		"2".equals(order.getStatus());
		// The date header appears on the first row and on any row whose formatted day differs from
		// the previous row's day. For example, three orders on the same day show the header only
		// above the first of them.
		if (Utils.isEmpty(order.getCreate_date())) {
			holder.order_date.setVisibility(View.GONE);
		} else {
			String string = DateUtil.getDate(new Date(order.getCreate_date()));
			holder.order_date.setText(string);

			if (position != 0) {
				OrderBean preOrder = orderDataList.get(position - 1);
				String date = DateUtil.getDate(new Date(preOrder
						.getCreate_date()));
				if (string.equals(date)) {
					holder.order_date.setVisibility(View.GONE);
				} else {
					holder.order_date.setVisibility(View.VISIBLE);
				}

			} else {
				holder.order_date.setVisibility(View.VISIBLE);
			}
		}

		// The goods image URL is loaded into the icon, with the same drawable passed for both
		// placeholder arguments.
		finalBitmap.display(holder.orderIcon, order_commodity.getImg_url(),
				activity.getResources()
						.getDrawable(R.drawable.gl_indicator_autocrop2),
				activity.getResources()
						.getDrawable(R.drawable.gl_indicator_autocrop2));

		return convertView;
	}

	/**
	 * This must be set before any enabled button is tapped, because the click handlers call it
	 * without a check.
	 */
	public void setItemButtonClick(ItemButtonClick itemButtonClick) {
		this.itemButtonClick = itemButtonClick;
	}

	public class OrderHolder {

		public ImageView orderIcon;
		public TextView tv_package_name, tv_package_time, tv_order_time,
				tv_package_price, order_date;
		public Button pay;

	}

	/**
	 * 列表项目点击事件接口
	 * 
	 */
	public interface ItemButtonClick {

		/**
		 * Receives the order at the tapped row and that row's position.
		 */
		void clickItemButtonListener(OrderBean data, int position);
	}

	/**
	 * 启动每秒轮询，用于显示支付剩余时间
	 * 
	 */
	private void startPolling(final TextView view, final long time) {
		// 1.初始化任务计时器
		timer = new Timer();
		// The task itself runs on the timer's background thread, so it only posts UI work to
		// ApplicationConfig.handler.
		timerTask = new TimerTask() {

			@Override
			public void run() {
				ApplicationConfig.handler.post(new Runnable() {

					@Override
					public void run() {
						long time_ = time;
						String h = Utils.getRemainHMS(time_);
						view.setVisibility(View.VISIBLE);
						view.setText(String
								.format(activity
										.getString(R.string.order_pay_time_limit),
										h));
						// Polling ends once the remaining time formats as all zeros.
						if (h.equals("00:00:00")) {
							stopPolling();
						} else {
							time_--;
						}
					}
				});
			}
		};

		// The first run comes after one second, and later runs follow every second.
		timer.schedule(timerTask, 1 * 1000, 1 * 1000);

	};

	/**
	 * 停止刷新
	 */
	private void stopPolling() {
		// Both references are cleared after cancelling, so calling this again, or before any
		// start, does nothing.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;

		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;

		}
	}

	/**
	 * These fields are shared by startPolling and stopPolling.
	 */
	private TimerTask timerTask;
	private Timer timer;
}
