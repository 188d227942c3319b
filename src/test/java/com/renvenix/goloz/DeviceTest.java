/*
 * Drives the device manager, car reports, map location and settings screens, which are reached
 * from the fourth bottom tab of a logged-in main screen. Tests read the seeded account data from
 * Accounts to know which SNs to expect. They act through clicks on real views and use waitFor for
 * the asynchronous server round trips to show up in text views, list adapters or the account
 * store. Screens are followed with next, which takes the activity started from the current one.
 * Web pages are checked only by the Intent and URL they start with, and openMine sleeps past the
 * app's 500 ms tap guard before each row click.
 */
package com.renvenix.goloz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.SupportMapFragment;
import com.renvenix.goloz.activity.BindGlogoBangActivity;
import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.activity.WebViewBaseActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.device.activity.DeviceManagerActivity;
import com.renvenix.goloz.mine.activity.ModifyOperationActivity;
import com.renvenix.goloz.mine.activity.SoftSettingActivity;
import com.renvenix.goloz.mine.report.ReportMainActivity;
import com.renvenix.goloz.trip.activity.TripActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends AppTestCase {

    @Test
    public void deviceManagementSwitchesUnbindsBindsAndSetsGender() throws Exception {
        // Account 10001 is the logged-in user; its seeded devices are read in order, and the first
        // one is expected as the current device after login.
        String first = Accounts.get().devices("10001").getJSONObject(0).getString("sn");
        String second = Accounts.get().devices("10001").getJSONObject(1).getString("sn");
        final DeviceManagerActivity devices = openDevices();
        // The state text turns online only once device info has loaded, so the SN is read after
        // that.
        waitFor(text(devices, R.id.tv_device_state, devices.getString(R.string.isonline_true)));
        assertEquals(first, ((TextView) devices.findViewById(R.id.tv_device_sn)).getText().toString());

        // The current-device row opens a list with one row per bound SN.
        devices.findViewById(R.id.rl_current_device).performClick();
        final ModifyOperationActivity list = next(devices, ModifyOperationActivity.class);
        final LinearLayout rows = (LinearLayout) list.findViewById(R.id.sn_layout);
        assertEquals(2, rows.getChildCount());
        // Tapping the address text of row 1 selects the second device, and the manager screen
        // shows its SN once the switch completes.
        rows.getChildAt(1).findViewById(R.id.txt_address).performClick();
        waitFor(text(devices, R.id.tv_device_sn, second));

        // A long press on row 0 asks to unbind the first device; confirming removes it from the
        // list and from the account data.
        rows.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() == 1;
            }
        });
        // The account store is checked directly, so the unbind is known to have reached the server
        // and not only the view.
        assertEquals(1, Accounts.get().devices("10001").length());
        // The list's first title button starts the bind screen, and the test expects the value 2
        // in the "type" extra.
        menu(list, 0).performClick();
        Intent bind = shadowOf(list).getNextStartedActivity();
        assertEquals(BindGlogoBangActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getIntExtra("type", 0));

        // The gender screen reuses the sn_layout container; the choice button in its second row
        // picks female, stored as gender 2 on the now-current second device.
        devices.findViewById(R.id.rl_sex_manager).performClick();
        ModifyOperationActivity gender = next(devices, ModifyOperationActivity.class);
        ((ViewGroup) gender.findViewById(R.id.sn_layout)).getChildAt(1).findViewById(R.id.btn_choice_sex).performClick();
        waitFor(text(devices, R.id.tv_sex_manager, devices.getString(R.string.female)));
        assertEquals(2, Accounts.get().device(second).getInt("gender"));
    }

    @Test
    public void deviceLocationShowsItsMarkerOnTheMap() throws Exception {
        // A last known GPS fix is set so the trip screen has a location when it starts; its
        // coordinates are never asserted.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) ApplicationConfig.context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        DeviceManagerActivity devices = openDevices();
        devices.findViewById(R.id.rl_location_manager).performClick();
        TripActivity trip = next(devices, TripActivity.class);
        final BaiduMap map = ((SupportMapFragment) trip.getSupportFragmentManager().findFragmentById(R.id.bmapView)).getBaiduMap();
        // The seed's position of the current device, shifted as the GPS converter stand-in shifts it.
        final double lat = 22.5431 + 0.003, lon = 113.9520 + 0.011;
        // Polls the map overlays for a marker within 1e-9 degrees of the device position, because
        // the marker is added only after the location request returns.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Overlay o : map.getOverlays()) {
                    if (o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - lat) < 1e-9
                            && Math.abs(((Marker) o).getPosition().longitude - lon) < 1e-9) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The map also centres on the device, though only the latitude is compared.
        assertEquals(lat, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void carReportsListAndOpenTheirPage() throws Exception {
        DeviceManagerActivity devices = openDevices();
        ReportMainActivity reports = openReports(devices, 3);
        ListView list = (ListView) reports.findViewById(R.id.listView);
        // Newest first: report 803.
        assertReportPage(reports, list, 0, "803");
        // Finishing the report screen returns to the device manager, so its rows can be clicked
        // again.
        reports.finish();

        // The second device holds a report without a score (805, newest) beside one with 88.
        devices.findViewById(R.id.rl_current_device).performClick();
        ModifyOperationActivity sns = next(devices, ModifyOperationActivity.class);
        ((LinearLayout) sns.findViewById(R.id.sn_layout)).getChildAt(1).findViewById(R.id.txt_address).performClick();
        waitFor(text(devices, R.id.tv_device_sn, Accounts.get().devices("10001").getJSONObject(1).getString("sn")));
        // Waits out the 500 ms tap guard before the next row tap.
        Thread.sleep(600);
        reports = openReports(devices, 2);
        list = (ListView) reports.findViewById(R.id.listView);
        View unscored = list.getAdapter().getView(0, null, list);
        View scored = list.getAdapter().getView(1, null, list);
        // Only a report that has a score shows the score layout.
        assertEquals(View.GONE, unscored.findViewById(R.id.score_layout).getVisibility());
        assertEquals(View.VISIBLE, scored.findViewById(R.id.score_layout).getVisibility());
        assertEquals(reports.getString(R.string.report_score, "88"),
                ((TextView) scored.findViewById(R.id.tv_report_score)).getText().toString());
        // A row whose view held the unscored report shows the score again (a refresh reuses row views).
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, unscored, list).findViewById(R.id.score_layout).getVisibility());
        assertReportPage(reports, list, 0, "805");
        assertReportPage(reports, list, 1, "804");
    }

    /**
     * Opens the report list for the current device and waits until the adapter holds exactly count
     * reports, so later getView calls index valid rows.
     */
    private static ReportMainActivity openReports(DeviceManagerActivity devices, final int count) throws Exception {
        devices.findViewById(R.id.rl_report_manager).performClick();
        ReportMainActivity reports = next(devices, ReportMainActivity.class);
        final ListView list = (ListView) reports.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return reports;
    }

    private static void assertReportPage(ReportMainActivity reports, ListView list, int row, String id) {
        // The row is passed as both position and id; the click handler starts the page activity,
        // which is read from the shadow without being run.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent page = shadowOf(reports).getNextStartedActivity();
        assertEquals(WebViewBaseActivity.class.getName(), page.getComponent().getClassName());
        // The page URL ends with the report id, so each row links to its own report.
        assertEquals("http://sp.vendor-portal.example/report?id=" + id, page.getStringExtra("url"));
    }

    @Test
    public void settingsChangePasswordPagesAndUpdate() throws Exception {
        MainActivity main = startLoggedIn();
        // The about row of the Mine page opens the settings screen.
        SoftSettingActivity settings = openMine(main, R.id.mine_layout_about, SoftSettingActivity.class);
        settings.findViewById(R.id.mine_layout_change_psw).performClick();
        ModifyOperationActivity psw = next(settings, ModifyOperationActivity.class);
        // The wrong old password is refused with a toast and the password stays the same, so the
        // correct old password still works on the next attempt.
        changePassword(psw, "000000", "654321");
        waitFor(toast(settings.getString(R.string.Password_error)));
        changePassword(psw, "123456", "654321");
        waitFor(toast(settings.getString(R.string.change_success)));

        // pages and rows are parallel arrays: each settings row must open the web page whose
        // action parameter sits at the same index.
        String[] pages = {"103", "104&ouid=10001", "100"};
        int[] rows = {R.id.help_and_feedback, R.id.feedback, R.id.version_info};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebViewBaseActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(ApplicationConfig.GOLO_Z_PHP + "?action=" + pages[i], page.getStringExtra("url"));
        }
        // The hit count is taken before the tap, so the wait detects a new update check rather
        // than any earlier one.
        final int checks = StandInServer.get().hits("z:getlatestversion");
        settings.findViewById(R.id.version_update).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.get().hits("z:getlatestversion") > checks;
            }
        });
        // This check ends with the no-new-version toast.
        waitFor(toast(settings.getString(R.string.no_new_version)));

        // The new password logs in.
        settings.findViewById(R.id.rl_exit_layout).performClick();
        // Exiting logs out and returns to the login screen.
        LoginActivity login = next(settings, LoginActivity.class);
        ((EditText) login.findViewById(android.R.id.text1)).setText("13800000001");
        ((EditText) login.findViewById(android.R.id.text2)).setText("654321");
        login.findViewById(android.R.id.button1).performClick();
        // Reaching MainActivity shows that the changed password was accepted.
        next(login, MainActivity.class);
    }

    /**
     * Each call starts a fresh logged-in main screen and opens the device manager from the Mine
     * page.
     */
    private static DeviceManagerActivity openDevices() throws Exception {
        return openMine(startLoggedIn(), R.id.rl_report, DeviceManagerActivity.class);
    }

    /** Opens a row of the Mine page (the app ignores taps within 500 ms of the last one). */
    static <T extends Activity> T openMine(MainActivity main, int row, Class<T> cls) throws Exception {
        ((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(3).performClick();
        // Sleeps past the 500 ms window, so the row tap that follows the tab tap is not ignored.
        Thread.sleep(600);
        main.findViewById(row).performClick();
        return next(main, cls);
    }

    /**
     * Returns child i of the title bar's right area, where screens keep their action buttons.
     */
    static View menu(Activity activity, int i) {
        return ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(i);
    }

    /**
     * Fills the old, new and confirmation fields, with new and confirmation equal, then taps the
     * title's first action to submit.
     */
    private static void changePassword(ModifyOperationActivity psw, String old, String now) {
        ((EditText) psw.findViewById(R.id.et_1)).setText(old);
        ((EditText) psw.findViewById(R.id.et_2)).setText(now);
        ((EditText) psw.findViewById(R.id.et_3)).setText(now);
        menu(psw, 0).performClick();
    }

}
