/*
 * Sets up the app once per process: it initializes the map SDK, keeps the application as a static
 * context, loads app.properties into ApplicationConfig, and may install an exception handler. It
 * then registers one shared listener with the UserInfoManager and UpLoadLogic singletons. When the
 * listener gets message code 3, it calls loginOut and shows a toast. loginOut releases the shared
 * resources, empties the Singlton registry, goes to the login screen and registers the listener
 * again.
 */
package com.renvenix.goloz;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.renvenix.goloz.activity.LoginActivity;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.http.HttpMsgCenter;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.ExceptionHandler;
import com.renvenix.goloz.tools.GoloActivityManager;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.Singlton;
import com.renvenix.goloz.tools.ThreadPoolManager;
import com.renvenix.goloz.tools.Utils;
import com.renvenix.goloz.upload.UpLoadLogic;

public class GoloApplication extends Application {
    /**
     * Assigned in onCreate; the listener's toast and loginOut depend on it being set.
     */
    public static Context context;

    private static PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object arg0, int arg1, Object... arg2) {
            // Only code 3 is acted on; any other code does nothing.
            switch (arg1) {
                case 3:
                    loginOut();
                    Toast.makeText(context, R.string.verify_fail, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext());
        context = this;
        // Any exception here, such as a missing asset, is only printed, and the rest of the block
        // is skipped.
        try {
            ApplicationConfig.setAppInfo(context, Utils.loadProperty(context.getAssets().open("app.properties")));
            if (ApplicationConfig.log) {
                new ExceptionHandler().init();
            }
            // The hasListener check keeps the same listener from being added twice.
            if (!Singlton.getInstance(UserInfoManager.class).hasListener(3)) {
                Singlton.getInstance(UserInfoManager.class).addListener(listener, 3);
            }
            if (!Singlton.getInstance(UpLoadLogic.class).hasListener(9)) {
                Singlton.getInstance(UpLoadLogic.class).addListener(listener, 9);
            }
            getStatService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除登录状态、释放资源并返回登录界面
     */
    public static void loginOut() {
        Singlton.getInstance(UserInfoManager.class).cleanToken();
        Singlton.getInstance(UpLoadLogic.class).connectionClose();

        ThreadPoolManager.release();

        // 资源管理类添加资源释放
        HttpMsgCenter.release();

        // The listener checks below run after removeAll, so they apply to whatever instances
        // getInstance returns after the clear.
        Singlton.removeAll();

        // Class names are compared so that a second login screen is not opened when one is already
        // on top.
        if (!GoloActivityManager.create().topActivity().getClass().getName().equals(LoginActivity.class.getName())) {
            Intent intent = new Intent(GoloActivityManager.create().topActivity(), LoginActivity.class);
            GoloActivityManager.create().topActivity().startActivity(intent);
        }
        if (!Singlton.getInstance(UserInfoManager.class).hasListener(3)) {
            Singlton.getInstance(UserInfoManager.class).addListener(listener, 3);
        }
        if (!Singlton.getInstance(UpLoadLogic.class).hasListener(9)) {
            Singlton.getInstance(UpLoadLogic.class).addListener(listener, 9);
        }
    }

    /**
     * The body is empty, so the call in onCreate does nothing.
     */
    public static void getStatService(Context context) {
    }
}
