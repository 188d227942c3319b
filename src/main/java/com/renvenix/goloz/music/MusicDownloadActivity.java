/*
 * Shows a recommended music list with a download action on each row, filled by initDatas with five
 * generated tracks. initViews binds the header and list views and loads the download icon and the
 * 5dp padding that the adapter reuses on each row. initDatas then builds the list, attaches the
 * adapter, and sets the title and the track count. Tapping a row's size label replaces its icon
 * with pushed-state text.
 */
package com.renvenix.goloz.music;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.entity.Music;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MusicDownloadActivity extends BaseActivity {

	private ListView music_list;
	private RoundImageView music_img;
	private TextView music_title;
	private TextView music_count;
	private TextView music_description;

	private MusicDownloadAdapter downloadAdapter;

	private List<Music> musics;
	private Drawable download;
	private int dp_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Has to run after initViews, because it writes into music_list and music_count.
		initDatas();
	}

	private void initViews() {
		initView("", R.layout.music_list_layout);
		music_list = (ListView) findViewById(R.id.music_list);
		music_img = (RoundImageView) findViewById(R.id.music_img);
		music_title = (TextView) findViewById(R.id.music_title);
		music_description = (TextView) findViewById(R.id.music_description);
		music_count = (TextView) findViewById(R.id.music_count);
		findViewById(R.id.download_all).setOnClickListener(this);
		download = resources.getDrawable(R.drawable.music_download);
		dp_5 = (int) resources.getDimension(R.dimen.dp_5);
	}

	private void initDatas() {
		musics = new ArrayList<Music>();
		// Five sample tracks; file sizes run from 32131342 to 32131346.
		for (int i = 0; i < 5; i++) {
			Music music = new Music();
			music.setTitle("什么鬼" + i);
			music.setSonger("大刀王" + i);
			music.setFileSize(32131342 + i);
			musics.add(music);
		}
		// The adapter has no list of its own and reads the activity's musics field.
		if (downloadAdapter == null) {
			downloadAdapter = new MusicDownloadAdapter();
		}
		music_list.setAdapter(downloadAdapter);
		resetTitle("今日推荐");
		// Formats the track count into the count label, 5 for this data.
		music_count.setText(String.format(
				resources.getString(R.string.music_list_count), musics.size()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		super.onMessageReceive(sender, eventID, args);
	}

	class MusicDownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return musics == null ? 0 : musics.size();
		}

		@Override
		public Object getItem(int position) {
			return musics.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id; no stable ids are used.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled view reuses the holder stored in its tag; only a new view is inflated and
			// looked up.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.contact_item_layout, null);
				holder.text1 = (TextView) convertView
						.findViewById(android.R.id.text1);
				holder.singer = (TextView) convertView.findViewById(R.id.sn);
				holder.nameText = (TextView) convertView
						.findViewById(android.R.id.text2);
				holder.progress = (TextView) convertView
						.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The shared row layout's sort header is hidden here, and the size label doubles as
			// the download button.
			holder.text1.setVisibility(View.GONE);
			holder.progress.setVisibility(View.VISIBLE);
			Music music = musics.get(position);
			holder.singer.setText(Utils.isEmpty(music.getSonger()) ? ""
					: music.getSonger());
			holder.nameText.setText(music.getTitle());
			holder.progress.setText(music.getHowM());
			// The download icon sits above the size text.
			holder.progress.setCompoundDrawablesWithIntrinsicBounds(null,
					download, null, null);
			holder.progress.setCompoundDrawablePadding(dp_5);
			// A final copy lets the click listener reach this row's views.
			final ViewHolder completeHolder = holder;
			holder.progress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The pushed state lives only in the view. When the row is rebound, getView
					// restores the icon and the size text.
					completeHolder.progress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					completeHolder.progress.setCompoundDrawablePadding(dp_5);
					completeHolder.progress.setText(R.string.music_download_pushed);
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		TextView text1;
		TextView singer;
		TextView nameText;
		TextView progress;
	}

}
