/*
 * Shows a generic two-button message dialog whose title and content sit in the layout's
 * android.R.id.text1 and text2 views. Its ok and cancle buttons report taps through
 * OnClickItemListen. The constructor inflates, wires, sizes and shows the window, so the chained
 * setters adjust a dialog that is already on screen; unlike the music upload dialog, it closes on
 * a touch outside.
 */
package com.renvenix.goloz.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.WindowUtils;

public class NormalDialog1 extends Dialog implements View.OnClickListener {
	private TextView title;
	private TextView content;
	private TextView okBtn;
	private TextView cannelBtn;
	private OnClickItemListen clickItemListen;
	/**
	 * Kept so the color setters can resolve color resource ids.
	 */
	private Context mContext;

	public NormalDialog1(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View winview = inflater.inflate(R.layout.normal_dialog1, null);
		title = (TextView) winview.findViewById(android.R.id.text1);
		content = (TextView) winview.findViewById(android.R.id.text2);
		// The click listener and the cannelBtn field bind to the same cancle view, which is looked
		// up twice.
		winview.findViewById(R.id.cancle).setOnClickListener(this);
		okBtn = (TextView) winview.findViewById(R.id.ok);
		okBtn.setOnClickListener(this);
		cannelBtn = (TextView) winview.findViewById(R.id.cancle);
		setCanceledOnTouchOutside(true);
		// requestWindowFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(winview);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		int[] widthHeights = WindowUtils.getScreenWidthAndHeight();
		// The width is the screen width less dp_40 on both sides, matching the music upload
		// dialog.
		int width = widthHeights[0]- (int)context.getResources().getDimension(R.dimen.dp_40)*2;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = width;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layoutParams);
		show();
	}
	
	/**
	 * Hides the title view and returns this for chaining.
	 */
	public NormalDialog1 visibleTitle(){
	    title.setVisibility(View.GONE);
	    return this;
	}
	/**
	 * Shows the cancle button; whether it starts hidden depends on the layout.
	 */
	public NormalDialog1 visibleCannle(){
        cannelBtn.setVisibility(View.VISIBLE);
        return this;
    }

	@Override
	public void onClick(View v) {
		// With a listener, cancle calls leftClick and ok calls rightClick, neither of which closes
		// the dialog. Without a listener, every tap cancels it.
		int id = v.getId();
		if(clickItemListen!=null){
            if (id == R.id.cancle) {
                clickItemListen.leftClick();
            } else if (id == R.id.ok) {
                clickItemListen.rightClick();
            } else {
                cancel();
            }
        }else{
            cancel();
        }
	}

	public NormalDialog1 setClickItemListen(OnClickItemListen clickItemListen) {
		this.clickItemListen = clickItemListen;
		return this;
	}

	public NormalDialog1 setTitleString(String str) {
		title.setText(str);
		return this;
	}
	public NormalDialog1 setTitleString(int resStr) {
        title.setText(resStr);
        return this;
    }

	public NormalDialog1 setContentString(String str) {
		content.setText(str);
		return this;
	}

	public NormalDialog1 setContentString(SpannableStringBuilder ssb){
	    content.setText(ssb);
	    return this;
    }

	public NormalDialog1 setContentString(int resStr) {
		content.setText(resStr);
		return this;
	}

	public NormalDialog1 setConfirmString(int res) {
		okBtn.setText(res);
		return this;
	}

	/**
	 * res is a color resource id, resolved through the context kept by the constructor.
	 */
	public NormalDialog1 setOkTextColor(int res){
	    okBtn.setTextColor(mContext.getResources().getColor(res));
	    return this;
    }
	public NormalDialog1 setCancelTextColor(int res){
        cannelBtn.setTextColor(mContext.getResources().getColor(res));
        return this;
    }
	/**
	 * rightClick is the ok button and leftClick is the cancle button, whatever order they are
	 * declared in.
	 */
	public interface OnClickItemListen {
		public void rightClick();

		public void leftClick();
	}
}
