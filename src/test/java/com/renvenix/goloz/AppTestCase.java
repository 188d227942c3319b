package com.renvenix.goloz;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.activity.WelcomeActivity;
import com.renvenix.goloz.config.ApplicationConfig;

import com.renvenix.goloz.http.HttpMsgCenter;
import com.renvenix.goloz.tools.Singlton;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the stand-in server on loopback, the app started as the phone starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void freshApp() throws Exception {
        // Runs before every test, so each one starts with the server reset and the app's static
        // state rebuilt.
        StandInServer.start(0).reset();
        newProcess();
    }

    /**
     * Static caches outlive Robolectric's per-test application: drop them and run the
     * application's onCreate again (it registers the logout listener), as a new process would.
     */
    public static void newProcess() {
        Singlton.removeAll();
        HttpMsgCenter.release();
        // Tests may set this flag; it has to go back to false for the next test.
        WXAPIFactory.installed = false;
        // Login data is cleared before onCreate runs again, so nothing from the previous test
        // survives.
        ApplicationConfig.initLoginUserBaseInfo(null, null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Starts the app as the phone does and logs in as the seed's driver (two devices) through the login screen. */
    public static MainActivity startLoggedIn() throws Exception {
        // setup() creates, starts and resumes the screen, as a launch on the phone would.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = next(welcome, LoginActivity.class);
        ((EditText) login.findViewById(android.R.id.text1)).setText("13800000001");
        ((EditText) login.findViewById(android.R.id.text2)).setText("123456");
        login.findViewById(android.R.id.button1).performClick();
        return next(login, MainActivity.class);
    }

    /** Gives the phone's MediaStore one answer, the rows of cursor, for every query. */
    public static void mediaStoreAnswers(final Cursor cursor) {
        // Every query gets the same cursor object, so a second query sees whatever the first one
        // read.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                return cursor;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
    }

    /** Taps as a user does: the app ignores a tap within 500 ms of the last one (Utils.isTooWorryClick). */
    public static void tap(View v) throws Exception {
        // 600 ms keeps each tap clear of the 500 ms guard.
        Thread.sleep(600);
        v.performClick();
    }

    /** Taps a list row, after the same guard as tap. */
    public static void tapRow(ListView list, int i) throws Exception {
        Thread.sleep(600);
        // A new row view is built for the click; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    public static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // False until the list has an adapter, so waiting covers a list that is still
                // loading.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    public static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // text.equals also copes with no toast yet (null).
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    public static Callable<Boolean> text(final Activity a, final int id, final String s) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return s.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        };
    }

    /** The stand-in server has had a request on this route. */
    public static Callable<Boolean> hits(final String route) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.get().hits(route) > 0;
            }
        };
    }

    /** Runs the main looper until cond holds; the app's worker threads answer meanwhile. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        // Gives up after 15 s with a failure instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread work queued so far, including replies posted by worker threads;
            // the 20 ms sleep gives those threads time.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for from to start cls, then creates, starts and resumes that screen. */
    public static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking does not consume the intent; getNextStartedActivity below does, so each
                // started screen is taken only once.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent the app sent, so its extras reach it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
