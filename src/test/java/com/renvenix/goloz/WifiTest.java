/*
 * Drives the device Wi-Fi screens: listing and deleting, adding with input checks, editing, and
 * playing a marked network as sound. Each test logs in, opens the net tile, and waits for the
 * device's two seeded networks to be listed. Changes are checked both in the list and in the Wifi
 * store for DEVICE. The phone's own Wi-Fi state is set on the Robolectric shadows before any
 * screen opens.
 */
package com.renvenix.goloz;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.network.activity.WifiAddActivity;
import com.renvenix.goloz.network.activity.WifiManagerActivity;
import com.renvenix.goloz.network.activity.WifiSynchronousActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import server.Wifi;
import voice.encoder.VoicePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class WifiTest extends AppTestCase {

    /** uid of the driver's current device, whose networks the seed (wifi.json) holds */
    private static final String DEVICE = "20001";

    @Test
    public void wifiListShowsDeviceNetworksAndDeletesOne() throws Exception {
        WifiManagerActivity wifi = openWifiList();
        ListView list = (ListView) wifi.findViewById(R.id.lv_net_visiable_wifi);
        assertEquals("HomeNet", rowName(list, 0));
        // Row 1, option 1 deletes the second network, which is then confirmed in the next dialog.
        longClick(list, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Two rows minus the deleted one leaves 1.
        waitFor(rows(list, 1));
        assertEquals(1, Wifi.get().of(DEVICE).length());
        assertEquals("HomeNet", Wifi.get().of(DEVICE).getJSONObject(0).getString("name"));
    }

    @Test
    public void addOffersPhoneSsidRefusesBadInputAndEditRenames() throws Exception {
        // The phone reports a connected Wi-Fi named CarNet; the add screen is expected to prefill
        // its name field from this.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CarNet");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManagerActivity wifi = openWifiList();
        ListView list = (ListView) wifi.findViewById(R.id.lv_net_visiable_wifi);

        menu(wifi).performClick();
        WifiAddActivity add = next(wifi, WifiAddActivity.class);
        EditText name = (EditText) add.findViewById(R.id.edt_net_wifi_name);
        EditText pwd = (EditText) add.findViewById(R.id.edt_net_wifi_pwd);
        assertEquals("CarNet", name.getText().toString());
        // A 5-character password is refused with the length toast while the name is still valid.
        pwd.setText("short");
        menu(add).performClick();
        assertEquals(add.getString(R.string.wifi_password_lengh_8), ShadowToast.getTextOfLatestToast());
        // With a valid 9-character password but an empty name, the name toast appears, so each
        // check is shown on its own.
        name.setText("");
        pwd.setText("carpass12");
        menu(add).performClick();
        assertEquals(add.getString(R.string.wifi_name_is_not_null), ShadowToast.getTextOfLatestToast());
        name.setText("CarNet");
        menu(add).performClick();
        // The saved network is added as a third row, at index 2.
        waitFor(rows(list, 3));
        assertEquals("CarNet", Wifi.get().of(DEVICE).getJSONObject(2).getString("name"));

        // Row 2, option 0 opens the edit screen for CarNet.
        longClick(list, 2, 0);
        WifiAddActivity edit = next(wifi, WifiAddActivity.class);
        ((EditText) edit.findViewById(R.id.edt_net_wifi_name)).setText("CarNet 5G");
        menu(edit).performClick();
        final ListView rows = list;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "CarNet 5G".equals(rowName(rows, 2));
            }
        });
        assertEquals("CarNet 5G", Wifi.get().of(DEVICE).getJSONObject(2).getString("name"));
        // Renaming keeps the stored password, carpass12, from the add step.
        assertEquals("carpass12", Wifi.get().of(DEVICE).getJSONObject(2).getString("password"));
    }

    @Test
    public void markedWifiIsPlayedBySoundWave() throws Exception {
        WifiManagerActivity wifi = openWifiList();
        ListView list = (ListView) wifi.findViewById(R.id.lv_net_visiable_wifi);
        // Marks row 0, HomeNet, by clicking the radio button in a newly built view for that row.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rb_wifi_synchronous).performClick();
        wifi.findViewById(R.id.rl_net_synchronous_wifi).performClick();
        WifiSynchronousActivity sync = next(wifi, WifiSynchronousActivity.class);
        assertEquals("Wi-Fi name: HomeNet", ((TextView) sync.findViewById(R.id.edt_wifi_synchronous_name)).getText().toString());
        assertEquals("Password: homepass1", ((TextView) sync.findViewById(R.id.tv_wifi_synchronous_pwd)).getText().toString());
        // the stand-in player plays the message three times, one second apart
        final VoicePlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(sync, "soundLogic"), "soundCommunication"), "player");
        // The player is already playing when the screen opens; waitFor then requires it to stop by
        // itself.
        assertFalse(player.isStopped());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return player.isStopped();
            }
        });
    }

    private static WifiManagerActivity openWifiList() throws Exception {
        View tile = startLoggedIn().findViewById(R.id.net);
        // 600 ms clears the 500 ms window with some margin.
        Thread.sleep(600); // the home page ignores taps within 500 ms of the last one
        tile.performClick();
        // The home activity is taken from the tile's context, because the result of startLoggedIn
        // is not kept.
        WifiManagerActivity wifi = next((Activity) tile.getContext(), WifiManagerActivity.class);
        // The two seeded networks must be listed before any test acts on a row.
        waitFor(rows((ListView) wifi.findViewById(R.id.lv_net_visiable_wifi), 2));
        return wifi;
    }

    /** Long-presses a row and picks an option of its menu: 0 edit, 1 delete. */
    private static void longClick(ListView list, int row, int option) {
        // Calls the listener directly with no view, passing the row as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static View menu(Activity activity) {
        // The first child of the title bar's right-hand layout is the action button: it adds on
        // the list screen and saves on the add screen.
        return ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(0);
    }

    private static String rowName(ListView list, int i) {
        // A fresh row view is built on each call, so it reflects the adapter's current data.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.wifi_name)).getText().toString();
    }

}
