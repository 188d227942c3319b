/*
 * Lists the songs found by MusicLoader, sorted, in a RecyclerView with a letter side bar, and lets
 * the user queue each song for upload through UpLoadLogic. Messages from both objects arrive in
 * onMessageReceive, keyed by sender and code. Loader code 1 fills the adapter. UpLoadLogic codes
 * drive toasts, redraws and a one-second polling timer that refreshes the rows while uploads run.
 * checkWifi stores the tapped row and song in fields so that a later connection-check result can
 * retry that same song.
 */
package com.renvenix.goloz.music;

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
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.entity.Music;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.upload.UpLoadLogic;
import com.renvenix.goloz.utils.MusicLoader;
import com.renvenix.goloz.view.NormalDialog1;
import com.renvenix.goloz.view.SideBar;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicUploadOldActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener{

	private RecyclerView recyclerview;
	private SideBar sidebar;
	private MusicLoader musicLoader;
	private MusicAdapter adapter;
	private List<Music> musics;
	private LinearLayoutManager linearManager;
	private String sn;
	private UpLoadLogic upLoadLogic;
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Last row index and song passed to checkWifi; read back when a connection check succeeds
	 * (code 5) and when an add is reported (code 7).
	 */
	private int position;
	private Music music;
	/**
	 * True while a connection check started by checkWifi is pending, so repeated taps do not start
	 * a second check; cleared on every code 5 result.
	 */
	private boolean isOpen;
	/**
	 * Kept in a field so repeated connection failures reuse one dialog; either button dismisses it
	 * and clears the field.
	 */
	private NormalDialog1 normalDialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.music_upload, R.layout.sort_list_layout);
		
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		sidebar.setTextView((TextView) findViewById(android.R.id.text1));
		
		linearManager = new LinearLayoutManager(context);
		recyclerview.setLayoutManager(linearManager);
		sidebar.setOnTouchingLetterChangedListener(this);
		
		musicLoader = new MusicLoader();
		// Registers this activity so the loader's results reach onMessageReceive.
		musicLoader.addListener(this, 1);
		
		sn = Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_number();
		upLoadLogic = Singlton.getInstance(UpLoadLogic.class);
		// The codes registered here are the ones handled in the UpLoadLogic branch of
		// onMessageReceive.
		addListener(upLoadLogic, 5, 1, 2, 3, 7);
		
		findViewById(R.id.top_layout).setVisibility(View.GONE);
		loadData();
	}
	
	@Override
	protected void leftClick() {
		// Only informs the user that queued uploads go on in the background; navigation back still
		// proceeds.
		if (upLoadLogic != null && upLoadLogic.hasWaitUpLoad()) {
			showToast(R.string.in_backgroupd_input);
		}
		super.leftClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && upLoadLogic != null && upLoadLogic.hasWaitUpLoad()) {
			showToast(R.string.in_backgroupd_input);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadData(){
		musicLoader.getMp3Infos(getContentResolver(), upLoadLogic.isDecode());
	}
	
	/**
	 * 轮询
	 */
	public void startPoll(){
		// Timer and task are created only when absent, so repeated calls never stack a second
		// refresh task.
		if(timer == null){
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// The task runs on the Timer's own thread, so the redraw is posted to the
					// shared handler instead of touching the adapter directly.
					ApplicationConfig.handler.post(new Runnable() {
						@Override
						public void run() {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
			};
	
			// First refresh runs at once, then every 1000 ms until stopPolling.
			timer.schedule(timerTask, 0, 1000);
		}
	}	
	
	/**
	 * 轮询取消
	 */
	public void stopPolling() {
		// Both objects are nulled because a cancelled Timer cannot be scheduled again; the next
		// startPoll builds new ones.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceive(Object sender, int what, Object... params) {
		super.onMessageReceive(sender, what, params);
		if(sender instanceof MusicLoader){
			switch (what) {
			case 1: // music list loaded
				// The code arrives as an object whose text is parsed; text that is not a number
				// throws NumberFormatException.
				int code = Integer.parseInt(params[0].toString());
				if(code == 0){
					musics = (List<Music>) params[1];
					if(musics != null && !musics.isEmpty()){
						// Sorting groups songs by sort key, which both the section headers in
						// onBindViewHolder and the side-bar jump rely on.
						Collections.sort(musics);//排序
						setAdapter(musics);
						// Uploads queued before the list loaded need the timer so their progress
						// shows.
						if(upLoadLogic.hasWaitUpLoad()){
							startPoll();
						}
					}else{
						// An empty or failed load also clears the upload list; the fail view's
						// click calls loadData again through onErrorClick.
						upLoadLogic.resetUploadList();
						showLoadFailView(R.string.load_data_null, R.string.click_refresh);
					}
				}else{
					showLoadFailView(R.string.load_data_null, R.string.click_refresh);
					upLoadLogic.resetUploadList();
				}
				break;
				
			default:
				break;
			}
		} else if(sender instanceof UpLoadLogic){
			switch (what) {
			case 5: // device connection check result
				int checkCode = Integer.parseInt(params[0].toString());
				if(checkCode == 0){
					// Retries the song stored by checkWifi now that the connection check passed.
					if(position > -1 && music != null){
						checkWifi(position, music);
					}
				}else if(checkCode == -1 && !isFinishing()){
					if(normalDialog1 == null){
						normalDialog1 = new NormalDialog1(this);
						normalDialog1.visibleTitle();
						normalDialog1.visibleCannle();
						normalDialog1.setCanceledOnTouchOutside(false);
						normalDialog1.setContentString(String.format(getString(R.string.connection_fail_tishi), sn));
						normalDialog1.setClickItemListen(new NormalDialog1.OnClickItemListen() {
							
							@Override
							public void rightClick() {
								normalDialog1.dismiss();
								normalDialog1 = null;
							}
							
							@Override
							public void leftClick() {
								normalDialog1.dismiss();
								normalDialog1 = null;
							}
						});
					}
					// On failure the timer stops and the rows are redrawn once with their current
					// states.
					stopPolling();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				isOpen = false;
				break;
				
			case 1: // upload finished
				showToast(R.string.upload_successful);
				stopPolling();
				break;
				
			case 3: // upload progress
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;
				
			case 7: // music added to the upload list
				String codes = params[0].toString();
				// Compared as text: "0" means added, "1" means the file is missing; any other
				// value is ignored.
				if(codes.equals("0")){
					// Uses the music field, i.e. the last song handed to checkWifi.
					showToast(String.format(getString(R.string.add_upload_list), music.getTitle()));
					if(adapter != null){
						adapter.notifyItemChanged(position);
					}
				}else if(codes.equals("1")){
					showToast(R.string.file_not_exists);
				}
				break;

			case 2: // start polling progress
				startPoll();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Reuses the existing adapter on reload so the RecyclerView keeps its adapter.
	 */
	private void setAdapter(List<Music> musics){
		if(adapter == null){
			adapter = new MusicAdapter(musics);
			recyclerview.setAdapter(adapter);
		}else{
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
		// Stopping the timer here prevents further redraws being posted after the activity closes.
		stopPolling();
		if(musicLoader != null){
			musicLoader.removeListener(this);
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (musics == null) {
			return;
		}
		// Defaults to the top: touching a letter no song has, e.g. "Z" with no Z songs, scrolls to
		// row 0. Since the list is sorted, the first match is the start of that letter's group.
		int position = 0;
		for (int i = 0; i < musics.size(); i++) {
			// Appending "" turns the sort key into text for the case-insensitive compare with the
			// touched letter.
			if (s.equalsIgnoreCase(musics.get(i).getSortKey() + "")) {
				position = i;
				break;
			}
		}
		linearManager.scrollToPositionWithOffset(position, 0);
	}
	
	
	private class MusicAdapter extends RecyclerView.Adapter<ViewHolder>{
		private List<Music> musics;
		
		public MusicAdapter(List<Music> musics) {
			this.musics = musics;
		}
		
		public void setData(List<Music> musics){
			this.musics = musics;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return musics == null ? 0 : musics.size();
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
			final Music music;
			if(musics != null){
				music = musics.get(position);
				// The letter header shows only on the first row of each sort-key group; for keys
				// A, A, B it is visible on rows 0 and 2 and hidden on row 1.
				if (position > 0) {
					Music preMusic = musics.get(position - 1);
					if (music.getSortKey() == preMusic.getSortKey()) {
						viewHolder.sortText.setVisibility(View.GONE);
					} else {
						viewHolder.sortText.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.sortText.setVisibility(View.VISIBLE);
				}
				viewHolder.sortText.setText(music.getSortKey() + "");
				viewHolder.nameText.setText(music.getTitle());
				// The second line shows the singer and getHowM separated by five spaces, or
				// getHowM alone when the singer is empty.
				String sortKey = music.getSonger();
				if(TextUtils.isEmpty(sortKey)){
					sortKey = music.getHowM();
				}else{
					sortKey = sortKey + "     " + music.getHowM();
				}
				viewHolder.snNumberText.setText(sortKey);
				// States: 0 not queued, 1 uploading with a percentage, 2 waiting, 3 completed.
				if(music.state == 0){
					viewHolder.progressText.setText(R.string.music_input);
				}else if(music.state == 1){
					viewHolder.progressText.setText(getString(R.string.inputing) + music.getProgress() + "%");
				}else if(music.state == 2){
					viewHolder.progressText.setText(R.string.waiting);
				}else if(music.state == 3){
					viewHolder.progressText.setText(R.string.input_completion);
				} 
				
				// The listener captures this bind's position and song; a later redraw rebinds a
				// new listener.
				viewHolder.progressText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(music.state == 0){
							checkWifi(position, music);
						}else if(music.state == 2 || music.state == 3){
							if(music.state == 2){
								showToast(String.format(getString(R.string.remoce_upload_list), music.getTitle()));
							}
							upLoadLogic.remove(music);
							viewHolder.progressText.setText(R.string.music_input);
						}else if(music.state == 1){
							if(!isFinishing()){
								final NormalDialog1 normalDialog1 = new NormalDialog1(context);
								normalDialog1.setTitleString(music.getTitle());
								normalDialog1.setContentString(getString(R.string.cannel_input_music));
								normalDialog1.setClickItemListen(new NormalDialog1.OnClickItemListen() {
									
									@Override
									public void rightClick() {
										normalDialog1.dismiss();
										// State is checked again on confirm because the song may
										// have finished while the dialog was open.
										if(music.state == 1){
											stopPolling();
											upLoadLogic.cannelUpload();
											if(adapter != null){
												adapter.notifyItemChanged(position);
											}
										}
									}
									
									@Override
									public void leftClick() {
										normalDialog1.dismiss();
									}
								});
							}
						}
					}
				});
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.contact_item_layout, null);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}
		
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public RelativeLayout itemLayout;
		public TextView sortText, nameText, snNumberText, progressText;

		public ViewHolder(View itemView) {
			super(itemView);
			itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
			sortText = (TextView) itemView.findViewById(android.R.id.text1);
			nameText = (TextView) itemView.findViewById(android.R.id.text2);
			snNumberText = (TextView) itemView.findViewById(R.id.sn);
			progressText = (TextView) itemView.findViewById(R.id.progress);
			progressText.setVisibility(View.VISIBLE);
		}
	}
	
	private void checkWifi(int i, Music m){
		position = i;
		music = m;
		// When connected the song is added at once and the outcome returns as code 7; otherwise a
		// connection check is started and its code 5 result calls back into checkWifi.
		if(upLoadLogic.isConnection){
			upLoadLogic.addMusic(music);
		}else{
			if(!isOpen){
				upLoadLogic.checkDevice();
				isOpen = true;
			}
			// The loading dialog shows while the check runs, even when a check was already
			// pending.
			startLoadDialog(String.format(getString(R.string.connecting, sn)));
		}
	}
}
