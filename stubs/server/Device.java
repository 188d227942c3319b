/*
 * Stand-in server area: the car devices' own state by their uid (online flag, position, check
 * reports) and the device and password settings: Z getonlinestatus, modifygender, getuserlola,
 * carreportlist (with the report pages they link to) and setpass. Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

class Device {

    private static final String REPORT_URL = "http://sp.vendor-portal.example/report?id=";

    static void register(StandInServer s) throws Exception {
        final JSONObject state = new JSONObject(StandInServer.seed("device.json"));

        s.on("z:getonlinestatus", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject at = state.optJSONObject(call.get("uid"));
                return at == null ? StandInServer.reply(1, "no such device", null)
                        : StandInServer.ok(new JSONObject().put("isonline", at.getInt("isonline")));
            }
        });
        s.on("z:getuserlola", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject at = state.optJSONObject(call.get("uid"));
                return at == null ? StandInServer.reply(1, "no such device", null)
                        : StandInServer.ok(new JSONObject().put("lat", at.getDouble("lat")).put("lon", at.getDouble("lon")));
            }
        });
        s.on("z:modifygender", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject d = Accounts.get().deviceByUid(call.get("uid"));
                if (d == null) {
                    return StandInServer.reply(1, "no such device", null);
                }
                synchronized (Accounts.get()) {
                    d.put("gender", Integer.parseInt(call.get("gender")));
                }
                return StandInServer.ok(null);
            }
        });
        s.on("z:carreportlist", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject d = Accounts.get().device(call.get("glsn"));
                JSONObject at = d == null ? null : state.getJSONObject(d.getString("uid"));
                List<JSONObject> reports = Red.list(at == null ? new JSONArray() : at.getJSONArray("reports"));
                for (JSONObject r : reports) {
                    r.put("url", REPORT_URL + r.getString("id"));
                }
                return StandInServer.ok(Red.page(reports, "examination_time", call, "isstart", 10));
            }
        });
        s.on("sp.vendor-portal.example/report", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                for (Iterator<String> uids = state.keys(); uids.hasNext(); ) {
                    for (JSONObject r : Red.list(state.getJSONObject(uids.next()).getJSONArray("reports"))) {
                        if (r.getString("id").equals(call.get("id"))) {
                            return "<html><body><h3>Check report " + r.getString("mine_car_plate_num") + "</h3><p>Score: "
                                    + r.getInt("score") + "</p></body></html>";
                        }
                    }
                }
                return null;
            }
        });
        // The app sends the MD5 of the old and the new password; a stored one may be either form.
        s.on("z:setpass", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject u = Accounts.get().user(call);
                if (u == null) {
                    return StandInServer.reply(30002, "no such user", null);
                }
                synchronized (Accounts.get()) {
                    String stored = u.getString("password");
                    if (!call.get("pass").equals(stored) && !call.get("pass").equals(md5(stored))) {
                        return StandInServer.reply(30003, "wrong password", null);
                    }
                    u.put("password", call.get("newpass"));
                }
                return StandInServer.ok(null);
            }
        });
    }

    /** Lower-case hex MD5, as the app's MD5Util makes it. */
    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
