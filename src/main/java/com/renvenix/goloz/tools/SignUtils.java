package com.renvenix.goloz.tools;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    // sign = MD5 hex of "k1=v1&k2=v2..." (params sorted by key) followed by the token ("" if null).
    public static String getSign(String token, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so the caller's map order does not change the sign; a null key
        // throws.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (token != null) {
            // The token follows with no separator, e.g. "a=1&b=2" then the token.
            sb.append(token);
        }
        return MD5Util.MD5(sb.toString());
    }
}
