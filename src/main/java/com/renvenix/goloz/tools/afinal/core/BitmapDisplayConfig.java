package com.renvenix.goloz.tools.afinal.core;

import android.graphics.drawable.Drawable;

/**
 * How FinalBitmap shows one image: the drawables while loading and on failure, and the size
 * (px, 0 for full size) the bitmap is decoded down to.
 */
public class BitmapDisplayConfig {

    /**
     * Plain holder: nothing here checks the values, so negative sizes or null drawables reach the
     * reader unchanged.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Shown while the image loads; loadfailDrawable takes its place when loading fails.
     */
    private Drawable loadingDrawable;
    private Drawable loadfailDrawable;

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public void setLoadingDrawable(Drawable loadingDrawable) {
        this.loadingDrawable = loadingDrawable;
    }

    public Drawable getLoadfailDrawable() {
        return loadfailDrawable;
    }

    public void setLoadfailDrawable(Drawable loadfailDrawable) {
        this.loadfailDrawable = loadfailDrawable;
    }
}
