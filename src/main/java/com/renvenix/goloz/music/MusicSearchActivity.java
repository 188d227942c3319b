/*
 * A search screen that, so far, only changes how its search box is aligned: the text is centered
 * while the box is empty and loses its centering once something is typed. The sidebar callback and
 * the before and during text-change callbacks do nothing.
 */
package com.renvenix.goloz.music;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.renvenix.goloz.R;
import com.renvenix.goloz.activity.BaseActivity;
import com.renvenix.goloz.view.ClearEditText;
import com.renvenix.goloz.view.SideBar;

/**
 * 音乐搜索界面
 * 
 */
public class MusicSearchActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, TextWatcher {
	private ClearEditText et_music_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.music_search, R.layout.music_search_layout,new int[]{});
		et_music_search=(ClearEditText) findViewById(R.id.et_music_search);
		et_music_search.setOnClickListener(this);
		et_music_search.addTextChangedListener(this);
	}
	@Override
	public void onTouchingLetterChanged(String s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// A null or empty text counts as empty and is centered.
		if (s == null || s.length() == 0) {
			et_music_search.setGravity(Gravity.CENTER);
		} else {
			et_music_search.setGravity(Gravity.NO_GRAVITY);
		}
	}
}
