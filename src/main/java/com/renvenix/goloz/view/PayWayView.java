/*
 * Builds a vertical list of tappable payment-channel rows and reports the tapped channel to a
 * registered OnPayChannelListener. The constructor inflates a layout and keeps its inner
 * container. initPayData turns each PayWay into a row through createViewItem and separates the
 * rows with thin lines. Each row carries its PayWay as the view tag, and onClick reads it back
 * before calling the listener. The generatePayWayData overloads build PayWay lists from fixed
 * channel codes, and onItemClick offers the same callback for adapter-backed lists whose item tags
 * are PayWayHolder objects.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.PayWay;
import com.renvenix.goloz.tools.WindowUtils;

import java.util.ArrayList;

/**
 * 支付方式view
 */
public class PayWayView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Context context;
	private LinearLayout payItemLyt;
	/**
	 * Receives the chosen channel; until setOnPayChnnelListener is called it is null, and clicks
	 * then do nothing.
	 */
	private OnPayChannelListener listener;
	
	public PayWayView(Context context) {
		this(context, null);
	}
	
	public PayWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 设置竖直方向
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false, so the returned view is the layout's own root and must
		// be added explicitly below; pay_btn_lyt is looked up inside it.
		View view = inflater.inflate(R.layout.pay_way_view_layout, this, false);
		payItemLyt = (LinearLayout) view.findViewById(R.id.pay_btn_lyt);
		addView(view);
	}
	
	/**
	 * Appends one row to payItemLyt for a non-null PayWay and adds nothing for null. The row is a
	 * horizontal layout with 10 dp padding. Its left text takes all spare width (width 0, weight
	 * 1) and shows the channel icon beside its name, and a wrap-content arrow view follows it.
	 */
	private void createViewItem(PayWay payway) {
		if (payway != null) {
			LayoutParams payParamsLP = new LayoutParams(LayoutParams.MATCH_PARENT,
					 LayoutParams.WRAP_CONTENT);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setPadding(WindowUtils.dip2px(10), WindowUtils.dip2px(10),  WindowUtils.dip2px(10), WindowUtils.dip2px(10));
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setOnClickListener(this);
			linearLayout.setTag(payway);
			linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.common_selector));
			LayoutParams leftLayoutParams = new LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1);
			TextView item = new TextView(context);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  context.getResources().getDimension(R.dimen.px_18));
			item.setTextColor(context.getResources().getColor(android.R.color.black));
			item.setText(payway.getPayName());
			item.setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(payway.getPicId()), null, null, null);
			item.setCompoundDrawablePadding(WindowUtils.dip2px(10));
			linearLayout.addView(item, leftLayoutParams);
			LayoutParams rightLayoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			TextView itemRight = new TextView(context);
			itemRight.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_enter));
			linearLayout.addView(itemRight, rightLayoutParams);
			payParamsLP.setMargins(0, 0, 0, WindowUtils.dip2px(1)); // 设置下间隙
			payItemLyt.addView(linearLayout, payParamsLP);
			
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only rows built by createViewItem register this listener, and each of them is tagged
		// with a non-null PayWay; a view with no tag yields null and nothing happens.
		PayWay payWay = (PayWay) (v.getTag() == null ? null : v.getTag());
		if (payWay != null) {
			if (listener != null) {
				listener.onPayChannelClick(payWay);
			}
		}
	}
	
	/**
	 * Appends rows without clearing earlier ones, so a second call adds to the existing list. A 1
	 * px separator follows every element except the last, keyed on the list index rather than on
	 * whether a row was drawn: [a, null, b] gives row a, line, line, row b. An empty list adds
	 * nothing.
	 */
	public void initPayData(ArrayList<PayWay> payWays) {
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				1);
		for (int i = 0; i < payWays.size(); i++) {
			PayWay payway = payWays.get(i);
			createViewItem(payway);
			if (i != payWays.size() - 1) {
				// 添加一条线，但是最后一项不需要添加
				View view = new View(context);
				view.setBackgroundColor(getResources().getColor(R.color.white));
				payItemLyt.addView(view, lineParams);
			}
		}
	}
	
	/**
	 * Returns a new list of three channels in the order code 7, code 1, code 2, each with its icon
	 * and display-name resources.
	 */
	public ArrayList<PayWay> generatePayWayData() {
		ArrayList<PayWay> paywayList = new ArrayList<PayWay>();
		PayWay weChatPay = new PayWay();
		weChatPay.channel = 7;
		weChatPay.picId = R.drawable.wxpay;
		weChatPay.payName = context.getResources().getString(R.string.we_chat_pay_str);
		paywayList.add(weChatPay);
		PayWay alipay = new PayWay();
		alipay.channel = 1;
		alipay.picId = R.drawable.alipay;
		alipay.payName = context.getResources().getString(R.string.order_payed_by_alipay);
		paywayList.add(alipay);
		PayWay unionPay = new PayWay();
		unionPay.channel = 2;
		unionPay.picId = R.drawable.union;
		unionPay.payName = context.getResources().getString(R.string.order_payed_by_unionpay);
		paywayList.add(unionPay);
		return paywayList;
	}

	/**
	 * Keeps the caller's order. Codes other than 7, 1, 2 and 3 (web pay) are dropped, and repeated
	 * codes give repeated entries.
	 */
	public ArrayList<PayWay> generatePayWayData(int[] channels, float amount, float balance) {
		ArrayList<PayWay> payWays = new ArrayList<PayWay>();
		for (int channel : channels) {
			PayWay payway = new PayWay();
			switch (channel) {
			case 7:
				payway.channel = 7;
				payway.picId = R.drawable.wxpay;
				payway.payName = context.getResources().getString(R.string.we_chat_pay_str);
				payWays.add(payway);
				break;
			case 1:
				payway.channel = 1;
				payway.picId = R.drawable.alipay;
				payway.payName = context.getResources().getString(R.string.order_payed_by_alipay);
				payWays.add(payway);
				break;
			case 2:
				payway.channel = 2;
				payway.picId = R.drawable.union;
				payway.payName = context.getResources().getString(R.string.order_payed_by_unionpay);
				payWays.add(payway);
				break;
			case 3:
				payway.channel = 3;
				payway.picId = R.drawable.net;
				payway.payName = context.getResources().getString(R.string.web_pay_str);
				payWays.add(payway);
				break;
			default:
				break;
			}
			
		}
		return payWays;
		
	}
	
	/**
	 * Expects the clicked item's tag to be a PayWayHolder. When the holder or its PayWay is
	 * missing, it shows the unknown_pay_way toast instead of calling the listener. With a valid
	 * PayWay but a null listener, neither a callback nor a toast happens.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		PayWayHolder holder = (PayWayHolder)view.getTag();
		if (holder != null) {
			PayWay payway = holder.payway;
			if (payway != null) {
				if (listener != null) {
					listener.onPayChannelClick(payway);
				}
				return;
			}
		}
		Toast.makeText(context, context.getResources().getString(R.string.unknown_pay_way), Toast.LENGTH_SHORT).show();
		
	}
	
	public void setOnPayChnnelListener(OnPayChannelListener listener) {
		this.listener = listener;
	}
	
	public void notifyPayWayItem(int postion, PayWay payWay) {
		
	}
	
	public interface OnPayChannelListener {
		void onPayChannelClick(PayWay payway);
	}
	
	public class PayWayHolder {
        public TextView button;
        public PayWay payway;
    }

}
