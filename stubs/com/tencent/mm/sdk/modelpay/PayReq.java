// Stand-in for the WeChat SDK's PayReq: the fields of a WeChat payment request.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    /**
     * WeChat's own PayReq writes these under _wxapi_payreq_ keys, not field names.
     */
    public void toBundle(Bundle bundle) {
        bundle.putString("appId", appId);
        bundle.putString("partnerId", partnerId);
        bundle.putString("prepayId", prepayId);
        bundle.putString("packageValue", packageValue);
        bundle.putString("nonceStr", nonceStr);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
    }
}
