/*
 * Builds a new ChannelMineFragment for each page and passes its position under
 * ViewPagerFragment.BUNDLE_INDEX_KEY, so a single fragment class serves every page. The page count
 * and tab labels both come from the titles array.
 */
package com.renvenix.goloz.channel.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renvenix.goloz.channel.fragment.ChannelMineFragment;
import com.renvenix.goloz.fragment.ViewPagerFragment;

/**
 * 频道管理页: one ChannelMineFragment per title, page 0 my channels and page 1 public channels.
 */
public class ChannelManagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public ChannelManagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for the position yet,
        // and the arguments are how the new fragment learns which page it is.
        Bundle args = new Bundle();
        args.putInt(ViewPagerFragment.BUNDLE_INDEX_KEY, position);
        ChannelMineFragment fragment = new ChannelMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
