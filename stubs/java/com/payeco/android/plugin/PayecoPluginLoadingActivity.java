/*
 * Stand-in for the payeco pay SDK's screen (com.payeco.android.plugin.PayecoPluginLoadingActivity).
 * Billing stand-in: it answers unpaid and finishes, sending the broadcast named in "Broadcast" to
 * this package with "upPay.Rsp" = {"respCode":"9999"} (any code but "0000" is read as not paid).
 * Only a test may make it answer paid, through setPaidForTests.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {

    private static volatile boolean paidForTests;

    /** For tests only: true makes the next payments answer paid (respCode 0000). */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent(getIntent().getStringExtra("Broadcast")).setPackage(getPackageName())
                .putExtra("upPay.Rsp", "{\"respCode\":\"" + (paidForTests ? "0000" : "9999") + "\"}"));
        finish();
    }
}
