// Stand-in for UnionPay's pay screen: nothing is paid; it finishes at once with pay_result
// "cancel", or "success" after a test has called setAnswerPaid(true).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static volatile boolean answerPaid;

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        // Never "fail", which UnionPay also reports.
        data.putExtra("pay_result", answerPaid ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
