/*
 * Covers login, kept login, token expiry and logout end to end, with activities built by
 * Robolectric and requests answered by `StandInServer`. Each test starts from `startLoggedIn()` or
 * from `WelcomeActivity`, then follows each screen change with `next`. `newProcess()` stands for
 * an app restart between steps. The assertions check the `login_content` preference and the
 * `UserInfoManager` singleton, which together decide whether a restart lands in `MainActivity` or
 * `LoginActivity`.
 */
package com.renvenix.goloz;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.activity.WelcomeActivity;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.mine.activity.SoftSettingActivity;
import com.renvenix.goloz.tools.Singlton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.Accounts;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    @Test
    public void loginWithDevicesOpensMainAndIsKeptEncryptedForTheNextStart() throws Exception {
        MainActivity main = startLoggedIn();
        // The login is kept in default shared preferences under `login_content`. An empty default
        // lets the next assertion catch a missing entry.
        String kept = PreferenceManager.getDefaultSharedPreferences(main).getString("login_content", "");
        assertFalse(kept.isEmpty());
        // The mobile number must not appear as plain text in the kept value, so the entry is not
        // stored readable.
        assertFalse(kept.contains("13800000001"));

        // A new process reads the kept login back whole and starts straight in MainActivity.
        newProcess();
        // After the restart, `UserInfoManager` must be filled from the kept entry alone: user id,
        // mobile, both bound devices and the current device all come back.
        UserInfoManager um = Singlton.getInstance(UserInfoManager.class);
        assertEquals("10001", um.getUserId());
        assertEquals("13800000001", um.getMobile());
        assertEquals(2, um.getSns().size());
        assertEquals("97210001", um.getCurSn().getSn_number());
        // With the login restored, `WelcomeActivity` goes straight to `MainActivity` and skips the
        // login screen.
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void wrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
        // With nothing kept, `WelcomeActivity` leads to `LoginActivity`.
        final LoginActivity login = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        ((EditText) login.findViewById(android.R.id.text1)).setText("13800000001");
        ((EditText) login.findViewById(android.R.id.text2)).setText("654321");
        // Back while the request's dialog shows closes the dialog, not the screen
        login.findViewById(android.R.id.button1).performClick();
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back was pressed while the dialog showed, yet the activity is not finishing, so only the
        // dialog was closed.
        assertFalse(login.isFinishing());
        // The login is tapped again and the test waits until the latest toast is the `pwd_error`
        // string.
        login.findViewById(android.R.id.button1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.getString(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused password starts no activity and leaves the user logged out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(Singlton.getInstance(UserInfoManager.class).checkIsLogin());

        // the right password, but the device list is not answered: the screen says so
        StandInServer.get().on("z:getuserbindinginfo", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) {
                return null;
            }
        });
        ((EditText) login.findViewById(android.R.id.text2)).setText("123456");
        login.findViewById(android.R.id.button1).performClick();
        // The correct password now passes, but with no device list the screen shows `get_sns_fail`
        // and still starts nothing.
        waitFor(toast(login.getString(R.string.get_sns_fail)));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredTokenLogsOutToLogin() throws Exception {
        startLoggedIn();
        // Expires the tokens of user 10001, the user `startLoggedIn` logs in, as the first test
        // shows.
        Accounts.get().expireTokens("10001");
        // The next start still holds the login; its first request is answered 10003.
        newProcess();
        final MainActivity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        // `MainActivity` opens from the kept login, then moves on to `LoginActivity` once its
        // first request is refused.
        next(main, LoginActivity.class);
        assertEquals(main.getString(R.string.verify_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(Singlton.getInstance(UserInfoManager.class).checkIsLogin());
    }

    @Test
    public void logOutFromSettingsOpensLoginAndTheNextStartToo() throws Exception {
        MainActivity main = startLoggedIn();
        LinearLayout menu = (LinearLayout) main.findViewById(R.id.bottom_menu_layout);
        // Child 3 of the bottom menu is the Mine tab.
        menu.getChildAt(3).performClick();
        Thread.sleep(500); // Mine ignores a tap within 500 ms of the last one (the login click)
        main.findViewById(R.id.mine_layout_about).performClick();
        SoftSettingActivity settings = next(main, SoftSettingActivity.class);
        settings.findViewById(R.id.rl_exit_layout).performClick();
        next(settings, LoginActivity.class);

        // After logout the kept login is gone, so a restart lands on `LoginActivity` rather than
        // `MainActivity`.
        newProcess();
        next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
    }
}
