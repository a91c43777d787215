/*
 * Stand-in for the WeChat SDK (old package com.tencent.mm.sdk): base of the requests the app hands
 * to IWXAPI.sendReq. Only the members the app's code uses are here.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Caller's id for the request; handed back in the matching response. */
    public String transaction;
}
