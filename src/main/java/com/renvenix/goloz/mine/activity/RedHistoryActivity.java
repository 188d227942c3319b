/*
 * Shows the user's red-packet balance and received total, and a pull-to-refresh list of received
 * red packets, which is always status "2" here. RedLogic does the loading and keeps the fetched
 * lists per status, answering through event 1 for the balance and event 4 for the list. initDatas
 * chooses between an initial fetch and a paged fetch keyed by the time cursor `time`. The `flag`
 * field lets only one pull request be outstanding until event 4 arrives. finish clears RedLogic's
 * cached lists.
 */
package com.renvenix.goloz.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.activity.WebViewBaseActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.RedEntity;
import com.renvenix.goloz.logic.red.RedLogic;
import com.renvenix.goloz.mine.adapter.RedListAdapter;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.StringUtils;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.renvenix.goloz.view.LoadView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedHistoryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private TextView get_red_total, red_txt, set_bottom_line, get_bottom_line, red_count_txt,
			set_red_total;
	private ListViewForScrollView red_list;
	private RedListAdapter mAdapter;
	private PullToRefreshScrollView refreshView;
	private LinearLayout get_red_total_ll, set_red_total_ll;
	private int dp_35, recharge;
	private String useRed, acquireRedCount, consumeRedCount;
	private LoadView loadView;
	private FrameLayout load_framelayout;
	private RedLogic redLogic;
	/**
	 * Paging cursor sent as the "time" parameter. While it parses to 0 or less, no time, num or
	 * status parameters are sent. It is also overwritten by item clicks, and getMinTime recomputes
	 * it before each load-more.
	 */
	private String time = "0";
	private String status, rpId, amount, logo, name, title;
	private int[] page, size;
	private List<RedEntity> redEnties = new ArrayList<RedEntity>();
	/**
	 * True when no pull request is pending. The pull handlers set it false after starting a
	 * request, and only event 4 sets it back to true.
	 */
	private boolean flag = true;
	private RedEntity result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		redLogic = Singlton.getInstance(RedLogic.class);
		// Subscribes to RedLogic events 1 (balance query) and 4 (list query), both handled in
		// onMessageReceive.
		addListener(redLogic, 1, 4);
		initViews();
		showLoadingView(true, R.string.loading);
		// Status "2" selects the received-packets list, both for RedLogic's cache lookup and for
		// the tab style.
		status = "2";
		initDatas(status, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is requested on every resume, so the header updates after returning from a
		// packet detail screen.
		redLogic.getRedCount();
	}

	private void initViews() {
		dp_35 = (int) resources.getDimension(R.dimen.dp_35);
		recharge = resources.getColor(R.color.white);
		useRed = getString(R.string.now_use_red_count);
		acquireRedCount = resources.getString(R.string.acquire_red_count);
		consumeRedCount = resources.getString(R.string.consume_red_count);
		// Retry handler for the error view: it refetches the balance and restarts the initial list
		// load with the loading view shown.
		loadView = new LoadView(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redLogic.getRedCount();
				showLoadingView(true, R.string.loading);
				status = "2";
				initDatas(status, true);
			}
		});
		initView(R.string.red, R.layout.red_history_layout, R.string.explanation);
		load_framelayout = (FrameLayout) findViewById(R.id.load_framelayout);
		FrameLayout.LayoutParams loadLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		load_framelayout.addView(loadView.getLoadAllView(), loadLayoutParams);
		red_count_txt = (TextView) findViewById(R.id.red_count_txt);
		red_txt = (TextView) findViewById(R.id.red_txt);
		get_red_total = (TextView) findViewById(R.id.get_red_total);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
		red_list = (ListViewForScrollView) findViewById(R.id.red_list);
		get_red_total_ll = (LinearLayout) findViewById(R.id.get_red_total_ll);
		get_bottom_line = (TextView) findViewById(R.id.get_bottom_line);
		get_red_total_ll.setOnClickListener(this);
		red_list.setDividerHeight((int) resources.getDimension(R.dimen.dp_1));
		// The total starts at a formatted "0" until event 1 supplies the real received amount.
		get_red_total.setText(String.format(acquireRedCount, StringUtils.getFormatMoney("0")));
		red_txt.setText(R.string.now_use_red_title);
		refreshView.setOnRefreshListener(this);
		setUseRedCount("0");
		page = new int[] { 1, 1 };
		size = new int[] { 10, 10 };
	}

	/**
	 * With a cached, non-empty list, a paged request is built from the time cursor. Without one,
	 * it shows a network error or sends an unparameterised first request. Only status "2" ever
	 * reaches RedLogic.getRedEntityList.
	 */
	private void initDatas(String status, boolean isRefresh) {
		if (redLogic.getRedEntity(Integer.parseInt(status)) != null
				&& redLogic.getRedEntity(Integer.parseInt(status)).getList() != null
				&& !redLogic.getRedEntity(Integer.parseInt(status)).getList().isEmpty()) {
			if ("2".equals(status)) {
				Map<String, String> params = new HashMap<String, String>();
				if (isRefresh) {
					// On refresh the cursor is the first cached item's time, sent with status "0"
					// and num 5 to fetch entries newer than the list head.
					time = redLogic.getRedEntity(Integer.parseInt(status)).getList().get(0).getTime();
					// For example, a first time of "1500" sends time=1500, num=5, status=0,
					// whereas "0" sends an empty map.
					if (Integer.parseInt(time) > 0) {
						params.put("time", time);
						Log.i("RedHistoryActivity", "time:" + time);
						params.put("num", "5");
						params.put("status", "0");
					}

				} else {
					// On load-more the cursor is the smallest time found by getMinTime, sent with
					// status "1" to fetch older entries.
					if (Integer.parseInt(time) > 0) {
						params.put("time", time);
						Log.i("RedHistoryActivity", "time:" + time);
						params.put("num", "5");
						params.put("status", "1");
					}
				}
				redLogic.getRedEntityList(params);
			}
			// The pull indicator is released right after the request is sent; event 4 calls
			// onRefreshComplete again when data arrives.
			refreshView.onRefreshComplete();
		} else {
			// The offline check applies only when nothing is cached; a cached list skips it and
			// requests anyway.
			if (!Utils.isNetworkAccessiable(context)) {
				showLoadingView(false);
				showLoadingFailView(R.string.pleasechecknet, R.string.click_refresh);
			} else {
				if ("2".equals(status)) {
					Map<String, String> params = new HashMap<String, String>();
					// An empty parameter map asks RedLogic for the first page with no cursor.
					redLogic.getRedEntityList(params);
				}
			}
		}
	}

	private void setUseRedCount(final String count) {
		String redCountMsg = StringUtils.getFormatPriceMoney(count);
		String useRedMsg = String.format(useRed, redCountMsg);
		// Uses the white colour and the dp_35 size for the amount span inside the formatted
		// message.
		red_count_txt.setText(Utils.getSpannBuilder(recharge, useRedMsg, dp_35, redCountMsg));
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof RedLogic) {
			switch (eventID) {
			case 1:
				//查询红包
				result = (RedEntity) args[0];
				if (result != null) {
					setUseRedCount(result.getAmount());
					get_red_total.setText(String.format(acquireRedCount, StringUtils.getFormatMoney(result.getReceive())));
				}

				break;

			case 4:
				//红包
				refreshView.onRefreshComplete();
				// Result code "0" means data arrived, "1" means no further entries, and any other
				// value means the load failed.
				String code = args[0].toString();
				if ("0".equals(code)) {
					if (redLogic.getRedEntity(Integer.parseInt(status)) != null
							&& redLogic.getRedEntity(Integer.parseInt(status)).getList() != null
							&& !redLogic.getRedEntity(Integer.parseInt(status)).getList().isEmpty()) {
						List<RedEntity> list = redLogic.getRedEntity(Integer.parseInt(status)).getList();
						if (list != null) {
							// redEnties is replaced wholesale with RedLogic's full cached list
							// rather than appended to, so paging relies on RedLogic accumulating
							// entries.
							redEnties.clear();
							redEnties.addAll(list);
							setAdapterData();
						}
					} else {
						showLoadingFailView(R.string.load_data_null);
					}
				} else if ("1".equals(code)) {
					if (redLogic.getRedEntity(Integer.parseInt(status)) != null
							&& redLogic.getRedEntity(Integer.parseInt(status)).getList() != null
							&& !redLogic.getRedEntity(Integer.parseInt(status)).getList().isEmpty()) {
						showToast(R.string.red_list_no);
					} else {
						showLoadingFailView(R.string.load_data_null);
					}
				} else {
					showLoadingFailView(R.string.load_failure, R.string.click_refresh);
				}
				// Re-enables pull requests whatever the outcome of the list request.
				flag = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获得最小的时间
	 */

	public void getMinTime() {
		// Starts from the last entry and keeps the smallest parsed time. For example, times "300",
		// "100", "200" start at "200" and end at "100". An empty list leaves the cursor untouched.
		if (redEnties.size() > 0) {
			time = redEnties.get(redEnties.size() - 1).getTime();
			for (int i = 0; i < redEnties.size(); i++) {
				if (redEnties.get(i) != null) {
					if (Integer.parseInt(time) > Integer.parseInt(redEnties.get(i).getTime())) {
						time = redEnties.get(i).getTime();

					}
				}
			}
		}

	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		Intent intent = null;
		switch (index) {
		case 0:
			intent = new Intent(context, WebViewBaseActivity.class);
			intent.putExtra("title", getString(R.string.red_explanation));
			// The explanation page address is ApplicationConfig.GOLO_Z_PHP followed by the query
			// "?action=101".
			intent.putExtra("url", new StringBuilder(ApplicationConfig.GOLO_Z_PHP
					).append("?action=101").toString());
			startActivity(intent);
			break;
		}
	}

	/** 显示加载view */
	private void showLoadingView(boolean isVisible, int... resId) {
		if (refreshView != null) {
			// While loading, the list container is hidden so that only LoadView shows; after
			// loading, the list is shown again.
			refreshView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
		}
		if (loadView != null) {
			loadView.showLoadView(isVisible, resId);
		}
	}

	private void showLoadingFailView(int... resId) {
		if (refreshView != null) {
			refreshView.setVisibility(View.GONE);
		}
		if (loadView != null) {
			loadView.showLoadErrorView(resId);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			refreshView.onRefreshComplete();
		} else {
			// Ignores a second pull while a request is pending and just releases the indicator.
			if (flag == true) {
				initDatas(status, true);
				flag = false;
			} else {
				refreshView.onRefreshComplete();
			}

		}
	}

	private void setAdapterData() {
		showLoadingView(false);
		if (mAdapter == null) {
			// The first call wraps the activity's redEnties list; later calls hand the adapter
			// RedLogic's cached list directly.
			mAdapter = new RedListAdapter(context, redEnties);
			red_list.setAdapter(mAdapter);
		} else {
			mAdapter.setRedParentList(redLogic.getRedEntity(Integer.parseInt(status)).getList());
		}
		red_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is looked up by position in RedLogic's cached list, not in redEnties,
				// and its fields are passed as string extras to RedPackageShowActivity.
				rpId = redLogic.getRedEntity(Integer.parseInt(status)).getList().get(position).getRpid();
				amount = redLogic.getRedEntity(Integer.parseInt(status)).getList().get(position).getRpamount();
				time = redLogic.getRedEntity(Integer.parseInt(status)).getList().get(position).getTime();
				logo = redLogic.getRedEntity(Integer.parseInt(status)).getList().get(position).getRplogo();
				name = redLogic.getRedEntity(Integer.parseInt(status)).getList().get(position).getRpname();
				title = redLogic.getRedEntity(Integer.parseInt(status)).getList().get(position).getRptitle();
				Intent intent = new Intent();
				intent.setClass(RedHistoryActivity.this, RedPackageShowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("rpId", rpId);
				bundle.putString("amount", amount);
				bundle.putString("time", time);
				bundle.putString("logo", logo);
				bundle.putString("name", name);
				bundle.putString("title", title);
				intent.putExtras(bundle);
				showActivity(RedHistoryActivity.this, intent);

			}

		});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			refreshView.onRefreshComplete();
		} else {
			if (flag == true) {
				// The cursor is recomputed here because an item click may have left it set to that
				// item's time.
				getMinTime();
				initDatas(status, false);
				flag = false;
			} else {
				refreshView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.get_red_total_ll:
			status = "2";
			setStyle(status);
			// Loads only when RedLogic has no entries for the status; otherwise it redraws from
			// the cache without a request.
			if (redLogic.getRedEntity(Integer.parseInt(status)) == null
					|| redLogic.getRedEntity(Integer.parseInt(status)).getList() == null
					|| redLogic.getRedEntity(Integer.parseInt(status)).getList().isEmpty()) {
				showLoadingView(true, R.string.loading);
				initDatas(status, true);
			} else {
				setAdapterData();
			}
			break;

		default:
			break;
		}
	}

	/** set_red_total and set_bottom_line are never bound to views, so they may be null */
	private void setStyle(String status) {
		// Status "1" makes the received tab white and hides its underline; any other status makes
		// it yellow with the underline shown.
		if ("1".equals(status)) {
			get_red_total.setTextColor(resources.getColor(R.color.white));
			if (set_red_total != null) {
				set_red_total.setTextColor(resources.getColor(R.color.txt_yellow_color));
			}
			if (set_bottom_line != null) {
				set_bottom_line.setVisibility(View.VISIBLE);
			}
			get_bottom_line.setVisibility(View.GONE);

		} else {
			get_bottom_line.setVisibility(View.VISIBLE);
			if (set_bottom_line != null) {
				set_bottom_line.setVisibility(View.GONE);
			}
			get_red_total.setTextColor(resources.getColor(R.color.txt_yellow_color));
			if (set_red_total != null) {
				set_red_total.setTextColor(resources.getColor(R.color.white));
			}

		}
	}

	@Override
	public void finish() {
		super.finish();
		page = new int[] { 1, 1 };
		size = new int[] { 10, 10 };
		// Clears RedLogic's data for statuses 2 and 1 as the screen closes. initDatas takes its
		// uncached first-load path only when getRedEntity yields no list entries.
		redLogic.clearData(2);
		redLogic.clearData(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			// The adapter exists only once setAdapterData has run, so it is checked before being
			// cleared.
			mAdapter.clear();
		}
	}

}
