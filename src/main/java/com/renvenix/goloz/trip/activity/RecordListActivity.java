/*
 * Screen that lists trip records for the device whose serial number comes in the intent, and
 * finishes at once when it is missing. With flag 0 it shows one day-list page for the given date
 * and hides the tabs. Any other flag gives two pages: type 0 starts at today's date and type 1
 * starts with an empty date. Tapping the tab of the page already showing opens a date picker, and
 * an accepted date goes both to the tab label and to that page's fragment.
 */
package com.renvenix.goloz.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.SlidingAroundableActivity;
import com.renvenix.goloz.tools.DateUtil;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.view.PagerSlidingTabStrip;
import com.renvenix.goloz.view.TimePickerDialog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 查询记录Activiuyt
 * 
 * @ClassName: RecordListActivity
 */
public class RecordListActivity extends SlidingAroundableActivity implements PagerSlidingTabStrip.OnTabClickable {
	public PagerSlidingTabStrip tab;
	private ArrayList<RecordListFragment> itme;
	private String seriNo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		itme = new ArrayList<RecordListFragment>();
		// The adapter starts with an empty list, which init fills from the intent before the
		// adapter is replaced with a new one.
		initSlidableFragment(
				R.string.trip,
				new RecordFragmentAdapter<RecordListFragment>(getSupportFragmentManager(), context, new String[2], itme), new int[0]);
		tab = getTabView();
		getTabView().setTabClick(this);
		getTabView().setScrllo(false);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		seriNo = intent.getStringExtra("serialNo");
		// Without a serial number there is nothing to query, so the screen is closed before any
		// page is created.
		if (seriNo == null) {
			GoloActivityManager.create().finishActivity(this);
		} else {
			int flag = intent.getIntExtra("flag", -1);
			// A -1 default means a missing flag takes the two-page path.
			if (flag == 0) {
				tab.setVisibility(View.GONE);
				itme.add(RecordListFragment.newInstance(intiBundle(0, flag, intent.getStringExtra("date"), seriNo)));
			} else {
				// For example, the first page gets today's date formatted by DateUtil, and the
				// second page gets an empty date string.
				itme.add(RecordListFragment.newInstance(intiBundle(0, flag, DateUtil.convertDateToString(new Date(System.currentTimeMillis())),
						seriNo)));
				itme.add(RecordListFragment.newInstance(intiBundle(1, flag, "", seriNo)));
			}
			notifyDataSetChanged(new RecordFragmentAdapter<RecordListFragment>(getSupportFragmentManager(), context, new String[2], itme));
		}

	}

	private Bundle intiBundle(int type, int flag, String date, String seriNo) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("date", date);
		args.putString("serialNo", seriNo);
		args.putInt("flag", flag);
		return args;
	}

	@Override
	public void tabClick(int id) {
		switch (id) {
		case 0:

			// The first tap on a tab only switches pages; the picker opens only when that page is
			// already current.
			if (getPagerView().getCurrentItem() == 0) {
				TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {

					@Override
					public void handlerTime(String time) {
						// Compares the picked date with today at day precision, and a result of 1
						// shows the date_not_accord toast instead of applying the date.
						int comp = DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())),
								"yyyy-MM-dd");
						if (comp == 1) {
							showToast(R.string.date_not_accord);
						} else {
							tab.setTabLayoutText(0, 0, time);
							itme.get(0).tabTimeCallBack(time);
						}
					}
				});
				dialog.show();

			} else {
				getPagerView().setCurrentItem(0);
			}
			break;
		case 1:
			if (getPagerView().getCurrentItem() == 1) {
				// The second page is compared at month precision ("yyyy-MM"), and its picker is
				// built with the "day" argument.
				TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {

					@Override
					public void handlerTime(String time) {
						int comp = DateUtil.comparTime(time, DateUtil.convertDateToString(new Date(System.currentTimeMillis())),
								"yyyy-MM");
						if (comp == 1) {
							showToast(R.string.date_not_accord);
						} else {
							tab.setTabLayoutText(1, 0, time);
							itme.get(1).tabTimeCallBack(time);
						}

					}
				}, "day");
				dialog.show();
			} else {
				getPagerView().setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}
}
