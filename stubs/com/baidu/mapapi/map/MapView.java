// Stand-in for the Baidu map SDK map view: a plain FrameLayout with two empty children, the map
// area (0) and the logo (1), which callers hide by index.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        super(context);
        addView(new View(context));
        addView(new View(context));
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }
}
