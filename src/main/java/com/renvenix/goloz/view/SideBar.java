/*
 * Divides its height into 27 equal rows, one per entry in LETTERS, and maps each touch's y
 * position to a row. The row held in choose is highlighted in onDraw and reported to the listener
 * when a touch enters it; lifting or cancelling clears choose, the shaded background and the
 * preview text view.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z and # index strip. Touching a letter reports it to the listener and shows it in the
 * text view set by setTextView.
 */
public class SideBar extends View {
    private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is chosen; any other value is an index into LETTERS.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(232, 176, 28) : Color.rgb(102, 102, 102));
            // The baseline sits three quarters down each row: on a 540 px view each row is 20 px,
            // so A is drawn at y 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a 540 px view, y 130 gives 130 / 540 x 27 = 6.5, truncated to 6, which is G; indexes
        // outside 0 to 26 are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            setBackgroundColor(0x33000000);
            // Firing only on a row change reports each letter once while the finger slides within
            // it.
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (textView != null) {
                    textView.setText(LETTERS[index]);
                    textView.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
        invalidate();
        // Returning true keeps the whole gesture, moves included, coming to this view.
        return true;
    }
}
