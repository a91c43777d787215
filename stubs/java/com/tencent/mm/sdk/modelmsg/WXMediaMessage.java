/*
 * Stand-in for the WeChat SDK (old package com.tencent.mm.sdk): the message a share carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What a message can carry: WXWebpageObject or WXImageObject. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
