/*
 * Shows a fixed-layout confirmation dialog with a title, content text, and confirm and cancel
 * buttons, and reports button taps through OnClickItemListen. The constructor inflates the layout,
 * routes both buttons to onClick, sizes the window and shows it. The chained setters that follow
 * therefore restyle a dialog that is already on screen.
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

/**
 *
 * music个性乐曲上传
 */
public class MusicUploadDialog extends Dialog implements View.OnClickListener {
    private TextView top_title;
    private TextView top_content;
    private TextView confirm;
    private TextView cancel;
    private OnClickItemListen clickItemListen;
    /**
     * Kept so the text-color setters can resolve color resource ids.
     */
    private Context mContext;

    public MusicUploadDialog(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View winview = inflater.inflate(R.layout.music_upload_dialog_layout, null);
        top_title = (TextView) winview.findViewById(R.id.top_title);
        top_content = (TextView) winview.findViewById(R.id.top_content);
        confirm = (TextView) winview.findViewById(R.id.confirm);
        cancel = (TextView) winview.findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // A tap outside the window does not close it; a button handler or the back key can.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(winview);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int[] widthHeights = WindowUtils.getScreenWidthAndHeight();
        // Screen width minus a dp_40 margin on each side; if dp_40 resolved to 120 px on a 1080 px
        // screen, the width would be 840 px.
        int width = widthHeights[0] - (int) context.getResources().getDimension(R.dimen.dp_40) * 2;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Makes the cancel button visible; the layout's initial visibility decides whether this call
     * is needed.
     */
    public MusicUploadDialog visibleCannle() {
        cancel.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void onClick(View v) {
        // With a listener set, button taps are forwarded without closing the dialog, so the
        // listener must dismiss it. With no listener, any tap cancels the dialog.
        int id = v.getId();
        if (clickItemListen != null) {
            if (id == R.id.cancel) {
                clickItemListen.leftClick();
            } else if (id == R.id.confirm) {
                clickItemListen.rightClick();
            } else {
                cancel();
            }
        } else {
            cancel();
        }
    }

    /**
     * Replaces any earlier listener and returns this for chaining; passing null restores the
     * cancel-on-tap behaviour.
     */
    public MusicUploadDialog setClickItemListen(OnClickItemListen clickItemListen) {
        this.clickItemListen = clickItemListen;
        return this;
    }

    public MusicUploadDialog setTitleString(String str) {
        top_title.setText(str);
        return this;
    }

    public MusicUploadDialog setTitleString(int resStr) {
        top_title.setText(resStr);
        return this;
    }

    public MusicUploadDialog setContentString(String str) {
        top_content.setText(str);
        return this;
    }

    public MusicUploadDialog setContentString(SpannableStringBuilder ssb) {
        top_content.setText(ssb);
        return this;
    }


    public MusicUploadDialog setContentString(int resStr) {
        top_content.setText(resStr);
        return this;
    }

    public MusicUploadDialog setConfirmString(int res) {
        confirm.setText(res);
        return this;
    }

    /**
     * res is a color resource id, resolved when the method is called.
     */
    public MusicUploadDialog setOkTextColor(int res){
        confirm.setTextColor(mContext.getResources().getColor(res));
        return this;
    }

    public MusicUploadDialog setCancelTextColor(int res){
        cancel.setTextColor(mContext.getResources().getColor(res));
        return this;
    }


    /**
     * leftClick maps to the cancel button and rightClick to the confirm button.
     */
    public interface OnClickItemListen {
        void leftClick();
        void rightClick();
    }
}
