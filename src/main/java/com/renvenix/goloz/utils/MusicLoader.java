/*
 * Queries the external audio media store and keeps only the rows flagged as music whose path ends
 * in an accepted extension and whose file exists on disk. For each kept row, an entry already held
 * by UpLoadLogic under the same media id is reused; otherwise a new Music is built from the cursor
 * columns. On success, listeners get LOAD_DATA with {"0", list}. On any exception they get {"-1"}
 * with no list, and the cursor is closed in both cases.
 */
package com.renvenix.goloz.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;

import com.renvenix.goloz.entity.Music;
import com.renvenix.goloz.tools.PropertyObservable;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.upload.UpLoadLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicLoader extends PropertyObservable {

	public static final int LOAD_DATA = 1;

	/**
	 * With isDecode set, .mp3, .ape and .flac are accepted; without it, only .mp3. endsWith is
	 * case-sensitive, so a path ending in .MP3 is skipped.
	 */
	public void getMp3Infos(ContentResolver cr, boolean isDecode) {
		List<Music> musicList = new ArrayList<Music>();
		Cursor cursor = null;

		try {
			cursor = cr.query(Media.EXTERNAL_CONTENT_URI, null, null, null,
					Media.TITLE_KEY);

			Music music = null;
			int column_isMusic = 0;
			// If query returns null, getCount throws here, and the catch reports "-1".
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToNext();
				column_isMusic = cursor.getInt(cursor
						.getColumnIndex(Media.IS_MUSIC));
				if (column_isMusic != 0) { // 是音乐
					String path = cursor
							.getString(cursor.getColumnIndex(Media.DATA));
					boolean isSupportedFormat;
					if(isDecode){
						isSupportedFormat = path.endsWith(".mp3") || path.endsWith(".ape") || path.endsWith(".flac");
					}else{
						isSupportedFormat = path.endsWith(".mp3");
					}
					if (isSupportedFormat) {// 支持的音频格式
						File file = new File(path);
						if (file.exists()) {
							long id = cursor.getLong(cursor
									.getColumnIndex(Media._ID));
							music = Singlton.getInstance(UpLoadLogic.class)
									.get4Id((int) id);
							// A cached entry is added as it is, and none of its fields are
							// refreshed from the cursor.
							if (music == null) {
								music = new Music();
								String artist = cursor.getString(cursor
										.getColumnIndex(Media.ARTIST));
								long size = cursor.getLong(cursor
										.getColumnIndex(Media.SIZE));
								String title = cursor.getString(cursor
										.getColumnIndex(Media.TITLE));

								music.setKey_id((int) id);
								music.setTitle(title);
								music.setSonger(artist);
								music.setFileSize(size);
								music.setFilePath(path);
								// The extension keeps its dot: /a/song.mp3 gives .mp3.
								music.setExtension(path.substring(path
										.lastIndexOf(".")));
							}
							musicList.add(music);
						}
					}
				}
			}
			fireEvent(LOAD_DATA, new Object[] { "0", musicList });
		} catch (Exception e) {
			fireEvent(LOAD_DATA, new Object[] { "-1" });
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
