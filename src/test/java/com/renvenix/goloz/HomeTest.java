/*
 * Covers the main shell and its Index page: page switching, the update check and APK download, the
 * title's device popup, banners, the SIM page, the home tiles and the live clip. Tests reach the
 * app's singletons through Singlton.getInstance and register PropertyListener callbacks where a
 * result is only broadcast. They change the seed data in Home and Accounts before or during a run
 * to steer what the server returns. Android services are driven through Robolectric shadows for
 * the download manager, storage, media player, popups and web views, and the main looper is idled
 * where a broadcast or click posts work. Asynchronous results are awaited with waitFor before the
 * assertions.
 */
package com.renvenix.goloz;

import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.goloz.activity.LiveActivity;
import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.activity.WebViewBaseActivity;
import com.renvenix.goloz.channel.activity.ChannelManagerActivity;
import com.renvenix.goloz.channel.activity.FmActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.flow.activity.FlowRechargeActivity;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.logic.mine.PersonalLogic;
import com.renvenix.goloz.music.MusicOldActivity;
import com.renvenix.goloz.nav.activity.NavActivity;
import com.renvenix.goloz.network.activity.WifiManagerActivity;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.trip.activity.TripActivity;
import com.renvenix.goloz.upload.UpLoadLogic;
import com.renvenix.goloz.utils.PrefUtils;
import com.renvenix.goloz.view.AdvertGallery;
import com.renvenix.goloz.view.UpdateDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.Callable;

import device.CarDevice;
import server.Accounts;
import server.Home;
import server.Mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

    /**
     * Reads the title bar text of any screen built on the shared title layout.
     */
    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    /** Opens the Index title's device popup; its rows are the bound SNs, then "bind". */
    private static ViewGroup devicePopup(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.title_left_layout));
        // The popup is taken as the application's latest popup window and must already be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The row container is the first child of the popup's content view.
        return (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
    }

    /** Row i of the popup (rows and divider lines alternate). */
    private static View row(ViewGroup rows, int i) {
        // Even children are rows and odd children are dividers, so row i is child 2*i; row 1, for
        // example, is child 2.
        return rows.getChildAt(i * 2);
    }

    @Test
    public void mainShellSwitchesItsFourPagesAndCachesTheAddresses() throws Exception {
        MainActivity main = startLoggedIn();
        final UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
        // Addresses are fetched after login, and the cache stays null until the response arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user.getAddressEntities() != null;
            }
        });
        assertEquals(Mine.addressList("10001").length(), user.getAddressEntities().size());
        // In the seed data the default address has id 1.
        assertEquals("1", user.getDefaultAddress().getId());

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.bottom_menu_layout);
        // titles is indexed by page number, and page 2 uses main_bottom_text6, so the resource
        // numbering does not follow the tab order.
        int[] titles = { R.string.main_bottom_text1, R.string.main_bottom_text2, R.string.main_bottom_text6,
                R.string.main_bottom_text3 };
        // Visiting 1, 2, 3 and then 0 checks every tab and also the return to the start page.
        for (int page : new int[] { 1, 2, 3, 0 }) {
            menu.getChildAt(page).performClick();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(main.getString(titles[page]), title(main));
        }
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsTheApk() throws Exception {
        // The storage state is set before startup, so the update path sees mounted external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Object[] newer = new Object[1];
        // The listener is registered before login so the first check's result is captured; args[0]
        // is FALSE when no newer version exists.
        Singlton.getInstance(PersonalLogic.class).addListener(new PropertyListener() {
            public void onMessageReceive(Object sender, int what, Object... args) {
                newer[0] = args[0];
            }
        }, PersonalLogic.CHECK_NEW_VERSION);
        MainActivity main = startLoggedIn();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.FALSE.equals(newer[0]);
            }
        });
        // With no newer version, no update dialog appears and the badge stays hidden.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        final View badge = main.findViewById(R.id.new_version_img);
        assertEquals(View.GONE, badge.getVisibility());

        // A release is published; the check runs again when the main screen comes back.
        Home.get().release.put("vision_no", "1.1");
        // Pausing and resuming runs onResume, which checks again against the changed release.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
            }
        });
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The dialog title puts the new version number into the check_update string.
        assertEquals(String.format(main.getString(R.string.check_update), "1.1"),
                ((TextView) dialog.findViewById(R.id.tv_title_update_dialog)).getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Accepting queues exactly one download and stores its id under download_id in the
        // apk_content preferences.
        dialog.findViewById(R.id.ok).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(dm);
        assertEquals(1, downloads.getRequestCount());
        long id = main.getSharedPreferences("apk_content", Context.MODE_PRIVATE).getLong("download_id", 0);
        // The queued request points at the release URL from the seed data.
        assertEquals(Home.get().release.getString("url"), shadowOf(downloads.getRequest(id)).getUri().toString());

        // The download completes: the receiver opens the installer on the APK.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idles the main looper so the completion receiver runs before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading with a default of -1 tells a stored 0 apart from a missing key, which shows the
        // id was reset after handling.
        assertEquals(0, main.getSharedPreferences("apk_content", Context.MODE_PRIVATE).getLong("download_id", -1));
    }

    @Test
    public void titlePopupSwitchesTheDeviceAndClosesTheDeviceLink() throws Exception {
        MainActivity main = startLoggedIn();
        final UpLoadLogic link = Singlton.getInstance(UpLoadLogic.class);
        // CarDevice is started on the loopback address so checkDevice can open a link that the
        // switch is then expected to close.
        CarDevice.start("127.0.0.1");
        link.checkDevice();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return link.isConnection;
            }
        });
        // A one-element array holds the count because the anonymous listener can only capture
        // final variables.
        final int[] switched = new int[1];
        Singlton.getInstance(UserInfoManager.class).addListener(new PropertyListener() {
            public void onMessageReceive(Object sender, int what, Object... args) {
                switched[0]++;
            }
        }, UserInfoManager.SWITCH_SN);

        JSONArray devices = Accounts.get().devices("10001");
        ViewGroup rows = devicePopup(main);
        assertEquals(devices.getJSONObject(0).getString("sn"), ((TextView) row(rows, 0).findViewById(android.R.id.text1)).getText());
        // Clicking the SN text of the second row switches to that device.
        row(rows, 1).findViewById(android.R.id.text1).performClick();
        // Idles the looper so the posted switch work completes before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(devices.getJSONObject(1).getString("sn"), Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_number());
        assertEquals(1, switched[0]);
        assertFalse(link.isConnection);
    }

    @Test
    public void unbindingFromThePopupRemovesTheDeviceAndTheLastOneLogsOut() throws Exception {
        MainActivity main = startLoggedIn();
        final UserInfoManager user = Singlton.getInstance(UserInfoManager.class);
        // Two rounds: the first unbind leaves one device and the second leaves none.
        for (final int left : new int[] { 1, 0 }) {
            row(devicePopup(main), 0).findViewById(R.id.delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // The cached SN list is not checked once no device is left, because the last
                    // unbind leads to logout and the login screen.
                    return Accounts.get().devices("10001").length() == left && (left == 0 || user.getSns().size() == left);
                }
            });
        }
        assertEquals(main.getString(R.string.unbind_successful), ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);
        // Logout clears the cached user id.
        assertNull(user.getUserId());
    }

    @Test
    public void bannerOpensItsPageAndTheFailureTextRetries() throws Exception {
        // The banners are copied before removal so they can be restored; removing index 1 before
        // index 0 keeps both indexes valid.
        JSONArray banners = new JSONArray(Home.get().banners.toString());
        Home.get().banners.remove(1);
        Home.get().banners.remove(0);
        // With no banners, the gallery shows the failure text.
        MainActivity main = startLoggedIn();
        final View failText = main.findViewById(R.id.load_fail_text);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failText.getVisibility() == View.VISIBLE;
            }
        });

        // Restoring both banners and tapping the failure text makes the page load them again.
        Home.get().banners.put(banners.get(0)).put(banners.get(1));
        tap(failText);
        final AdvertGallery gallery = (AdvertGallery) main.findViewById(R.id.image_wall_gallery);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gallery.getAdapter() != null;
            }
        });
        assertEquals(View.GONE, failText.getVisibility());
        // One indicator point is shown per banner, two in all.
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.gallery_point_linear)).getChildCount());

        // Waits past the 500 ms tap guard, since the failure text was tapped just before.
        Thread.sleep(510);
        // The second banner is clicked; its page must carry that banner's title and load its
        // banner_link.
        gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
        WebViewBaseActivity page = next(main, WebViewBaseActivity.class);
        assertEquals("Data plans", title(page));
        assertEquals(banners.getJSONObject(1).getString("banner_link"), shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Searches the view tree depth-first for the first WebView, without looking inside a WebView's
     * own children, and returns null when there is none.
     */
    private static WebView webView(View v) {
        for (int i = 0; v instanceof ViewGroup && !(v instanceof WebView) && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    @Test
    public void homeLoadsTheSimPageAddressGoodsAndRegions() throws Exception {
        // Clearing the SIM URL first lets the wait tell when startup has fetched it again.
        ApplicationConfig.SIM_HUIDE_URL = null;
        final MainActivity main = startLoggedIn();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The three loads run separately after startup, so the wait covers the SIM URL,
                // the cached CtiyInfo data and the cached goods together.
                return ApplicationConfig.SIM_HUIDE_URL != null && PrefUtils.getStringData(main, "CtiyInfo", null) != null
                        && PreferenceManager.getDefaultSharedPreferences(main).contains("goods");
            }
        });
        assertEquals("http://portal.example/sim/flow.aspx", ApplicationConfig.SIM_HUIDE_URL);
        JSONObject area = new JSONObject(PrefUtils.getStringData(main, "CtiyInfo", null));
        assertEquals(Mine.area().toString(), area.getJSONArray("data").toString());
        JSONObject goods = new JSONObject(PreferenceManager.getDefaultSharedPreferences(main).getString("goods", ""));
        // The goods "data" field is itself a JSON string, so it is parsed a second time.
        assertEquals("501", new JSONArray(goods.getString("data")).getJSONObject(0).getString("product_id"));
    }

    @Test
    public void eachHomeTileShowsItsLabelAndIconAndOpensItsScreen() throws Exception {
        MainActivity main = startLoggedIn();
        // Each tag is at once the name of a view id, a string and a drawable, all looked up by
        // name; screens lists the activity each tile opens, in the same order.
        String[] tags = { "fm", "music", "net", "trip", "nav", "flow", "channel", "live" };
        Class<?>[] screens = { FmActivity.class, MusicOldActivity.class, WifiManagerActivity.class, TripActivity.class,
                NavActivity.class, FlowRechargeActivity.class, ChannelManagerActivity.class, LiveActivity.class };
        for (int i = 0; i < tags.length; i++) {
            View tile = main.findViewById(main.getResources().getIdentifier(tags[i], "id", main.getPackageName()));
            assertEquals(main.getString(main.getResources().getIdentifier(tags[i], "string", main.getPackageName())),
                    ((TextView) tile.findViewById(android.R.id.text1)).getText().toString());
            assertEquals(main.getResources().getIdentifier(tags[i], "drawable", main.getPackageName()),
                    shadowOf(((ImageView) tile.findViewById(R.id.index_icon)).getDrawable()).getCreatedFromResId());
            tap(tile);
            // Only the intent is checked and the activity is never run, so the loop stays on the
            // main screen.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void simPageLoadsTheDevicesDataPageAndGoesBackAndRefreshes() throws Exception {
        ApplicationConfig.SIM_HUIDE_URL = null;
        MainActivity main = startLoggedIn();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ApplicationConfig.SIM_HUIDE_URL != null;
            }
        });
        ((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildAt(2).performClick();
        // The third tab holds the SIM web page.
        final WebView web = (WebView) main.findViewById(R.id.wv_content);
        // The page URL carries the user's phone number and the "sim" field of the first device.
        final String page = "http://portal.example/sim/flow.aspx?phone=13800000001&wifiboxid="
                + Accounts.get().devices("10001").getJSONObject(0).getString("sim");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.equals(shadowOf(web).getLastLoadedUrl());
            }
        });
        // A link on the page opens in place (the stand-in WebView keeps no history: add it); the
        // title's back and refresh act on the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.example/sim/buy.aspx");
        assertEquals("http://portal.example/sim/buy.aspx", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory("http://portal.example/sim/buy.aspx");
        ViewGroup right = (ViewGroup) main.findViewById(R.id.title_right_layout);
        // The first title button goes back, so the original URL returns to the first page.
        right.getChildAt(0).performClick();
        assertEquals(page, web.getOriginalUrl());
        right.getChildAt(1).performClick();
        // The second title button reloads the page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void liveTileDownloadsTheLatestClipAndPlaysIt() throws Exception {
        JSONObject clip = Home.get().clips.getJSONObject(0);
        // Registers a 60000 ms clip with no preparation delay under the clip URL, so the shadow
        // media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getString("url")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = startLoggedIn();
        tap(main.findViewById(R.id.live));
        final LiveActivity live = next(main, LiveActivity.class);
        final ImageView play = (ImageView) live.findViewById(R.id.img_play);
        // The play button changes to the pause image once playback starts, and the test polls
        // until it does.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return play.getDrawable() != null && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.radio_pause;
            }
        });
        // The latest clip's entry is saved as 0.action in the live directory, and its contents
        // must equal the seed entry.
        File first = new File(ApplicationConfig.LIVE_DIR_PATH, "0.action");
        assertEquals(clip.toString(), new JSONObject(new Scanner(first).useDelimiter("\\Z").next()).toString());
        live.finish();
    }
}
