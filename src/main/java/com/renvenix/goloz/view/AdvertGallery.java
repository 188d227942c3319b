/*
 * Turns any fling into one left or right key press, so the gallery moves one item whatever the
 * fling speed; a swipe to the right shows the previous item.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Home banner gallery; a fling moves one banner at a time.
 */
public class AdvertGallery extends Gallery {

    public AdvertGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode = e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        return true;
    }
}
