/*
 * Shows the radio station list. The screen registers for ChannelLogic event 530, requests the
 * stations with an empty parameter map and, on success, hands ChannelLogic's channelMap to
 * FmAdapter. A nothing result or any other failure shows a fail view, and clicking it runs
 * onErrorClick, which repeats the same request. Tapping a row opens FmDetailActivity with that
 * row's Channel in the channel extra.
 */
package com.renvenix.goloz.channel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.channel.adapter.FmAdapter;
import com.renvenix.goloz.entity.Channel;
import com.renvenix.goloz.logic.channel.ChannelLogic;
import com.renvenix.goloz.tools.Singlton;

import java.util.HashMap;
import java.util.Map;

/**
 * 电台
 */
public class FmActivity extends BaseActivity {

	private ListView listView;

	private FmAdapter mAdapter;

	private ChannelLogic channelLogic;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		initViews();

		initDatas();
	}

	private void initViews() {
		this.initView(R.string.fm, R.layout.listview_layout);
		listView = (ListView) findViewById(R.id.address_list);

		channelLogic = Singlton.getInstance(ChannelLogic.class);
		// Registered in initViews, before initDatas sends the first request.
		addListener(channelLogic, 530);
	}

	private void initDatas() {
		mAdapter = new FmAdapter(context);
		listView.setAdapter(mAdapter);

		showLoadView(true, R.string.loading);

		Map<String, String> map = new HashMap<String, String>();
		channelLogic.getRadioStation(map);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are read back from the list's adapter and cast to Channel, so FmAdapter
				// must return Channel objects from getItem.
				Channel bean = (Channel) ((Adapter) parent.getAdapter()).getItem(position);
				Intent intent = new Intent(context, FmDetailActivity.class);
				intent.putExtra("channel", bean);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onMessageReceive(Object type, int levelNum, Object... object) {
		super.onMessageReceive(type, levelNum, object);
		if (type instanceof ChannelLogic) {
			switch (levelNum) {
			case 530:
				// 电台列表
				String result = (String) object[0];
				if ("suc".equals(result)) {
					mAdapter.setData(channelLogic.channelMap);
				} else if ("nothing".equals(result)) {
					showLoadFailView(R.string.radio_no_data, R.string.click_refresh);
				} else {
					showLoadFailView(R.string.radio_get_fail, R.string.click_refresh);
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
		showLoadView(true, R.string.loading);

		// 获取电台列表
		Map<String, String> map = new HashMap<String, String>();
		channelLogic.getRadioStation(map);
	}

}
