/*
 * Page adapter that serves a caller-owned list of fragments and builds one tab view per page for
 * the sliding tab strip. The page count comes from the fragment list and the titles come from a
 * parallel array. Every tab has the same layout: an empty centered label followed by a clock icon.
 * The tab strip fills in the label text later.
 */
package com.renvenix.goloz.trip.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renvenix.goloz.GoloApplication;
import com.renvenix.goloz.R;
import com.renvenix.goloz.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 查询记录适配器
 * 
 * @ClassName: RecordFragmentAdapter
 */
public class RecordFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter implements PagerSlidingTabStrip.IcoTextTab {
	private Context context;
	private String[] title;
	private ArrayList<T> fragment;

	public RecordFragmentAdapter(FragmentManager fm, Context context, String[] title, ArrayList<T> fragment) {
		super(fm);
		this.title = title;
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// title must have at least as many entries as the fragment list, or this index goes out of
		// bounds.
		return title[position];
	}

	@Override
	public T getItem(int index) {
		return fragment.get(index);
	}

	@Override
	public int getCount() {
		return fragment.size();
	}

	@Override
	public View getView(int positon, ViewGroup parent) {
		// position is ignored, so every tab starts with the same layout.
		return createTab();
	}

	private View createTab() {
		// Minus one and minus two are MATCH_PARENT and WRAP_CONTENT, so the tab row spans the full
		// width and wraps its height.
		LayoutParams paraParams = new LayoutParams(-1, -2);
		LinearLayout linear = new LinearLayout(context);
		linear.setLayoutParams(paraParams);
		linear.setGravity(Gravity.CENTER);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(-2, -2);
		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GoloApplication.context.getResources().getDimension(R.dimen.px_14));
		txt.setText("");
		linear.addView(txt, params);
		// Both children share this params object, so the vertical centering set here also applies
		// to the text view added above.
		params.gravity = Gravity.CENTER_VERTICAL;
		ImageView imagView = new ImageView(context);
		imagView.setImageResource(R.drawable.time_icon);
		// The extra left padding of 20 keeps the icon apart from the label text.
		imagView.setPadding(20, 5, 5, 0);
		linear.addView(imagView, params);
		return linear;
	}
}
