/*
 * Drives the phone-number flows from the welcome screen through login with Robolectric:
 * registering a new number, and resetting a forgotten password. Both flows share the same
 * code-check and password steps. Each helper returns the screen it ends on, so the next step acts
 * on that screen. Each test ends by checking that Accounts stores the password that was typed.
 */
package com.renvenix.goloz;

import android.app.Activity;
import android.widget.EditText;

import com.renvenix.goloz.activity.BindGlogoBangActivity;
import com.renvenix.goloz.activity.ForgetPswActivity;
import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.activity.MainActivity;
import com.renvenix.goloz.activity.RegistActivity;
import com.renvenix.goloz.activity.ResetPswActivity;
import com.renvenix.goloz.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Accounts;

import static org.junit.Assert.assertEquals;

public class RegisterTest extends AppTestCase {

    @Test
    public void registerANewPhoneThenLogsInWithIt() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.regist).performClick();
        // The number must not be registered yet; codeChecked types it, fetches the code Accounts
        // recorded, and hands back the reset screen.
        ResetPswActivity reset = codeChecked(next(login, RegistActivity.class), "13900000007");
        setPassword(reset, "abc123");
        // The new account has no device yet, so the login goes on to binding.
        LoginActivity again = next(reset, LoginActivity.class);
        BindGlogoBangActivity bind = next(again, BindGlogoBangActivity.class);
        // The default 0 passed to getIntExtra means a missing "type" extra fails here instead of
        // passing.
        assertEquals(1, bind.getIntent().getIntExtra("type", 0));
        assertEquals("abc123", Accounts.get().userByLogin("13900000007").getString("password"));
    }

    @Test
    public void forgotPasswordSetsANewOneAndLogsIn() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forget_psw).performClick();
        ResetPswActivity reset = codeChecked(next(login, ForgetPswActivity.class), "13800000001");
        setPassword(reset, "newpass1");
        // This number already has a device, so after login it reaches the main screen directly
        // instead of going to binding.
        next(next(reset, LoginActivity.class), MainActivity.class);
        assertEquals("newpass1", Accounts.get().userByLogin("13800000001").getString("password"));
    }

    private static LoginActivity openLogin() throws Exception {
        // setup() takes the welcome screen through create, start and resume; it must then hand
        // over to the login screen.
        return next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
    }

    /** Asks for a code for the phone, types the one the SMS stand-in sent, and gets to ResetPswActivity. */
    private static ResetPswActivity codeChecked(Activity screen, final String phone) throws Exception {
        ((EditText) screen.findViewById(android.R.id.text1)).setText(phone);
        // button1 only requests the code, so it is read after waitFor sees Accounts record it;
        // reading it sooner would type null into the field.
        screen.findViewById(android.R.id.button1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Accounts.get().sentCode(phone) != null;
            }
        });
        ((EditText) screen.findViewById(android.R.id.text2)).setText(Accounts.get().sentCode(phone));
        // button2 submits the code, and only after that does the reset screen follow.
        screen.findViewById(android.R.id.button2).performClick();
        return next(screen, ResetPswActivity.class);
    }

    private static void setPassword(ResetPswActivity reset, String password) {
        ((EditText) reset.findViewById(android.R.id.text1)).setText(password);
        ((EditText) reset.findViewById(android.R.id.text2)).setText(password);
        // Both fields carry the same value, so the confirmation matches before the submit.
        reset.findViewById(android.R.id.button1).performClick();
    }
}
