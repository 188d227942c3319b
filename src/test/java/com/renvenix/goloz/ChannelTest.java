/*
 * Tests the channel and radio screens end to end. Each test logs in through startLoggedIn, opens a
 * home tile and drives the screens with clicks, while waitFor runs the main looper until
 * StandInServer's answers show up in lists, texts or toasts. Channel pages are found by fragment
 * tag, title bar actions by position, and list rows by asking the adapter for a fresh row view.
 * Where a screen returns a result, the test delivers it by hand.
 */
package com.renvenix.goloz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.channel.activity.ChannelManagerActivity;
import com.renvenix.goloz.channel.activity.ChannelModifyActivity;
import com.renvenix.goloz.channel.activity.ChannelOperationActivity;
import com.renvenix.goloz.channel.activity.FmActivity;
import com.renvenix.goloz.channel.activity.FmDetailActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.view.ShareActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelTest extends AppTestCase {

    @Test
    public void myChannelsListsCreatedAndJoined() throws Exception {
        ChannelManagerActivity manager = openChannels(2);
        // Page 0 lists the account's channels in order, with the channel code after a Code:
        // prefix.
        assertEquals("52011", rowText(page(manager, 0), 0, R.id.txt_channel_name));
        assertEquals("52012", rowText(page(manager, 0), 1, R.id.txt_channel_name));
        assertEquals("Code: 123", rowText(page(manager, 0), 0, R.id.txt_channel_vcode));
    }

    @Test
    public void publicChannelsOfTheCityFromLocation() throws Exception {
        // Sets a last known GPS fix on the app's LocationManager before the channel screen opens.
        Location shenzhen = new Location(LocationManager.GPS_PROVIDER);
        shenzhen.setLatitude(22.54);
        shenzhen.setLongitude(114.06);
        shadowOf((LocationManager) ApplicationConfig.context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, shenzhen);
        ChannelManagerActivity manager = openChannels(2);
        // The pager (id 1) sits under its tab strip; the second tab is the public page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) manager.findViewById(1).getParent()).getChildAt(0);
        // Selects the public page before its list is read.
        tabs.getChildAt(1).performClick();
        final ListView list = page(manager, 1);
        waitFor(rows(list, 2));
        assertEquals("Shenzhen Traffic", rowText(list, 0, R.id.txt_channel_name));
        // Exactly one request: the public list for the location is fetched once.
        assertEquals(1, StandInServer.get().hits("z:newgetcurrentradio"));
    }

    @Test
    public void createChannelAtMostTwo() throws Exception {
        ChannelManagerActivity manager = openChannels(2);
        // Index 0 is the first title bar action, and tap waits out the app's 500 ms repeat-tap
        // guard.
        tap(menu(manager, 0));
        final ChannelOperationActivity create = next(manager, ChannelOperationActivity.class);
        // next has already taken the one started intent, so a second one would mean the tap opened
        // the screen twice.
        assertNull("opened once", shadowOf(manager).getNextStartedActivity());
        // Waits until the number field holds five digits in a row before the code is filled in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) create.findViewById(R.id.txt_num)).getText().toString().matches(".*\\d{5}.*");
            }
        });
        ((EditText) create.findViewById(R.id.et_2)).setText("789");
        menu(create, 0).performClick();
        // The new channel adds a third row, in second place.
        waitFor(rows(page(manager, 0), 3));
        assertEquals("Code: 789", rowText(page(manager, 0), 1, R.id.txt_channel_vcode));

        // A further create is refused: it shows the limit toast and starts no screen.
        tap(menu(manager, 0));
        assertEquals(manager.getString(R.string.channel_create_too_more), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manager).getNextStartedActivity());
    }

    @Test
    public void joinChannelByNumberAndPassword() throws Exception {
        ChannelManagerActivity manager = openChannels(2);
        tap(menu(manager, 1));
        ChannelOperationActivity join = next(manager, ChannelOperationActivity.class);
        // Reuses one join screen for an unknown number, a wrong password and the right one; each
        // submit waits for its own toast before the next.
        submit(join, "99999", "", "no such channel");
        submit(join, "52013", "111", "wrong password");
        submit(join, "52013", "456", manager.getString(R.string.channel_join_suc));
        waitFor(rows(page(manager, 0), 3));
        // The joined channel comes last, at row 2.
        assertEquals("52013", rowText(page(manager, 0), 2, R.id.txt_channel_name));
    }

    @Test
    public void channelDetailChangesPasswordAndRemarkThenReleases() throws Exception {
        ChannelManagerActivity manager = openChannels(2);
        ChannelModifyActivity detail = openChannel(manager, 0);

        detail.findViewById(R.id.code_layout_address).performClick();
        // Each change opens its own ChannelOperationActivity, and the detail screen shows the new
        // value once the save completes.
        ChannelOperationActivity password = next(detail, ChannelOperationActivity.class);
        ((EditText) password.findViewById(R.id.et_2)).setText("321");
        menu(password, 0).performClick();
        waitFor(text(detail, R.id.txt_code, "321"));

        detail.findViewById(R.id.remark_layout_address).performClick();
        ChannelOperationActivity remark = next(detail, ChannelOperationActivity.class);
        ((EditText) remark.findViewById(R.id.et_1)).setText("Crew");
        menu(remark, 0).performClick();
        waitFor(text(detail, R.id.remark_txt, "Crew"));

        detail.findViewById(R.id.txt_confirm).performClick();
        // Confirms the release in the dialog, after which the detail screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(finishing(detail));
        // Passes RESULT_OK back to the channel list by hand; page 0 then drops to one row, channel
        // 52012.
        shadowOf(manager).receiveResult(detail.getIntent(), Activity.RESULT_OK, new Intent());
        waitFor(rows(page(manager, 0), 1));
        assertEquals("52012", rowText(page(manager, 0), 0, R.id.txt_channel_name));
    }

    @Test
    public void shareChannelHandsThePhpLinkToShareSdk() throws Exception {
        ChannelModifyActivity detail = openChannel(openChannels(2), 0);
        menu(detail, 0).performClick();
        ShareActivity share = next(detail, ShareActivity.class);
        // newProcess clears this flag for every test, so it is set here, before the friends button
        // is tapped.
        WXAPIFactory.installed = true;
        share.findViewById(R.id.bt_wx_frend).performClick();
        // Reads the URL the share screen gave ShareSDK's Wechat platform. It must start with the
        // GOLO_Z_PHP address and action 1008 and carry channel 52011 and its code 123.
        String url = ShareSDK.getPlatform(share, Wechat.NAME).getShareParams().getUrl();
        assertTrue(url, url.startsWith(ApplicationConfig.GOLO_Z_PHP + "?action=1008&"));
        assertTrue(url, url.contains("num=52011") && url.contains("auth=123"));
    }

    @Test
    public void radioStationsSkipRid352() throws Exception {
        FmActivity fm = openFm();
        // openFm already waited for exactly two rows; these checks fix their order and names.
        assertEquals("Traffic FM 106.2", rowText((ListView) fm.findViewById(R.id.address_list), 0, R.id.fm_name));
        assertEquals("Music FM 97.1", rowText((ListView) fm.findViewById(R.id.address_list), 1, R.id.fm_name));
    }

    @Test
    public void stationProgrammeListsNameTimeHostAndStars() throws Exception {
        ListView stations = (ListView) openFm().findViewById(R.id.address_list);
        tapRow(stations, 0);
        // The station list's context is the FmActivity that starts the detail screen.
        FmDetailActivity detail = next((Activity) stations.getContext(), FmDetailActivity.class);
        ListView list = (ListView) detail.findViewById(R.id.address_list);
        waitFor(rows(list, 2));
        assertEquals("Morning Drive", rowText(list, 0, R.id.fm_item_name));
        assertEquals("07:00-09:00", rowText(list, 0, R.id.fm_item_time));
        assertEquals("Host: Zhao Lei", rowText(list, 0, R.id.fm_item_incharge));
        View row = list.getAdapter().getView(0, null, list);
        // The first programme's bar_layout holds four child views for its stars.
        assertEquals(4, ((ViewGroup) row.findViewById(R.id.bar_layout)).getChildCount());
    }

    /** Logs in, taps the home tile channel and waits for page 0 to list n channels. */
    private static ChannelManagerActivity openChannels(int n) throws Exception {
        MainActivity main = startLoggedIn();
        tap(main.findViewById(R.id.channel));
        ChannelManagerActivity manager = next(main, ChannelManagerActivity.class);
        waitFor(rows(page(manager, 0), n));
        return manager;
    }

    private static ChannelModifyActivity openChannel(ChannelManagerActivity manager, int row) throws Exception {
        // tapRow waits out the repeat-tap interval, and the row's click then starts the detail
        // screen.
        tapRow(page(manager, 0), row);
        return next(manager, ChannelModifyActivity.class);
    }

    private static FmActivity openFm() throws Exception {
        MainActivity main = startLoggedIn();
        tap(main.findViewById(R.id.fm));
        FmActivity fm = next(main, FmActivity.class);
        // Two rows in the station list mark the screen as loaded.
        waitFor(rows((ListView) fm.findViewById(R.id.address_list), 2));
        return fm;
    }

    /** Join: types number and password, submits, waits for the toast. */
    private static void submit(ChannelOperationActivity join, String number, String password, final String toast)
            throws Exception {
        ((EditText) join.findViewById(R.id.et_1)).setText(number);
        ((EditText) join.findViewById(R.id.et_2)).setText(password);
        menu(join, 0).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The list of a ChannelManagerActivity page (FragmentPagerAdapter's tag for pager id 1). */
    private static ListView page(ChannelManagerActivity manager, int i) {
        // The fragment and its view must already exist; otherwise f or its view is null and this
        // throws.
        Fragment f = manager.getSupportFragmentManager().findFragmentByTag("android:switcher:1:" + i);
        return (ListView) f.getView().findViewById(R.id.address_list);
    }

    private static View menu(Activity activity, int i) {
        // Actions are the right-side children of the title bar, in order, with index 0 first.
        return ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(i);
    }

    private static String rowText(ListView list, int i, int id) {
        // Building a new row with no recycled view reads what the adapter binds for that item,
        // whether or not it is on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> finishing(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Lets waitFor wait until a screen has called finish.
                return a.isFinishing();
            }
        };
    }
}
