/*
 * Two-page sliding screen whose pages are titled with the mine and public channel strings. Page 0
 * shows create and join entries in the title bar's right menu. Tapping an entry opens
 * ChannelOperationActivity with the entry's location as channel_type. Creating is refused when
 * ChannelLogic's create list already holds two channels. The screen also listens to the shared
 * ChannelLogic for event 529 and answers it, one second later, by firing event 517 through the
 * same logic.
 */
package com.renvenix.goloz.channel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.SlidingAroundableActivity;
import com.renvenix.goloz.channel.adapter.ChannelManagerAdapter;
import com.renvenix.goloz.logic.channel.ChannelLogic;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.CustomOnPageChangeListener;

/**
 * 频道管理
 */
public class ChannelManagerActivity extends SlidingAroundableActivity implements
		CustomOnPageChangeListener {

	private ChannelLogic channelLogic;
	private ChannelManagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		channelLogic = Singlton.getInstance(ChannelLogic.class);
		// Only event 529 is registered, matching the single case handled in onMessageReceive.
		addListener(channelLogic, 529);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		String[] TITLES = { getString(R.string.channel_mine),
				getString(R.string.channel_public) };
		adapter = new ChannelManagerAdapter(getSupportFragmentManager(), TITLES);
		initSlidableFragment(getString(R.string.channel_manager), adapter,
				new int[] { R.string.channel_create, R.string.channel_join });
		setOnPageChangeListener(this);
	}

	@Override
	protected void rightClick(int location) {
		// Taps are ignored while Utils.isTooWorryClick returns true.
		if(!Utils.isTooWorryClick()){
			// Location 0 is the create entry, from the menu order set in initView; a null list
			// skips the limit check.
			if (location == 0) {
				if (channelLogic.channelMap.getCreateList() != null
						&& channelLogic.channelMap.getCreateList().size() == 2) {
					showToast(R.string.channel_create_too_more);
					return;
				}
			}
			Intent intent = new Intent(context, ChannelOperationActivity.class);
			// Sends 0 for create or 1 for join.
			intent.putExtra("channel_type", location);
			showActivity(context, intent);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 restores both menu entries; page 1 calls the no-argument resetTitleRightMenu.
		switch (arg0) {
		case 0:
			resetTitleRightMenu(R.string.channel_create,
					R.string.channel_join);
			break;
		case 1:
			resetTitleRightMenu();
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... bundle) {
		super.onMessageReceive(sender, eventID, bundle);
		if (sender instanceof ChannelLogic) {
			switch (eventID) {
			case 529:
				try{
					// The one-second pause runs on whichever thread delivers the message, before
					// 517 is fired.
					Thread.sleep(1000);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				channelLogic.fireEvent(517);
				break;
			}
		}
	}

}
