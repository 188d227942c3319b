/*
 * Provides a three-page order pager that always builds OrderListFragment pages. Positions 0, 1 and
 * 2 map to modes 1, 3 and 4 under FRAGMENT_PAGER_KEY, and each page also receives its position.
 * The titles array decides the page count and must follow the same order.
 */
package com.renvenix.goloz.o2o.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renvenix.goloz.R;
import com.renvenix.goloz.fragment.BaseFragment;
import com.renvenix.goloz.o2o.fragment.OrderListFragment;

/**
 * 订单列表适配器
 * 
 */
public class OrderListDayGoodsAdapter extends OrderListBaseAdapter
{

	public OrderListDayGoodsAdapter(FragmentManager fm)
	{
		super(fm);
	}

	public OrderListDayGoodsAdapter(FragmentManager fm, Activity context)
	{
		this(fm);

		// The title order must match the position-to-mode mapping in getItem.
		pagerTitles = new String[] { context.getString(R.string.order_pay_yes),	context.getString(R.string.order_pay_ev),
		        context.getString(R.string.order_pay_done) };

		clsFragment = OrderListFragment.class;
	}

	@Override
	public int getCount()
	{
		// This is only valid after the two-argument constructor; the one-argument form leaves
		// pagerTitles null.
		return pagerTitles.length;
	}

	@Override
	public Fragment getItem(int position)
	{
		Bundle args = new Bundle();
		args.putInt("BUNDLE_INDEX_KEY", position);
		// For example, position 1, the second title, produces arguments with index 1 and mode 3.
		switch (position)
		{
		case 0:
			args.putInt(FRAGMENT_PAGER_KEY, 1);
			break;
		case 1:
			args.putInt(FRAGMENT_PAGER_KEY, 3);
			break;
		case 2:
			args.putInt(FRAGMENT_PAGER_KEY, 4);
			break;

		default:
			break;
		}

		Fragment fragment_order_item_pager = null;
		// Creation failures are printed and make this method return null.
		try
		{
			fragment_order_item_pager = BaseFragment.newInstance(args, clsFragment);
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (Fragment.InstantiationException e)
		{
			e.printStackTrace();
		}
		return fragment_order_item_pager;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pagerTitles[position];
	}
}
