/*
 * Shows trips for one day (type 0) or a monthly summary (type 1) for the device serial number
 * given in the arguments, paging between days or months with pull-to-refresh. Requests go through
 * the shared TripLogic instance, whose answers arrive as events 1003 (day) and 1004 (month) in
 * onMessageReceive, which updates the list and the header totals on the UI thread. Day mode keeps
 * adding loaded days to recordTotal, newer days in front and older days behind, while month mode
 * replaces its list on each answer. The isLoad flag lets only one request start per trigger, so
 * callers clear it before calling getOneDay for new data.
 */
package com.renvenix.goloz.trip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.goloz.R;
import com.renvenix.goloz.entity.trip.RecordInfo;
import com.renvenix.goloz.fragment.ViewPagerFragment;
import com.renvenix.goloz.logic.trip.RecordLogic;
import com.renvenix.goloz.logic.trip.TripLogic;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行程列表主页面，通过标签不同显示不同
 */

public class RecordListFragment extends ViewPagerFragment implements
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private Context context;
	private ListViewForScrollView listView;
	// 计次
	private TextView totalTrip;
	// 总里程
	private TextView totalMile;
	// 总时长
	private TextView totalTime, totalTime_m;
	// 总时间单位到小时
	private TextView unit_h, unit_m;
	// 总里程单位
	private TextView mileUnit;
	private RecordListAdapter adapter;

	private int type;// 0为日显示，1为月显示
	private int flag;// 进入行程页面的来源
	/**
	 * Day as yyyy-MM-dd in day mode, month as yyyy-MM in month mode; both the tab label and each
	 * request are built from it.
	 */
	private String time;
	private String serialNo = "";// 设备序列号
	private int pageNo;// 页码
	private int pageCount;// 总页数
	// 用来判断联网的时候是否加载过了
	private boolean isLoad = false;
	// 判断是否是上拉，下拉状态
	private boolean isHeadRefush;
	private TripLogic tripLogic;
	private List<RecordInfo> recordTotal;// 所有的日记录
	/**
	 * Holds the latest response of either mode; in month mode item clicks index into it.
	 */
	private List<RecordInfo> todayData;// 从网络获取到的数据
	// 用户是否手动获取了数据
	private boolean isLoadMoreAndRe = false;
	private PullToRefreshScrollView scrollView;
	// 是否对用户可见
	private boolean isVisibleToUser;

	public static RecordListFragment newInstance(Bundle bundle) {
		RecordListFragment fragment = new RecordListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		tripLogic = Singlton.getInstance(TripLogic.class);
		// Subscribes to the two TripLogic events handled in onMessageReceive.
		addListener(tripLogic, 1003, 1004);
		type = getArguments().getInt("type");
		flag = getArguments().getInt("flag");
		serialNo = getArguments().getString("serialNo");

		// The host must be a RecordListActivity, since it is cast to reach its tab; month mode
		// starts on the current month.
		if (type == 0) {// 日显示
			time = getArguments().getString("date");
			((RecordListActivity) context).tab
					.setTabLayoutText(0, 0, time);
		} else {// 月显示
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
			time = formatter.format(System.currentTimeMillis());
			((RecordListActivity) context).tab
					.setTabLayoutText(1, 0, time);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordTotal = new ArrayList<>();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// Month mode loads when the page becomes visible; isAdded keeps this from running before
		// the fragment is attached, as the hint can come earlier.
		if (isVisibleToUser && isAdded()) {
			// 现在show了，所以isVisibleToUser为true
			if (type == 1) {// 月显示
				getOneDay();
			}

		}
	}

	// 在oncreateview中的时候要对项目进行是出初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		View view = loadView(R.layout.trip_list_main, container);
		initView(view);
		// Day mode loads here instead, once the list and header views exist, because the response
		// handler writes into them.
		if (type == 0) {
			// 必须是isVisibleToUser这个值是，才进行数据的获取
			if (isVisibleToUser) {
				getOneDay();

			}
		}
		// Flag 0 turns off both pull directions, so no paging is possible.
		if(getArguments().getInt("flag") == 0){
			scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		return view;
	}

	public void initView(View view) {
		listView = (ListViewForScrollView) view.findViewById(R.id.listView);
		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.refreshView);
		scrollView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		// 设置自定义的高度
		listView.setDividerHeight((int) resources.getDimension(R.dimen.dp_2));
		totalTrip = (TextView) view.findViewById(R.id.total_trip);
		totalMile = (TextView) view.findViewById(R.id.total_mile);
		totalTime = (TextView) view.findViewById(R.id.total_time);
		totalTime_m = (TextView) view.findViewById(R.id.total_time_m);
		mileUnit = (TextView) view.findViewById(R.id.mile_unit);
		unit_m = (TextView) view.findViewById(R.id.unit_m);
		unit_h = (TextView) view.findViewById(R.id.unit_h);
	}

	// 获取一天或一个月的行程信息
	public void getOneDay() {
		// Skipped while a load has already been started or the page is hidden; isLoad stays true
		// after the request, so callers reset it to ask again.
		if (!isLoad && isVisibleToUser) {
			isLoad = true;
			// Loads started by a pull or a retry skip the loading overlay.
			if (!isLoadMoreAndRe) {
				// 进行等待动画的显示
				showLoadView(true, R.string.loading);
			}
			if (type == 0) {// 0为日显示,月显示用一个，内容很相似
				Map<String, String> m = new HashMap<>();
				// The day window runs from 00:00:00 to 23:59:59 of time in GMT8, sent as epoch
				// seconds.
				m.put("start_time", DateUtil.getSecondByTimeStr(time
								+ " 00:00:00", "yyyy-MM-dd HH:mm:ss",
						DateUtil.GMT8)
						+ "");
				m.put("end_time", DateUtil.getSecondByTimeStr(time
								+ " 23:59:59", "yyyy-MM-dd HH:mm:ss",
						DateUtil.GMT8)
						+ "");
				m.put("glsn", serialNo);
				// 获取一天的数据，
				tripLogic.getOneDayMileInfo(m);
			} else if (type == 1) {
				Map<String, String> m = new HashMap<>();
				m.put("glsn", serialNo);
				m.put("month", time);
				tripLogic.getSingleMonthInfo(m);
			}
		}

	}

	@Override
	public void onMessageReceive(Object sender, final int eventId,
								 final Object... args) {
		super.onMessageReceive(sender, eventId, args);
		// Events that come while the page is hidden are dropped; the UI work is posted to the main
		// thread because the event may arrive on another thread.
		if (isVisibleToUser) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					switch (eventId) {
						case 1003:
							// 获取某一天的行驶信息
							if (type == 0) {
								showLoadView(false);
								// A null, missing or empty result goes to the placeholder branch.
								if (args != null && args.length > 0 && args[0] != null
										&& !((List<?>) args[0]).isEmpty()) {
									List<RecordInfo> date = (List<RecordInfo>) args[0];
									todayData = date;
									// Records are sorted by start time, latest first, before being
									// added to the accumulated list.
									if (date != null && date.size() > 0
											&& isAdded()) {
										// 这里在通知adpater刷新之前进行排序
										Collections.sort(date,
												new Comparator<RecordInfo>() {
													@Override
													public int compare(
															RecordInfo o1,
															RecordInfo o2) {
														Date date1 = new Date(
																o1.getStartTime());
														Date date2 = new Date(
																o2.getStartTime());
														if (date1 != null
																&& date1.before(date2)) {
															return 1;
														} else {
															return -1;
														}

													}
												});
										refrushDate(date);
									}
								} else {
									// 没有行程数据的时候，就放一个实体对象过去
									// 只添加日期这一个数据,
									List<RecordInfo> routeEmpty = new ArrayList<RecordInfo>();
									// A record with only a date and times and no trip id, which
									// the adapter draws as the placeholder row.
									RecordInfo route = new RecordInfo();
									route.setDate(time);
									route.setStartTime(DateUtil
											.getSecondByTimeStr(time,
													"yyyy-MM-dd", DateUtil.GMT8));
									route.setEndTime(DateUtil.getSecondByTimeStr(time,
											"yyyy-MM-dd", DateUtil.GMT8));
									routeEmpty.add(route);
									// 没有一条数据的就显示不开车的状态
									refrushDate(routeEmpty);

								}

								// Ends the pull animation in either branch.
								scrollView.onRefreshComplete();
							}
							break;
						case 1004:
							// A month answer is ignored on a day page.
							if (type != 1) {
								break;
							}
							// 获取某一月的行驶信息
							showLoadView(false);
							scrollView.onRefreshComplete();
							List<RecordInfo> date = (List<RecordInfo>) args[0];
							todayData = date;
							if (date != null && date.size() > 0 && isAdded()) {
								// Month results use RecordSunAdapter and replace the list; with no
								// data an empty list, zero totals and a notice are shown.
								listView.setAdapter(new RecordSunAdapter(context,
										date));
								setHead(date);
							} else {
								listView.setAdapter(new RecordSunAdapter(context,
										new ArrayList<RecordInfo>()));
								setHead(new ArrayList<RecordInfo>());
								Toast.makeText(getActivity(), "当月没有开车", 100)
										.show();
							}
							break;
					}
				}
			});
		}
	}

	// 头部统计信息的显示

	private void setHead(List<RecordInfo> date) {
		// Totals come from a summary record that RecordLogic.calculate builds from the given list.
		RecordInfo info = RecordLogic.calculate(date);
		if (info.getTripCount() != null) {
			totalTrip.setText(info.getTripCount());
		}
		totalMile.setText(RecordLogic.parsenDouble(info.getMileResult()));
		totalTime.setText(RecordLogic.parsenDouble(info.getDrivetime()));

		// Same unit rule as the list rows: below 1 is multiplied by 1000 and shown in m, otherwise
		// km, and zero shows as 0.
		if (info.getMileResult() != 0) {
			// 单位距离

			if (info.getMileResult() < 1) {
				double mileM = info.getMileResult() * 1000;
				mileUnit.setText("m");
				totalMile.setText(RecordLogic.parsenDouble(mileM));
			} else {
				mileUnit.setText("km");
				totalMile.setText(RecordLogic.parsenDouble(info.getMileResult()));
			}

		} else {
			totalMile.setText("0");

		}
		if (info.getDrivetime() != 0) {
			// DateUtil.getHSTime gives hours at index 0 and minutes at index 1; a zero part hides
			// both its number and its unit, so a drive of only minutes shows just the minute
			// figure.
			int[] time = DateUtil.getHSTime((int) info.getDrivetime() + "");
			if (time[0] != 0) {
				totalTime.setText(time[0] + "");
				unit_h.setVisibility(View.VISIBLE);
			} else {
				totalTime.setText("");
				unit_h.setVisibility(View.GONE);
			}
			if (time[1] != 0) {
				totalTime_m.setText(time[1] + "");
				unit_m.setVisibility(View.VISIBLE);
			} else {
				totalTime_m.setText("");
				unit_m.setVisibility(View.GONE);
			}
		} else {
			// A zero total shows 0 with the hour unit.
			totalTime.setText("0");
			totalTime_m.setText("");
			unit_h.setVisibility(View.VISIBLE);
			unit_m.setVisibility(View.GONE);

		}

	}

	/**
	 * 刷新界面
	 *
	 * @param date
	 */
	public void refrushDate(List<RecordInfo> date) {
		// A pull-down loads a newer day, which goes in front; a pull-up loads an older day, which
		// goes at the end. The adapter gets the whole accumulated list, but the header totals
		// cover only the day just loaded.
		if (isHeadRefush) {
			recordTotal.addAll(0, date);
		} else {
			recordTotal.addAll(date);
		}
		refreshAdapter(recordTotal);
		setHead(date);
	}

	public void refreshAdapter(List<RecordInfo> routeRecordList) {
		// The first call creates and attaches the adapter; later calls reuse it.
		if (adapter == null) {
			adapter = new RecordListAdapter(context, routeRecordList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(routeRecordList);
		}
	}

	/**
	 * 点击不同的标签的回调方法
	 *
	 * @param time
	 */
	public void tabTimeCallBack(String time) {
		// A new tab period drops the accumulated days and forces a fresh load.
		this.time = time;
		recordTotal.clear();
		isLoad = false;
		getOneDay();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (!Utils.isTooWorryClick()) {
			if (type == 0) {// 日显示
				// View type 1 is the placeholder row, which has no trip to open.
				if (adapter.getItemViewType(position) == 1) {

					Toast.makeText(context, "没开车", 100).show();
				} else {
					// 获取到打包的信息传输到map界面进行显示
					if (recordTotal != null && recordTotal.size() != 0) {
						// Positions map straight into recordTotal because the adapter was built
						// from it.
						RecordInfo date = recordTotal.get(position);
						Intent intent = new Intent(context,
								RecordMapActivity.class);
						intent.putExtra("data", date);
						intent.putExtra("serialNo", serialNo);
						intent.putExtra("flag", "3");
						startActivity(intent);
					}
				}

			} else {
				// Opens the list for the clicked row's day, taken from the last month response.
				if (todayData != null && todayData.size() > 0) {
					RecordInfo date = todayData.get(position);
					Intent intent = new Intent(getActivity(),
							RecordMonthListActivity.class);
					// 发送当天的时间以便于查询当天的行程
					intent.putExtra("date", date.getDate());
					intent.putExtra("serialNo", serialNo);
					startActivity(intent);
				}
			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 判断是否连接了网络
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			scrollView.onRefreshComplete();
		} else {
			isHeadRefush = true;
			isLoadMoreAndRe = true;
			if (type == 0) {// 日显示
				// The next newer day counts from the first row, the newest loaded day; with
				// nothing loaded, time itself is used.
				if (recordTotal != null && recordTotal.size() != 0) {
					time = DateUtil.getAfterDay(recordTotal.get(0).getDate(), DateUtil.GMT8);

				}
				int compar = DateUtil.comparTime(time,
						DateUtil.convertDateToString(new Date(System
								.currentTimeMillis())), "yyyy-MM-dd");
				// Going past today is undone by stepping time back one day, so the next pull
				// starts from the same day.
				if (compar == 1) {// 要获取的日期晚于今天，提示数据未更新
					scrollView.onRefreshComplete();
					time = DateUtil.getBeforeDay(time);
					showToast(R.string.not_up_data);
					return;
				}
				((RecordListActivity) context).tab
						.setTabLayoutText(0, 0, time);
			} else {
				// The month advances only while the shown month is not reported later than the
				// month before the current one, so paging stops at the current month.
				int compar = DateUtil.comparTime(time,
						DateUtil.getSimpleDateFormat("yyyy-MM",
								DateUtil.getBeforMonth()), "yyyy-MM");
				if (compar == 1) {
					scrollView.onRefreshComplete();
					showToast(R.string.not_up_data);
					return;
				}
				time = DateUtil.getAfterMonth(time);
				((RecordListActivity) context).tab
						.setTabLayoutText(1, 0, time);
			}
			// Cleared so that getOneDay sends the request.
			isLoad = false;
			getOneDay();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (!Utils.isNetworkAccessiable(context)) {
			showToast(R.string.pleasechecknet);
			scrollView.onRefreshComplete();
		} else {
			isHeadRefush = false;
			isLoadMoreAndRe = true;
			isLoad = false;
			if (type == 0) {
				// With flag 2, pulling up for older days only ends the pull.
				if(flag != 2){
					if (recordTotal != null && recordTotal.size() != 0) {
						// The next older day counts from the last row, the oldest loaded day.
						time = DateUtil.getBeforeDay(recordTotal.get(recordTotal.size() - 1).getDate(),
								DateUtil.GMT8);
					}
					((RecordListActivity) context).tab
							.setTabLayoutText(0, 0, time);
					getOneDay();
				} else {
					scrollView.onRefreshComplete();
				}
			} else {
				time = DateUtil.getBeforeMonth(time);
				((RecordListActivity) context).tab
						.setTabLayoutText(1, 0, time);
				getOneDay();
			}

		}

	}

	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		// Retry after an error; like a pull, it skips the loading overlay.
		isLoad = false;
		isLoadMoreAndRe = true;
		getOneDay();
	}
}
