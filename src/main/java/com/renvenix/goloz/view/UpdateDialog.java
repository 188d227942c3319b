/*
 * Confirmation dialog with a settable title and message and two buttons reported through
 * OnClickItemListener. It is sized to the screen width minus twice dp_20 and shown inside the
 * constructor, so the chained setters update a dialog that is already visible.
 */
package com.renvenix.goloz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.WindowUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private TextView title, content;
	private OnClickItemListener clickItemListener;
	
	public UpdateDialog(Context context) {
		super(context);
		View winview = LayoutInflater.from(context).inflate(
				R.layout.update_dialog, null);
		title = (TextView) winview.findViewById(R.id.tv_title_update_dialog);

		content = (TextView) winview.findViewById(R.id.tv_no_minidiag_prompt);
		winview.findViewById(R.id.cancle).setOnClickListener(this);
		winview.findViewById(R.id.ok).setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(winview);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		int screenWidth = WindowUtils.getScreenWidthAndHeight()[0]
                - (int) context.getResources().getDimension(R.dimen.dp_20) * 2;
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
        this.show();
	}

	public UpdateDialog setClickItemListener(
			OnClickItemListener clickItemListener) {
		this.clickItemListener = clickItemListener;
		return this;
	}
	
	/**
	 * Returns this so that title, content and listener can be set in one chain.
	 */
	public UpdateDialog setTitleString(String NoDateMessage){
		this.title.setText(NoDateMessage);
		return this;
	}
	
	public UpdateDialog setContentString(String NoDateMessage){
		this.content.setText(NoDateMessage);
		return this;
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// With a listener, cancle maps to leftClick and ok to rightClick, and the dialog stays
		// open for the listener to close; without one, either button cancels the dialog.
		if(clickItemListener!=null){
			if (id == R.id.cancle) {
				clickItemListener.leftClick();
			} else if (id == R.id.ok) {
				clickItemListener.rightClick();
			} else {
				cancel();
			}
		}else{
			cancel();
		}

	}

	public interface OnClickItemListener {
		public void leftClick();
		public void rightClick();
	}

}
