/*
 * Checks two rules that every request depends on. The first is how HttpParamsUtils builds and
 * signs a request URL for GET and POST, both logged out and logged in. The second is how JSONMsg
 * decodes a reply envelope according to the JSON type of its data. The expected sign is recomputed
 * separately by signOf from the parsed query plus the body parameters. The expired-token case also
 * checks that UserInfoManager, obtained through Singlton, notifies a listener once the main looper
 * has run.
 */
package com.renvenix.goloz;

import android.os.Looper;

import com.lidroid.xutils.http.client.HttpRequest;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.http.HttpParamsUtils;
import com.renvenix.goloz.http.JSONMsg;
import com.renvenix.goloz.logic.login.UserInfoManager;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.Singlton;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules every request rests on: the signed config-url requests and the reply envelope. */
public class RequestTest extends AppTestCase {

    /**
     * The base URL already carries action in its query, so query() returns action as well and it
     * is included in the sign.
     */
    private static final String URL = "http://api.vendor-api.example/?action=order.list";

    @Test
    public void configRequestsAreSignedOverEveryParameterAndTheToken() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "2");
        // Logged out: no user_id, no token; a GET carries its parameters in the query.
        Map<String, String> query = query(HttpParamsUtils.getRequestUrl(HttpRequest.HttpMethod.GET, URL, params));
        assertFalse(query.containsKey("user_id"));
        assertEquals("2", query.get("page"));
        // With an empty body and an empty token, the sign covers only the query pairs, such as
        // action and page.
        assertEquals(signOf(query, new HashMap<String, String>(), ""), query.get("sign"));

        // Logged in: user_id joins the signed set, the token keys the sign; a POST's parameters
        // travel in the body but are signed all the same.
        ApplicationConfig.initLoginUserBaseInfo("10001", "tok123");
        query = query(HttpParamsUtils.getRequestUrl(HttpRequest.HttpMethod.POST, URL, params));
        assertEquals("10001", query.get("user_id"));
        // For a POST, page is absent from the URL, so this sign can only match if signOf adds it
        // back from the body map.
        assertFalse(query.containsKey("page"));
        assertEquals(signOf(query, params, "tok123"), query.get("sign"));
        // The same parameters with a different token must give a different digest, which shows the
        // token is part of the hash.
        assertFalse(signOf(query, params, "other").equals(query.get("sign")));
        // An empty base URL gives null rather than a URL.
        assertNull(HttpParamsUtils.getRequestUrl(HttpRequest.HttpMethod.GET, "", params));
    }

    @Test
    public void replyEnvelopeIsDecodedByTheTypeOfItsData() throws Exception {
        JSONMsg msg = decode("{code:0,msg:'ok',data:{a:1}}");
        assertEquals(0, msg.getCode());
        assertEquals("ok", msg.getMsg());
        assertEquals(1, msg.getJsonObject().getInt("a"));
        assertEquals(2, decode("{code:0,data:[1,2]}").getJsonArray().length());
        // Data that is neither an object nor an array comes back as its string form, for example 5
        // becomes "5" and true becomes "true".
        assertEquals("x", decode("{code:0,data:'x'}").getData());
        assertEquals("5", decode("{code:0,data:5}").getData());
        assertEquals("true", decode("{code:0,data:true}").getData());
        // The strings '[]', '' and 'null' count as no data: decode still returns 0 and keeps the
        // code, but every data getter returns null.
        for (String empty : new String[]{"'[]'", "''", "'null'"}) {
            msg = decode("{code:7,data:" + empty + "}");
            assertEquals(7, msg.getCode());
            assertTrue(msg.getData() == null && msg.getJsonObject() == null && msg.getJsonArray() == null);
        }
        // A null reply is reported as -1 rather than throwing.
        assertEquals(-1, new JSONMsg().decode(null));
        try {
            // A reply with no code throws JSONException instead of returning a status.
            decode("{msg:'no code'}");
            fail();
        } catch (JSONException expected) {
        }

        // 10003: the token is no longer valid; UserInfoManager tells its listeners (event 3).
        Singlton.removeAll();
        // A one-element array lets the anonymous listener record the event id it received.
        final int[] heard = new int[1];
        Singlton.getInstance(UserInfoManager.class).addListener(new PropertyListener() {
            public void onMessageReceive(Object sender, int msgID, Object... args) {
                heard[0] = msgID;
            }
        }, 3);
        msg = new JSONMsg();
        // Code 10003 returns -1 and drops the data, even though the data is a valid object.
        assertEquals(-1, msg.decode(new JSONObject("{code:10003,msg:'expired',data:{a:1}}")));
        assertEquals(10003, msg.getCode());
        assertNull(msg.getJsonObject());
        // The listener runs only after the main looper is idled, so heard stays 0 until this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, heard[0]);
    }

    private static JSONMsg decode(String json) throws Exception {
        JSONMsg msg = new JSONMsg();
        assertEquals(0, msg.decode(new JSONObject(json)));
        return msg;
    }

    private static Map<String, String> query(String url) throws Exception {
        Map<String, String> out = new HashMap<String, String>();
        // Everything after the first '?' is split into pairs; each pair is split at its first '='
        // only, and its value is URL-decoded.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return out;
    }

    /** The sign a server checks: MD5 of every parameter but sign, sorted, then the token. */
    private static String signOf(Map<String, String> query, Map<String, String> body, String token) throws Exception {
        // TreeMap keeps the keys sorted, and body values replace query values that have the same
        // key.
        TreeMap<String, String> all = new TreeMap<String, String>(query);
        all.putAll(body);
        all.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            // For example {action=order.list, page=2} is joined as "action=order.list&page=2", and
            // the token is then appended with no separator.
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + token).getBytes("UTF-8"));
        // %032x pads the digest to 32 hex digits, keeping the leading zeros that BigInteger would
        // drop.
        return String.format("%032x", new BigInteger(1, md5));
    }
}
