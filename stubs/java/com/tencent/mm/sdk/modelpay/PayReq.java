/*
 * Stand-in for the WeChat SDK (old package com.tencent.mm.sdk): a payment order handed to
 * IWXAPI.sendReq. The stand-in never pays it (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
