/*
 * Shows the payment screen for a day-goods order, filling every field from the inherited orderBean
 * and offering the pay channels through PayWayView. When the order lacks a full contact, a prompt
 * row opens the address add or address manager screen with request code 100. The returned address
 * is sent to OrderLogic.modifyOrder, and the event 5 reply updates both the views and orderBean.
 * After payment, startDoneActivity opens the order detail and closes this screen. A Timer in
 * startPolling and stopPolling counts the remaining pay time down once per second on the main
 * thread.
 */
package com.renvenix.goloz.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.AddressEntity;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.mine.activity.AddressAddActivity;
import com.renvenix.goloz.mine.activity.AddressManagerActivity;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.view.PayWayView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrderPayDayGoodsActivity extends OrderPayBaseActivity{
	// 标识剩余支付时间
	public static boolean hasRemainTime = true;
	/** 商品图片加载 */
	private FinalBitmap bitmap = null;
	/** 联系人地址信息 **/
	private View contactInfo;
	private TextView contactTitleTvw;
	private TextView order_address;
	private TextView order_contact;
	// 订货时间倒计时
	private Timer timer;
	private TimerTask timerTask;
	// 剩余支付时间临时存储
	private long remain;
	/** 剩余支付时间**/
	private TextView remainTime;
	private TextView need_pay_price;
	private TextView red_back_price;
	private TextView use_hongbao_price;
	private OrderLogic orderLogic;
	private TextView order_remark;
	private AddressEntity entity;
	private AddressEntity  defaultAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener must be registered here so that replies to modifyOrder, tagged with event
		// 5, reach onMessageReceive.
		orderLogic=Singlton.getInstance(OrderLogic.class);
		// 5: 修改订单信息事件
		addListener(orderLogic, 5);
	}
	
	@Override
	public void initUI() {
		// Every findViewById below looks up views in this layout, so it must be set first.
		initView(getString(R.string.pay_str),R.layout.order_pay_day_goods);
		
		TextView order_time = (TextView) findViewById(R.id.order_create_time);
		TextView order_bianhao = (TextView) findViewById(R.id.order_num);
		
		String timeStr = String.format(resources.getString(R.string.order_pay),orderBean.getCreate_date());
		String numStr = String.format(resources.getString(R.string.order_pay_num),orderBean.getId());
		order_time.setText(Utils.getSpannBuilder(getResources().getColor(R.color.black), timeStr, new String[]{orderBean.getCreate_date()}));
		order_bianhao.setText(Utils.getSpannBuilder(getResources().getColor(R.color.black), numStr, new String[]{orderBean.getId()}));
		
		// 显示订货图片
		ImageView own_Goods_img = (ImageView) findViewById(R.id.own_goods_img);
		// 显示订货名称
		TextView own_Goods_name = (TextView) findViewById(R.id.own_goods_name);
		// 显示订货价格
		TextView own_goods_price = (TextView) findViewById(R.id.own_goods_price);
		// 显示订货数量
		TextView own_goods_count = (TextView) findViewById(R.id.own_goods_txt_count_tvw);
		// 剩余支付时间
		remainTime=(TextView)findViewById(R.id.remain_pay_time);
		//设置红色
		int redColor = resources.getColor(R.color.red);
		
		/** 使用红包 **/
		findViewById(R.id.use_hongbao_rlt).setVisibility(View.GONE);
		
		/** 抵扣红包 **/
		red_back_price = (TextView) findViewById(R.id.red_back_price);
		/** 需要支付价格 **/
		need_pay_price = (TextView) findViewById(R.id.need_pay_price);
		// An empty amount is shown as "0", so the price formatter never receives an empty string.
		need_pay_price.setText(redBack(redColor, R.string.need_pay_money, Utils.isEmpty(orderBean.getAmount())?"0":orderBean.getAmount()));

		/** 总部件数 **/
		own_goods_count.setText(String.format(getString(R.string.count_str),orderBean.getGoods().getGoodsCount()));

		// 设置组订商品名称
		own_Goods_name.setText(orderBean.getGoods().getName());
		// 设置价格
		own_goods_price.setText(StringUtils.getFormatPriceMoney(orderBean.getGoods().getPrice()));
		// 商品图片
		bitmap = new FinalBitmap(context);
		bitmap.display(own_Goods_img, orderBean.getGoods().getImg_url(),
				context.getResources().getDrawable(R.drawable.load_fail),
				context.getResources().getDrawable(R.drawable.load_fail));
		
		//商品总额
		TextView total_fee_tvw = (TextView) findViewById(R.id.total_fee_tvw);
		total_fee_tvw.setText(new StringBuilder(getString(R.string.total_fee)).append(StringUtils.getFormatPriceMoney(orderBean.getTotal_fee())).toString());

		/** 订货人信息 */
		order_contact = (TextView) findViewById(R.id.order_contact);
		order_address = (TextView) findViewById(R.id.order_address);

		/** 联系人布局 **/
		contactInfo = findViewById(R.id.contact_info_layout);
		// 联系人遮罩层标题
		contactTitleTvw = (TextView) findViewById(R.id.contact_info_title);
		// 遮罩层监听
		findViewById(R.id.contact_info_rlt).setOnClickListener(this);
		
		/** 订单备注 **/
		order_remark = (TextView) findViewById(R.id.order_remark);
		
		if(Utils.isEmpty(orderBean.getRemark())){
			order_remark.setVisibility(View.GONE);
		}else {
			order_remark.setVisibility(View.VISIBLE);
			order_remark.setText(orderBean.getRemark());
		}
		
		defaultAddress=Singlton.getInstance(UserInfoManager.class).getDefaultAddress();
		// Only when name, address and phone are all present is the contact treated as fixed: the
		// contact block shows, and the arrow and prompt row are hidden, so it cannot be changed
		// here.
		if (!Utils.isEmpty(orderBean.getContactName())&&!Utils.isEmpty(orderBean.getContactAddress())&&!Utils.isEmpty(orderBean.getContactPhone())) {
			contactInfo.setVisibility(View.VISIBLE);
			findViewById(R.id.right_enter).setVisibility(View.GONE);
			findViewById(R.id.contact_info_rlt).setVisibility(View.GONE);
			order_address.setText(orderBean.getContactAddress());
			order_contact.setText(String.format(resources.getString(R.string.messrs_str), orderBean.getContactName(),orderBean.getContactPhone()));
		}else {
			findViewById(R.id.contact_info_rlt).setVisibility(View.VISIBLE);
			contactInfo.setVisibility(View.GONE);
			// The prompt title depends on whether the user already has a default address, which
			// matches the choice onClick makes later.
			if(defaultAddress!=null){
				contactTitleTvw.setText(getString(R.string.choose_contact));
			}else{
				contactTitleTvw.setText(getString(R.string.add_contact));
			}
			// 设置联系人信息
			order_address.setText(orderBean.getContactAddress());
			order_contact.setText(String.format(resources.getString(R.string.messrs_str), orderBean.getContactName(),orderBean.getContactPhone()));
		}
		
		// A zero rebate hides the red packet line, but its text is still set to a zero amount.
		if(orderBean.getGoods().getRebate()==0F){
			red_back_price.setVisibility(View.GONE);
			red_back_price.setText(redBack(redColor, R.string.pay_back_red,"0"));
		}else{
			red_back_price.setVisibility(View.VISIBLE);
			red_back_price.setText(redBack(redColor, R.string.pay_back_red,orderBean.getGoods().getRedPacPrice()+""));
		}
		// 支付方式选择
		paywayView=(PayWayView)findViewById(R.id.o2o_pay_selection_channel);
		paywayView.setOnPayChnnelListener(this);
		initPayView();
	}
	/**
	 * Formats str as money, puts it into the string resource, and colours and sizes that same
	 * money text at dp_18. For example, with str "12", the formatted price fills the template's
	 * placeholder and only that part is highlighted.
	 */
	private SpannableStringBuilder redBack(int color,int stringID,String str){
		return Utils.getSpannBuilder(color,
				String.format(resources.getString(stringID),
						StringUtils.getFormatPriceMoney(str)),(int)resources.getDimension(R.dimen.dp_18), new String[]{StringUtils.getFormatPriceMoney(str)});
	}
	@Override
	public void startDoneActivity(){
		// The detail screen receives the order id and intentType 1, and the activity manager then
		// removes this pay screen from the stack.
		Bundle extras = new Bundle();
		extras.putString("orderId", orderBean.getId());
		extras.putInt("intentType", 1);
		showActivity(context, OrderDayGoodsDetailActivity.class,extras);
		//关闭支付界面
		GoloActivityManager.create().finishActivity(this);
	}
	@Override
	public void setPayForInfo() {
		quickPayFor=7;
	}
	
	@Override
	public void finish() {
		// Every close reports RESULT_OK to the caller, whatever happened; the image cache is
		// cleared after the activity finishes.
		setResult(RESULT_OK, new Intent());
		super.finish();
		if (bitmap != null)
			bitmap.clearCache();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.contact_info_rlt:
			// 无默认地址时新增地址，否则进入地址管理选择
			defaultAddress=Singlton.getInstance(UserInfoManager.class).getDefaultAddress();
			Intent intent = null;
			if(defaultAddress==null){
				intent = new Intent(context,AddressAddActivity.class);
			}else{
				intent = new Intent(context,AddressManagerActivity.class);
			}
			intent.putExtra("select_type", "select_type_value");
			// Request code 100 must match the case handled in onActivityResult.
			startActivityForResult(intent, 100);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 100:
				if(data!=null){
					// The address is kept in a field because the later event 5 reply uses it to
					// refresh the screen; nothing changes locally until that reply arrives.
					entity = (AddressEntity) data.getSerializableExtra("AddressEntity");
					if(entity!=null){
						Map<String, String> params=new HashMap<String, String>();
						params.put("id", orderBean.getId());
						params.put("contact_name", entity.getUser_name());
						params.put("address", entity.getExactAddress());
						params.put("phone", entity.getMobile());
						orderLogic.modifyOrder(params);
						// The loading dialog is shown only after the request has been sent.
						startLoadDialog(R.string.updating);
					}
				}
				break;
			}
	}
	}
	
	@Override
	public void onMessageReceive(Object sender, int eventId, Object... arg2) {
		super.onMessageReceive(sender, eventId, arg2);
		if (sender instanceof OrderLogic) {
			switch (eventId) {
			case 5:
				// The first argument is cast to String; only "suc" counts as success, and any
				// other value shows the failure toast.
				String success=(String) arg2[0];
				if("suc".equals(success)){
					showToast(R.string.modify_success);
					if (entity!=null) {
						contactTitleTvw.setText(getString(R.string.choose_contact));
						contactInfo.setVisibility(View.VISIBLE);
						order_address.setText(entity.getExactAddress());
						order_contact.setText(String.format(resources.getString(R.string.messrs_str), entity.getUser_name(),entity.getMobile()));
						// orderBean is updated only after the server accepts the change, so the
						// local order matches what was saved.
						orderBean.setContactName(entity.getUser_name());
						orderBean.setContactAddress(entity.getExactAddress());
						orderBean.setContactPhone(entity.getMobile());
					}
				}else{
					showToast(R.string.modify_group_failed);
				}
				break;

			}
		}
	}
	
	/**
	 * 轮询时间
	 */
	private void startPolling() {
		if (timer == null)
			timer = new Timer();
		// The timer and task are created lazily and reused, so repeated calls build no second task
		// while one exists.
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's background thread, so the view update is
					// posted to the main-thread handler.
					ApplicationConfig.handler.post(new Runnable() {
						public void run() {
							String timerStr = Utils.getRemainHMS(remain);
							remainTime.setVisibility(View.VISIBLE);
							remainTime.setText(Utils.getSpannBuilder(R.color.package_money, String.format(resources.getString(R.string.order_pay_time_limit),timerStr), new String[]{timerStr}));
							// 倒计时结束
							if (timerStr.equals("00:00:00")) {
								OrderPayDayGoodsActivity.hasRemainTime = false;
								stopPolling();
							} else {
								remain--;
							}
						}
					});
				}
			};
		}
		// The first tick comes after 1000 ms, and then one follows every 1000 ms.
		timer.schedule(timerTask, 1000, 1000);
	}
	
	/**
	 * The task and timer are both nulled after cancelling, because a cancelled Timer or TimerTask
	 * cannot be scheduled again; a later startPolling therefore builds fresh ones.
	 */
	private void stopPolling() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			// purge drops the cancelled tasks from the timer's queue before the reference is
			// released.
			timer.purge();
			timer = null;
		}
	}

}
