// Stand-in for ShareSDK's entry point: hands out one Platform per name (no network).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            // Unknown names get a plain Platform here, unlike ShareSDK, which returns null.
            platform = Wechat.NAME.equals(name) ? new Wechat() : new Platform();
            platforms.put(name, platform);
        }
        return platform;
    }
}
