/*
 * Builds request URLs and body parameters for the app's HTTP calls. getVogUrl picks a base URL for
 * an action, and getRequestUrl adds identity, version and signature fields to a URL's query. The
 * two RequestParams builders copy a map into body parameters; the second first adds user and app
 * fields.
 */
package com.renvenix.goloz.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.tools.SignUtils;
import com.renvenix.goloz.tools.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpParamsUtils {
    /**
     * @Description: vog interface
     */
    public static String getVogUrl(String action) {
        // Example: "12" passes Utils.isNumeric and becomes GOLO_Z_PHP + "?action=12"; a
        // non-numeric action is appended to CUR_GOLO_Z_URL as is; null or empty returns
        // CUR_GOLO_Z_URL alone.
        if (TextUtils.isEmpty(action)) {
            return ApplicationConfig.CUR_GOLO_Z_URL;
        } else {
            StringBuffer sb = null;
            if (Utils.isNumeric(action)) {
                action = "?action=" + action;
                sb = new StringBuffer(ApplicationConfig.GOLO_Z_PHP).append(action);
            } else {
                sb = new StringBuffer(ApplicationConfig.CUR_GOLO_Z_URL).append(action);
            }
            Log.d(HttpParamsUtils.class.getSimpleName(), "vogUrl:" + sb, null);
            return sb.toString();
        }
    }

    /**
     * @Description: http interface request.
     */
    public static String getRequestUrl(HttpRequest.HttpMethod httpMethod, String url, Map<String, String> params) {
        if (!TextUtils.isEmpty(url)) {
            // Example: for base?action=12 the action is "12"; a URL without "?action=" is used
            // whole as the action.
            String action = url;
            String[] ret = url.split("\\?action=");
            if (ret.length > 1) {
                action = url.split("\\?action=")[1];
            }
            // The signed map holds action, user_id when set, app_id, ver and every caller param.
            // Params go in last, so a param with one of those keys replaces its value before
            // signing.
            Map<String, String> map = new HashMap<String, String>();
            map.put("action", action);
            if (!TextUtils.isEmpty(ApplicationConfig.getUserId())) {
                map.put("user_id", ApplicationConfig.getUserId());
            }
            map.put("app_id", ApplicationConfig.APP_ID);
            map.put("ver", ApplicationConfig.APP_VERSION);
            if (params != null) {
                map.putAll(params);
            }
            String sign = SignUtils.getSign(ApplicationConfig.getUserToken(), map);
            // The query carries the sign but not the action, which is already in the URL. Caller
            // params join it only for GET; other methods add just the fixed fields.
            Map<String, String> imap = new HashMap<String, String>();
            imap.put("app_id", ApplicationConfig.APP_ID);
            imap.put("sign", sign);
            if (!TextUtils.isEmpty(ApplicationConfig.getUserId())) {
                imap.put("user_id", ApplicationConfig.getUserId());
            }
            imap.put("ver", ApplicationConfig.APP_VERSION);
            if (httpMethod == HttpRequest.HttpMethod.GET && params != null) {
                imap.putAll(params);
            }
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> sets = imap.entrySet();
            for (Map.Entry<String, String> en : sets) {
                sb.append(en.getKey() + "=" + Uri.encode(en.getValue()) + "&");
            }
            // Always appends with "&", assuming the URL already has a query; values are
            // URL-encoded, and HashMap order makes the parameter order vary.
            url = url + "&" + sb.deleteCharAt(sb.length() - 1);
            Log.d(HttpParamsUtils.class.getSimpleName(), "reqUrl:" + url, null);
        } else {
            // An empty or null URL yields null.
            url = null;
        }
        return url;
    }

    /**
     * @Description: http request params.
     */
    public static RequestParams getRequestParams(Map<String, String> params) {
        // Returns null for null params; each entry becomes one body parameter.
        RequestParams requestParams = null;
        if (params != null) {
            requestParams = new RequestParams();
            Set<Map.Entry<String, String>> sets = params.entrySet();
            for (Map.Entry<String, String> en : sets) {
                requestParams.addBodyParameter(en.getKey(), en.getValue());
            }
        }
        return requestParams;
    }

    /**
     * @Description: hval request params.
     */
    public static RequestParams getRequestZParams(Map<String, String> params) {
        RequestParams requestParams = null;
        if (params != null) {
            requestParams = new RequestParams();
            // ouid and token are added only when set, appid and ver always. They are written into
            // the caller's map, which keeps them after the call.
            if (!Utils.isEmpty(ApplicationConfig.getUserId())) {
                params.put("ouid", ApplicationConfig.getUserId());
            }
            if (!Utils.isEmpty(ApplicationConfig.getUserToken())) {
                params.put("token", ApplicationConfig.getUserToken());
            }
            params.put("appid", ApplicationConfig.APP_ID);
            params.put("ver", ApplicationConfig.APP_VERSION);
            Set<Map.Entry<String, String>> sets = params.entrySet();
            for (Map.Entry<String, String> en : sets) {
                requestParams.addBodyParameter(en.getKey(), en.getValue());
            }
        }
        return requestParams;
    }

}
