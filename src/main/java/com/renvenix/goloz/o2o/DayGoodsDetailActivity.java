/*
 * Shows one goods item fetched by id: onCreate takes the id from the intent, registers for
 * OrderLogic event 6 and asks for the detail, and onMessageReceive stores the reply in result and
 * builds the screen from it. The build fills the basic text and image, stacks two HTML WebViews
 * and an evaluation view in one container, and setCurrentItem keeps one of the three visible while
 * highlighting its tab button. The buy button checks the sale window and login before opening the
 * order submit screen with the goods object. The view fields stay null until a successful reply
 * arrives, so setCurrentItem, calMainScreen and the tab and buy clicks depend on initViewAndData
 * having run.
 */
package com.renvenix.goloz.o2o;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.entity.Goods;
import com.renvenix.goloz.entity.IndGoodsDetail;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.o2o.OrderLogic;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.tools.WindowUtils;
import com.renvenix.goloz.tools.afinal.FinalBitmap;
import com.renvenix.goloz.view.EvalWidget;
import com.renvenix.goloz.view.GoodsInfoLayout;

import java.util.HashMap;
import java.util.Map;

public class DayGoodsDetailActivity extends BaseActivity {

	/**
	 * Detail reply from OrderLogic; null until event 6 reports code "0", and initViewAndData does
	 * nothing while it is null.
	 */
	private IndGoodsDetail result;

	private String goodsId;

	private OrderLogic orderLogic;

	private WebView paramsWebView, txtPicWebView;

	private TextView txtPicBtn, paramsBtn, evalBtn;

	private FinalBitmap bitmap = null;

	private ImageView img;

	private EvalWidget evalWidget = null;

	private View evalView;

	private GoodsInfoLayout containerFlt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty or missing id ends the screen at once, before any listener is registered or
		// request sent.
		goodsId = getIntent().getStringExtra("goodsId");
		if (StringUtils.isEmpty(goodsId)) {
			showToast(R.string.inval_goods);
			GoloActivityManager.create().finishActivity(context);
		} else {
			orderLogic = Singlton.getInstance(OrderLogic.class);
			// Registered before requestData so the listener is in place when the reply comes back;
			// the id 6 must match the case handled in onMessageReceive.
			addListener(orderLogic, 6);
			initView(R.string.goods_detail_str, R.layout.day_goods_detail);
			// result is still null here, so this call returns at once; the screen is built when
			// onMessageReceive gets the reply.
			initViewAndData();
			requestData();
		}
	}

	private void requestData() {
		startLoadDialog(R.string.loading);
		Map<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goodsId);
		orderLogic.getGoodsDetail(params);
	}

	/**
	 * 初始化界面与数据
	 */
	private void initViewAndData() {
		// Guards the call from onCreate, which runs before any detail has arrived.
		if (result == null) {
			return;
		}
		Goods goods = result.getGoods();
		img = (ImageView) findViewById(R.id.own_goods_img);
		//-------------------基本信息-------------------
		TextView goodsNameTvw = (TextView) findViewById(R.id.own_goods_name);
		TextView priceTvw = (TextView) findViewById(R.id.own_goods_price);
		TextView goodsCountTvw = (TextView) findViewById(R.id.sold_count_tvw);
		TextView goodsOldPrice = (TextView) findViewById(R.id.goods_price_old);
		// Draws a line through the market price text.
		goodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
		goodsNameTvw.setText(goods.getName());
		priceTvw.setText(StringUtils.getFormatPriceMoney(goods.getPrice()));
		goodsOldPrice.setText(StringUtils.getFormatPriceMoney(goods.getMarket_price()));
		goodsCountTvw.setText(String.format(getString(R.string.sold_str), goods.getSoldCount()));
		//-----------------------商品网络图片-----------------------
		bitmap = new FinalBitmap(context);
		bitmap.display(img, goods.getImg_url(), context.getResources().getDrawable(R.drawable.load_fail), context
				.getResources().getDrawable(R.drawable.load_fail));

		//-----------图文详情---------------
		txtPicBtn = (TextView) findViewById(R.id.txt_pic_btn);
		paramsBtn = (TextView) findViewById(R.id.params_btn);
		evalBtn = (TextView) findViewById(R.id.eval_btn);
		txtPicBtn.setOnClickListener(this);
		paramsBtn.setOnClickListener(this);
		evalBtn.setOnClickListener(this);


		containerFlt = (GoodsInfoLayout) findViewById(R.id.info_container_id);
		// One full-size params object is shared by all three child views, which sit in the same
		// container; visibility set in setCurrentItem decides which one shows.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		txtPicWebView = createWebView();
		paramsWebView = createWebView();

		containerFlt.addView(txtPicWebView, params);
		containerFlt.addView(paramsWebView, params);

		//--------------------评价--------------------------------------------
		evalWidget = new EvalWidget(context);
		// The evaluation view is created here, but loadDataFirst is called only when the
		// evaluation tab is selected.
		evalView = evalWidget.onCreateView(goodsId);
		containerFlt.addView(evalView, params);

		// 计算主屏幕高度
		calMainScreen();
		// Both HTML strings from the reply are rendered directly, and the text-and-picture tab is
		// then selected as the start view.
		initWebViewData(txtPicWebView, result.getTxtPic());
		initWebViewData(paramsWebView, result.getParams());
		setCurrentItem(0);
		//-----------------立即购买-------------------
		TextView buyNowTvw = (TextView) findViewById(R.id.buy_right_now);
		buyNowTvw.setClickable(true);
		buyNowTvw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_pic_btn:
			setCurrentItem(0);
			break;
		case R.id.params_btn:
			setCurrentItem(1);
			break;
		case R.id.eval_btn:
			setCurrentItem(2);
			break;
		case R.id.buy_right_now:
			// Quick repeated taps, as judged by Utils.isTooWorryClick, are ignored.
			if (!Utils.isTooWorryClick()) {
				if (result.getGoods() != null) {
					if (!Utils.isEmpty(result.getGoods().getStart_time())) {
						// Times are compared in whole seconds: the clock in milliseconds is
						// divided by 1000, so a start_time of 1700 with the clock at 1600000 ms
						// (1600 s) counts as not started. A non-numeric value throws
						// NumberFormatException.
						if (Long.parseLong(result.getGoods().getStart_time()) > System.currentTimeMillis() / 1000) {
							showToast(R.string.goods_activity_not_start);
							break;
						}
					}
					// An end_time below the current second means the sale is over; an empty start
					// or end time skips that check.
					if (!Utils.isEmpty(result.getGoods().getEnd_time())) {
						if (Long.parseLong(result.getGoods().getEnd_time()) < System.currentTimeMillis() / 1000) {
							showToast(R.string.goods_activity_end);
							break;
						}
					}
				}
				// Logged-out users are sent to LoginActivity and the purchase does not go on from
				// here.
				UserInfoManager infoManager = Singlton.getInstance(UserInfoManager.class);
				boolean isLog = infoManager.checkIsLogin();
				if (!isLog) {
					showActivity(context, LoginActivity.class);
					break;
				}
				Bundle extras = new Bundle();
				// The goods object is passed whole as a Serializable extra under the key "goods".
				extras.putSerializable("goods", result.getGoods());
				showActivity(context, OrderDayGoodsSubmitActivity.class, extras);
			}
			break;
		}
	}

	/**
	 * 创建一个wb
	 */
	private WebView createWebView() {
		// Each WebView gets a single-column layout, zoom off, caching disabled with any existing
		// cache cleared, a white background and the in-view link handling below.
		WebView wb = new WebView(this);
		WebSettings settings = wb.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb.clearCache(true);
		wb.setBackgroundColor(getResources().getColor(R.color.white));
		wb.setWebViewClient(new HelloWebViewClient());
		return wb;
	}

	/**
	 * 加载webview数据
	 */
	private void initWebViewData(WebView webView, String txtPic) {
		try {
			// Any exception is printed and swallowed so a bad HTML string cannot stop the rest of
			// the screen from being built.
			webView.loadDataWithBaseURL(null, txtPic, "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示不同的界面
	 */
	private void setCurrentItem(int i) {
		// Index 0 is text and pictures, 1 is parameters, 2 is evaluations; any other value reaches
		// only switchView and changes no visibility or tab colour.
		containerFlt.switchView(i);
		switch (i) {
		case 0:
			evalView.setVisibility(View.GONE);
			txtPicWebView.setVisibility(View.VISIBLE);
			paramsWebView.setVisibility(View.GONE);

			// The chosen tab gets the highlight colour and the other two lose their background.
			txtPicBtn.setBackgroundColor(0x337a7a7a);
			paramsBtn.setBackgroundDrawable(null);
			evalBtn.setBackgroundDrawable(null);
			break;
		case 1:
			evalView.setVisibility(View.GONE);
			txtPicWebView.setVisibility(View.GONE);
			paramsWebView.setVisibility(View.VISIBLE);

			txtPicBtn.setBackgroundDrawable(null);
			paramsBtn.setBackgroundColor(0x337a7a7a);
			evalBtn.setBackgroundDrawable(null);
			break;
		case 2:
			// Called on every switch to this tab, not just the first.
			evalWidget.loadDataFirst();
			evalView.setVisibility(View.VISIBLE);
			txtPicWebView.setVisibility(View.GONE);
			paramsWebView.setVisibility(View.GONE);

			txtPicBtn.setBackgroundDrawable(null);
			evalBtn.setBackgroundColor(0x337a7a7a);
			paramsBtn.setBackgroundDrawable(null);
			break;

		default:
			break;
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links clicked inside the page open in the same WebView, since returning true tells
			// WebView the URL has been handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}


	/**
	 * 计算图片需要显示的大小
	 */
	private void calMainScreen() {
		int[] displayWidthAndHeight = WindowUtils.getDisplayWidthAndHeight(context);
		// Usable height is the display height minus 60, 50 and 40 dp, and the image takes 85% of
		// it; e.g. a 1920 px display with 450 px subtracted leaves 1470 px, giving an image 1249
		// px high after truncation.
		int screenHeight = displayWidthAndHeight[1] - WindowUtils.dip2px(60) - WindowUtils.dip2px(50)
				- WindowUtils.dip2px(40);
		// The cast requires img to sit in a LinearLayout; another parent type throws
		// ClassCastException.
		LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) img.getLayoutParams();
		int imgH = (int) (screenHeight * 0.85f);
		imgParams.height = imgH;
		img.setLayoutParams(imgParams);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof OrderLogic) {
			switch (eventID) {
			//商品详细信息
			case 6:
				String codeString = (String) args[0];
				// Any code other than "0" ends the screen with a failure toast; on success the
				// stored result lets initViewAndData get past its null check.
				if ("0".equals(codeString)) {
					result = (IndGoodsDetail) args[1];
					initViewAndData();
				} else {
					showToast(R.string.get_goods_data_faild);
					GoloActivityManager.create().finishActivity(context);
				}
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// bitmap is set only once detail data has arrived, so it may still be null here.
		if (bitmap != null) {
			bitmap.clearCache();
		}
	}

}
