// Stand-in for the Baidu map SDK line overlay: holds what its PolylineOptions gave it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    private final int width;
    private final int color;
    private final List<LatLng> points;

    Polyline(PolylineOptions options) {
        width = options.width;
        color = options.color;
        points = new ArrayList<LatLng>(options.points);
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
