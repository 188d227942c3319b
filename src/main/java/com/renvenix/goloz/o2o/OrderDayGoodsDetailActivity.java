/*
 * Shows a read-only detail of one goods order: onCreate reads orderId, intentType and orderType
 * from the intent, registers for OrderLogic event 1 and requests the detail. When the reply
 * arrives with a "succ" flag and a detail object, it is stored and initViewAndData fills the
 * goods, image, award, payment, order and contact fields. orderType and, as a fallback, intentType
 * decide whether the payment block is made visible. A reply that is too short or carries a null
 * detail shows a toast and closes the screen.
 */
package com.renvenix.goloz.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.SlidingAroundableActivity;
import com.renvenix.goloz.entity.OrderDetailBean;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 1、会员订单，买的商品详情<br>
 * 2、商家订单商品详情<br>
 * 3、用户，商家点击待付款订单商品跳转的详情<br>
 */
public class OrderDayGoodsDetailActivity extends SlidingAroundableActivity {

	/**基本信息以及数据*/
	private OrderDetailBean detail;

	/**
	 * Both type fields default to -1 when the extra is absent, which selects the default branch of
	 * the switch in initViewAndData.
	 */
	protected String           orderId;
	protected int              intentType = -1, orderType = -1;
	private OrderLogic         orderLogic;

	private FinalBitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderLogic = Singlton.getInstance(OrderLogic.class);
		// Registered before the request so the reply for event 1 reaches onMessageReceive.
		addListener(orderLogic, 1);
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		intentType = intent.getIntExtra("intentType", -1);
		orderType = intent.getIntExtra("orderType", -1);
		initView(R.string.order, R.layout.order_day_goods_detail);
		startLoadDialog(R.string.loading);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);
		orderLogic.getOrderDetail(params, null);
	}

	/**
	 * 初始化界面数据,根据订单状态，订单类型决定界面元素显示
	 */
	private void initViewAndData() {
		// Requires detail to be set, as onMessageReceive does before calling this, and
		// detail.getGoods() to be non-null.
		ImageView img = (ImageView) findViewById(R.id.own_goods_img);
		//-------------------基本信息-------------------
		TextView goodsNameTvw = (TextView) findViewById(R.id.own_goods_name);
		TextView priceTvw = (TextView) findViewById(R.id.own_goods_price);
		TextView goodsCountTvw = (TextView) findViewById(R.id.own_goods_txt_count_tvw);
		goodsNameTvw.setText(detail.getGoods().getName());
		priceTvw.setText(StringUtils.getFormatPriceMoney(detail.getGoods().getPrice()));
		goodsCountTvw.setText(String.format(getString(R.string.count_str), detail.getGoods().getGoodsCount()));
		//-----------------------商品网络图片----------------------------------------
		bitmap = new FinalBitmap(context);
		bitmap.display(img, detail.getGoods().getImg_url(), context.getResources().getDrawable(R.drawable.load_fail),
				context.getResources().getDrawable(R.drawable.load_fail));
		//----------------------奖励----------------------------------------
		TextView awardTxt = (TextView) findViewById(R.id.award);
		View awardDivider = findViewById(R.id.award_divider);
		// The award row shows only when the value parses to more than zero: "0" or an empty string
		// hides it and its divider, while "2.5" shows it with the formatted amount coloured red
		// inside the order_detial_award text. A non-numeric value throws NumberFormatException.
		if (Utils.isEmpty(detail.getAward()) || Float.parseFloat(detail.getAward()) <= 0) {
			awardTxt.setVisibility(View.GONE);
			awardDivider.setVisibility(View.GONE);
		} else {
			awardTxt.setVisibility(View.VISIBLE);
			awardDivider.setVisibility(View.VISIBLE);
			String awardStr = StringUtils.getFormatPriceMoney(detail.getAward());
			SpannableStringBuilder ssbAwardStr = Utils.getSpannBuilder(resources.getColor(R.color.red),
					String.format(resources.getString(R.string.order_detial_award), awardStr), awardStr);
			awardTxt.setText(ssbAwardStr);
		}
		//----------------------------支付信息--------------------------------------
		TextView payTimeTvw = (TextView) findViewById(R.id.o2o_order_pay_time);
		TextView payMoney = (TextView) findViewById(R.id.o2o_orde_pay_money);
		String payTime = detail.getPayTime();
		// With no pay time recorded, the text shows what DateUtil.getDate() returns instead.
		if (StringUtils.isEmpty(payTime)) {
			payTimeTvw.setText(DateUtil.getDate());
		} else {
			payTimeTvw.setText(payTime);
		}
		payMoney.setText(StringUtils.getFormatPriceMoney(detail.getAmount()));
		//---------------------订单信息--------------------
		TextView orderIdTvw = (TextView) findViewById(R.id.o2o_order_id_label);
		TextView orderDateTvw = (TextView) findViewById(R.id.o2o_order_date_label);
		orderDateTvw.setText(detail.getCreate_date());
		orderIdTvw.setText(detail.getOrder_id());
		//----------------------顾客信息--------------------
		TextView cNameTvw = (TextView) findViewById(R.id.order_customer_name_tvw);
		TextView cAddress = (TextView) findViewById(R.id.order_customer_address_tvw);
		TextView cPhoneTvw = (TextView) findViewById(R.id.order_customer_phone_tvw);
		cNameTvw.setText(detail.getContactName());
		cAddress.setText(detail.getContactAddress());
		cPhoneTvw.setText(detail.getContactPhone());

		// orderType 3 or 4 makes the payment block visible and 1 leaves it as the layout defines;
		// any other value, such as the default -1, defers to intentType, where only 1 makes it
		// visible.
		switch (orderType) {
		case 1://会员订单商品详情
			break;
		case 3://商家--->历史订单--->点击进入商品详情
			findViewById(R.id.pay_info_lyt).setVisibility(View.VISIBLE);
			break;
		case 4://返回首页--->显示待付款订单商品详情
			findViewById(R.id.pay_info_lyt).setVisibility(View.VISIBLE);
			break;
		default:
			switch (intentType) {
			case 1://待付款订单商品详情
				findViewById(R.id.pay_info_lyt).setVisibility(View.VISIBLE);
				break;
			}
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof OrderLogic) {
			switch (eventID) {
			case 1://订单详情--基本资料
				// Fewer than two args closes the screen; two or more with a flag other than "succ"
				// leave it open with nothing filled in.
				if (args != null && args.length > 1) {
					String flag = String.valueOf(args[0]);
					if ("succ".equals(flag)) {
						// args[1] must be an OrderDetailBean; a null object closes the screen with
						// a toast.
						OrderDetailBean orderDetail = (OrderDetailBean) args[1];
						if (orderDetail == null) {
							showToast(R.string.load_data_null);
							GoloActivityManager.create().finishActivity(context);
						} else {
							detail = orderDetail;
							initViewAndData();
						}

					}
				} else {
					showToast(R.string.load_data_null);
					GoloActivityManager.create().finishActivity(context);
				}
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// bitmap is null when the detail never arrived, since it is created only in
		// initViewAndData.
		if (bitmap != null) {
			bitmap.clearCache();
		}
	}
}
