/*
 * Tests the two ways a device gets bound to an account. One types the SN after logging in with an
 * account that has no device; the other scans a QR code of the SN from the main screen's menu.
 * Both go through the binding screen's tabs, whose activities the tests start from the tab
 * intents. Both then check the account record on StandInServer and the app's UserInfoManager.
 */
package com.renvenix.goloz;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvenix.goloz.activity.BindGlogoBangActivity;
import com.renvenix.goloz.activity.BindGolozSnActivity;
import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.activity.WelcomeActivity;
import com.renvenix.goloz.codeScan.activity.MipcaActivityCapture;
import com.renvenix.goloz.entity.Sn;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.trip.activity.TripActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.List;
import java.util.concurrent.Callable;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindTest extends AppTestCase {

    @Test
    public void accountWithoutDeviceBindsBySnAndOpensMain() throws Exception {
        // Logs in by hand instead of through startLoggedIn, because this account lands on the
        // binding screen, not the main one.
        LoginActivity login = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        ((EditText) login.findViewById(android.R.id.text1)).setText("13800000002");
        ((EditText) login.findViewById(android.R.id.text2)).setText("123456");
        login.findViewById(android.R.id.button1).performClick();
        BindGlogoBangActivity bang = next(login, BindGlogoBangActivity.class);
        assertEquals(1, bang.getIntent().getIntExtra("type", 0));

        // Builds the SN tab's screen from the intent behind tab2.
        BindGolozSnActivity bySn = Robolectric.buildActivity(BindGolozSnActivity.class, tab(bang, "tab2")).setup().get();
        ((EditText) bySn.findViewById(android.R.id.edit)).setText("97210003");
        bySn.findViewById(android.R.id.button1).performClick();
        MainActivity main = next(bySn, MainActivity.class);
        // Checks the bind both in the server's device list for account 10002 and in the app's
        // current SN.
        assertEquals("97210003", Accounts.get().devices("10002").getJSONObject(0).getString("sn"));
        assertEquals("97210003", Singlton.getInstance(UserInfoManager.class).getCurSn().getSn_number());

        // The device has made no trip yet and the phone has no location: the trip screen opens and polls.
        tap(main.findViewById(R.id.trip));
        TripActivity trip = next(main, TripActivity.class);
        tap(trip.findViewById(R.id.postion));
        // Waiting for two hits rather than one shows that the request repeats.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.get().hits("z:getrealtimegps") >= 2;
            }
        });
        trip.finish();
    }

    @Test
    public void scanningTheDeviceQrCodeBindsIt() throws Exception {
        MainActivity main = startLoggedIn();
        main.findViewById(R.id.title_left_layout).performClick();
        // The popup's content view holds the row container as its first child.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(android.R.id.text1).performClick(); // the "bind" row
        BindGlogoBangActivity bang = next(main, BindGlogoBangActivity.class);

        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, tab(bang, "tab1")).setup().get();
        BitMatrix qr = new QRCodeWriter().encode("97210003", BarcodeFormat.QR_CODE, 240, 240);
        // An NV21 frame is a full-size luminance plane followed by half as many chroma bytes: 240
        // * 240 * 3 / 2 = 86400. Only luminance is written, with dark modules as 0 and light ones
        // as 255.
        byte[] nv21 = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                nv21[y * 240 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // Counts SN list requests before the scan, so the later check sees exactly one more.
        int lists = StandInServer.get().hits("z:getuserbindinginfo");
        // Hands the frame to the capture screen directly, with no camera involved.
        capture.handleFrame(nv21, 240, 240);
        final BindGolozSnActivity scanned = next(capture, BindGolozSnActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scanned.isFinishing();
            }
        });
        // Delivers the bind screen's result code and intent to the capture screen by hand, and the
        // capture screen then finishes.
        shadowOf(capture).receiveResult(scanned.getIntent(), shadowOf(scanned).getResultCode(), shadowOf(scanned).getResultIntent());
        assertTrue(capture.isFinishing());

        // The first SN list polled after the bind already shows the new device.
        assertEquals(lists + 1, StandInServer.get().hits("z:getuserbindinginfo"));
        List<Sn> sns = Singlton.getInstance(UserInfoManager.class).getSns();
        // The logged-in account starts with two devices, so the new one is the third, at index 2.
        assertEquals(3, sns.size());
        assertEquals("97210003", sns.get(2).getSn_number());
        assertEquals(3, Accounts.get().devices("10001").length());
    }

    /** The intent a tab of the binding screen shows (Robolectric's tab host starts none). */
    private static Intent tab(BindGlogoBangActivity bang, String tag) {
        // The shadow of the tab spec exposes the intent set as its content.
        TabHost.TabSpec spec = shadowOf(bang.getTabHost()).getSpecByTag(tag);
        return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
    }
}
