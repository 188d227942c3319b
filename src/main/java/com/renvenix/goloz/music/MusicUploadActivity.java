/*
 * Lists the device's local music in a letter-indexed list, lets the user pick tracks, and hands
 * them one at a time to the shared upload logic for the current device. MusicLoader returns the
 * track list through onMessageReceive event 1. The upload logic reports its device check (5), add
 * result (7), success (1) and next-item (3) events through the same method. Selection mode is
 * turned on from the title menu when already connected, or by a successful device check. The
 * uploadMusics list and the position cursor are shared between bottomClick, which starts item 0,
 * and event 3, which starts each later item.
 */
package com.renvenix.goloz.music;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Music;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.upload.UpLoadLogic;
import com.renvenix.goloz.utils.MusicLoader;
import com.renvenix.goloz.view.MusicUploadDialog;
import com.renvenix.goloz.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicUploadActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener {

	private RecyclerView recyclerview;
	private SideBar sidebar;

	private MusicAdapter adapter;

	private MusicLoader musicLoader;
	private List<Music> musics;
	private String sn;

	private UpLoadLogic upLoadLogic;
	private List<Music> uploadMusics;

	private boolean moreMode;

	private Drawable radioChecked, radioUnChecked;

	private LinearLayoutManager linearManager;

	private MusicUploadDialog uploadDialog;
	/**
	 * Track most recently passed to checkWifi; event 7 uses its title in the "added" toast.
	 */
	private Music music;
	/**
	 * Index of the next track event 3 should start. It begins at 1 because bottomClick starts item
	 * 0 itself.
	 */
	private int position = 1;
	/**
	 * Set while a device check is pending so repeated taps do not call checkDevice again; event 5
	 * clears it.
	 */
	private boolean isOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.local_music, R.layout.sort_list_layout);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		TextView dialog = (TextView) findViewById(android.R.id.text1);
		sidebar.setTextView(dialog);

		linearManager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(linearManager);

		sidebar.setOnTouchingLetterChangedListener(this);

		musicLoader = new MusicLoader();
		musicLoader.addListener(this, 1);
		sn = Singlton.getInstance(UserInfoManager.class).getCurSn()
				.getSn_number();
		upLoadLogic = Singlton.getInstance(UpLoadLogic.class);
		addListener(upLoadLogic, 5, 1, 2, 3, 7);
		findViewById(R.id.top_layout).setVisibility(View.GONE);
		loadData();
		radioChecked = resources.getDrawable(R.drawable.radio_checked);
		radioUnChecked = resources.getDrawable(R.drawable.radio_uncheck);
		// Starts outside selection mode with the bottom bar hidden; musics is still null here, so
		// no selection flags are touched.
		visibleBottomView(false);
		if (uploadMusics == null) {
			uploadMusics = new ArrayList<Music>();
		}
	}

	@Override
	protected void leftClick() {
		// Leaving does not stop queued uploads; the toast tells the user they continue in the
		// background.
		if (upLoadLogic != null && upLoadLogic.hasWaitUpLoad()) {
			showToast(R.string.in_backgroupd_input);
		}
		super.leftClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (upLoadLogic != null && upLoadLogic.hasWaitUpLoad()) {
				showToast(R.string.in_backgroupd_input);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadData() {
		// No list is returned here; the tracks arrive later as MusicLoader event 1 in
		// onMessageReceive.
		musicLoader.getMp3Infos(getContentResolver(), upLoadLogic.isDecode());
	}

	@Override
	public void onMessageReceive(Object sender, int eventId, Object... result) {
		super.onMessageReceive(sender, eventId, result);
		if (sender instanceof MusicLoader) {
			switch (eventId) {
			case 1:
				// result[0] is a status code where 0 means success; only then is result[1] read as
				// the track list.
				int code = Integer.parseInt(result[0].toString());
				if (code == 0) {
					musics = (List<Music>) result[1];
					// An empty list is treated like a failure: the upload list is reset and the
					// tap-to-refresh view is shown, whose click reloads through onErrorClick.
					if (musics == null || musics.isEmpty()) {
						upLoadLogic.resetUploadList();
						showLoadFailView(R.string.load_data_null,
								R.string.click_refresh);
					} else {
						resetTitleRightMenu(R.string.music_input);
						// Row section headers and the sidebar jump both scan this list in its
						// sorted order.
						Collections.sort(musics);
						setAdapter(musics);
						upLoadLogic.hasWaitUpLoad();
					}
				} else {
					showLoadFailView(R.string.load_data_null,
							R.string.click_refresh);
					upLoadLogic.resetUploadList();
				}
				break;
			}
		} else if (sender instanceof UpLoadLogic) {
			switch (eventId) {
			case 5:
				// device check result
				int code = Integer.parseInt(result[0].toString());
				if (code == 0) {
					visibleBottomView(true);
					resetTitleRightMenu();
				} else if (code == -1) {
					// device is not on the same wifi
					showToast(String.format(getString(R.string.not_same_wifi),
							sn));
				}
				// Cleared for every result code, so a failed check can be retried from the menu or
				// the upload button.
				isOpen = false;
				break;
			case 7:
				// file added to the upload list
				String uploadCode = result[0].toString();
				if (uploadCode.equals("0")) {
					showToast(String.format(getString(R.string.add_upload_list),
							music.getTitle()));
				} else if (uploadCode.equals("1")) {
					showToast(R.string.file_not_exists);
				}

				break;
			case 1:
				showToast(R.string.upload_successful);
				if (uploadDialog != null) {
					uploadDialog.dismiss();
				}
				break;
			case 3:
				// continue with the next selected music
				int size = uploadMusics.size();
				// A one-track batch has nothing further to start. With three tracks, event 3
				// starts index 1 (position becomes 2), the next starts index 2 (position becomes
				// 3), and then 3 > size - 1 stops the chain.
				if (size > 1) {
					if (position <= (size - 1)) {
						checkWifi(uploadMusics.get(position), position);
						position++;
					}
				}
				break;
			}
		}
	}

	/**
	 * Reuses the existing adapter on reloads so the RecyclerView keeps the same adapter instance.
	 */
	private void setAdapter(List<Music> musics) {
		if (adapter == null) {
			adapter = new MusicAdapter(musics);
			recyclerview.setAdapter(adapter);
		} else {
			adapter.setData(musics);
		}
	}

	@Override
	protected void onErrorClick() {
		super.onErrorClick();
		loadData();
	}

	@Override
	public void finish() {
		super.finish();
		if (musicLoader != null) {
			musicLoader.removeListener(this);
		}
		// The upload logic is torn down only when it has no connection, so a connected session
		// outlives this screen.
		if (!upLoadLogic.isConnection) {
			upLoadLogic.destory();
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Falls back to the top of the list when no track's sort key matches the touched letter;
		// otherwise scrolls to the first match.
		int position = 0;
		if (musics == null) {
			return;
		}
		for (int i = 0; i < musics.size(); i++) {
			if (s.equalsIgnoreCase(musics.get(i).getSortKey() + "")) {
				position = i;
				break;
			}
		}
		linearManager.scrollToPositionWithOffset(position, 0);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout itemLayout;
		public TextView sortText;
		public TextView nameText;
		public TextView snNumberText;
		public TextView selectText;
		public TextView progressText;

		public ViewHolder(View itemView) {
			super(itemView);
			itemLayout = (RelativeLayout) itemView
					.findViewById(R.id.item_layout);
			sortText = (TextView) itemView.findViewById(android.R.id.text1);
			nameText = (TextView) itemView.findViewById(android.R.id.text2);
			snNumberText = (TextView) itemView.findViewById(R.id.sn);
			progressText = (TextView) itemView.findViewById(R.id.progress);
			// The progress text is always shown for music rows; onBindViewHolder fills it from
			// getHowM().
			progressText.setVisibility(View.VISIBLE);
			selectText = (TextView) itemView.findViewById(R.id.item_check);
		}
	}

	private class MusicAdapter extends RecyclerView.Adapter<ViewHolder> {
		private List<Music> musics;

		@Override
		public int getItemCount() {
			return musics == null ? 0 : musics.size();
		}

		public MusicAdapter(List<Music> musics) {
			this.musics = musics;
		}

		public void setData(List<Music> musics) {
			this.musics = musics;
			notifyDataSetChanged();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			if (musics != null) {
				final Music music = musics.get(position);
				// A row shows its section letter only when its sort key differs from the row
				// above; row 0 always shows it.
				if (position > 0) {
					Music music2 = musics.get(position - 1);
					if (music.getSortKey() == music2.getSortKey()) {
						holder.sortText.setVisibility(View.GONE);
					} else {
						holder.sortText.setVisibility(View.VISIBLE);
					}
				} else {
					holder.sortText.setVisibility(View.VISIBLE);
				}
				holder.sortText.setText(music.getSortKey() + "");
				holder.nameText.setText(music.getTitle());
				String songer = music.getSonger();
				holder.snNumberText.setText(TextUtils.isEmpty(songer) ? "" : songer);
				holder.selectText.setVisibility(moreMode ? View.VISIBLE
						: View.GONE);
				holder.progressText.setText(music.getHowM());
				if (moreMode) {
					// The selected state is captured at bind time, and the click toggles relative
					// to that captured value.
					final boolean isSelect = music.isSelected();
					holder.selectText
							.setBackgroundResource(isSelect ? R.drawable.radio_checked
									: R.drawable.radio_uncheck);
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							music.setSelected(!isSelect);
							// On a deselect, if no track is still selected,
							// visibleBottomView(true) refreshes the whole list; otherwise only
							// this row is redrawn.
							if (isSelect) {
								boolean isAll = true;
								for (Music music : musics) {
									if (music.isSelected()) {
										isAll = false;
										break;
									}
								}
								if (isAll) {
									visibleBottomView(true);
								} else {
									notifyItemChanged(position);
								}
							} else {
								notifyItemChanged(position);
							}
						}
					});
				} else {
					// Recycled rows must not keep a toggle listener from selection mode.
					holder.itemLayout.setOnClickListener(null);
				}
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			View view = inflater.inflate(R.layout.contact_item_layout, null);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

	}

	/**
	 * When connected, the track is queued and the progress dialog opens. Otherwise only a device
	 * check runs and a connecting dialog is shown; the track itself is not queued on this path.
	 */
	private void checkWifi(Music music, int index) {
		this.music = music;
		if (upLoadLogic.isConnection) {
			upLoadLogic.addMusic(music);
			showProgressDialog(music, index);
		} else {
			if (!isOpen) {
				upLoadLogic.checkDevice();
				isOpen = true;
			}
			startLoadDialog(String.format(getString(R.string.connecting, sn)));
		}
	}

	@Override
	protected void rightClick(int index) {
		super.rightClick(index);
		// When already connected, selection mode opens at once; otherwise it opens after event 5
		// reports code 0.
		if (upLoadLogic.isConnection) {
			visibleBottomView(true);
			resetTitleRightMenu();
		} else {
			startLoadDialog(String.format(getString(R.string.connecting, sn)));
			if (!isOpen) {
				upLoadLogic.checkDevice();
				isOpen = true;
			}
		}
	}

	private void visibleBottomView(boolean visible) {
		moreMode = visible;
		addBottom(visible, R.string.music_select_all, R.string.cancel,
				R.string.music_input);
		// Leaving selection mode clears every track's selection, so a later session starts empty.
		if (!visible && musics != null && !musics.isEmpty()) {
			for (Music music : musics) {
				music.setSelected(false);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void updateSelectAll(boolean isSelect) {
		// Bottom view 0 is the select-all control; its left drawable mirrors whether everything is
		// selected.
		if (getBottomView(0) != null) {
			TextView selectText = (TextView) getBottomView(0);
			if (isSelect) {
				selectText.setCompoundDrawablesWithIntrinsicBounds(
						radioChecked, null, null, null);
			} else {
				selectText.setCompoundDrawablesWithIntrinsicBounds(
						radioUnChecked, null, null, null);
			}
		}
	}

	@Override
	protected void bottomClick(int index) {
		super.bottomClick(index);
		switch (index) {
		case 0:
			// Toggles all tracks. If 3 of 5 are selected, all 5 become selected and the icon is
			// checked; if all 5 are selected, all are cleared.
			boolean isSelectAll = true;
			for (Music music : musics) {
				if (!music.isSelected()) {
					isSelectAll = false;
					break;
				}
			}
			if (isSelectAll) {
				for (Music music : musics) {
					music.setSelected(false);
				}
			} else {
				for (Music music : musics) {
					music.setSelected(true);
				}
			}
			updateSelectAll(!isSelectAll);
			adapter.notifyDataSetChanged();
			break;
		case 1:
			visibleBottomView(false);
			resetTitleRightMenu(R.string.music_input);
			// Cancel resets the cursor so the next batch resumes at its second item.
			position = 1;
			break;
		case 2:
			// uploadMusics is refilled with the current selection when no upload is running, and
			// the queue cursor restarts at the second item; a running batch keeps its list.
			if (!upLoadLogic.hasWaitUpLoad()) {
				uploadMusics.clear();
				position = 1;
			}
			for (Music music : musics) {
				if (music.isSelected()) {
					uploadMusics.add(music);
				}
			}
			if (uploadMusics != null && !uploadMusics.isEmpty()) {
				Music music = uploadMusics.get(0);
				int state = music.state;
				// Only item 0 is examined. State 0 starts it through checkWifi; states 2 and 3
				// remove it from the upload logic instead.
				if (music.state == 0) {
					checkWifi(music, 0);
				} else if (music.state == 2 || music.state == 3) {
					upLoadLogic.remove(music);
				}
			} else {
				showToast(R.string.music_upload_no_data);
			}
			break;

		default:
			break;
		}
	}

	private void showProgressDialog(final Music music, int index) {
		if (uploadDialog == null) {
			uploadDialog = new MusicUploadDialog(context);
		}
		// The count shown is 1-based: index 0 in a three-track batch is shown as 1 of 3.
		uploadDialog.setContentString(String.format(getString(R.string.music_upload_name_count),
				music.getTitle(),String.valueOf(index+1),uploadMusics.size()));
		uploadDialog.setClickItemListen(new MusicUploadDialog.OnClickItemListen() {
			@Override
			public void rightClick() {
				// Closing the dialog does not cancel anything; a pending upload keeps running.
				uploadDialog.dismiss();
				if (upLoadLogic != null && upLoadLogic.hasWaitUpLoad()) {
					showToast(R.string.in_backgroupd_input);
				}
			}

			@Override
			public void leftClick() {
				// Cancels only when the track's state is 1; in any other state the left button
				// does nothing.
				if (music.state == 1) {
					upLoadLogic.cannelUpload();
				}
			}
		});
	}
}
