// Stand-in for the Baidu map SDK marker image: keeps the drawable id or the view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable id given to fromResource, or 0 when made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view given to fromView, or null when made from a drawable. */
    public View getView() {
        return view;
    }

    // No bitmap is ever made, so there is nothing to free.
    public void recycle() {
    }
}
