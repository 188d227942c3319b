/*
 * Callback taking a response's two int flags, its code and its body text.
 */
package com.renvenix.goloz.http;

public interface HttpResponseCallBack {
    void onResponse(int success, int isNetWorkReachable, int responseCode, String response);
}
