package com.renvenix.goloz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * A page adapter that tells its pages when they are shown and hidden, which the support library in
 * use (support-v4 r7) never does, though the pages load on setUserVisibleHint. The hint comes once
 * the pager has attached the page.
 */
public abstract class VisibleHintPagerAdapter extends FragmentStatePagerAdapter {

	private Fragment primary;
	private Fragment shown;

	public VisibleHintPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Only remembered here. The hints wait for finishUpdate, after the pager has attached the
		// page.
		primary = (Fragment) object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		// Each page gets true once when it becomes primary and false once when it is replaced.
		// Nothing is sent while the primary is unchanged.
		if (primary != shown) {
			if (shown != null) {
				shown.setUserVisibleHint(false);
			}
			shown = primary;
			// Primary is null while the pager has no current page.
			if (shown != null) {
				shown.setUserVisibleHint(true);
			}
		}
	}
}
