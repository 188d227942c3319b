/*
 * Hosts one ViewPager page listing channels; the BUNDLE_INDEX_KEY argument chooses which page.
 * Page 0 lists the user's own channels and opens an editor when a row is tapped, while page 1
 * lists public channels near the user. Data lives in the shared ChannelLogic singleton. initData
 * either binds its cached channelMap or starts a request and shows a loading view, and replies
 * come back through onMessageReceive under numeric codes. Page 1 first asks LocationUtil for a
 * position (code 8000), then asks ChannelLogic for radios by city code (reply 520).
 */
package com.renvenix.goloz.channel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.renvenix.goloz.R;
import com.renvenix.goloz.channel.activity.ChannelModifyActivity;
import com.renvenix.goloz.channel.adapter.ChannelMineAdapter;
import com.renvenix.goloz.entity.Channel;
import com.renvenix.goloz.fragment.ViewPagerFragment;
import com.renvenix.goloz.logic.channel.ChannelLogic;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.trip.activity.LocationUtil;

import java.util.HashMap;
import java.util.Map;

public class ChannelMineFragment extends ViewPagerFragment {
	/**
	 * Request code for the channel editor; onActivityResult rebinds the own-channel list when the
	 * editor returns with a result intent.
	 */
	public static final int REQ_MODIFY_CODE = 0x01;
	
	private ListView mListView;

	/**
	 * fragment 的下标
	 */
	private int fragment_position;

	private ChannelMineAdapter mineAdapter;

	/**
	 * 是否已完成首次加载数据
	 */
	private boolean isFirtLoad;

	/**
	 * 定位
	 */
	private LocationUtil locationUtil;

	private ChannelLogic channelLogic;

	/**
	 * 标记当前fragment是否对用户可见
	 */
	private boolean isVisibleToUser;

	/**
	 * The pager calls this when the page is shown or hidden. The stored flag gates the reply
	 * handlers, and isAdded keeps loading from starting before attachment.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser && isAdded()) {
			initData();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		channelLogic = Singlton.getInstance(ChannelLogic.class);
		// Subscribes to ChannelLogic messages by code; onMessageReceive acts on 516, 517 and 520.
		addListener(channelLogic, 516, 517, 520, 521);
		Bundle bundle = getArguments();
		if (bundle != null) {
			fragment_position = bundle.getInt("BUNDLE_INDEX_KEY");
		}
		// The adapter is built only after the page index is read, because its constructor fixes
		// the page mode.
		mineAdapter = new ChannelMineAdapter(context, fragment_position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = loadView(R.layout.listview_layout, container);
		mListView = (ListView) rootView.findViewById(R.id.address_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//不是第一个页面，不可点击
				if(Utils.isTooWorryClick() || fragment_position != 0) return;
				Channel channel = (Channel) ((Adapter) parent
						.getAdapter()).getItem(position);
				Intent intent = new Intent(getActivity(),
						ChannelModifyActivity.class);
				intent.putExtra("channel", channel);
				startActivityForResult(intent, REQ_MODIFY_CODE);
				
			}
		});
		// The adapter is set before any data load, so a later setData refreshes a list that is
		// already attached.
		mListView.setAdapter(mineAdapter);
		
		// Covers a page that is already visible when its view is created. Only page 0 loads here;
		// page 1 loads from setUserVisibleHint or a retry.
		if (isVisibleToUser && isAdded() && fragment_position == 0) {
			initData();
		}
		return rootView;
	}

	private void initData() {
		// 第一个为全部主播，2个是公共电台
		if (fragment_position == 0) {
			// Cached own channels are bound at once. Without them, once the first reply has
			// arrived the empty cache means the user has no channel. Before that, the list is
			// requested with the user's uid and minitid, sending 0 when the cached minitid is
			// empty.
			if (channelLogic.hasSelfChannel()) {
			mineAdapter.setData(channelLogic.channelMap);
			} else {
				if (isFirtLoad) {
					showLoadFailView(R.string.channel_no_channel);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", Singlton
							.getInstance(UserInfoManager.class).getCurSn()
							.getSn_uid());
					map.put("minitid", Utils
							.isEmpty(channelLogic.channelMap.getMinitid()) ? "0"
							: channelLogic.channelMap.getMinitid());
					channelLogic.getMyAllTalk(map);
					showLoadView(true, R.string.loading);
				}
			}
		} else if (fragment_position == 1) {
			// The location helper is created once but registered again on each call. Without
			// cached public channels, the page shows loading and requests a position, whose answer
			// arrives as code 8000.
			if (locationUtil == null) {
				locationUtil = new LocationUtil(context);
			}
			locationUtil.addListener(this, 8000);
				
			if (!channelLogic.hasPublicChannel()) {
				showLoadView(true, R.string.loading);
				locationUtil.requestLocation();
			}else {
				mineAdapter.setData(channelLogic.channelMap);
			}
		}
	}

	@Override
	protected void onErrorClick() {
		// A retry on page 0 clears the first-load flag, so initData sends a new request instead of
		// showing the no-channel view.
		super.onErrorClick();
		if (isVisibleToUser && isAdded()) {
			if (fragment_position == 0) {
				isFirtLoad = false;
			}
			initData();
		}
	}

	@Override
	public void onMessageReceive(Object from, int what, Object... args) {
		super.onMessageReceive(from, what, args);
		if (from instanceof ChannelLogic) {
			switch (what) {
			// args[0] holds a status string. suc binds the list or shows no-channel. nothing shows
			// no-channel only when the cache is empty. fal offers a retry. Any other value leaves
			// the screen unchanged. The first-load flag is set for every status, so later empty
			// caches read as no channel.
			case 516:
				if (isVisibleToUser && fragment_position == 0) {
					String str = (String) args[0];
					isFirtLoad = true;
					if ("suc".equals(str)) {
						if (channelLogic.hasSelfChannel()) {
							mineAdapter.setData(channelLogic.channelMap);
						} else {
							showLoadFailView(R.string.channel_no_channel);
						}
					} else if ("nothing".equals(str)
							&& !channelLogic.hasSelfChannel()) {
						showLoadFailView(R.string.channel_no_channel);
					} else if ("fal".equals(str)) {
						showLoadFailView(R.string.channel_get_fail, R.string.click_refresh);
					}
				}
				break;
			case 517:
				// Rebinds own channels from the cache, but only while page 0 is shown and resumed.
				if (isVisibleToUser && isResumed() && fragment_position == 0) {
					mineAdapter.setData(channelLogic.channelMap);
				}
				
				break;

			case 520:
				// Public-radio reply: suc binds the list, or reports that no public channel
				// exists; any other status offers a retry.
				if (isVisibleToUser && isResumed() && fragment_position == 1) {
					String str = (String) args[0];
					if ("suc".equals(str)) {
						if (channelLogic.hasPublicChannel()) {
							mineAdapter.setData(channelLogic.channelMap);
						} else {
							showLoadFailView(R.string.channel_no_public);
						}
					} else {
						showLoadFailView(R.string.channel_get_fail, R.string.click_refresh);
					}
				}
				break;

			default:
				break;
			}
		} else if (from instanceof LocationUtil) {
			switch (what) {
			case 8000:
				if (isVisibleToUser && isResumed() && fragment_position == 1) {
					BDLocation location = (BDLocation) args[0];
					// A missing location or an empty city code shows a retry. Otherwise the city
					// code becomes the areaid of the public-radio request, which ChannelLogic
					// answers with 520.
					String cityCode = location == null ? null : location.getCityCode();
					if (location == null || Utils.isEmpty(cityCode)) {
						showLoadFailView(R.string.location_fail, R.string.click_refresh);
						return;
					} else {
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid", Singlton
								.getInstance(UserInfoManager.class).getCurSn()
								.getSn_uid());
						map.put("areaid", cityCode);
						channelLogic.getCurrentRadio(map);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result intent leaves the list as it is. Otherwise the cache is rebound
		// whatever the resultCode is.
		if (data == null) return;
		switch (requestCode) {
		case REQ_MODIFY_CODE:
			if (channelLogic.hasSelfChannel()) {
				mineAdapter.setData(channelLogic.channelMap);
			} else {
				showLoadFailView(R.string.channel_no_channel);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// On detach, releases the shared logic, the location helper and the adapter's image
		// loader.
		channelLogic.destroy();
		if (locationUtil != null) {
			locationUtil.destot();
		}
		if (mineAdapter != null) {
			mineAdapter.clearCache();
		}
	}

}
