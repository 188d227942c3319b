/*
 * Lists buyable data packages for a device and turns the chosen one into an order. onCreate reads
 * the intent extras, builds the list footer with text that depends on the channel, and asks
 * SimCardLogic for packages. The answer comes back as event 2 in onMessageReceive, which fills or
 * refreshes the adapter. Tapping a row records a single selection in the adapter's states map. The
 * footer's submit button reads the adapter's selected position, copies that package into a Goods
 * and opens OrderSumbitActivity with it.
 */
package com.renvenix.goloz.flow.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.FlowOrderBean;
import com.renvenix.goloz.entity.FlowPackageInfo;
import com.renvenix.goloz.entity.Goods;
import com.renvenix.goloz.logic.network.SimCardLogic;
import com.renvenix.goloz.network.adapter.PayPackageAdapter;
import com.renvenix.goloz.o2o.OrderSumbitActivity;
import com.renvenix.goloz.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 购买套餐
 */
public class PayPackageActivity extends BaseActivity {

	private ListView listview;
	private PayPackageAdapter adapter;
	private List<FlowPackageInfo> items;
	private FlowPackageInfo packageInfo;
	private SimCardLogic simCardLogic;
	/** 说明文本 */
	private TextView tv_explain;
	/**
	 * Stays -1 unless a flow extra is given; loadChargeOrder sends it only when positive, so -1
	 * and 0 both leave the filter out.
	 */
	private int flow = -1;
	/**
	 * Channel sent with the package request and used to pick the footer text; it is 3 unless a
	 * non-empty Simchanel extra is given.
	 */
	private int chanel = 3;
	/** 提示文本 */
	private String explain;
	private String explain1;
	private String explain2;
	/** 充值SN号 */
	private String mSn;
	/** 充值单 */
	public FlowOrderBean floworderBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.net_charge, R.layout.listview_layout);
		simCardLogic = new SimCardLogic(context);
		// Registers for event 2 so the package list from getFlowPackage reaches onMessageReceive.
		addListener(simCardLogic, 2);
		// These strings must be read before init, which formats the footer text from them.
		explain = resources.getString(R.string.net_package_explain);
		explain1 = resources.getString(R.string.net_flow_explain);
		explain2 = resources.getString(R.string.net_flow_explain_2);
		init();
		loadChargeOrder();
	}

	private void init() {
		if (getIntent().hasExtra("SN")) {
			mSn = getIntent().getExtras().getString("SN");
		}
		if (getIntent().hasExtra("Simchanel")&& !Utils.isEmpty(getIntent().getStringExtra("Simchanel"))) {
			// Integer.parseInt throws on a non-numeric Simchanel value.
			chanel = Integer.parseInt(getIntent().getStringExtra("Simchanel"));
		}
		if (getIntent().hasExtra("flow")) {
			flow = getIntent().getIntExtra("flow", 0);
		}

		listview = (ListView) findViewById(R.id.address_list);
		listview.setDivider(null);
		listview.setDividerHeight((int) getResources().getDimension(
				R.dimen.dp_10));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Single selection: every stored state is reset to false, then only the tapped
				// position is set true, keyed as a string such as "2", before the list redraws.
				Iterator<String> iterator = adapter.states.keySet().iterator();
				while (iterator.hasNext()) {
					String k = iterator.next();
					adapter.states.put(k, false);
				}
				adapter.states.put(String.valueOf(position), true);
				adapter.notifyDataSetChanged();

			}
		});

		View footerView = LayoutInflater.from(this).inflate(
				R.layout.pay_package_item_footer, null);
		footerView.setPadding(20, 20, 20, 0);
		tv_explain = (TextView) footerView.findViewById(R.id.tv_explain);
		// explain is used as a format string: channel 31 inserts explain2, channel 3 inserts
		// explain1, and any other channel inserts an empty string.
		switch (chanel) {
		case 31:
			tv_explain.setText(String.format(explain, explain2));
			break;
		case 3:
			tv_explain.setText(String.format(explain, explain1));
			break;
		default:
			tv_explain.setText(String.format(explain, ""));
			break;
		}

		footerView.findViewById(R.id.btn_submit).setOnClickListener(this);
		listview.addFooterView(footerView);

		// Placeholder until submit replaces it with the selected package.
		packageInfo = new FlowPackageInfo();
	}

	/**
	 * 获取流量包
	 */
	private void loadChargeOrder() {
		showLoadView(true, R.string.load_flowPackage);
		Map<String, String> params = new HashMap<String, String>();
		if (flow > 0) {
			params.put("flow", flow + "");
		}
		params.put("channel", chanel + "");
		params.put("offset", "0");
		// Only the first page is requested, with offset 0 and page_size 6.
		params.put("page_size", "6");
		simCardLogic.getFlowPackage(params);
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof SimCardLogic) {
			switch (eventID) {
			case 2:
				// args[0] is the result code, "0" for success, and args[1] is the package list; a
				// failure code and an empty list both show the retry view, and its click reloads
				// through onErrorClick.
				if (args[0].toString().equals("0")) {
					items = (List) args[1];// 流量包接口获取到的信息
					if (items != null && !items.isEmpty()) {
						showLoadView(false);
						// The adapter is built once from the first list; later successful loads
						// only call notifyDataSetChanged on it.
						if (adapter == null) {
							adapter = new PayPackageAdapter(context,
									(ArrayList<FlowPackageInfo>) items);
							listview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						showLoadFailView(R.string.query_flowPackage_no_data,
								R.string.click_refresh);
					}
				} else {
					showLoadFailView(R.string.query_flowPackage_no_data,
							R.string.click_refresh);
				}

				break;
			}
		}
	}

	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		loadChargeOrder();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			boolean isSelect = false;
			if (adapter != null && items != null) {
				int position = adapter.getSelectionPosition();
				// The selected position must index into items; anything outside 0..size-1 counts
				// as no selection and shows the toast.
				if (position < items.size() && position >= 0) {
					isSelect = true;
				}
				if (isSelect) {

					packageInfo = items.get(position);
					Goods goods = new Goods();
					// Numeric package fields are passed as strings, the count is fixed at 1 and
					// the goods type at 4; the device serial is mSn, which stays null without an
					// SN extra.
					goods.setId(packageInfo.packageId + "");
					goods.setName(packageInfo.packageName);
					goods.setPrice(packageInfo.packagePrice + "");
					goods.setGoodsCount(1);
					goods.setDeviceSer(mSn);
					goods.setMarket_price(packageInfo.packageOldPrice + "");
					goods.setGoodsType(4);
					goods.setRebate(packageInfo.packageRebate);
					goods.setHongbaoLimit(packageInfo.rebate_limit);
					goods.setTerm(String.valueOf(packageInfo.packageValidity));// 流量保质期

					Bundle extras = new Bundle();
					extras.putSerializable("goods", goods);

					showActivity(context, OrderSumbitActivity.class, extras);
				} else {
					showToast(R.string.net_pay_package_no_select);
				}
			} else {
				showToast(R.string.net_pay_package_no_select);
			}
			break;
		}
	}

}
