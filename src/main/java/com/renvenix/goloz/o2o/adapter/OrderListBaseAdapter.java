/*
 * Serves as the common base for order pager adapters. It holds the page titles and the fragment
 * class that subclasses fill in, plus the argument key that carries each page's mode.
 */
package com.renvenix.goloz.o2o.adapter;

import android.support.v4.app.FragmentManager;

import com.renvenix.goloz.adapter.VisibleHintPagerAdapter;
import com.renvenix.goloz.fragment.BaseFragment;

/**
 * 订单列表数据适配器基类
 * 
 */
public abstract class OrderListBaseAdapter extends VisibleHintPagerAdapter {

	public static final String FRAGMENT_PAGER_KEY = "pager_index";

	protected String[] pagerTitles;
	protected Class<? extends BaseFragment> clsFragment = null;

	public OrderListBaseAdapter(FragmentManager fm) {
		super(fm);
	}

}
