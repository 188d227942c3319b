// Stand-in for the Baidu location SDK client. start() and requestLocation() report, on the main
// looper, the host's last known location (GPS provider, else network provider) to the listeners
// registered then, if the client is still started. With no known location the listeners get a
// fix at 0, 0 with no city code. The city code comes from a small table: the nearest listed city
// within 100 km.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    // City code, latitude, longitude.
    private static final Object[][] CITIES = {
            { "131", 39.9042, 116.4074 }, // Beijing
            { "289", 31.2304, 121.4737 }, // Shanghai
            { "257", 23.1291, 113.2644 }, // Guangzhou
            { "340", 22.5431, 114.0579 }, // Shenzhen
    };
    private static final float CITY_RADIUS = 100000f;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            requestLocation();
        }
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation result = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(result);
                }
            }
        });
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return new BDLocation(0, 0, "");
        }
        String cityCode = "";
        if (option.needAddress) {
            float best = CITY_RADIUS;
            float[] distance = new float[1];
            for (Object[] city : CITIES) {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        (Double) city[1], (Double) city[2], distance);
                if (distance[0] < best) {
                    best = distance[0];
                    cityCode = (String) city[0];
                }
            }
        }
        return new BDLocation(location.getLatitude(), location.getLongitude(), cityCode);
    }
}
