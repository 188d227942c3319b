package com.renvenix.goloz.o2o.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renvenix.goloz.fragment.BaseFragment;

/**
 * 订单列表数据适配器基类
 * 
 */
public abstract class OrderListBaseAdapter extends FragmentStatePagerAdapter {

	/**
	 * Bundle key telling each page fragment its mode: 1, 3 or 4, matching pageIndex in
	 * OrderListAdapter.
	 */
	public static final String FRAGMENT_PAGER_KEY = "pager_index";

	protected String[] pagerTitles;
	/**
	 * Subclasses must set this before getItem runs; it is the fragment class that gets created.
	 */
	protected Class<? extends BaseFragment> clsFragment = null;

	private Fragment shown;

	public OrderListBaseAdapter(FragmentManager fm) {
		super(fm);
	}

	/** Tells the pages when they are shown and hidden, which support-v4 r7's adapter never does. */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (object != shown) {
			if (shown != null) {
				shown.setUserVisibleHint(false);
			}
			shown = (Fragment) object;
			shown.setUserVisibleHint(true);
		}
	}

}
