/*
 * Builds and immediately shows a borderless list dialog with one tappable row per entry, given
 * either as string resource ids or as literal strings. Each constructor stacks the rows in a
 * vertical LinearLayout with a thin divider between neighbours and gives each row a rounded-top,
 * plain or rounded-bottom background according to its position. Rows are kept in textViews with
 * their index as view id, so one listener passed to setOnClickListener can tell rows apart by
 * getId, and the setters restyle a row by index.
 */
package com.renvenix.goloz.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.goloz.GoloApplication;
import com.renvenix.goloz.R;
import com.renvenix.goloz.tools.WindowUtils;

import java.util.ArrayList;

public class LongClickDialog extends Dialog {
    /**
     * Rows in display order; the list is created only when at least one entry is given and
     * otherwise stays null.
     */
    private ArrayList<TextView> textViews;

    public LongClickDialog(Context context, int... textRes) {
        super(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Resources resources = context.getResources();
        int paddingLeftAndRight = (int) resources.getDimension(R.dimen.dp_20);
        int paddingTopAndBottom = (int) resources.getDimension(R.dimen.dp_15);
        if (textRes != null && textRes.length > 0) {
            // Divider height. The color variable that follows holds the gray used for row text,
            // not for the dividers.
            int divName = (int) resources.getDimension(R.dimen.dp_1);
            int divColor = resources.getColor(R.color.txt_gray_color);
            textViews = new ArrayList<>();
            for (int i = 0; i < textRes.length; i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GoloApplication.context.getResources().getDimension(R.dimen.px_16));
                textView.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
                textView.setTextColor(divColor);
                textView.setText(textRes[i]);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                // The first check wins, so a single row gets the top-corners background; with
                // three rows the order is top, common, bottom.
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.top_corners_selector);
                } else if (i == (textRes.length - 1)) {
                    textView.setBackgroundResource(R.drawable.bottom_corners_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.common_selector);
                }
                linearLayout.addView(textView, layoutParams);
                // Dividers go only between rows: n entries give n-1 dividers, so the layout ends
                // with 2n-1 children.
                if (i != textRes.length - 1) {
                    View v = new View(context);
                    v.setBackgroundResource(R.color.divider_line_color);
                    LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, divName);
                    linearLayout.addView(v, lParam);
                }
                // Ids equal to the entry index (0, 1, 2 and so on) let a shared click listener
                // identify the tapped row; these are row positions, not resource ids.
                textView.setId(i);
                textViews.add(textView);
            }
        }
        setCanceledOnTouchOutside(true);
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(linearLayout);
        // The transparent window background lets the rounded corners of the row drawables show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int[] widthHeights = WindowUtils.getScreenWidthAndHeight();
        // Example: a 1080 px wide screen gives 1080*3/4 = 810 px, and integer division drops any
        // remainder.
        int width = widthHeights[0] * 3 / 4;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        // The constructor shows the dialog itself, so setters called afterwards change a window
        // that is already visible.
        show();
    }

    /**
     * Same construction as the resource-id constructor, with the literal strings used as row text.
     */
    public LongClickDialog(Context context, String... showStr) {
        super(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Resources resources = context.getResources();
        int paddingLeftAndRight = (int) resources.getDimension(R.dimen.dp_20);
        int paddingTopAndBottom = (int) resources.getDimension(R.dimen.dp_15);
        if (showStr != null && showStr.length > 0) {
            int divName = (int) resources.getDimension(R.dimen.dp_1);
            int divColor = resources.getColor(R.color.txt_gray_color);
            textViews = new ArrayList<>();
            for (int i = 0; i < showStr.length; i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GoloApplication.context.getResources().getDimension(R.dimen.px_16));
                textView.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
                textView.setTextColor(divColor);
                textView.setText(showStr[i]);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.top_corners_selector);
                } else if (i == (showStr.length - 1)) {
                    textView.setBackgroundResource(R.drawable.bottom_corners_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.common_selector);
                }
                linearLayout.addView(textView, layoutParams);
                if (i != showStr.length - 1) {
                    View v = new View(context);
                    v.setBackgroundResource(R.color.divider_line_color);
                    LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, divName);
                    linearLayout.addView(v, lParam);
                }
                textView.setId(i);
                textViews.add(textView);
            }
        }
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(linearLayout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int[] widthHeights = WindowUtils.getScreenWidthAndHeight();
        int width = widthHeights[0] * 3 / 4;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        show();
    }

    /**
     * A null listener is ignored, which leaves any earlier listeners on the rows.
     */
    public void setOnClickListener(View.OnClickListener l) {
        if (l != null) {
            for (TextView textView : textViews) {
                textView.setOnClickListener(l);
            }
            return;
        }
    }

    /**
     * index is the row position as set by setId, and textColor is a color resource id resolved
     * through the dialog's context. Returns this so that calls can be chained.
     */
    public LongClickDialog setTopTextColor(int index, int textColor) {
        TextView textView = textViews.get(index);
        textView.setTextColor(getContext().getResources().getColor(textColor));
        return this;
    }

    /**
     * Padding values are raw pixels and replace the dp_20 and dp_15 defaults set during
     * construction.
     */
    public LongClickDialog setTopTextPadding(int index, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        TextView textView = textViews.get(index);
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return this;
    }
}
