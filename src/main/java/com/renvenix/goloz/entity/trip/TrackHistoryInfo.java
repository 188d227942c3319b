/*
 * Holds one historical trip: start and end time strings, start and end timestamps, trip id,
 * status, a mileage value, and the LatLng points along the route. Every field is null until it is
 * set. The public constants name keys such as "stime" and "locus" that match these fields, but
 * this class only declares them and never reads them.
 */
package com.renvenix.goloz.entity.trip;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 历史位置
 */
public class TrackHistoryInfo {

    /**
     * Key names that correspond to the fields below. Matching a key to its field happens wherever
     * these constants are used.
     */
    public final static String START_TIME = "stime";

    public final static String END_TIME = "etime";

    public final static String START_STAMP_TIME = "stime_stamp";

    public final static String END_STAMP_TIME = "etime_stamp";

    public final static String TRIP_STATUS = "trip_status";

    public final static String LAT = "Latitude";

    public final static String LON = "Longitude";

    public final static String TRIP_SN = "trip_sn";

    public final static String LOCUS = "locus";

    public final static String MILEAGE = "mileage";

    private String stime = null;

    private String etime = null;

    private String stimestamp = null;

    private String etimestamp = null;

    private String tripid = null;

    private String tripstatus = null;

    /**
     * Mileage is kept as unparsed text, like the times and the status.
     */
    private String mileagevalue = null;

    /**
     * The list is held by reference. setLatlng stores the caller's own list, and clear() empties
     * that same object.
     */
    private List<LatLng> latlng = null;

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getStimestamp() {
        return stimestamp;
    }

    public void setStimestamp(String stimestamp) {
        this.stimestamp = stimestamp;
    }

    public String getEtimestamp() {
        return etimestamp;
    }

    public void setEtimestamp(String etimestamp) {
        this.etimestamp = etimestamp;
    }

    public String getTripid() {
        return tripid;
    }

    public void setTripid(String tripid) {
        this.tripid = tripid;
    }

    public String getTripstatus() {
        return tripstatus;
    }

    public void setTripstatus(String tripstatus) {
        this.tripstatus = tripstatus;
    }

    public String getMileagevalue() {
        return mileagevalue;
    }

    public void setMileagevalue(String mileagevalue) {
        this.mileagevalue = mileagevalue;
    }

    public List<LatLng> getLatlng() {
        return latlng;
    }

    public void setLatlng(List<LatLng> latlng) {
        this.latlng = latlng;
    }

    /**
     * 清楚list内的数据
     */
    public void clear() {
        // Only a non-empty list is emptied and then dropped. An empty list stays referenced, and
        // null is left alone. Because latlng.clear() runs on the shared object, any caller still
        // holding the list sees it emptied as well.
        if (latlng != null && latlng.size() > 0) {
            latlng.clear();
            latlng = null;
        }
    }
}
