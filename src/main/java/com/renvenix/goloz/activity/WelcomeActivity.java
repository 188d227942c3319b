/*
 * Splash screen that shows the welcome image, requests the config URLs and then opens the main
 * screen or the login screen depending on whether a user is logged in. The request's success and
 * failure callbacks both lead to doMain, which pads the wait so the splash lasts at least two
 * seconds.
 */
package com.renvenix.goloz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.InterfaceDao;
import com.renvenix.goloz.config.SearchCallBack;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.Singlton;

/**
 * @ClassName: WelcomeActivity
 * @Description: 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Minimum splash duration in milliseconds.
     */
    private int time_difference = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameLayout.setBackgroundResource(R.drawable.welcome);
        requestConfigUrls();
    }

    private void requestConfigUrls() {
        // Timed before the request, so time spent on the request counts toward the two seconds.
        final long curTime = System.currentTimeMillis();
        new InterfaceDao().requestConfigUrls(null, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String response) {
                doMain(curTime);
            }

            @Override
            public void searchActionFaile() {
                // A failed config request still continues into the app.
                doMain(curTime);
            }
        });
    }

    private void doMain(long curTime) {
        final long temp_time_difference = System.currentTimeMillis() - curTime;
        // E.g. a 500 ms request sleeps 1500 ms more; a request of 2000 ms or longer skips the
        // sleep.
        if (temp_time_difference < time_difference) {
            try {
                Thread.sleep(time_difference - temp_time_difference);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The login check picks the next screen, and skipActivity moves to it.
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            Intent intent = new Intent(this, MainActivity.class);
            skipActivity(this, intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            skipActivity(this, intent);
        }
    }
}
