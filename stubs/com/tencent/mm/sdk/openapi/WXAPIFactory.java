// Stand-in for the WeChat SDK's WXAPIFactory: the API it gives reports WeChat as not installed
// (unless a test sets installed), and it sends no request, so nothing is paid: a pay request is
// answered at once with WeChat's "cancelled" broadcast (errorcode -2).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** Whether the phone has WeChat; only a test's own call sets it. */
    public static boolean installed;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // False even when installed is set; the SDK reports whether registration
                // succeeded.
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                context.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                        .putExtra("errorcode", -2));
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }
        };
    }
}
