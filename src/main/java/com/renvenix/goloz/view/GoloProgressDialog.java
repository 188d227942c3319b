/*
 * Keeps one shared static loading dialog for the whole app: showing a new message closes any
 * dialog already open, resetMsg updates the text in place, and dismissProgressDialog closes it.
 * Each method expects an Activity context, which is cast without a check.
 */
package com.renvenix.goloz.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.WindowUtils;

public class GoloProgressDialog {
	
	/**
	 * Shared by every caller, so a second show replaces the first dialog rather than stacking on
	 * it.
	 */
	public static Dialog dialog = null;
	public static final int cancelDialog = -1000;

	/**
	 * 显示ProgressDialog
	 * @param context
	 * @param resType
	 */
	public static void showProgressDialog(Context context, int resType) {
		showProgressDialog(context, context.getString(resType));
	}

	/**
	 * 显示ProgressDialog
	 * @param context
	 * @param msg
	 */
	public static void showProgressDialog(Context context, String msg) {
		// Returns without showing when the context is null or its Activity is finishing.
		if (context == null || ((Activity) context).isFinishing())
			return;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}

		dialog = new Dialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
		TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
		tvProgress.setText(msg);

		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The dialog is half the screen width wide.
		int width = WindowUtils.getScreenWidthAndHeight()[0] / 2;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	public static void resetMsg(Context context, String msg) {
		if (context == null || ((Activity) context).isFinishing())
			return;

		if (dialog != null && dialog.isShowing()) {
			TextView tvProgress = (TextView) dialog.findViewById(R.id.tv_progress);
			tvProgress.setText(msg);
		} else {
			showProgressDialog(context, msg);
		}
	}

	/**
	 * Returns true only if a dialog was showing and its dismiss did not throw.
	 */
	public static boolean dismissProgressDialog(Context context) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}
}
