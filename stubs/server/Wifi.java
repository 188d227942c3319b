/*
 * Stand-in server area: the WiFi networks saved for each car device (kept by the device's uid),
 * which the app lists, adds, edits and deletes. Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Wifi {

    static Wifi state;
    /** device uid -> its networks {id, name, password} */
    private final Map<String, JSONArray> networks = new HashMap<String, JSONArray>();
    private int lastId;

    public static Wifi get() {
        return state;
    }

    static void register(StandInServer s) throws Exception {
        final Wifi w = new Wifi();
        JSONObject seed = new JSONObject(StandInServer.seed("wifi.json"));
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String uid = it.next();
            JSONArray list = seed.getJSONArray(uid);
            w.networks.put(uid, list);
            for (int i = 0; i < list.length(); i++) {
                w.lastId = Math.max(w.lastId, list.getJSONObject(i).getInt("id"));
            }
        }
        state = w;
        s.on("z:getuserwifis", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return StandInServer.ok(w.of(call.get("uid")));
            }
        });
        s.on("z:adduserwifi", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return StandInServer.ok(new JSONObject().put("id", w.add(call.get("uid"), call.get("name"), call.get("password"))));
            }
        });
        s.on("z:updateuserwifi", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return w.update(call.getInt("id", 0), call.get("name"), call.get("password"))
                        ? StandInServer.ok(null) : StandInServer.reply(1, "no such wifi", null);
            }
        });
        s.on("z:deleteuserwifi", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return w.delete(call.get("uid"), call.getInt("id", 0))
                        ? StandInServer.ok(null) : StandInServer.reply(1, "no such wifi", null);
            }
        });
    }

    /** The networks of a device (none to start with). */
    public synchronized JSONArray of(String uid) {
        JSONArray list = networks.get(uid);
        if (list == null) {
            list = new JSONArray();
            networks.put(uid, list);
        }
        return list;
    }

    synchronized int add(String uid, String name, String password) throws Exception {
        of(uid).put(new JSONObject().put("id", ++lastId).put("name", name).put("password", password));
        return lastId;
    }

    /** Edits are sent by the network's id alone. */
    synchronized boolean update(int id, String name, String password) throws Exception {
        for (JSONArray list : networks.values()) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getInt("id") == id) {
                    list.getJSONObject(i).put("name", name).put("password", password);
                    return true;
                }
            }
        }
        return false;
    }

    synchronized boolean delete(String uid, int id) throws Exception {
        JSONArray list = of(uid);
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == id) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }
}
