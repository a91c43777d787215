/*
 * Stand-in for XG push (com.tencent.android.tpush.XGPushRegisterResult): the outcome of a
 * registration (device token made up by the stand-in, and the account).
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String token;
    private final String account;

    XGPushRegisterResult(String token, String account) {
        this.token = token;
        this.account = account;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult{token=" + token + ", account=" + account + "}";
    }
}
