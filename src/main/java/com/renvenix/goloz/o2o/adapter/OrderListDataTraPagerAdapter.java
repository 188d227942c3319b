/*
 * Provides a two-page pager in which each page is a new fragment of the given class. Page 0 gets
 * mode 1 and page 1 gets mode 4, both under FRAGMENT_PAGER_KEY, along with the page position under
 * a second key. Titles come from string resources in the same order.
 */
package com.renvenix.goloz.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.goloz.R;
import com.renvenix.goloz.fragment.BaseFragment;
import com.renvenix.goloz.fragment.ViewPagerFragment;

/**
 * 订单列表适配器
 * 
 */
public class OrderListDataTraPagerAdapter extends OrderListBaseAdapter {

	public OrderListDataTraPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public OrderListDataTraPagerAdapter(
			FragmentManager fm,
			Class<? extends ViewPagerFragment> clsFragment,
			Activity context) {
		this(fm);

		this.clsFragment = clsFragment;
		pagerTitles = new String[] {
				context.getString(R.string.order_pay_yes),
				context.getString(R.string.order_pay_done) };

	}

	/**
	 * If creating the fragment fails, the exception is printed and null is returned.
	 */
	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		// Every page receives its own position; positions outside 0 and 1 get no mode key.
		args.putInt("BUNDLE_INDEX_KEY", position);
		switch (position) {
		case 0:
			args.putInt(FRAGMENT_PAGER_KEY, 1);
			break;
		case 1:
			args.putInt(FRAGMENT_PAGER_KEY, 4);
			break;

		default:
			break;
		}

		Fragment fragment_order_item_pager = null;
		try {
			fragment_order_item_pager = BaseFragment.newInstance(args,
					clsFragment);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		}
		return fragment_order_item_pager;
	}

	@Override
	public int getCount() {
		// This is only usable after the three-argument constructor, since the one-argument
		// constructor leaves pagerTitles null.
		return pagerTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pagerTitles[position];
	}
}
