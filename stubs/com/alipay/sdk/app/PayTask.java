// Stand-in for Alipay's PayTask: nothing is paid; pay() answers "cancelled" (status 6001) unless a
// test has called setAnswerPaid(true), then it answers "paid" (status 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Returns at once, unlike Alipay's pay(), which blocks while its payment screen is shown.
     */
    public String pay(String payInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + payInfo + "}";
        }
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
