/*
 * Shows the current device's reports in a pull-to-refresh list and opens a report's URL in a web
 * view when a row is tapped. initView must run before initDatas, since it reads the current SN and
 * creates the ReportLogic that initDatas queries. initDatas binds the reports ReportLogic already
 * holds for that SN, or it shows a loading view and requests them. The reply arrives as action 1
 * in onMessageReceive, which either shows an empty-state view or calls initDatas again to bind the
 * data.
 */
package com.renvenix.goloz.mine.report;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.activity.WebViewBaseActivity;
import com.renvenix.goloz.entity.ReportItem;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.mine.ReportLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ReportMainActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private ListViewForScrollView mListView;// 体检展示列表
	private PullToRefreshScrollView scrollView;
	private ReportAdapter mAdapter;
	private String curSnNum;
	private UserInfoManager userInfoManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initDatas();
	}

	private void initView() {
		initView(R.string.report_manager, R.layout.pull_refreshview_layout);
		mListView = (ListViewForScrollView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReportItem item = (ReportItem) parent
						.getItemAtPosition(position);
				Bundle b = new Bundle();
				// Passes a fixed title and the tapped report's URL as extras.
				b.putString("title", context.getString(R.string.report));
				b.putString("url", item.getUrl());
				showActivity(context, WebViewBaseActivity.class, b);
			}
		});
		scrollView = (PullToRefreshScrollView) findViewById(R.id.refreshView);
		mListView.setDivider(new ColorDrawable(resources
				.getColor(R.color.divider_line_color)));
		mListView.setDividerHeight((int) resources.getDimension(
				R.dimen.dp_1));// 设置分割线高度为1dp
		scrollView.setOnRefreshListener(this);
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		Sn curSn = userInfoManager.getCurSn();
		// The SN number is kept as a string and parsed to an int on each lookup of reports, so a
		// non-numeric SN throws NumberFormatException there.
		curSnNum = curSn.getSn_number();
		reportLogic = new ReportLogic(context);
		// Registers for messages from reportLogic, and onMessageReceive handles action 1 from it.
		addListener(reportLogic, 1);
	}

	private ReportLogic reportLogic;

	private void initDatas() {
		// A missing or empty cached list shows the loading view and triggers a fetch. Otherwise
		// the adapter is created on first use, or it is given the current list and redrawn.
		if (reportLogic.getReports(Integer.parseInt(curSnNum)) == null
				|| reportLogic.getReports(Integer.parseInt(curSnNum)).isEmpty()) {
			showLoadView(true, R.string.loading);
			reportLogic.getReport(true, curSnNum);
		} else {
			if (mAdapter == null) {
				mAdapter = new ReportAdapter(context,
						reportLogic.getReports(Integer.parseInt(curSnNum)));
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.setItemList(reportLogic.getReports(Integer
						.parseInt(curSnNum)));
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Without network the refresh completes at once so the pull indicator stops, and no
		// request is sent.
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			refreshView.onRefreshComplete();
		} else {
			reportLogic.getReport(true, curSnNum);
		}
	}

	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			refreshView.onRefreshComplete();
		} else {
			// Pull-up passes false where pull-down passes true.
			reportLogic.getReport(false, curSnNum);
		}
	}

	@Override
	public void onMessageReceive(Object sender, int action,
			Object... extraDatas) {
		super.onMessageReceive(sender, action, extraDatas);
		if (sender instanceof ReportLogic) {
			switch (action) {
			case 1:// 获取数据 刷新
				// The refresh indicator is stopped on every action-1 reply, whether or not data
				// came back.
				scrollView.onRefreshComplete();
				if (reportLogic.getReports(Integer.parseInt(curSnNum)) == null
						|| reportLogic.getReports(Integer.parseInt(curSnNum))
								.isEmpty()) {
					showLoadFailView(R.string.report_no_data,
							R.string.click_refresh);
				} else {
					initDatas();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		// Retrying goes through initDatas, which requests again while the cached list is still
		// empty.
		initDatas();
	}

	@Override
	public void finish() {
		super.finish();
		// mAdapter stays null when no data was ever bound. clearCache releases images but, unlike
		// clear, leaves the item list intact.
		if (mAdapter != null) {
			mAdapter.clearCache();
		}
		reportLogic.clearData();
	}

}
