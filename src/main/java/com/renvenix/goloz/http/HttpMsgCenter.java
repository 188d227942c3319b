/*
 * Shares one HttpUtils across callers through builder, which creates the instance once under a
 * class lock and then replaces its stored context with each caller's. cancelRequests forwards to
 * close, which cancels the requests tied to a context unless that context's class is named
 * GoloApplication. release cancels all requests and drops the instance, so the next builder call
 * makes a fresh HttpUtils.
 */
package com.renvenix.goloz.http;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;

/**
 * Process-wide holder of one HttpUtils with a 10 second timeout (10 * 1000 ms).
 */
public class HttpMsgCenter {
    private static HttpMsgCenter instance = null;
    private Context context;
    private HttpUtils httpUtils;

    private HttpMsgCenter(Context context) {
        this.context = context;
        httpUtils = new HttpUtils(10 * 1000);
    }

    public static HttpMsgCenter builder(Context context) {
        if (instance == null) {
            synchronized (HttpMsgCenter.class) {
                if (instance == null) {
                    instance = new HttpMsgCenter(context);
                }
            }
        }
        // Runs on every call, so getContext returns the context of the latest builder caller.
        instance.context = context;
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public HttpUtils getHttpUtils() {
        return httpUtils;
    }

    public static void cancelRequests(Context context) {
        if (instance != null) {
            instance.close(context);
        }
    }

    public static void release() {
        synchronized (HttpMsgCenter.class) {
            if (instance != null && instance.httpUtils != null) {
                instance.httpUtils.cancelAllRequests();
            }
            instance = null;
        }
    }

    private void close(Context context) {
        if (httpUtils != null) {
            if (context == null || !TextUtils.equals(context.getClass().getSimpleName(), "GoloApplication")) {//保证不会将GoloApplication中的网络请求都终止了
                httpUtils.cancelRequests(context, true);
            }
        }
    }
}
