// Stand-in for the Baidu map SDK coordinate converter. No real datum shift is done: each source
// type adds a small fixed offset, so a point converted twice can be told from one converted once.
// GPS adds (+0.003 lat, +0.011 lon), COMMON adds (+0.006 lat, +0.0065 lon).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from;
    private LatLng coord;

    public void from(CoordType from) {
        this.from = from;
    }

    public void coord(LatLng coord) {
        this.coord = coord;
    }

    public LatLng convert() {
        if (from == CoordType.GPS) {
            return new LatLng(coord.latitude + 0.003, coord.longitude + 0.011);
        }
        return new LatLng(coord.latitude + 0.006, coord.longitude + 0.0065);
    }
}
