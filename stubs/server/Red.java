/*
 * Stand-in server area: red packets (PHP 1001 balance, 1002 history, 1003 detail, 1004 comment,
 * 1005 red-packet events), thumbs-up (PHP 1006 praised clips, 1007 the user's own) and the portal's
 * pages (PHP 100 version, 101 red-packet help, 103 help, 104 feedback). Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Red {

    private static final byte[] BANNER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static void register(StandInServer s) throws Exception {
        final JSONObject seed = new JSONObject(StandInServer.seed("red.json"));
        final JSONArray packets = seed.getJSONArray("packets");
        final List<String> feedback = new ArrayList<String>();

        s.on("php:1001", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                String uid = Accounts.get().user(call).getString("user_id");
                double gain = 0;
                for (JSONObject item : history(packets, uid)) {
                    gain += item.getDouble("amount");
                }
                double used = seed.getJSONObject("spent").optDouble(uid, 0);
                return StandInServer.ok(new JSONObject().put("gain", money(gain)).put("used", money(used))
                        .put("amount", money(gain - used)));
            }
        });
        s.on("php:1002", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                List<JSONObject> items = history(packets, Accounts.get().user(call).getString("user_id"));
                return StandInServer.ok(page(items, "time", call, "status", 10));
            }
        });
        s.on("php:1003", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject p = packet(packets, call.get("rpid"));
                if (p == null) {
                    return StandInServer.reply(1, "no such red packet", null);
                }
                JSONArray draws = new JSONArray();
                for (int i = 0; i < p.getJSONArray("draws").length(); i++) {
                    JSONObject d = p.getJSONArray("draws").getJSONObject(i);
                    draws.put(new JSONObject().put("zsn", d.getString("zsn")).put("amount", d.getString("amount"))
                            .put("ulogo", face(d.getString("uid"))).put("time", time(d.getLong("time"))));
                }
                JSONArray comments = new JSONArray();
                for (int i = 0; i < p.getJSONArray("comments").length(); i++) {
                    comments.put(comment(p.getJSONArray("comments").getJSONObject(i)));
                }
                return StandInServer.ok(new JSONObject().put("num", p.getInt("num")).put("drawnum", draws.length())
                        .put("status", p.getInt("status")).put("drawlist", draws).put("commentlist", comments));
            }
        });
        s.on("php:1004", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject p = packet(packets, call.get("rpid"));
                if (p == null) {
                    return StandInServer.reply(1, "no such red packet", null);
                }
                JSONObject c = new JSONObject().put("uid", Accounts.get().user(call).getString("user_id"))
                        .put("message", call.get("message")).put("time", System.currentTimeMillis() / 1000);
                p.getJSONArray("comments").put(c);
                return StandInServer.ok(comment(c));
            }
        });
        s.on("php:1005", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONArray events = page(list(seed.getJSONArray("events")), "created", call, "status", 10);
                JSONObject data = new JSONObject().put("banner_url", seed.getString("banner"));
                // Past the last page the list is left out: the app reads that as "no more".
                return StandInServer.ok(events.length() == 0 ? data : data.put("rpactivity", events));
            }
        });
        s.on("res.vendor-portal.example/banner/red.png", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) {
                return BANNER;
            }
        });
        s.on("php:1006", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject p : list(seed.getJSONArray("praise"))) {
                    items.add(new JSONObject().put("url", p.getString("url")).put("channel", p.getString("channel"))
                            .put("channelname", p.getString("channelname")).put("time", p.getLong("time"))
                            .put("count", p.getInt("count")).put("tlen", p.getInt("tlen")));
                }
                return StandInServer.ok(page(items, "time", call, "status", 10));
            }
        });
        s.on("php:1007", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                String uid = Accounts.get().user(call).getString("user_id");
                List<JSONObject> items = new ArrayList<JSONObject>();
                int total = 0;
                for (JSONObject p : list(seed.getJSONArray("praise"))) {
                    if (p.getString("uid").equals(uid)) {
                        total += p.getInt("count");
                        items.add(new JSONObject().put("messageid", p.getString("messageid")).put("title", p.getString("title"))
                                .put("url", p.getString("url")).put("mp3Leng_s", p.getInt("tlen"))
                                .put("radioname", p.getString("channelname")).put("time", p.getLong("time"))
                                .put("praisenum", p.getInt("count")));
                    }
                }
                return StandInServer.ok(new JSONObject().put("totalpraisenum", String.valueOf(total))
                        .put("mypraise", page(items, "time", call, "status", 10)));
            }
        });
        for (final String n : new String[] {"100", "101", "103"}) {
            s.on("php:" + n, new StandInServer.Action() {
                public Object answer(StandInServer.Call call) throws Exception {
                    return seed.getJSONObject("pages").getString(n);
                }
            });
        }
        s.on("php:104", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                String ouid = call.get("ouid");
                if (call.get("content") != null) {
                    feedback.add(ouid + ": " + call.get("content"));
                    return "<html><body><p>Thank you for your feedback.</p></body></html>";
                }
                return "<html><body><h3>Feedback</h3><form method=\"post\" action=\"?action=104&ouid=" + ouid
                        + "\"><textarea name=\"content\"></textarea><input type=\"submit\"/></form></body></html>";
            }
        });
    }

    /** The red packets a user has drawn, newest first, as PHP 1002 lists them. */
    private static List<JSONObject> history(JSONArray packets, String uid) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < packets.length(); i++) {
            JSONObject p = packets.getJSONObject(i);
            for (int j = 0; j < p.getJSONArray("draws").length(); j++) {
                JSONObject d = p.getJSONArray("draws").getJSONObject(j);
                if (d.getString("uid").equals(uid)) {
                    out.add(new JSONObject().put("rpid", p.getString("rpid")).put("name", p.getString("name"))
                            .put("rplogo", p.getString("rplogo")).put("title", p.getString("title"))
                            .put("amount", d.getString("amount")).put("time", d.getLong("time")));
                }
            }
        }
        return out;
    }

    /**
     * One page of items by their time key, newest first: the num items older than the "time" param
     * when statusParam is "1", else the ones newer than it (all of them for no time).
     */
    static JSONArray page(List<JSONObject> items, final String key, StandInServer.Call call, String statusParam, int num)
            throws Exception {
        Collections.sort(items, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(key), a.optLong(key));
            }
        });
        long time = call.get("time") == null || call.get("time").isEmpty() ? 0 : Long.parseLong(call.get("time"));
        boolean older = "1".equals(call.get(statusParam));
        num = call.getInt("num", num);
        JSONArray out = new JSONArray();
        for (JSONObject item : items) {
            long t = item.getLong(key);
            if (out.length() < num && (older ? t < time : t > time)) {
                out.put(item);
            }
        }
        return out;
    }

    static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject packet(JSONArray packets, String rpid) throws Exception {
        for (int i = 0; i < packets.length(); i++) {
            if (packets.getJSONObject(i).getString("rpid").equals(rpid)) {
                return packets.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject comment(JSONObject c) throws Exception {
        JSONObject u = Accounts.get().users.get(c.getString("uid"));
        return new JSONObject().put("uid", c.getString("uid")).put("message", c.getString("message"))
                .put("time", time(c.getLong("time"))).put("nickname", u.optString("nick_name")).put("ulogo", u.optString("face_url"));
    }

    /** Draw and comment times as the detail shows them, from epoch seconds. */
    private static String time(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    private static String face(String uid) {
        return Accounts.get().users.get(uid).optString("face_url");
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }
}
