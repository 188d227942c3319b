/*
 * Drives the trip screens on a Robolectric map: the live trip, the day and month record lists, one
 * trip's track, and the footprints. Each test sets a GPS position, logs in, opens the trip tile,
 * and moves on through the title bar's right-hand buttons. The TripActivity that is opened is kept
 * in a field so the @After step can finish it. Dates are computed in GMT+8 relative to now. Lists
 * and map overlays are polled with waitFor because their data arrives later. The static helpers
 * find the map, its first polyline, and its markers by icon resource.
 */
package com.renvenix.goloz;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.SupportMapFragment;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.entity.trip.RecordInfo;
import com.renvenix.goloz.trip.activity.RecordListActivity;
import com.renvenix.goloz.trip.activity.RecordMapActivity;
import com.renvenix.goloz.trip.activity.RecordListFragment;
import com.renvenix.goloz.trip.activity.RecordMonthListActivity;
import com.renvenix.goloz.trip.activity.TripActivity;
import com.renvenix.goloz.trip.activity.TripFootActivity;
import com.renvenix.goloz.view.timepicker.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import server.Trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip jobs T1-T5; the seed's device 97210001 is on a trip that began 20 minutes ago. */
public class TripTest extends AppTestCase {

    /**
     * Set by openTrip; stays null in a test that never opens the trip screen, which is why
     * stopPolling checks it.
     */
    private TripActivity trip;

    /**
     * Finishes the trip screen after each test so its periodic poll does not keep running into the
     * next test.
     */
    @After
    public void stopPolling() {
        if (trip != null) {
            trip.finish();
        }
    }

    @Test
    public void liveTripShowsRouteAndCarThatFollowsTheDevice() throws Exception {
        openTrip();
        final BaiduMap map = map(trip);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A mile text ending in "km" is the sign that the first trip data has been shown.
                return text(trip, R.id.mile).endsWith("km");
            }
        });
        // The trip began 20 minutes ago, which is shown as hours and minutes.
        assertEquals("0h20m", text(trip, R.id.duration));
        assertEquals(5, route(map).getPoints().size());
        final Marker car = markers(map, R.drawable.map_my_car).get(0);
        assertAt(car, 22.5750, 114.0550);
        double before = km(trip);

        // The device reports a point further on: the next poll (within 5 s) moves the car there.
        Trips.get().upload("97210001", 22.5620, 114.0470);
        // The upload at 22.5620 is expected to show at 22.5650 once the map's +0.003 latitude
        // conversion is applied.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Math.abs(car.getPosition().latitude - 22.5650) < 1e-9;
            }
        });
        // The new point lengthens the route, so the distance shown must grow.
        assertTrue(km(trip) > before);

        trip.findViewById(R.id.postion).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return markers(map, R.drawable.mypostion).size() == 1;
            }
        });
        // The position marker sits at the simulated phone latitude from openTrip, 22.5431, with no
        // conversion offset added.
        assertEquals(22.5431, markers(map, R.drawable.mypostion).get(0).getPosition().latitude, 1e-9);
        float zoom = map.getMapStatus().zoom;
        trip.findViewById(R.id.big).performClick();
        // The zoom-in button raises the map status zoom by exactly one level.
        assertEquals(zoom + 1, map.getMapStatus().zoom, 0.01);
        trip.findViewById(R.id.traffic).performClick();
        assertTrue(map.isTrafficEnabled());
    }

    @Test
    public void dayRecordsListTheDaysTripsAndPullingUpAddsTheDayBefore() throws Exception {
        // Three days ago in GMT+8 is the day whose data holds two trips, 16.7 km and 40 minutes in
        // total.
        RecordListActivity records = openDay(gmt8("yyyy-MM-dd", 3));
        ListView list = (ListView) records.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", text(records, R.id.total_trip));
        assertEquals("16.7", text(records, R.id.total_mile));
        assertEquals("40", text(records, R.id.total_time_m));

        // Pulling up loads the day before, which has no trips: a "not driven" row is added.
        ((RecordListFragment) records.getSupportFragmentManager().findFragmentByTag("android:switcher:1:0"))
                .onPullUpToRefresh(null);
        final ListView days = list;
        // The day's 2 rows plus the added "not driven" row give 3.
        waitFor(rows(days, 3));
        // After the load, the totals show the day before, which has no trips.
        assertEquals("0", text(records, R.id.total_trip));
    }

    @Test
    public void monthRowOpensThatDaysTrips() throws Exception {
        openTrip();
        RecordListActivity records = rightMenu(trip, 0, RecordListActivity.class);
        // Tab 1 switches to the month page; its list for the current month must load before the
        // next click.
        records.tab.getChildAt(1).performClick();
        final ListView months = (ListView) records.getSupportFragmentManager().findFragmentByTag("android:switcher:1:1")
                .getView().findViewById(R.id.listView);
        waitForAdapter(months); // this month
        // Clicking the tab that is already shown opens the date picker, which pick reads through
        // ShadowDialog.
        records.tab.getChildAt(1).performClick();
        // The month of the day three days ago can be the previous month early in a month, so it is
        // computed rather than assumed.
        pick(gmt8("yyyy-MM", 3));
        final String day = gmt8("yyyy-MM-dd", 3);
        final int[] row = { -1 };
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll scans every row and keeps the last row whose date matches; the null
                // check covers an adapter that is not set yet.
                for (int i = 0; months.getAdapter() != null && i < months.getAdapter().getCount(); i++) {
                    if (((RecordInfo) months.getAdapter().getItem(i)).getDate().equals(day)) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        });
        tapRow(months, row[0]);
        // The month row opens a day list, which must then load that day's 2 trips.
        final RecordMonthListActivity dayList = next(records, RecordMonthListActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView l = (ListView) dayList.findViewById(R.id.listView);
                return l.getAdapter() != null && l.getAdapter().getCount() == 2;
            }
        });
        assertEquals("2", text(dayList, R.id.total_trip));
    }

    @Test
    public void dayRowDrawsThatTripsTrackWithStartAndEnd() throws Exception {
        RecordListActivity records = openDay(gmt8("yyyy-MM-dd", 3));
        // Latest first: row 0 is the evening trip, Civic Center to Window of the World.
        tapRow((ListView) records.findViewById(R.id.listView), 0);
        RecordMapActivity track = next(records, RecordMapActivity.class);
        final BaiduMap map = map(track);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return markers(map, R.drawable.map_my_car).size() == 1;
            }
        });
        assertEquals(5, route(map).getPoints().size());
        // The start marker sits at the trip's first point, and the car icon sits at where it
        // ended.
        assertAt(markers(map, R.drawable.map_record_start).get(0), 22.5461, 114.0689);
        assertAt(markers(map, R.drawable.map_my_car).get(0), 22.5391, 113.9845);
    }

    @Test
    public void footprintsMarkWhereEachFinishedTripEnded() throws Exception {
        openTrip();
        final TripFootActivity foot = rightMenu(trip, 1, TripFootActivity.class);
        final BaiduMap map = map(foot);
        // 7 days: three finished trips; the trip under way has no end yet.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return markers(map, R.drawable.map_life_foot_icon).size() == 3;
            }
        });
        ((ViewGroup) foot.findViewById(R.id.tabs)).getChildAt(2).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return markers(map, R.drawable.map_life_foot_icon).size() == 4;
            }
        });
    }

    /** Logs in with the phone at Shenzhen Civic Center and opens the trip tile. */
    private void openTrip() throws Exception {
        // The location is simulated before login so it is already in place when the trip screen
        // asks for it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        MainActivity main = startLoggedIn();
        Thread.sleep(510); // the home page ignores taps within 500 ms of the last one (the login click)
        main.findViewById(R.id.trip).performClick();
        trip = next(main, TripActivity.class);
    }

    /** Opens the day view of the trip records and picks the day (yyyy-MM-dd). */
    private RecordListActivity openDay(String day) throws Exception {
        openTrip();
        RecordListActivity records = rightMenu(trip, 0, RecordListActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.listView);
        // Today's list must finish loading before the day tab is clicked again to open the picker.
        waitForAdapter(list); // today
        records.tab.getChildAt(0).performClick();
        pick(day);
        // The wait ends only when the first row has a trip id, not merely when some row exists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0
                        && ((RecordInfo) list.getAdapter().getItem(0)).getTripId() != null;
            }
        });
        return records;
    }

    private static <T extends android.app.Activity> T rightMenu(android.app.Activity from, int i, Class<T> cls)
            throws Exception {
        ((ViewGroup) from.findViewById(R.id.title_right_layout)).getChildAt(i).performClick();
        return next(from, cls);
    }

    private static void waitForAdapter(final ListView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
    }

    private static double km(TripActivity trip) {
        // Strips the unit before parsing, for example "3.2km" becomes 3.2.
        return Double.parseDouble(text(trip, R.id.mile).replace("km", ""));
    }

    /** Sets the shown date picker to the date (yyyy-MM-dd or yyyy-MM) and confirms. */
    private static void pick(String date) {
        Dialog d = ShadowDialog.getLatestDialog();
        String[] f = date.split("-");
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(Integer.parseInt(f[0]) - 2000);
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(Integer.parseInt(f[1]) - 1);
        // A yyyy-MM date has only two fields, so the day wheel is left untouched.
        if (f.length > 2) {
            ((WheelView) d.findViewById(R.id.day)).setCurrentItem(Integer.parseInt(f[2]) - 1);
        }
        d.findViewById(R.id.btnSetDateConfirm).performClick();
    }

    private static String gmt8(String pattern, int daysAgo) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Fixing the zone to GMT+8 makes the computed day independent of the JVM's default zone.
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The L suffix makes the product a long, so three days gives 259200000 ms back without int
        // overflow; every day is counted as exactly 24 hours.
        return f.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A marker at the point, as the map stand-in converts GPS points (+0.003, +0.011). */
    private static void assertAt(Marker m, double lat, double lon) {
        assertEquals(lat, m.getPosition().latitude, 1e-9);
        assertEquals(lon, m.getPosition().longitude, 1e-9);
    }

    static BaiduMap map(FragmentActivity a) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.bmapView)).getBaiduMap();
    }

    static Polyline route(BaiduMap map) {
        // Returns the first polyline among the overlays, or null if there is none.
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                return (Polyline) o;
            }
        }
        return null;
    }

    static List<Marker> markers(BaiduMap map, int icon) {
        List<Marker> out = new ArrayList<Marker>();
        for (Overlay o : map.getOverlays()) {
            // Markers are told apart only by the resource id of their icon.
            if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() == icon) {
                out.add((Marker) o);
            }
        }
        return out;
    }
}
