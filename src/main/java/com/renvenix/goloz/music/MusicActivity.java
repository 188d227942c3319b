/*
 * Shows the music list that the shared UpLoadLogic holds for the current device, and lets the user
 * select several tracks and delete them. onCreate registers for upload events 4 to 6 and calls
 * checkWifi, which either shows the cached list and asks for a fresh one, or asks for the device
 * to be checked first. Results come back through onMessageReceive, which swaps the adapter data or
 * shows a failure view. The moreMode flag, set only by visibleBottomView, decides whether adapter
 * rows show a radio and toggle selection. The bottom bar's select-all, cancel and delete buttons
 * act on the selected flag stored in each Music.
 */
package com.renvenix.goloz.music;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Music;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.upload.UpLoadLogic;
import com.renvenix.goloz.view.SideBar;

import java.util.List;

public class MusicActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener {

	private RecyclerView recyclerview;
	private LinearLayoutManager linearManager;

	private SideBar sidebar;

	private String sn;

	private UpLoadLogic upLoadLogic;

	/**
	 * Comma-separated key ids for the pending delete request; filled in bottomClick and replaced
	 * with an empty builder when event 6 reports the result.
	 */
	private StringBuilder deleteIds;

	private List<Music> musics;

	/**
	 * The adapter reads this on every bind, so a change only shows after the data set is
	 * refreshed.
	 */
	private boolean moreMode;// 是否为多选模式

	private Drawable radioChecked, radioUnChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.device_music, R.layout.sort_list_layout);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		sidebar.setTextView((TextView) findViewById(android.R.id.text1));
		findViewById(R.id.top_layout).setVisibility(View.GONE);
		linearManager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(linearManager);
		sidebar.setOnTouchingLetterChangedListener(this);
		upLoadLogic = Singlton.getInstance(UpLoadLogic.class);
		upLoadLogic.closeConnection = false;
		// 4: music list, 5: wifi check, 6: delete media
		addListener(upLoadLogic, 4, 5, 6);
		sn = Singlton.getInstance(UserInfoManager.class).getCurSn()
				.getSn_number();
		deleteIds = new StringBuilder();
		// Must come after upLoadLogic and sn are set, because checkWifi reads the connection state
		// and formats sn into its loading text.
		checkWifi();
		radioChecked = resources.getDrawable(R.drawable.radio_checked);
		radioUnChecked = resources.getDrawable(R.drawable.radio_uncheck);
		// Starts outside multi-select mode, so moreMode is false before the adapter first binds.
		visibleBottomView(false);
	}

	private void checkWifi() {
		// When connected, a non-empty cached device list is shown at once; otherwise a loading
		// view is shown. In both cases a fresh list is requested, and its outcome arrives as event
		// 4.
		if (upLoadLogic.isConnection) {
			if (!upLoadLogic.isEmptyDevice()) {
				musics = upLoadLogic.getDeviceMusics();
				setAdapter(musics);
			} else {
				showLoadView1(true,
						String.format(getString(R.string.loading_musics), sn));
			}
			upLoadLogic.getMediaList();
		} else {
			showLoadView1(true,
					String.format(getString(R.string.connecting, sn)));
			// The outcome arrives as event 5; code 0 calls checkWifi again.
			upLoadLogic.checkDevice();
		}
	}

	@Override
	protected void bottomClick(int index) {
		super.bottomClick(index);
		switch (index) {
		case 0:
			// 全选/取消全选
			boolean isSelectAll = true;
			for (Music m : musics) {
				if (!m.isSelected()) {
					isSelectAll = false;
					break;
				}
			}
			if (isSelectAll) {
				for (Music m : musics) {
					m.setSelected(false);
				}
			} else {
				for (Music m : musics) {
					m.setSelected(true);
				}
			}
			updateSelectAll(!isSelectAll);
			adapter.notifyDataSetChanged();
			break;
		case 1:
			// 取消
			visibleBottomView(false);
			resetTitleRightMenu(R.string.edit);
			break;
		case 2:
			// 删除
			if (musics != null && !musics.isEmpty()) {
				for (Music m : musics) {
					if (m.isSelected()) {
						deleteIds.append(m.getKey_id()).append(",");
					}
				}
				if (deleteIds.length() > 0) {
					// 去掉最后一个逗号
					deleteIds.deleteCharAt(deleteIds.length() - 1);
				}
			}

			// With no selection, or an empty list, the builder stays empty, so no request is sent.
			if (deleteIds.length() == 0) {
				showToast(R.string.min_select_files);
				return;
			}
			upLoadLogic.deleteMusic(deleteIds.toString());
			startLoadDialog(R.string.deleting);
			break;
		}
	}

	/**
	 * Sets the left icon of bottom view 0 (the select-all button) to match the new state; does
	 * nothing if that view is absent.
	 */
	private void updateSelectAll(boolean select) {
		if (getBottomView(0) != null) {
			TextView selectText = (TextView) getBottomView(0);
			if (select) {
				selectText.setCompoundDrawablesWithIntrinsicBounds(radioChecked,
						null, null, null);
			} else {
				selectText.setCompoundDrawablesWithIntrinsicBounds(
						radioUnChecked, null, null, null);
			}
		}
	}

	/**
	 * Shows or hides the three-button bar and sets moreMode. Leaving the mode clears every
	 * selected flag, so the next entry starts with nothing selected. The refresh is skipped before
	 * the adapter exists.
	 */
	private void visibleBottomView(boolean flag) {
		moreMode = flag;
		addBottom(flag, R.string.music_select_all, R.string.cancel,
				R.string.delete);
		if (!flag) {
			if (musics != null && !musics.isEmpty()) {
				for (Music m : musics) {
					m.setSelected(false);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
		if (sender instanceof UpLoadLogic) {
			switch (eventID) {
			case 4:
				// The status is read through toString, so args[0] may be an Integer or a String;
				// any other text makes parseInt throw.
				int result = Integer.parseInt(args[0].toString());
				if (result == 0) {
					showLoadView(false);
					musics = upLoadLogic.getDeviceMusics();
					setAdapter(musics);
				} else if (result == 1) {
					showLoadFailView1(getString(R.string.no_music_data),
							getString(R.string.music_reconnect));
				} else if (result == -1) {
					showLoadFailView(R.string.get_music_fail,
							R.string.click_refresh);
				}
				break;
			case 5:
				int code = Integer.parseInt(args[0].toString());
				if (code == 0) {
					checkWifi();
				} else if (code == -1) {
					showLoadFailView1(getString(R.string.not_same_wifi),
							getString(R.string.music_reconnect));
				}
				break;
			case 6:
				int rs = Integer.parseInt(args[0].toString());
				if (rs == 0) {
					showToast(R.string.delete_succesful);
					// After a successful delete, the list is reloaded from upLoadLogic's device
					// list instead of removing rows locally.
					musics = upLoadLogic.getDeviceMusics();
					setAdapter(musics);
				} else if (rs == 1) {
					visibleBottomView(false);
					showLoadFailView1(getString(R.string.no_music_data),
							getString(R.string.music_reconnect));
				} else if (rs == -1) {
					showToast(R.string.delete_fail);
				}
				// Cleared for every outcome, so the next delete starts from an empty id list.
				deleteIds = new StringBuilder();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		// A retry from the error view runs the same connect-or-load path as onCreate.
		checkWifi();
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		visibleBottomView(true);
		// The no-argument form, the same call setAdapter makes for an empty list.
		resetTitleRightMenu();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTouchingLetterChanged(String s) {
		// Scrolls to the first track whose sort key matches the touched letter, ignoring case.
		// Example: keys A, B, B, D with "b" touched scroll to position 1. A letter with no match
		// leaves position at 0, which scrolls to the top.
		Utils.stopInput();
		if (musics != null && !musics.isEmpty()) {
			// 该字母首次出现的位置
			int position = 0;
			for (int i = 0; i < musics.size(); i++) {
				if (s.equalsIgnoreCase(musics.get(i).getSortKey() + "")) {
					position = i;
					break;
				}
			}
			linearManager.scrollToPositionWithOffset(position, 0);
		}

	}

	private void setAdapter(List<Music> musics) {
		if (null != musics && !musics.isEmpty()) {
			// The edit action is offered only when there are tracks to select.
			resetTitleRightMenu(R.string.edit);
		} else {
			resetTitleRightMenu();
		}
		// The first call creates and attaches the adapter; later calls swap its list and refresh.
		if (adapter == null) {
			adapter = new MusicAdapter(musics);
			recyclerview.setAdapter(adapter);
		} else {
			adapter.setData(musics);
		}
	}

	private MusicAdapter adapter;

	private class MusicAdapter extends
			RecyclerView.Adapter<MusicActivity.ViewHolder> {

		private List<Music> musics;

		public MusicAdapter(List<Music> musics) {
			this.musics = musics;
		};

		public void setData(List<Music> musics) {
			this.musics = musics;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return musics == null ? 0 : musics.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			if (musics != null) {
				final Music music = musics.get(position);
				// A sort header shows only on the first row of each run of equal keys. Example:
				// keys A, A, B show headers on rows 0 and 2.
				if (position > 0) {
					Music pre = musics.get(position - 1);
					if (music.getSortKey() == pre.getSortKey()) {
						viewHolder.sortText.setVisibility(View.GONE);
					} else {
						viewHolder.sortText.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.sortText.setVisibility(View.VISIBLE);
				}
				viewHolder.sortText.setText(music.getSortKey() + "");
				viewHolder.nameText.setText(music.getTitle());
				viewHolder.snNumberText.setText(Utils.isEmpty(music.getSonger()) ? ""
						: music.getSonger());
				viewHolder.selectText.setVisibility(moreMode ? View.VISIBLE
						: View.GONE);
				viewHolder.sizeText.setVisibility(View.VISIBLE);
				viewHolder.sizeText.setText(music.getHowM());
				if (moreMode) {
					// The selection state is captured at bind time, so each click flips the value
					// the row showed when it was bound.
					final boolean isSelect = music.isSelected();
					viewHolder.selectText
							.setBackgroundResource(isSelect ? R.drawable.radio_checked
									: R.drawable.radio_uncheck);
					viewHolder.itemLayout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									music.setSelected(!isSelect);
									// When a track is deselected and no selected track remains,
									// visibleBottomView(true) refreshes the whole list and keeps
									// the bar shown. Otherwise only this row is rebound.
									if (isSelect) {
										// 检查是否已没有选中的项
										boolean selct = true;
										for (Music m : musics) {
											if (m.isSelected()) {
												selct = false;
												break;
											}
										}
										if (selct) {
											visibleBottomView(true);
										} else {
											MusicAdapter.this
													.notifyItemChanged(position);
										}
									} else {
										MusicAdapter.this
												.notifyItemChanged(position);
									}
								}
							});
				} else {
					// Rows are recycled, so the listener from multi-select mode must be removed
					// here.
					viewHolder.itemLayout.setOnClickListener(null);
				}
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			// Inflated without a parent, so the root layout params from the XML are not applied.
			View view = inflater.inflate(R.layout.contact_item_layout, null);
			return new ViewHolder(view);
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout itemLayout;
		public TextView sortText;
		public TextView nameText;
		public TextView snNumberText;
		public TextView selectText;
		public TextView sizeText;

		public ViewHolder(View itemView) {
			super(itemView);
			itemLayout = (RelativeLayout) itemView
					.findViewById(R.id.item_layout);
			sortText = (TextView) itemView.findViewById(android.R.id.text1);
			nameText = (TextView) itemView.findViewById(android.R.id.text2);
			snNumberText = (TextView) itemView.findViewById(R.id.sn);
			selectText = (TextView) itemView.findViewById(R.id.item_check);
			sizeText = (TextView) itemView.findViewById(R.id.progress);
		}

	}

	@Override
	public void finish() {
		super.finish();
		// The shared logic is destroyed only when no connection is open.
		if (!upLoadLogic.isConnection) {
			upLoadLogic.destory();
		}
	}
}
