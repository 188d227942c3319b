/*
 * Stand-in server area: the Mine pages and the contacts. Each user's contacts (car devices, known
 * by their 8-digit SN, under the user's own nickname for them), shipping addresses (stored with
 * region codes, listed with their names), car plates, nickname and avatar (user.set_face keeps the
 * upload and serves it back from the resource host), and the region data set behind getprovince,
 * getcity, getregion and getallarea. Home serves getaddresslist and getallarea from the same state
 * (addressList, area). Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Mine {

    static final String FACE_HOST = "resource.vendor-portal.example";

    static Mine state;

    private final JSONObject seed;
    /** user_id -> contacts {fuid, nickname} */
    private final Map<String, JSONArray> contacts = new HashMap<String, JSONArray>();
    /** user_id -> addresses {id, user_name, mobile, region_1..5 (codes), house_number, address, is_default} */
    private final Map<String, JSONArray> addresses = new HashMap<String, JSONArray>();
    /** user_id -> plates {pid, plate} */
    private final Map<String, JSONArray> plates = new HashMap<String, JSONArray>();
    private int lastId = 100;

    private Mine(JSONObject seed) throws Exception {
        this.seed = seed;
        copy(seed.getJSONObject("contacts"), contacts);
        copy(seed.getJSONObject("addresses"), addresses);
        copy(seed.getJSONObject("plates"), plates);
    }

    private static void copy(JSONObject from, Map<String, JSONArray> into) throws Exception {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String user = it.next();
            into.put(user, new JSONArray(from.getJSONArray(user).toString()));
        }
    }

    /** The region tree as getallarea gives it: provinces {pcode, pid, display, city [{ccode, cid, display, region [...]}]}. */
    public static JSONArray area() throws Exception {
        return state.seed.getJSONArray("area");
    }

    /** A user's addresses as getaddresslist gives them: region_1..4 by name. */
    public static synchronized JSONArray addressList(String userId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray list = state.list(state.addresses, userId);
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = new JSONObject(list.getJSONObject(i).toString());
            for (int level = 1; level <= 4; level++) {
                a.put("region_" + level, regionName(area(), a.optString("region_" + level)));
            }
            out.put(a);
        }
        return out;
    }

    /** The name of a province, city or region code in the tree, or "" (country codes have none here). */
    private static String regionName(JSONArray level, String code) throws Exception {
        for (int i = 0; i < level.length(); i++) {
            JSONObject o = level.getJSONObject(i);
            String key = o.has("pcode") ? "pcode" : o.has("ccode") ? "ccode" : "rcode";
            if (String.valueOf(o.get(key)).equals(code)) {
                return o.getString("display");
            }
            JSONArray below = o.has("city") ? o.getJSONArray("city") : o.optJSONArray("region");
            String name = below == null ? "" : regionName(below, code);
            if (!name.isEmpty()) {
                return name;
            }
        }
        return "";
    }

    /** One level of the region tree: the children (under key) of the entry whose codeKey is code, or the provinces. */
    private static JSONArray level(JSONArray from, String codeKey, String code, String key) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < from.length(); i++) {
            JSONObject o = from.getJSONObject(i);
            if (code == null) {
                out.put(new JSONObject().put(codeKey, o.get(codeKey)).put("display", o.get("display")));
            } else if (String.valueOf(o.get(codeKey)).equals(code)) {
                return o.getJSONArray(key);
            }
        }
        return out;
    }

    private JSONArray list(Map<String, JSONArray> map, String userId) {
        JSONArray list = map.get(userId);
        if (list == null) {
            list = new JSONArray();
            map.put(userId, list);
        }
        return list;
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (String.valueOf(list.getJSONObject(i).get(key)).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** A device that can be a contact {sn, fuid, face_url}: the seed's other owners' devices, or one in Accounts. */
    private JSONObject peer(String key, String value) throws Exception {
        JSONObject peer = find(seed.getJSONArray("peers"), key, value);
        JSONObject d = key.equals("sn") ? Accounts.get().device(value) : Accounts.get().deviceByUid(value);
        return peer != null || d == null ? peer
                : new JSONObject().put("sn", d.get("sn")).put("fuid", d.get("uid")).put("face_url", "");
    }

    private static void remove(JSONArray list, JSONObject item) {
        for (int i = 0; i < list.length(); i++) {
            if (list.opt(i) == item) {
                list.remove(i);
                return;
            }
        }
    }

    private interface UserAction {
        Object answer(Mine m, String userId, StandInServer.Call call) throws Exception;
    }

    /** Registers an action that runs for the caller's user under the area's lock. */
    private static void on(StandInServer s, String route, final UserAction action) {
        s.on(route, new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject user = Accounts.get().user(call);
                if (user == null) {
                    return StandInServer.reply(100002, "no user", null);
                }
                synchronized (Mine.class) {
                    return action.answer(state, user.getString("user_id"), call);
                }
            }
        });
    }

    static void register(final StandInServer s) throws Exception {
        state = new Mine(new JSONObject(StandInServer.seed("mine.json")));

        on(s, "z:newgetusercontact", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONArray out = new JSONArray();
                JSONArray list = m.list(m.contacts, userId);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    JSONObject peer = m.peer("fuid", c.getString("fuid"));
                    out.put(new JSONObject().put("fuid", c.get("fuid")).put("nickname", c.get("nickname"))
                            .put("sn", peer.get("sn")).put("face_url", peer.get("face_url")));
                }
                return StandInServer.ok(out);
            }
        });
        on(s, "z:newaddusercontact", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONObject peer = m.peer("sn", call.get("sn"));
                JSONArray list = m.list(m.contacts, userId);
                if (peer == null) {
                    return StandInServer.reply(104, "device not found", null);
                }
                if (find(list, "fuid", peer.getString("fuid")) != null) {
                    return StandInServer.reply(1000000, "sn already added", null);
                }
                if (find(list, "nickname", call.get("nickname")) != null) {
                    return StandInServer.reply(1000002, "nickname in use", null);
                }
                list.put(new JSONObject().put("fuid", peer.get("fuid")).put("nickname", call.get("nickname")));
                return StandInServer.ok(new JSONObject().put("fuid", peer.get("fuid")));
            }
        });
        on(s, "z:newupdateusercontact", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONArray list = m.list(m.contacts, userId);
                JSONObject c = find(list, "fuid", call.get("fuid"));
                JSONObject same = find(list, "nickname", call.get("nickname"));
                if (c == null) {
                    return StandInServer.reply(1, "no such contact", null);
                }
                if (same != null && same != c) {
                    return StandInServer.reply(1000002, "nickname in use", null);
                }
                c.put("nickname", call.get("nickname"));
                return StandInServer.ok(new JSONObject());
            }
        });
        on(s, "z:newdeleteusercontact", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONArray list = m.list(m.contacts, userId);
                JSONObject c = find(list, "fuid", call.get("fuid"));
                if (c == null) {
                    return StandInServer.reply(1, "no such contact", null);
                }
                remove(list, c);
                return StandInServer.ok(new JSONObject());
            }
        });

        on(s, "cfg:user.set_face", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                final byte[] pic = call.files.get("pic");
                if (pic == null) {
                    return StandInServer.reply(1, "no picture", null);
                }
                String path = "/face/" + userId + "_" + (++m.lastId) + ".jpg";
                s.on(FACE_HOST + path, new StandInServer.Action() {
                    public Object answer(StandInServer.Call call) {
                        return pic;
                    }
                });
                return StandInServer.ok(new JSONObject().put("thumb", "http://" + FACE_HOST + path));
            }
        });
        on(s, "z:modifyimageurl", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                Accounts.get().users.get(userId).put("face_url", call.get("imageurl"));
                return StandInServer.ok(new JSONObject());
            }
        });
        on(s, "z:updatenickname", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                Accounts.get().users.get(userId).put("nick_name", call.get("nickname"));
                return StandInServer.ok(new JSONObject());
            }
        });

        on(s, "z:getprovince", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                return StandInServer.ok(level(area(), "pcode", null, null));
            }
        });
        on(s, "z:getcity", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                return StandInServer.ok(level(level(area(), "pcode", call.get("pcode"), "city"), "ccode", null, null));
            }
        });
        on(s, "z:getregion", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONArray cities = new JSONArray();
                for (int i = 0; i < area().length(); i++) {
                    JSONArray some = area().getJSONObject(i).getJSONArray("city");
                    for (int j = 0; j < some.length(); j++) {
                        cities.put(some.get(j));
                    }
                }
                return StandInServer.ok(level(level(cities, "ccode", call.get("ccode"), "region"), "rcode", null, null));
            }
        });
        on(s, "z:addaddress", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONArray list = m.list(m.addresses, userId);
                JSONObject a = new JSONObject().put("id", ++m.lastId).put("is_default", list.length() == 0 ? "1" : "0");
                for (String key : new String[] { "user_name", "mobile", "region_1", "region_2", "region_3",
                        "region_4", "region_5", "house_number", "address" }) {
                    a.put(key, call.get(key));
                }
                list.put(a);
                return StandInServer.ok(new JSONObject().put("id", a.get("id")));
            }
        });
        on(s, "z:updateaddress", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONObject a = find(m.list(m.addresses, userId), "id", call.get("id"));
                if (a == null) {
                    return StandInServer.reply(1, "no such address", null);
                }
                for (String key : new String[] { "user_name", "mobile", "region_2", "region_3", "region_4", "address" }) {
                    if (call.get(key) != null) {
                        a.put(key, call.get(key));
                    }
                }
                return StandInServer.ok(new JSONObject());
            }
        });
        on(s, "z:setdefaultaddress", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONArray list = m.list(m.addresses, userId);
                if (find(list, "id", call.get("id")) == null) {
                    return StandInServer.reply(1, "no such address", null);
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject a = list.getJSONObject(i);
                    a.put("is_default", String.valueOf(a.get("id")).equals(call.get("id")) ? "1" : "0");
                }
                return StandInServer.ok(new JSONObject());
            }
        });
        on(s, "z:deleteaddress", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONArray list = m.list(m.addresses, userId);
                JSONObject a = find(list, "id", call.get("id"));
                if (a == null) {
                    return StandInServer.reply(1, "no such address", null);
                }
                remove(list, a);
                return StandInServer.ok(new JSONObject());
            }
        });

        on(s, "z:getplatelist", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                return StandInServer.ok(new JSONArray(m.list(m.plates, userId).toString()));
            }
        });
        on(s, "z:addplate", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                String pid = String.valueOf(++m.lastId);
                m.list(m.plates, userId).put(new JSONObject().put("pid", pid).put("plate", call.get("plate")));
                return StandInServer.ok(new JSONObject().put("pid", pid));
            }
        });
        on(s, "z:updateplate", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONObject p = find(m.list(m.plates, userId), "pid", call.get("pid"));
                if (p == null) {
                    return StandInServer.reply(1, "no such plate", null);
                }
                p.put("plate", call.get("plate"));
                return StandInServer.ok(new JSONObject());
            }
        });
        on(s, "z:deleteplate", new UserAction() {
            public Object answer(Mine m, String userId, StandInServer.Call call) throws Exception {
                JSONArray list = m.list(m.plates, userId);
                JSONObject p = find(list, "pid", call.get("pid"));
                if (p == null) {
                    return StandInServer.reply(1, "no such plate", null);
                }
                remove(list, p);
                return StandInServer.ok(new JSONObject());
            }
        });
    }
}
