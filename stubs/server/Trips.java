/*
 * Stand-in server area: the GPS tracks the car devices upload and what is worked out from them
 * (Z gettriprecord, getrealtimegps, getmileage, getgpsinfo, monthcount, getgpshisitory,
 * gettripwgs), and what is sent to a device for its navigation (Z golonavigate, setnavsetting,
 * getnavsetting). Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Trips {

    /** Days and months are those of the vendor's servers, in GMT+8. */
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");
    /** The trip id of a device that has made no trip yet: no points, parked. */
    private static final String NO_TRIP = "0";

    /** One trip of a device: its uploaded points {time (s), lat, lon}; a live trip is still under way. */
    static class Trip {
        String sn, id, from, to;
        boolean live;
        final List<double[]> points = new CopyOnWriteArrayList<double[]>();

        long start() {
            return (long) points.get(0)[0];
        }

        long end() {
            return (long) points.get(points.size() - 1)[0];
        }

        double km() {
            double km = 0;
            for (int i = 1; i < points.size(); i++) {
                km += distance(points.get(i - 1), points.get(i));
            }
            return km;
        }

        String day() {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(ZONE);
            return f.format(new Date(start() * 1000));
        }
    }

    static Trips state;
    /** Every device's trips, oldest first. */
    final List<Trip> trips = new ArrayList<Trip>();
    /** device uid -> the last destination and the route preference sent to it */
    final Map<String, JSONObject> navs = new HashMap<String, JSONObject>();

    public static Trips get() {
        return state;
    }

    static void register(StandInServer s) throws Exception {
        Trips t = new Trips();
        // Seed times are clock times (GMT+8) some days back, or, for a trip under way, minutes ago.
        Calendar today = Calendar.getInstance(ZONE);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        long now = System.currentTimeMillis() / 1000;
        JSONArray seed = new JSONObject(StandInServer.seed("trips.json")).getJSONArray("trips");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            Trip trip = new Trip();
            trip.sn = o.getString("sn");
            trip.id = o.getString("id");
            trip.from = o.optString("from");
            trip.to = o.optString("to");
            trip.live = o.has("minutes_ago");
            String[] at = o.optString("at", "0:0").split(":");
            long start = trip.live ? now - 60 * o.getLong("minutes_ago")
                    : today.getTimeInMillis() / 1000 - 86400 * o.getLong("days_ago")
                    + 3600 * Integer.parseInt(at[0]) + 60 * Integer.parseInt(at[1]);
            JSONArray points = o.getJSONArray("points");
            for (int j = 0; j < points.length(); j++) {
                JSONArray p = points.getJSONArray(j);
                trip.points.add(new double[] { start + p.getLong(0), p.getDouble(1), p.getDouble(2) });
            }
            t.trips.add(trip);
        }
        state = t;

        s.on("z:gettriprecord", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                Trip trip = state.last(sn(call));
                if (trip == null) {
                    return StandInServer.ok(new JSONObject().put("trip_sn", NO_TRIP).put("locus", new JSONArray()));
                }
                JSONArray locus = new JSONArray();
                for (double[] p : trip.points) {
                    locus.put(new JSONObject().put("Latitude", p[1]).put("Longitude", p[2]));
                }
                return StandInServer.ok(new JSONObject().put("trip_sn", trip.id).put("stime_stamp", trip.start())
                        .put("etime", trip.end()).put("mileage", Math.round(trip.km() * 1000)).put("locus", locus));
            }
        });
        s.on("z:getrealtimegps", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                Trip trip = state.last(sn(call));
                if (trip == null) {
                    return StandInServer.ok(new JSONObject().put("trip_sn", NO_TRIP)
                            .put("sys_time_stamp", System.currentTimeMillis() / 1000));
                }
                double[] p = trip.points.get(trip.points.size() - 1);
                double[] before = trip.points.get(Math.max(0, trip.points.size() - 2));
                return StandInServer.ok(new JSONObject().put("lat", p[1]).put("lon", p[2])
                        .put("gps_time_stamp", (long) p[0]).put("sys_time_stamp", System.currentTimeMillis() / 1000)
                        .put("trip_sn", trip.id).put("direction", Math.round(bearing(before, p))));
            }
        });
        s.on("z:getmileage", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONArray out = new JSONArray();
                for (Trip trip : state.finished(sn(call), call)) {
                    out.put(new JSONObject().put("OTripRecordUID", trip.id));
                }
                return StandInServer.ok(out);
            }
        });
        s.on("z:getgpsinfo", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONArray out = new JSONArray();
                for (String id : call.get("mileage_ids").split(",")) {
                    Trip trip = state.trip(id);
                    if (trip == null || trip.live) {
                        continue;
                    }
                    double[] first = trip.points.get(0);
                    double[] last = trip.points.get(trip.points.size() - 1);
                    out.put(new JSONObject().put("OTripRecordUID", trip.id).put("mileage", trip.km())
                            .put("drivetime", (trip.end() - trip.start()) / 60).put("departure", trip.from)
                            .put("destination", trip.to).put("mileage_date", trip.day()).put("car_num", "")
                            .put("start_time", trip.start()).put("end_time", trip.end())
                            .put("start_coor", new JSONObject().put("lat", first[1]).put("lon", first[2]))
                            .put("stop_coor", new JSONObject().put("lat", last[1]).put("lon", last[2])));
                }
                return StandInServer.ok(out);
            }
        });
        s.on("z:monthcount", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                TreeMap<String, JSONObject> days = new TreeMap<String, JSONObject>();
                for (Trip trip : state.trips) {
                    if (!trip.sn.equals(sn(call)) || trip.live || !trip.day().startsWith(call.get("month"))) {
                        continue;
                    }
                    JSONObject day = days.get(trip.day());
                    if (day == null) {
                        day = new JSONObject().put("date", trip.day()).put("trip_count", 0).put("mileage_count", 0.0)
                                .put("time_total", 0);
                        days.put(trip.day(), day);
                    }
                    day.put("trip_count", day.getInt("trip_count") + 1)
                            .put("mileage_count", day.getDouble("mileage_count") + trip.km())
                            .put("time_total", day.getLong("time_total") + (trip.end() - trip.start()) / 60);
                }
                // Latest day first.
                return StandInServer.ok(new JSONArray(days.descendingMap().values()));
            }
        });
        s.on("z:getgpshisitory", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONArray out = new JSONArray();
                for (Trip trip : state.trips) {
                    for (double[] p : trip.points) {
                        if (trip.sn.equals(sn(call)) && p[0] >= Long.parseLong(call.get("start_time"))
                                && p[0] <= Long.parseLong(call.get("end_time"))) {
                            out.put(new JSONObject().put("Latitude", p[1]).put("Longitude", p[2]));
                        }
                    }
                }
                return StandInServer.ok(out);
            }
        });
        s.on("z:gettripwgs", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                // Where each trip that started in the range ended; a trip under way has no end yet.
                JSONArray out = new JSONArray();
                for (Trip trip : state.trips) {
                    if (trip.sn.equals(sn(call)) && trip.start() >= Long.parseLong(call.get("start_time"))
                            && trip.start() <= Long.parseLong(call.get("end_time"))) {
                        double[] last = trip.points.get(trip.points.size() - 1);
                        out.put(new JSONObject().put("trip_id", trip.id).put("end_lat", trip.live ? "" : last[1] + "")
                                .put("end_lon", trip.live ? "" : last[2] + ""));
                    }
                }
                return StandInServer.ok(out);
            }
        });
        s.on("z:golonavigate", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                if (Accounts.get().deviceByUid(call.get("uid")) == null) {
                    return StandInServer.reply(1, "no such device", null);
                }
                state.nav(call.get("uid")).put("destination", new JSONObject().put("name", call.get("name"))
                        .put("des", call.get("des")).put("la", Double.parseDouble(call.get("la")))
                        .put("lo", Double.parseDouble(call.get("lo"))));
                return StandInServer.ok(new JSONObject());
            }
        });
        s.on("z:setnavsetting", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                if (Accounts.get().deviceByUid(call.get("uid")) == null) {
                    return StandInServer.reply(1, "no such device", null);
                }
                state.nav(call.get("uid")).put("navsetting", Integer.parseInt(call.get("navsetting")));
                return StandInServer.ok(new JSONObject());
            }
        });
        s.on("z:getnavsetting", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return StandInServer.ok(new JSONObject().put("navsetting", state.nav(call.get("uid")).optInt("navsetting")));
            }
        });
    }

    /** The app sends a device as glsn: "9716" before its sn. */
    private static String sn(StandInServer.Call call) {
        return call.get("glsn").substring(4);
    }

    /** The device uploads a point of its trip under way (for tests: the car moves). */
    public synchronized void upload(String sn, double lat, double lon) {
        last(sn).points.add(new double[] { System.currentTimeMillis() / 1000, lat, lon });
    }

    /** What the app last sent to the device with this uid: {destination: {name, des, la, lo}, navsetting}. */
    public synchronized JSONObject nav(String uid) {
        if (!navs.containsKey(uid)) {
            navs.put(uid, new JSONObject());
        }
        return navs.get(uid);
    }

    synchronized Trip last(String sn) {
        Trip last = null;
        for (Trip trip : trips) {
            if (trip.sn.equals(sn) && (last == null || trip.start() > last.start())) {
                last = trip;
            }
        }
        return last;
    }

    synchronized Trip trip(String id) {
        for (Trip trip : trips) {
            if (trip.id.equals(id)) {
                return trip;
            }
        }
        return null;
    }

    /** The device's finished trips that started between the call's start_time and end_time. */
    synchronized List<Trip> finished(String sn, StandInServer.Call call) {
        List<Trip> out = new ArrayList<Trip>();
        for (Trip trip : trips) {
            if (trip.sn.equals(sn) && !trip.live && trip.start() >= Long.parseLong(call.get("start_time"))
                    && trip.start() <= Long.parseLong(call.get("end_time"))) {
                out.add(trip);
            }
        }
        return out;
    }

    /** Great-circle distance in km. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[2] - a[2]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Heading from a to b in degrees, clockwise from north. */
    static double bearing(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[2] - a[2])) * Math.cos(Math.toRadians(b[1]));
        double x = Math.cos(Math.toRadians(a[1])) * Math.sin(Math.toRadians(b[1]))
                - Math.sin(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.cos(Math.toRadians(b[2] - a[2]));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
