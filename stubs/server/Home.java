/*
 * Stand-in server area: the main shell and the home page. The app's latest release (getlatestversion),
 * unbinding a device (deleteuserbindinginfo, on Accounts' bindings), the banner list and its images,
 * the portal page that names the SIM page, the goods of the home page (goods_service.get_goods, the
 * goods on sale of orders.json), the live radio's clip files (LIVE_LINK), and getaddresslist and
 * getallarea from Mine's addresses and region tree. Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home {

    static final String RES_HOST = "res.vendor-portal.example";
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static Home state;

    /** The latest release {vision_no, remark, url}: publish a newer one to offer an update. */
    public JSONObject release;
    /** The home banners {banner_img, banner_link, banner_title}, in display order. */
    public final JSONArray banners;
    /** The live radio's clips {id, url, title, channel, mp3Leng_s, time}, oldest first. */
    public final JSONArray clips;
    private final String simPage;

    private Home(JSONObject seed) throws Exception {
        release = seed.getJSONObject("release");
        banners = seed.getJSONArray("banners");
        clips = seed.getJSONArray("clips");
        simPage = seed.getString("sim_page");
    }

    public static Home get() {
        return state;
    }

    static void register(StandInServer s) throws Exception {
        state = new Home(new JSONObject(StandInServer.seed("home.json")));
        s.on("z:getaddresslist", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject u = Accounts.get().user(call);
                return u == null ? StandInServer.reply(100002, "no user", null)
                        : StandInServer.ok(Mine.addressList(u.getString("user_id")));
            }
        });
        // Both the home page (GET on the area host) and PersonalLogic.getAddress ask for it.
        s.on("z:getallarea", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return StandInServer.ok(Mine.area());
            }
        });
        s.on("z:getlatestversion", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                synchronized (state) {
                    boolean newer = compare(state.release.getString("vision_no"), call.get("vision_no")) > 0;
                    return StandInServer.ok(newer ? new JSONObject(state.release.toString()) : null);
                }
            }
        });
        s.on("z:deleteuserbindinginfo", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                Accounts a = Accounts.get();
                synchronized (a) {
                    JSONObject u = a.user(call);
                    JSONArray sns = u == null ? null : a.bindings.get(u.getString("user_id"));
                    for (int i = 0; sns != null && i < sns.length(); i++) {
                        if (sns.getString(i).equals(call.get("sn"))) {
                            sns.remove(i);
                            return StandInServer.ok(null);
                        }
                    }
                }
                return StandInServer.reply(100004, "device not bound", null);
            }
        });
        // The banner URL carries mod, code and type in its query; it has one list.
        s.on("www.vendor.example/", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                synchronized (state) {
                    return StandInServer.ok(new JSONArray(state.banners.toString()));
                }
            }
        });
        s.on(RES_HOST + "/banner/home1.png", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) {
                return PNG;
            }
        });
        s.on(RES_HOST + "/banner/home2.png", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) {
                return PNG;
            }
        });
        s.on("portal.example/getpage.ashx", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return new JSONObject().put("result", state.simPage);
            }
        });
        final JSONArray goods = new JSONObject(StandInServer.seed("orders.json")).getJSONArray("goods");
        s.on("cfg:goods_service.get_goods", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONArray page = new JSONArray();
                int offset = call.getInt("offset", 0);
                int end = Math.min(goods.length(), offset + call.getInt("page_size", 10));
                for (int i = offset; i < end; i++) {
                    page.put(goods.get(i));
                }
                return StandInServer.ok(page);
            }
        });
        // m.id is the last clip the app has; it gets the next one, or {} when it has them all.
        s.on("resource.vendor-portal.example/j/ml.action", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                long last = Long.parseLong(call.get("m.id"));
                synchronized (state) {
                    for (int i = 0; i < state.clips.length(); i++) {
                        if (state.clips.getJSONObject(i).getLong("id") > last) {
                            return state.clips.getJSONObject(i);
                        }
                    }
                }
                return new JSONObject();
            }
        });
    }

    /** Compares dotted version numbers part by part: 1.10 is newer than 1.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
