/*
 * Manages one inflated loading panel that switches between a progress state, an error state with
 * up to two messages, and a placeholder image. The constructor finds the progress view, the two
 * text views and the image, attaches the caller's click listener to the second text view, and
 * hides both the panel and the image. The show methods then set the visibility of each part, and
 * getLoadAllView hands the panel to the caller to place in a layout.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.goloz.R;

public class LoadView {
	/**
	 * Root of the inflated layout; the other fields are its children.
	 */
	private View loadAllView;
	private View progressBar;
	private TextView textView1;
	private TextView textView2;
	private ImageView to_be_continued;

	public LoadView(Context context, View.OnClickListener l) {
		loadAllView = LayoutInflater.from(context).inflate(R.layout.framement_base_progress_layout, null);
		progressBar = loadAllView.findViewById(android.R.id.progress);
		textView1 = (TextView) loadAllView.findViewById(android.R.id.text1);
		textView2 = (TextView) loadAllView.findViewById(android.R.id.text2);
		to_be_continued = (ImageView) loadAllView.findViewById(R.id.to_be_continued);
		// The listener goes only on the second text view, which the error methods use for their
		// second message.
		textView2.setOnClickListener(l);
		loadAllView.setVisibility(View.GONE);
		to_be_continued.setVisibility(View.GONE);

	}

	/**
	 * With true, shows the spinner, hides the second text, and shows args[0] as a string resource
	 * id, or hides the first text when no args are given. With false, only the panel is hidden and
	 * the states of its children are left as they were.
	 */
	public void showLoadView(boolean isVisiable, int... args) {
		loadAllView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		if (isVisiable) {
			progressBar.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.GONE);
			if (isVisiable && args.length > 0) {
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(args[0]);
			} else {
				textView1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same as the int overload, but takes literal text.
	 */
	public void showLoadView(boolean isVisiable, String... args) {
		loadAllView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		if (isVisiable) {
			progressBar.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.GONE);
			if (isVisiable && args.length > 0) {
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(args[0]);
			} else {
				textView1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the spinner and shows args[0] and args[1] as string resource ids in the two text
	 * views. A missing second entry hides the second view, and a call with no args leaves both
	 * texts as they were.
	 */
	public void showLoadErrorView(int... args) {
		loadAllView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		if (args.length > 0) {
			if (args.length > 0) {
				textView1.setText(args[0]);
				textView1.setVisibility(View.VISIBLE);
			} else {
				textView1.setVisibility(View.GONE);
			}
			if (args.length > 1) {
				textView2.setVisibility(View.VISIBLE);
				textView2.setText(args[1]);
			} else {
				textView2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Literal-text counterpart of showLoadErrorView.
	 */
	public void showLoadErrorView1(String... args) {
		loadAllView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		if (args.length > 0) {
			if (args.length > 0) {
				textView1.setText(args[0]);
				textView1.setVisibility(View.VISIBLE);
			} else {
				textView1.setVisibility(View.GONE);
			}
			if (args.length > 1) {
				textView2.setVisibility(View.VISIBLE);
				textView2.setText(args[1]);
			} else {
				textView2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * @param sb:需要显示的富文本
	 * @param args：需要显示的详情
	 * @PS 如果富文本为null，那么不显示富文本，
	 */
	public void showLoadErrorView2(SpannableStringBuilder sb, int... args) {
		loadAllView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// The movement method lets clickable spans in the rich text receive taps. A null builder
		// leaves the first text view's text and visibility unchanged.
		if (sb !=null) {
			textView1.setText(sb);
			textView1.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (args.length > 0) {
			textView2.setText(args[0]);
			textView2.setVisibility(View.VISIBLE);
		} else {
			textView2.setVisibility(View.GONE);
		}
	}

	public View getLoadAllView() {
		return loadAllView;
	}

	/**
	 * Hides the spinner and both texts, then shows the given drawable resource. No other method
	 * hides the image again, so it stays visible through later calls.
	 */
	public void showToBeContinued(int res) {
		loadAllView.setVisibility(View.VISIBLE);
		to_be_continued.setVisibility(View.VISIBLE);
		to_be_continued.setImageResource(res);
		progressBar.setVisibility(View.GONE);
		textView2.setVisibility(View.GONE);
		textView1.setVisibility(View.GONE);
	}
}
