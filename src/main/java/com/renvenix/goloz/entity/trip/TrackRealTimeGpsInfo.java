/*
 * Holds one real-time position report as strings: coordinates, GPS time, GPS speed, data speed,
 * heading, trip serial, rpm, temperature, status, and the delay and system timestamps. Every value
 * stays unparsed and is null until set, so callers must convert it and check for null before use.
 * The public constants are key names that this class declares but never reads.
 */
package com.renvenix.goloz.entity.trip;

/**
 * 实时位置
 */
public class TrackRealTimeGpsInfo {
    public final static String LON = "lat";

    public final static String LAT = "lon";

    /**
     * The keys for the three time values end in "_stamp", while the matching fields gpstime,
     * delaytime and systime do not. The keys pair with the fields by meaning, not by exact name.
     */
    public static final String GPS_TIME = "gps_time_stamp";

    public static final String GPS_SPEED = "gps_speed";

    public static final String DIRECTION = "direction";

    public static final String TRIP_SN = "trip_sn";

    public static final String DATA_SPEED = "data_speed";

    public static final String RPM = "rpm";

    public static final String TEMPERATURE = "temperature";

    public static final String STATUS = "status";

    public static final String DELAY_TIME = "delay_time_stamp";

    public static final String SYS_TIME = "sys_time_stamp";

    /**
     * The coordinates are strings, so turning them into numbers for a map point is left to whoever
     * reads this object.
     */
    private String gpslat = null;

    private String gpslon = null;

    private String gpstime = null;

    /**
     * Both speeds are kept as text, and nothing here records their units.
     */
    private String gpsspeed = null;

    private String direction = null;

    private String tripsn = null;

    private String dataspeed = null;

    private String rpm = null;

    private String temperature = null;

    /**
     * Status is free text. This class does not define any of its values.
     */
    private String status = null;

    private String delaytime = null;

    private String systime = null;

    public String getGpslat() {
        return gpslat;
    }

    public void setGpslat(String gpslat) {
        this.gpslat = gpslat;
    }

    public String getGpslon() {
        return gpslon;
    }

    public void setGpslon(String gpslon) {
        this.gpslon = gpslon;
    }

    public String getGpstime() {
        return gpstime;
    }

    public void setGpstime(String gpstime) {
        this.gpstime = gpstime;
    }

    public String getGpsspeed() {
        return gpsspeed;
    }

    public void setGpsspeed(String gpsspeed) {
        this.gpsspeed = gpsspeed;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTripsn() {
        return tripsn;
    }

    public void setTripsn(String tripsn) {
        this.tripsn = tripsn;
    }

    public String getDataspeed() {
        return dataspeed;
    }

    public void setDataspeed(String dataspeed) {
        this.dataspeed = dataspeed;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(String delaytime) {
        this.delaytime = delaytime;
    }

    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }
}
