/*
 * Stand-in for the WeChat SDK (old package com.tencent.mm.sdk): base of the responses that reach
 * the app's wxapi.WXEntryActivity through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_SENT_FAILED = -3;
    }

    /** ErrCode.ERR_OK when the request went through. */
    public int errCode;

    /** The transaction of the request this answers. */
    public String transaction;
}
