/*
 * Stand-in for the mokredit payment SDK (com.mokredit.payment.MktPayment), the payment screen
 * started for result. Billing stand-in: it finishes at once answering unpaid (RESULT_CANCELED; the
 * caller reads result code 10 as paid). Only a test may make it answer paid, through
 * setPaidForTests.
 */
package com.mokredit.payment;

import android.app.Activity;
import android.os.Bundle;

public class MktPayment extends Activity {

    private static final int RESULT_PAID = 10;

    private static volatile boolean paidForTests;

    /** For tests only: true makes the next payments answer paid (result code 10). */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(paidForTests ? RESULT_PAID : RESULT_CANCELED);
        finish();
    }
}
