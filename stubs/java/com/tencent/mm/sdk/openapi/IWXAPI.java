/*
 * Stand-in for the WeChat SDK (old package com.tencent.mm.sdk): the API handle the app gets from
 * WXAPIFactory.createWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    void unregisterApp();

    boolean sendReq(BaseReq req);

    /** Reads an answer out of the Intent that started WXEntryActivity and hands it to handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
