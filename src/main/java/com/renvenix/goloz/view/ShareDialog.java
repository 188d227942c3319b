/*
 * Bottom-animated dialog with two share buttons and a cancel button, each press forwarded to an
 * OnClickItemListen. The constructor builds, sizes and shows the dialog at once, so
 * setClickItemListen is chained on a dialog that is already visible. Until the listener is set,
 * any button just cancels the dialog.
 */
package com.renvenix.goloz.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.WindowUtils;

/**
 * 分享对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private TextView wx_frends_group_btn;
    private TextView wx_frend_btn;
    private TextView cancel_btn;
    private Context mContext;
    private OnClickItemListen clickItemListen;

    public ShareDialog(Context context) {
        super(context);
        mContext = context;
        View winview = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        wx_frends_group_btn = (TextView) winview.findViewById(R.id.wx_frends_group_btn);
        wx_frend_btn = (TextView) winview.findViewById(R.id.wx_frend_btn);
        cancel_btn = (TextView) winview.findViewById(R.id.cancel_btn);
        wx_frends_group_btn.setOnClickListener(this);
        wx_frend_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_popwindow_in);
        winview.startAnimation(loadAnimation);
        setContentView(winview);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The cast binds to getDimension before the doubling, so a 52.5 px margin is truncated to
        // 52 and the width becomes the screen width minus 104 px.
        int screenWidth = WindowUtils.getScreenWidthAndHeight()[0]
                - (int) context.getResources().getDimension(R.dimen.dp_40) * 2;
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
        this.show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With a listener set, the dialog does not dismiss itself; closing is left to the
        // listener, including for the cancel button.
        if (clickItemListen != null) {
            if (id == R.id.wx_frends_group_btn) {
                clickItemListen.leftClick();
            } else if (id == R.id.wx_frend_btn) {
                clickItemListen.rightClick();
            } else if (id == R.id.cancel_btn) {
                clickItemListen.onCancalClick();
            }
        } else {
            cancel();
        }

    }

    public ShareDialog setClickItemListen(OnClickItemListen clickItemListen) {
        this.clickItemListen = clickItemListen;
        return this;
    }

    public interface OnClickItemListen {
        void leftClick();

        void rightClick();

        void onCancalClick();
    }

}
