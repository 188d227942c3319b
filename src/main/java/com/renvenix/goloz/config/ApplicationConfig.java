/*
 * Holds process-wide static settings: the login user id and token, the app context, resources,
 * package name, a Handler, server base paths, and version info read from the package manager.
 * setAppInfo must run before any code that reads context or handler. InterfaceDao reads context,
 * handler, cur_path and getUserId to build config-URL requests and deliver their results.
 */
package com.renvenix.goloz.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.Properties;

public class ApplicationConfig {
    public static boolean log = false;
    /**
     * Both start as empty strings, so getUserId and getUserToken return "" rather than null until
     * initLoginUserBaseInfo is called.
     */
    private static String userId = "", token = "";
    public static Context context;
    public static Resources resouce;
    public static String packageName;
    public static Handler handler;
    public static final String OFFICIAL_PATH = "http://api.vendor-api.example";
    public static final String TEST_PATH = "http://test.vendor-api.example:8008/dev";
    public static final String DEV_PATH = "http://dev.vendor-api.example:8008/dev";
    /**
     * Base path InterfaceDao prefixes to the config_service.urls request; it starts at the
     * official path.
     */
    public static String cur_path = OFFICIAL_PATH;
    public static String GOLO_Z_URL = "http://z.vendor-service.example:5101/z/";
    public static String GOLO_Z_URL_TEST = "http://192.168.0.58:5101/z/";
    public static String GOLO_Z_PHP = "http://sp.vendor-portal.example/";
    public static String GOLO_Z_PHP_TEST = "http://test.vendor-portal.example/";
    public static String SIM_HUIDE_URL;
    public static String LIVE_LINK = "http://resource.vendor-portal.example/j/ml.action?m.c=328&m.id=";
    public static String CUR_GOLO_Z_URL = GOLO_Z_URL;
    public static String APP_ID = "";
    public static String APP_VERSION = "";
    public static int APP_VERSION_CODE = 0;


    public static void initLoginUserBaseInfo(String userId, String token) {
        ApplicationConfig.userId = userId;
        ApplicationConfig.token = token;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserToken() {
        return token;
    }

    /**
     * Throws NullPointerException for a null context or for null or empty Properties before any
     * static field is set. new Handler() binds to the calling thread's Looper, so call this on a
     * thread that has one, such as the main thread.
     */
    public static void setAppInfo(Context mContext, Properties config) throws NullPointerException {
        if (mContext == null || config == null || config.isEmpty())
            throw new NullPointerException("context is not null and config info is not null");
        context = mContext;
        resouce = mContext.getResources();
        packageName = mContext.getPackageName();
        handler = new Handler();
        // app_id and log are read inside this try, so a NameNotFoundException leaves them unset as
        // well as the version fields.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            APP_VERSION = info.versionName;
            APP_VERSION_CODE = info.versionCode;
            if (config.containsKey("app_id")) {
                APP_ID = config.getProperty("app_id");
            }
            if (config.containsKey("log")) {
                // Only the exact string "1" turns logging on; any other value, such as "true",
                // sets it to false.
                log = config.getProperty("log").equals("1") ? true : false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computed once, when the class is first loaded, from the external storage root.
     */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String APK_PATH = SD_CARD_PATH + File.separator
            + "renvenix" + File.separator + "goloz" + File.separator + "apk" + File.separator;
    public static final String LIVE_DIR_PATH = SD_CARD_PATH + File.separator + "goloz" + File.separator + "live";

}
