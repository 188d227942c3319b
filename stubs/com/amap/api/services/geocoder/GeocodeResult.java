// Stand-in for the AMap services forward-geocode result; the stand-in never makes one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
