/*
 * Same response callback, plus a parsed entity of the generic Result type.
 */
package com.renvenix.goloz.http;

public interface HttpResponseEntityCallBack<Result> {
    void onResponse(int success, int isNetWorkReachable, int responseCode, String response, Result entity);
}
