// Stand-in for UnionPay's UPPayAssistEx: starts the pay activity, whose result Intent carries
// pay_result (see com.unionpay.uppay.PayActivity).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvide, String tn, String mode) {
        // tn and mode are dropped; UnionPay passes them to its pay screen.
        Intent intent = new Intent(activity, payActivity);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
