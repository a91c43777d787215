/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). Billing stand-in: every payment answers
 * unpaid, as "resultStatus={6001};memo={...};result={}" (any status but 9000 is read as not paid).
 * Only a test may make it answer paid, through setPaidForTests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes the next payments answer paid (resultStatus 9000). */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={not paid};result={}";
    }
}
