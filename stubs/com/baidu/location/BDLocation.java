// Stand-in for the Baidu location SDK fix: the phone's coordinates and the code of the city they
// lie in (empty when not asked for, not in the stand-in's city table, or with no location).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String cityCode;

    BDLocation(double latitude, double longitude, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCityCode() {
        return cityCode;
    }
}
