/*
 * Stand-in server area: talk channels (made and joined by car devices, known by a 5-digit number,
 * with an optional 3-digit password and each member's own remark), the public channels of each
 * city, the radio stations and their programmes. Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class Channels {

    /** At most this many channels per creating device. */
    private static final int MAX_CREATED = 2;

    private final JSONObject seed;
    /** tid -> channel {tid, talkname, auth, creator (device uid), imageurl, members {uid -> remark}} */
    private final Map<Integer, JSONObject> channels = new LinkedHashMap<Integer, JSONObject>();
    /** talkname -> verification handed out by gettalkname and not used yet */
    private final Map<String, String> issued = new HashMap<String, String>();
    private final Random random = new Random();
    private int lastTid;

    private Channels(JSONObject seed) throws Exception {
        this.seed = seed;
        JSONArray list = seed.getJSONArray("channels");
        for (int i = 0; i < list.length(); i++) {
            JSONObject ch = list.getJSONObject(i);
            channels.put(ch.getInt("tid"), ch);
            lastTid = Math.max(lastTid, ch.getInt("tid"));
        }
    }

    static void register(StandInServer s) throws Exception {
        final Channels c = new Channels(new JSONObject(StandInServer.seed("channels.json")));
        s.on("z:getmyalltalk", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return c.mine(call.get("uid"), call.getInt("minitid", 0));
            }
        });
        s.on("z:gettalkname", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return c.newNumber();
            }
        });
        s.on("z:createmytalk", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return c.create(call);
            }
        });
        s.on("z:userjointalk", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return c.join(call.get("uid"), call.get("talkname"), call.get("auth"));
            }
        });
        s.on("z:modifytalkmessage", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return c.modify(call);
            }
        });
        s.on("z:userquittalk", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return c.quit(call.get("uid"), call.getInt("tid", 0));
            }
        });
        s.on("z:newgetcurrentradio", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONArray list = c.seed.getJSONObject("public").optJSONArray(String.valueOf(call.get("areaid")));
                return StandInServer.ok(list == null ? new JSONArray() : list);
            }
        });
        s.on("z:getradiostation", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return StandInServer.ok(c.seed.getJSONArray("stations"));
            }
        });
        s.on("z:getactlist", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONArray list = c.seed.getJSONObject("programmes").optJSONArray(String.valueOf(call.get("rid")));
                return StandInServer.ok(list == null ? new JSONArray() : list);
            }
        });
    }

    /** The device's channels with a tid above minitid; minitid comes back as the highest tid listed. */
    private synchronized JSONObject mine(String uid, int minitid) throws Exception {
        JSONArray list = new JSONArray();
        int top = minitid;
        for (JSONObject ch : channels.values()) {
            if (ch.getInt("tid") > minitid && ch.getJSONObject("members").has(uid)) {
                list.put(view(ch, uid));
                top = Math.max(top, ch.getInt("tid"));
            }
        }
        return StandInServer.ok(new JSONObject().put("minitid", top).put("list", list));
    }

    /** A free 5-digit number and the code that createmytalk must bring back with it. */
    private synchronized JSONObject newNumber() throws Exception {
        String talkname;
        do {
            talkname = String.valueOf(10000 + random.nextInt(90000));
        } while (byNumber(talkname) != null || issued.containsKey(talkname));
        String verification = String.valueOf(1000 + random.nextInt(9000));
        issued.put(talkname, verification);
        return StandInServer.ok(new JSONObject().put("talkname", talkname).put("verification", verification));
    }

    private synchronized JSONObject create(StandInServer.Call call) throws Exception {
        String uid = call.get("uid");
        String talkname = call.get("talkname");
        if (talkname == null || !issued.containsKey(talkname) || !issued.get(talkname).equals(call.get("verification"))) {
            return StandInServer.reply(40001, "invalid channel number", null);
        }
        int created = 0;
        for (JSONObject ch : channels.values()) {
            if (ch.getString("creator").equals(uid)) {
                created++;
            }
        }
        if (created >= MAX_CREATED) {
            return StandInServer.reply(40002, "at most two channels", null);
        }
        issued.remove(talkname);
        JSONObject ch = new JSONObject().put("tid", ++lastTid).put("talkname", talkname)
                .put("auth", call.get("auth") == null ? "" : call.get("auth")).put("creator", uid)
                .put("imageurl", call.get("imageurl") == null ? "" : call.get("imageurl"))
                .put("members", new JSONObject().put(uid, ""));
        channels.put(lastTid, ch);
        return StandInServer.ok(view(ch, uid));
    }

    private synchronized JSONObject join(String uid, String talkname, String auth) throws Exception {
        JSONObject ch = byNumber(talkname);
        if (ch == null) {
            return StandInServer.reply(40004, "no such channel", null);
        }
        if (!ch.getString("auth").isEmpty() && !ch.getString("auth").equals(auth)) {
            return StandInServer.reply(40005, "wrong password", null);
        }
        if (!ch.getJSONObject("members").has(uid)) {
            ch.getJSONObject("members").put(uid, "");
        }
        return StandInServer.ok(view(ch, uid));
    }

    /** The creator may change the password; any member his own remark. */
    private synchronized JSONObject modify(StandInServer.Call call) throws Exception {
        String uid = call.get("uid");
        JSONObject ch = channels.get(call.getInt("tid", 0));
        if (ch == null || !ch.getJSONObject("members").has(uid)) {
            return StandInServer.reply(40004, "no such channel", null);
        }
        if (call.get("auth") != null) {
            if (!ch.getString("creator").equals(uid)) {
                return StandInServer.reply(40006, "only the creator may set the password", null);
            }
            ch.put("auth", call.get("auth"));
        }
        if (call.get("remark") != null) {
            ch.getJSONObject("members").put(uid, call.get("remark"));
        }
        return StandInServer.ok(null);
    }

    /** A member leaves; the creator leaving releases the channel. */
    private synchronized JSONObject quit(String uid, int tid) throws Exception {
        JSONObject ch = channels.get(tid);
        if (ch == null || !ch.getJSONObject("members").has(uid)) {
            return StandInServer.reply(40004, "no such channel", null);
        }
        if (ch.getString("creator").equals(uid)) {
            channels.remove(tid);
        } else {
            ch.getJSONObject("members").remove(uid);
        }
        return StandInServer.ok(null);
    }

    private JSONObject byNumber(String talkname) throws Exception {
        for (JSONObject ch : channels.values()) {
            if (ch.getString("talkname").equals(talkname)) {
                return ch;
            }
        }
        return null;
    }

    /** A channel as the device sees it. Nobody is online in the stand-in, so usernum is 0. */
    private static JSONObject view(JSONObject ch, String uid) throws Exception {
        JSONObject members = ch.getJSONObject("members");
        return new JSONObject().put("tid", ch.getInt("tid")).put("talkname", ch.getString("talkname"))
                .put("auth", ch.getString("auth")).put("remark", members.getString(uid))
                .put("create", ch.getString("creator").equals(uid)).put("usernum", 0)
                .put("totalnum", members.length()).put("imageurl", ch.getString("imageurl"));
    }
}
