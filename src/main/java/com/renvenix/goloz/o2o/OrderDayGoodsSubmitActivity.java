/*
 * Shows an order form for one goods item passed in the launching intent, lets the user pick a
 * quantity, a contact address and an amount of red-packet balance to apply, and submits the order.
 * onCreate registers for OrderLogic and RedLogic events, builds the form in initView, then asks
 * RedLogic for the balance. The reply in onMessageReceive enables or disables the red-packet
 * controls. The count buttons, count dialog, checkbox and amount field all lead to needPaySum,
 * which recomputes quantity times unitPrice minus the red-packet amount. submitOrder validates the
 * contact and amount and posts the cart through OrderLogic; the success reply opens the payment
 * screen and closes this one.
 */
package com.renvenix.goloz.o2o;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.AddressEntity;
import com.renvenix.goloz.entity.Goods;
import com.renvenix.goloz.entity.OrderBean;
import com.renvenix.goloz.entity.RedEntity;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.logic.red.RedLogic;
import com.renvenix.goloz.mine.activity.AddressAddActivity;
import com.renvenix.goloz.mine.activity.AddressManagerActivity;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.view.GoodsCountDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下单界面
 * 
 */
public class OrderDayGoodsSubmitActivity extends BaseActivity implements
		GoodsCountDialog.OnClickItemListen {
	private OrderLogic logic;
	/**
	 * Last computed payable amount: count times unitPrice minus the red-packet amount, written
	 * only by needPaySum.
	 */
	private float needPaySum = 0.0f;// 需支付的总费用
	private EditText countEdt = null;// 购买个数Edt
	private TextView needPayTvw = null;// 需要支付金额
	private TextView total_money, use_red_txt;
	private TextView contanct = null;
	private TextView contanct_address = null;
	private CheckBox cb_use_red;
	private Goods goods = null;
	private int contactColor;
	/**
	 * Red-packet amount sent with the order; submitOrder sets it from the amount field when that
	 * field has text, and it is only sent when above zero.
	 */
	private float hongbaoPay;
	private FinalBitmap bitmap = null;
	/**
	 * The plus and minus buttons keep this between 1 and MAX_COUNT; the count dialog only raises
	 * values at or below zero to 1.
	 */
	private int goodsCount = 1;// 购买个数
	private RedLogic redLogic;
	/**
	 * Per-goods red-packet cap parsed in initView: 0 means red packets can't be used, -1 means no
	 * cap beyond the unit price, any other value caps the amount.
	 */
	private float hongbao_limit;
	/**
	 * Red-packet balance from the RedLogic reply; it stays 0 until that reply arrives, which
	 * leaves the checks in verifySum off.
	 */
	private float myAccount;
	private final int MAX_COUNT = 10000;// 商品数量
	private GoodsCountDialog countDig = null;
	private AddressEntity userInfo = null;
	private EditText order_remark;
	private EditText red_packet_use_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.submit_order_str,
				R.layout.order_day_goods_submit);
		logic = Singlton.getInstance(OrderLogic.class);
		// onMessageReceive handles event 4 from OrderLogic as the submit result.
		addListener(logic, 4);

		redLogic = Singlton.getInstance(RedLogic.class);
		addListener(redLogic, 1);
		contactColor = resources.getColor(R.color.black);
		goods = (Goods) getIntent().getSerializableExtra("goods");
		// initView reads prices from goods, so without goods the screen closes before initView
		// runs.
		if (goods == null) {
			showToast(R.string.get_goods_data_faild);
			GoloActivityManager.create().finishActivity(this);
		} else {
			initView();
			// The balance arrives later through onMessageReceive, which then sets up the
			// red-packet controls.
			redLogic.getRedCount();
		}

	}

	private void initView() {
		ImageView img = (ImageView) findViewById(R.id.own_goods_img);
		TextView goodsNameTvw = (TextView) findViewById(R.id.own_goods_name);
		TextView priceTvw = (TextView) findViewById(R.id.own_goods_price);
		TextView countTvw = (TextView) findViewById(R.id.own_goods_txt_count_tvw);
		View edit = findViewById(R.id.own_goods_edit_count_lty);
		countTvw.setVisibility(View.GONE);
		edit.setVisibility(View.VISIBLE);

		red_packet_use_edit = (EditText) findViewById(R.id.red_packet_use_edit);

		findViewById(R.id.contact_info_layout).setBackgroundResource(
				R.drawable.common_selector);
		findViewById(R.id.contact_info_layout).setOnClickListener(this);

		order_remark = (EditText) findViewById(R.id.order_remark);
		order_remark.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable editableText) {
				String editable = editableText.toString();
				// A remark longer than 50 trimmed characters is cut back to its first 49
				// characters; setText re-runs this watcher on the shorter text, which then passes.
				if(editable.trim().length()>50){
					showToast(R.string.order_remark_length);
					order_remark.setText(editable.toString().subSequence(0, 49));
					order_remark.setSelection(order_remark.getText().toString().length());
				}
				
			}
		});
		// Stays disabled until the balance reply shows a positive balance and a non-zero limit.
		red_packet_use_edit.setEnabled(false);
		goodsNameTvw.setText(goods.getName());
		// The promotion price wins when positive, else the list price, or 0 when that is empty;
		// e.g. promotion "0" and price "12.5" give 12.5.
		unitPrice = Float.valueOf(Double.parseDouble(goods.getPromotion_price()) > 0 ? goods
				.getPromotion_price() : (Utils.isEmpty(goods.getPrice()) ? "0"
				: goods.getPrice()));
		// 使用优惠价，而不是市场价
		priceTvw.setText(StringUtils.getFormatPriceMoney(Double
				.parseDouble(goods.getPromotion_price()) > 0 ? goods
				.getPromotion_price() : goods.getPrice()));// 商品单价
		bitmap = new FinalBitmap(context);

		bitmap.display(img, goods.getImg_url(), context.getResources()
				.getDrawable(R.drawable.load_fail),
				context.getResources().getDrawable(R.drawable.load_fail));

		TextView plusTvw = (TextView) findViewById(R.id.goods_count_plus_img);
		plusTvw.setOnClickListener(this);
		TextView minusTvw = (TextView) findViewById(R.id.goods_count_minus_img);
		minusTvw.setOnClickListener(this);
		countEdt = (EditText) findViewById(R.id.goods_count_edit);
		countEdt.setOnClickListener(this);
		countEdt.setText(String.valueOf(goodsCount));
		// Not focusable, so tapping it opens the count dialog through onClick instead of the
		// keyboard.
		countEdt.setFocusable(false);

		total_money = (TextView) findViewById(R.id.total_money);
		use_red_txt = (TextView) findViewById(R.id.use_red_txt);
		cb_use_red = (CheckBox) findViewById(R.id.cb_use_red);
		cb_use_red.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Checking with an empty or non-positive amount pre-fills the smaller
							// of the balance and the cap (unitPrice when the limit is -1); e.g.
							// balance 8 and limit 5 fill 5. Setting the text runs the amount
							// watcher, which re-checks it and recomputes the payable.
							if (Utils.isEmpty(red_packet_use_edit.getText()
									.toString())
									|| !(Float.parseFloat(red_packet_use_edit
											.getText().toString()) > 0)) {
								float canPay = 0;
								if (hongbao_limit == -1) {
									canPay = unitPrice;
								} else {
									canPay = hongbao_limit;
								}
								if (myAccount > canPay) {
									red_packet_use_edit
											.setText(StringUtils.num2Format
													.format(canPay));
								} else {
									red_packet_use_edit
											.setText(StringUtils.num2Format
													.format(myAccount));
								}
								red_packet_use_edit.setSelection(red_packet_use_edit.getText().toString().length());
							}
						} else {
							// Unchecking writes a formatted zero, which through the amount watcher
							// restores the full payable.
							red_packet_use_edit
									.setText(StringUtils.num2Format.format(0));
						}
					}
				});

		// Read after the checkbox listener is attached, but that listener only runs on later
		// clicks or from setCanUsedRed, when the limit is already set.
		hongbao_limit = Utils.isEmpty(goods.getHongbaoLimit()) ? 0.0f : Float
				.valueOf(goods.getHongbaoLimit());

		String totalMoney = "";
		if (Double.parseDouble(goods.getPromotion_price()) > 0) {
			totalMoney = goods.getPromotion_price();
		} else {
			totalMoney = goods.getPrice();
		}
		// Starts as one unit's price since goodsCount is 1; calNeedPay updates it when the count
		// changes.
		total_money.setText(String.format(
				resources.getString(R.string.order_all_price),
				StringUtils.getFormatMoney(String.valueOf(totalMoney))));

		needPayTvw = (TextView) findViewById(R.id.confim_money);
		// 使用优惠价，而不是市场价
		needPayTvw.setText(StringUtils.getFormatPriceMoney(Double
				.parseDouble(goods.getPromotion_price()) > 0 ? goods
				.getPromotion_price() : goods.getPrice()));

		contanct = (TextView) findViewById(R.id.order_contact);
		contanct_address = (TextView) findViewById(R.id.order_address);

		userInfo = Singlton.getInstance(UserInfoManager.class)
				.getDefaultAddress();
		// contactInfo is only set when a default address exists; otherwise submitOrder refuses
		// until the picker returns one.
		if (null != userInfo) {
			contanct.setText(String.format(
					resources.getString(R.string.messrs_str),
					userInfo.getUser_name(), userInfo.getMobile()));
			contanct_address.setText(userInfo.getExactAddress());
			contactInfo = userInfo;
		} else {
			contanct.setText(String.format(
					resources.getString(R.string.messrs_str), "", ""));
			contanct_address.setText(String.format(
					resources.getString(R.string.shipping_address_colon), ""));
		}

		// Its confirmClick callback sets the count.
		countDig = new GoodsCountDialog(context, 0, false);
		countDig.setClickItemListen(this);
		findViewById(R.id.confirm_tvw).setOnClickListener(this);

		red_packet_use_edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 最多保留两位小数
				if (s.toString().contains(".")) {
					// e.g. "1.234" has three digits after the point and becomes "1.23"; each
					// setText here re-enters this watcher with the corrected text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						red_packet_use_edit.setText(s);
						red_packet_use_edit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the caret after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					red_packet_use_edit.setText(s);
					red_packet_use_edit.setSelection(2);
				}

				// A leading zero followed by anything but a point collapses to "0", so "05"
				// becomes "0".
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						red_packet_use_edit.setText(s.subSequence(0, 1));
						red_packet_use_edit.setSelection(1);
						return;
					}
				}

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable editableText) {
				String editable = red_packet_use_edit.getText().toString();

				// Checks run in order: sync the checkbox to the sign of the amount, clamp to the
				// limit (or to unitPrice when there is none), then to the balance and to count
				// times unitPrice. Each clamp rewrites the field, which re-enters this watcher and
				// recomputes the payable there.
				if (!Utils.isEmpty(editable)
						&& editable.trim().length() > 0) {
					float hbPay = Float.valueOf(red_packet_use_edit.getText()
							.toString());
					if (hbPay > 0) {
						 cb_use_red.setChecked(true);
						}else{
							cb_use_red.setChecked(false);
						}
					// With limit 20, typing 25 rewrites the field to 20 and stops here.
					if (hongbao_limit != 0 && hongbao_limit != -1) {
						// 不能超过 设置的 限定值
						if (hbPay > hongbao_limit) {
							red_packet_use_edit
									.setText(StringUtils.num2Format
											.format(hongbao_limit));
							red_packet_use_edit
									.setSelection(red_packet_use_edit
											.getEditableText().length());
							showToast(R.string.hongbao_use_over_limit);
							needPaySum();
							return;
						}
					} else {// 不限制情况下，使用红包不能超过商品单价
						if (hbPay > unitPrice) {
							red_packet_use_edit
									.setText(StringUtils.num2Format
											.format(unitPrice));
							red_packet_use_edit
									.setSelection(red_packet_use_edit
											.getEditableText().length());
							showToast(R.string.hongbao_use_over_goods_price);
							needPaySum();
							return;
						}
					}
					// 最后判断和实际应用额度
					if (hbPay <= myAccount) {
						String count = countEdt.getEditableText().toString();
						if (StringUtils.isEmpty(count)) {
							count = "1";
						}
						int inputCounts = Integer.parseInt(count);
						// Capping at the order total keeps count times unitPrice minus the amount
						// from going below zero in needPaySum.
						float beforeSum = unitPrice * inputCounts;
						if (beforeSum < hbPay) {
							red_packet_use_edit
									.setText(StringUtils.num2Format
											.format(beforeSum));
							red_packet_use_edit
									.setSelection(red_packet_use_edit
											.getEditableText().length());
							showToast(R.string.hongbao_over_sum);
						}
					} else {
						// An amount above the balance is replaced by the balance itself, written
						// unformatted with String.valueOf.
						red_packet_use_edit.setText(String.valueOf(myAccount));
						red_packet_use_edit
								.setSelection(red_packet_use_edit
										.getEditableText().length());
						showToast(R.string.sum_over_hongbao);
					}
					needPaySum();// 计算需要支付的费用
				} else {
					// An empty field unchecks the box, and needPaySum treats the amount as 0.
					cb_use_red.setChecked(false);
					needPaySum();// 计算需要支付的费用
				}
			}
		});
	}

	/**
	 * Set once in initView and read by the watchers, needPaySum, submitOrder and setCanUsedRed.
	 */
	private float unitPrice;// 商品单价

	private float needPaySum() {

		String count = countEdt.getEditableText().toString();
		if (StringUtils.isEmpty(count)) {
			count = "1";
		}
		int inputCounts = Integer.parseInt(count);

		String redPackUsed = red_packet_use_edit.getText().toString();
		if (StringUtils.isEmpty(redPackUsed)) {
			redPackUsed = "0";
		}
		float usePackEdtFloat = Float.valueOf(redPackUsed);

		// An empty count counts as 1 and an empty amount as 0; e.g. count 3, unitPrice 12.5 and
		// amount 5 give 32.5, which is stored in the field and returned.
		needPaySum = inputCounts * unitPrice - usePackEdtFloat;
		needPayTvw.setText(StringUtils.getFormatPriceMoney(String
				.valueOf(needPaySum)));
		return needPaySum;
	}

	/**
	 * 确定按钮，设置购买个数的回调方法
	 * 
	 * @param count
	 */
	public void confirmClick(int count) {
		// Only a non-positive count is raised to 1; any positive count from the dialog is taken as
		// is.
		if (count <= 0) {
			goodsCount = 1;// 购买最少一个
			countEdt.setText(String.valueOf(goodsCount));
		} else {
			goodsCount = count;
			countEdt.setText(String.valueOf(goodsCount));
		}
		calNeedPay();
	}

	/**
	 * 取消按钮回调，无用
	 */
	public void cancelClick(int count) {
	}

	public void onClick(View v) {
		// The base class handles its own clicks first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goods_count_plus_img:// 买的个数递增
			countGoodsCount(true);
			break;
		case R.id.goods_count_minus_img:
			countGoodsCount(false);
			break;
		case R.id.confirm_tvw:// 确认
			submitOrder();
			break;
		case R.id.contact_info_layout:
			// 设置地址
			userInfo = Singlton.getInstance(UserInfoManager.class)
					.getDefaultAddress();
			Intent intent;
			// With no default address the add screen opens, otherwise the address list; both start
			// under request 100, which onActivityResult reads back.
			if (userInfo == null) {
				intent = new Intent(context, AddressAddActivity.class);
			} else {
				intent = new Intent(context, AddressManagerActivity.class);
			}
			intent.putExtra("select_type", "select_type_value");
			startActivityForResult(intent, 100);
			break;
		case R.id.goods_count_edit:// 点这里也可以弹出Dialog框
			EditText edit = (EditText) v;
			// An empty field opens the dialog at 0.
			int count = StringUtils.isEmpty(edit.getText().toString()) ? 0
					: Integer.parseInt(edit.getText().toString());
			countDig.show(count);
			break;
		default:
			break;
		}
	}

	/**
	 * 计数
	 * 
	 * @param tag
	 */
	private void countGoodsCount(boolean tag) {

		if (tag) {// 增多
			// Plus stops at MAX_COUNT (10000) and minus stops at 1, so e.g. pressing minus at 1
			// changes nothing and skips recomputation.
			if (goodsCount >= MAX_COUNT) {
				return;
			}
			goodsCount += 1;
		} else { // 减少
			if (goodsCount == 1) {
				return;
			}
			goodsCount -= 1;
		}
		countEdt.setText(String.valueOf(goodsCount));
		countEdt.setSelection(countEdt.getEditableText().length());
		calNeedPay();
	}
	/**
	 * 应付资金计算
	 */
	private void calNeedPay() {
		// Rereads the price into a local that shadows the unitPrice field. The total here is
		// goodsCount * price, and the shown payable subtracts the red-packet amount.
		float unitPrice = Utils.parserString2Number(Double.parseDouble(goods
				.getPromotion_price()) > 0 ? goods.getPromotion_price() : goods
				.getPrice(), Float.class);
		// needPaySum uses the unitPrice field, not this local.
		needPaySum();

		total_money.setText(String.format(
				resources.getString(R.string.order_all_price),
				StringUtils.getFormatMoney(String.valueOf(goodsCount * unitPrice))));
	}

	/**
	 * Address used for submission: the default address from initView or the one picked in
	 * onActivityResult; null blocks submitOrder.
	 */
	private AddressEntity contactInfo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 100 with an "AddressEntity" extra replaces
		// contactInfo; other results keep the current address.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				if (data != null) {
					AddressEntity entity;
					if ((entity = (AddressEntity) data
							.getSerializableExtra("AddressEntity")) != null) {
						contactInfo = entity;
						// Builds the text through Utils.getSpannBuilder with contactColor and the
						// inserted values.
						contanct.setText(Utils.getSpannBuilder(
								contactColor,
								String.format(
										resources
												.getString(R.string.messrs_str),
										entity.getUser_name(),
										entity.getMobile()),
								new String[] { entity.getUser_name(), entity.getMobile() }));
						contanct_address.setText(Utils.getSpannBuilder(
								contactColor,
								String.format(
										resources
												.getString(R.string.shipping_address_colon),
										entity.getExactAddress()),
								new String[] { entity.getExactAddress() }));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	// 提交订单接口
	private void submitOrder() {
		// Checks run in order: contact present, then name, address and mobile, each with its own
		// message; the first failure stops submission.
		if (contactInfo == null) {
			showToast(R.string.fill_messrs);
			return;
		}
		if (StringUtils.isEmpty(contactInfo.getUser_name())) {
			showToast(R.string.fill_messrs);
			return;
		} else if (StringUtils.isEmpty(contactInfo.getExactAddress())) {
			showToast(R.string.fill_shipping_address);
			return;
		} else if (StringUtils.isEmpty(contactInfo.getMobile())) {
			showToast(R.string.fill_shipping_phone);
			return;
		}

		// The amount is rechecked against the balance and unitPrice only when the field has text;
		// an empty field leaves hongbaoPay as it was.
		if (!Utils.isEmpty(red_packet_use_edit.getText().toString())) {
			hongbaoPay = Float.valueOf(red_packet_use_edit.getText().toString());

			if (!verifySum(hongbaoPay,unitPrice)) {
				return;
			}
		}

		startLoadDialog(R.string.checking_pay_info);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cart", getProductJson());// 商品数据
		params.put("address", contactInfo.getExactAddress());// 地址
		params.put("phone", contactInfo.getMobile());// 电话
		params.put("contact_name", contactInfo.getUser_name());
		// The hongbao parameter is omitted when no red packet is applied.
		if (hongbaoPay > 0) {
			params.put("hongbao", String.valueOf(hongbaoPay));// 使用红包的金额
		}
		// The result comes back as event 4 in onMessageReceive.
		logic.submitOrder(params);
	}

	private boolean verifySum(float hongbao,float price) {
		showLoadView(true, R.string.loading);
		// With a zero balance no check runs and the amount passes.
		if (myAccount > 0) {
			if (hongbao > myAccount ||hongbao > price) {
				dismissDialog();
				showToast(R.string.sum_over);
				return false;
			}
		}
	
		return true;
	}

	private String getProductJson() {
		String s = "";
		try {
			JSONArray jarray = new JSONArray();
			JSONObject goodsObj = new JSONObject();
			// Builds a one-element array such as [{"id":…,"count":"2"}], with the count as a
			// string; on any JSON error an empty string is sent as the cart.
			goodsObj.put("id", goods.getId());
			goodsObj.put("count", String.valueOf(goodsCount));
			jarray.put(goodsObj);
			s = jarray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof OrderLogic) {// 提交订单结果
			// args[0] is the result text; on success args[1] is the OrderBean, otherwise args[1]
			// is the error code and args[2] the message.
			if (args != null && args.length > 0) {
				String res = String.valueOf(args[0]);
				switch (eventID) {
				case 4:
					if ("succ".equals(res)) {
						OrderBean result = (OrderBean) args[1];
						if (result != null) {
							Bundle bundle = new Bundle();
							bundle.putParcelable("order_bean", result);
							
							// The trimmed remark is stored on the bean only when non-empty, then
							// the payment screen opens and this screen finishes.
							if(!Utils.isEmpty(order_remark.getText().toString().trim())){
								result.setRemark(order_remark.getText().toString().trim());
							}
							showActivity(context, OrderPayDayGoodsActivity.class,
									bundle);
							GoloActivityManager.create().finishActivity(context);
						}
					} else {
						String errcode = String.valueOf(args[1]);
						String errMsg = String.valueOf(args[2]);
						// Known codes without a server message get their own text; any other code
						// is shown inside the generic failure message.
						if (Utils.isEmpty(errMsg)) {
							if ("500204".equals(errcode)) {
								showToast(R.string.goods_num_over_limit);
							} else if ("500205".equals(errcode)) {
								showToast(R.string.goods_activity_not_start);
							} else if ("500206".equals(errcode)) {
								// 抢购数量到达限购数额
								showToast(R.string.goods_num_reached_limit);
							} else if ("500207".equals(errcode)) {
								// 已经过了抢购时间段
								showToast(R.string.goods_back_order);
							} else {
								showToast(String.format(getString(
										R.string.business_submit_order_failed),
										errcode));
							}
						} else {
							showToast(errMsg);
						}

					}
					break;
				default:
					break;
				}
			}
		} else if (sender instanceof RedLogic) {
			switch (eventID) {
			case 1:
				RedEntity redEntity = (RedEntity) args[0];
				if (redEntity != null) {
					// 我的余额
					myAccount = Float.parseFloat(redEntity.getAmount());
				}
				// Runs even when the entity is null, then with the current myAccount.
				setCanUsedRed(myAccount, hongbao_limit);// 红包限制额度
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置可用资金等信息
	 * 
	 * @param limit
	 *            0:商家不支持使用红包 -1 商家支持使用红包，无限制 其他值代表限额使用红包值
	 */
	private void setCanUsedRed(float myRed, float limit) { 
		if (limit == 0) {
			// 0代表商家不支持使用红包
			use_red_txt.setText(resources
					.getString(R.string.order_submit_red_not_surport));
		} else if (limit == -1) {
			// -1是无限制，给出当前账户红包余额和商品单价
			use_red_txt
					.setText(String
							.format(resources
									.getString(R.string.order_submit_red_canuse),
									StringUtils
											.getFormatPriceMoney(String
													.valueOf(myRed)), StringUtils
											.getFormatPriceMoney(String
													.valueOf(unitPrice))));
		} else {
			use_red_txt
					.setText(String.format(
							resources
									.getString(R.string.order_submit_red_canuse),
							StringUtils.getFormatPriceMoney(String
									.valueOf(myRed)), StringUtils
									.getFormatPriceMoney(String.valueOf(limit))));
		}
		// Checking the box fires the checkbox listener if it was unchecked, which pre-fills the
		// amount and recomputes the payable; e.g. balance 8, limit 5 and unitPrice 20 give amount
		// 5 and payable 15. Otherwise the field is disabled and set to a formatted zero.
		if (myRed > 0 && limit != 0) {
			cb_use_red.setClickable(true);
			cb_use_red.setChecked(true);
			red_packet_use_edit.setEnabled(true);
			cb_use_red.setButtonDrawable(resources
					.getDrawable(R.drawable.checkbox_selector));
		} else {
			cb_use_red.setClickable(false);
			cb_use_red.setButtonDrawable(resources
					.getDrawable(R.drawable.radio_uncheck));
			red_packet_use_edit.setEnabled(false);
			red_packet_use_edit.setText(StringUtils.num2Format.format(0));
		}
	}

}
