/*
 * Holds one playback point of a recorded track: the raw lat and lon, a time string, a mileID, a
 * heading, and a LatLng built from the raw values. Call setPoint after setLat and setLon. getPoint
 * returns null until setPoint has run.
 */
package com.renvenix.goloz.entity.trip;

import com.baidu.mapapi.model.LatLng;

public class RecordPlayGps {

    private LatLng point;

    private double lat;

    private double lon;

    private String time;

    private String mileID;

    private double direction;

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public LatLng getPoint() {
        return point;
    }

    /**
     * Builds point from the current lat and lon. If either is NaN, the point stays at (0, 0). A
     * lat above 90 is treated as a swapped pair, so lat 113.3 and lon 23.1 give LatLng(23.1,
     * 113.3).
     */
    public void setPoint() {
        LatLng latlng = new LatLng(0, 0);
        if (!Double.valueOf(lat).isNaN() && !Double.valueOf(lon).isNaN()) {
            if (lat > 90) {
                latlng = new LatLng(lon, lat);
            } else {
                latlng = new LatLng(lat, lon);
            }
        }
        this.point = latlng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMileID() {
        return mileID;
    }

    public void setMileID(String mileID) {
        this.mileID = mileID;
    }
}
