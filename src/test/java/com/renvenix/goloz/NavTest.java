/*
 * Robolectric tests of NavActivity for uid 20001. One sends a searched place to the device from
 * its map info window, and the other saves and sends a route preference. Both open navigation from
 * the home page and check what Trips recorded for that uid.
 */
package com.renvenix.goloz;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.nav.activity.NavActivity;
import com.renvenix.goloz.nav.activity.NavSettingActivity;
import com.renvenix.goloz.utils.PrefUtils;
import com.renvenix.goloz.view.LongClickDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Navigation jobs T6-T7, for the driver's current device (uid 20001). */
public class NavTest extends AppTestCase {

    @Test
    public void chosenPlaceIsSentToTheDeviceFromItsInfoWindow() throws Exception {
        final NavActivity nav = openNav();
        ((EditText) nav.findViewById(R.id.et_searchkey)).setText("深圳");
        // The search fills the tips list, and four tips must arrive before the first is chosen.
        nav.findViewById(R.id.bt_search).performClick();
        final ListView tips = (ListView) nav.findViewById(R.id.listView);
        waitFor(rows(tips, 4));
        tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);

        // Choosing a tip puts one icon_marke marker and an info window on the map; clicking the
        // window sends the place and then shows a LongClickDialog.
        BaiduMap map = TripTest.map(nav);
        InfoWindow window = map.getInfoWindow();
        assertEquals("深圳北站", ((TextView) window.getView().findViewById(R.id.marker_text)).getText().toString());
        assertEquals(1, TripTest.markers(map, R.drawable.icon_marke).size());
        window.getView().performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof LongClickDialog;
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        JSONObject sent = Trips.get().nav("20001").getJSONObject("destination");
        assertEquals("深圳北站", sent.getString("des"));
        // The 1e-9 tolerance means the sent latitude and longitude must equal the tip's values
        // almost exactly.
        assertEquals(22.6094, sent.getDouble("la"), 1e-9);
        assertEquals(114.0291, sent.getDouble("lo"), 1e-9);
    }

    @Test
    public void routePreferenceIsSentAndShownWhenReopened() throws Exception {
        NavActivity nav = openNav();
        NavSettingActivity setting = openSetting(nav);
        // With nothing saved yet, choice 0 is checked.
        assertTrue(((RadioButton) setting.findViewById(R.id.btn_choice_0)).isChecked());
        final NavSettingActivity shown = setting;
        final String label = ((RadioButton) setting.findViewById(R.id.btn_choice_2)).getText().toString();
        setting.findViewById(R.id.btn_choice_2).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The preference is saved locally as the button's label under navSettingCode,
                // while the server receives the index 2.
                return label.equals(PrefUtils.getStringData(shown, "navSettingCode", null));
            }
        });
        assertEquals(2, Trips.get().nav("20001").getInt("navsetting"));
        setting.finish();
        // Reopening the setting screen reads the saved label back and checks the same button.
        assertTrue(((RadioButton) openSetting(nav).findViewById(R.id.btn_choice_2)).isChecked());
    }

    private static NavActivity openNav() throws Exception {
        MainActivity main = startLoggedIn();
        Thread.sleep(510); // the home page ignores taps within 500 ms of the last one (the login click)
        main.findViewById(R.id.nav).performClick();
        return next(main, NavActivity.class);
    }

    /**
     * The first child of the title's right area opens NavSettingActivity.
     */
    private static NavSettingActivity openSetting(NavActivity nav) throws Exception {
        ((ViewGroup) nav.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        return next(nav, NavSettingActivity.class);
    }
}
