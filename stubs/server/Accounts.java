/*
 * Stand-in server area: accounts, the tokens issued at login, the car devices and their bindings,
 * and the verification codes of the SMS gateway (it prints the code it would text). Every other
 * area finds the caller's user and devices here. Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {

    static Accounts state;

    /** user_id -> user {user_id, user_name, nick_name, mobile, face_url, sex, password} */
    final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    /** sn -> device {sn, uid, sim, gender} */
    final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
    /** user_id -> the sns bound to it, in binding order */
    final Map<String, JSONArray> bindings = new HashMap<String, JSONArray>();
    /** token -> user_id */
    final Map<String, String> tokens = new HashMap<String, String>();
    /** phone -> the last verification code texted to it */
    final Map<String, String> codes = new HashMap<String, String>();

    public static Accounts get() {
        return state;
    }

    static void register(StandInServer s) throws Exception {
        Accounts a = new Accounts();
        JSONObject seed = new JSONObject(StandInServer.seed("accounts.json"));
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            a.users.put(u.getString("user_id"), u);
            a.bindings.put(u.getString("user_id"), u.optJSONArray("bound") == null ? new JSONArray() : u.getJSONArray("bound"));
            u.remove("bound");
        }
        JSONArray devices = seed.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            a.devices.put(devices.getJSONObject(i).getString("sn"), devices.getJSONObject(i));
        }
        state = a;
        s.on("z:userlogin", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject u = state.userByLogin(call.get("loginkey"));
                if (u == null) {
                    return StandInServer.reply(100002, "not registered", null);
                }
                // A password changed through setpass is kept as the MD5 the app sent.
                String password = u.getString("password");
                if (!password.equals(call.get("password")) && !password.equals(Device.md5(call.get("password")))) {
                    return StandInServer.reply(100001, "wrong password", null);
                }
                JSONObject user = new JSONObject(u.toString());
                user.remove("password");
                return StandInServer.ok(new JSONObject().put("user", user).put("token", state.login(u.getString("user_id"))));
            }
        });
        s.on("z:getuserbindinginfo", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject u = state.user(call);
                return u == null ? StandInServer.reply(100002, "no user", null) : StandInServer.ok(state.devices(u.getString("user_id")));
            }
        });
        s.on("z:reqsendcode", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                String phone = call.get("req_info");
                // is_check 2 (password reset) needs a known account; a taken phone is refused at register.
                if ("2".equals(call.get("is_check")) && state.userByLogin(phone) == null) {
                    return StandInServer.reply(110002, "account not registered", null);
                }
                String code = String.valueOf(100000 + new Random().nextInt(900000));
                synchronized (state) {
                    state.codes.put(phone, code);
                }
                System.out.println("SMS to " + phone + ": your verification code is " + code);
                return StandInServer.ok(null);
            }
        });
        s.on("z:verifycode", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                return state.codeMatches(call.get("req_info"), call.get("verify_code")) ? StandInServer.ok(null)
                        : StandInServer.reply(110101, "wrong verification code", null);
            }
        });
        s.on("z:register", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                String phone = call.get("loginKey");
                if (!state.codeMatches(phone, call.get("verify_code"))) {
                    return StandInServer.reply(110101, "wrong verification code", null);
                }
                synchronized (state) {
                    if (state.userByLogin(phone) != null) {
                        return StandInServer.reply(1024, "phone already registered", null);
                    }
                    String id = String.valueOf(10001 + state.users.size());
                    state.users.put(id, new JSONObject().put("user_id", id).put("user_name", phone).put("nick_name", phone)
                            .put("mobile", phone).put("sex", "0").put("face_url", "").put("password", call.get("pass")));
                    state.bindings.put(id, new JSONArray());
                    state.codes.remove(phone);
                }
                return StandInServer.ok(null);
            }
        });
        s.on("z:resetpass", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                String phone = call.get("req");
                if (!state.codeMatches(phone, call.get("verify_code"))) {
                    return StandInServer.reply(110101, "wrong verification code", null);
                }
                synchronized (state) {
                    JSONObject u = state.userByLogin(phone);
                    if (u == null) {
                        return StandInServer.reply(110001, "not registered", null);
                    }
                    u.put("password", call.get("pass"));
                    state.codes.remove(phone);
                }
                return StandInServer.ok(null);
            }
        });
        s.on("z:userbinding", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONObject u = state.user(call);
                String sn = call.get("sn");
                synchronized (state) {
                    if (u == null) {
                        return StandInServer.reply(100002, "no user", null);
                    }
                    if (!state.devices.containsKey(sn)) {
                        return StandInServer.reply(104, "no such device", null);
                    }
                    for (JSONArray sns : state.bindings.values()) {
                        for (int i = 0; i < sns.length(); i++) {
                            if (sns.getString(i).equals(sn)) {
                                return StandInServer.reply(105, "device already bound", null);
                            }
                        }
                    }
                    // The device behind the server accepts the bind at once.
                    state.bindings.get(u.getString("user_id")).put(sn);
                }
                return StandInServer.ok(null);
            }
        });
    }

    /** Issues a new token for the user. */
    public synchronized String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** Drops every token issued to the user, as when its login expires on the server. */
    public synchronized void expireTokens(String userId) {
        tokens.values().removeAll(Collections.singleton(userId));
    }

    /** The code last texted to the phone (what its owner reads in the SMS), or null. */
    public synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    synchronized boolean codeMatches(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    /** A token was sent and is not (or no longer) one this server issued: the app gets code 10003. */
    public synchronized boolean stale(StandInServer.Call call) {
        String token = call.get("token");
        return token != null && !token.isEmpty() && !tokens.containsKey(token);
    }

    /** The caller's user: by its token (Z actions), else by ouid or user_id (PHP and config actions). */
    public synchronized JSONObject user(StandInServer.Call call) {
        String token = call.get("token");
        String uid = token != null && tokens.containsKey(token) ? tokens.get(token) : null;
        if (uid == null) {
            uid = call.get("ouid") != null ? call.get("ouid") : call.get("user_id");
        }
        return uid == null ? null : users.get(uid);
    }

    public synchronized JSONObject userByLogin(String loginkey) {
        for (JSONObject u : users.values()) {
            if (loginkey.equals(u.optString("mobile")) || loginkey.equals(u.optString("user_name"))) {
                return u;
            }
        }
        return null;
    }

    /** The devices bound to a user, as getuserbindinginfo lists them. */
    public synchronized JSONArray devices(String userId) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray sns = bindings.get(userId);
        for (int i = 0; sns != null && i < sns.length(); i++) {
            out.put(devices.get(sns.getString(i)));
        }
        return out;
    }

    public synchronized JSONObject device(String sn) {
        return devices.get(sn);
    }

    /** The device whose uid (the device's own id, sent as "uid" by the app) is given. */
    public synchronized JSONObject deviceByUid(String uid) {
        for (Iterator<JSONObject> it = devices.values().iterator(); it.hasNext(); ) {
            JSONObject d = it.next();
            if (d.optString("uid").equals(uid)) {
                return d;
            }
        }
        return null;
    }
}
