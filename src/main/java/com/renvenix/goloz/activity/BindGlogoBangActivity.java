/*
 * Hosts two tabs, one running MipcaActivityCapture and one running BindGolozSnActivity, and marks
 * which tab is selected with an icon and label colour. The "type" extra decides what each child
 * activity receives. Type 1 passes on the incoming data together with type 1, and type 2 starts
 * both children with no extras. composeLayout builds each tab's indicator and appends its views to
 * imageList and textColorList. onTabChanged then finds a tab's views by list index.
 */
package com.renvenix.goloz.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.codeScan.activity.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

public class BindGlogoBangActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	private TabHost mTabHost;
	private TabHost.TabSpec tab1;
	private TabHost.TabSpec tab2;
	/**
	 * Filled only by composeLayout, in call order, so index 0 holds the first tab's views and
	 * index 1 the second's. onTabChanged relies on exactly these two indexes.
	 */
	public List<ImageView> imageList = new ArrayList<ImageView>();
	public List<TextView> textColorList = new ArrayList<TextView>();
	private String data;
	private int type;
	private LinearLayout convertView;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_golobang_layout);
        Intent intent= getIntent();
        Bundle bundle = intent.getExtras();
		data = bundle.getString("data");
		// type defaults to 0 when the extra is absent. Only the values 1 and 2 build tabs below.
		type = bundle.getInt("type", 0);
        Log.i("bindlog","type: "+type);
		mTabHost = getTabHost();
		// Type 1 puts the data and type 1 into one bundle and gives that same bundle to both child
		// activities. Type 2 starts them with plain intents.
		switch (type) {
		case 1:
			Intent mipcaActivityCaptureIntent = new Intent(this,MipcaActivityCapture.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("type", 1);
			bundle1.putString("data", data);
			mipcaActivityCaptureIntent.putExtras(bundle1);
			// tab1 is composed first so its indicator views land at index 0. It starts with the
			// selected drawable and the gold colour, which matches setCurrentTab(0).
			tab1 = mTabHost
					.newTabSpec("tab1")
					.setIndicator(
							composeLayout("扫码", R.drawable.select_scancode,
									Color.rgb(232, 176, 28)))
					.setContent(mipcaActivityCaptureIntent);
			Intent bindGolozSnActivityIntent = new Intent(this,
					BindGolozSnActivity.class);
			bindGolozSnActivityIntent.putExtras(bundle1);
			tab2 = mTabHost
					.newTabSpec("tab2")
					.setIndicator(
							composeLayout("验码", R.drawable.unselect_sn,
									Color.WHITE)).setContent(bindGolozSnActivityIntent);
			break;
		case 2:
			tab1 = mTabHost
					.newTabSpec("tab1")
					.setIndicator(
							composeLayout("扫码", R.drawable.select_scancode,
									Color.rgb(232, 176, 28)))
					.setContent(new Intent(this, MipcaActivityCapture.class));
			tab2 = mTabHost
					.newTabSpec("tab2")
					.setIndicator(
							composeLayout("验码", R.drawable.unselect_sn,
									Color.WHITE)).setContent(new Intent(this, BindGolozSnActivity.class));
			break;
		default:
			break;
		}
		mTabHost.addTab(tab1);
		mTabHost.addTab(tab2);
		mTabHost.setCurrentTab(0);
		// The listener is attached only after the first tab is set, so the starting highlight
		// comes from the arguments passed to composeLayout, not from onTabChanged.
		mTabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Both indicators are first reset to the unselected look, then only the matching tab is
		// highlighted. An id other than tab1 or tab2 leaves both unselected.
		imageList.get(0).setImageDrawable(
				getResources().getDrawable(R.drawable.unselect_scancode));
		imageList.get(1).setImageDrawable(
				getResources().getDrawable(R.drawable.unselect_sn));
		textColorList.get(0).setTextColor(Color.WHITE);
		textColorList.get(1).setTextColor(Color.WHITE);
		if (tabId.equalsIgnoreCase("tab1")) {
			imageList.get(0).setImageDrawable(
					getResources().getDrawable(R.drawable.select_scancode));
			textColorList.get(0).setTextColor(Color.rgb(232, 176, 28));
		} else if (tabId.equalsIgnoreCase("tab2")) {
			imageList.get(1).setImageDrawable(
					getResources().getDrawable(R.drawable.select_sn));
			textColorList.get(1).setTextColor(Color.rgb(232, 176, 28));
		}
	}

	/**
	 * Stacks the icon above a single-line label. Each call appends one entry to each list, so the
	 * order of calls fixes the index a tab's views get.
	 */
	public View composeLayout(String text, int id, int color) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView iv = new ImageView(this);
		imageList.add(iv);
		iv.setImageResource(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are pixels. The 30 above the icon is balanced by the label's 30 bottom
        // padding.
        lp.setMargins(0, 30, 0, 5);
        layout.addView(iv, lp);
		TextView tv = new TextView(this);
		textColorList.add(tv);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setText(text);
		tv.setPadding(0, 0, 0, 30);
		tv.setTextColor(color);
		tv.setTextSize(14);
		layout.addView(
				tv,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

}
