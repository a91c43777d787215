/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.ImageObject): a local image file to share.
 */
package com.sina.weibo.sdk.api;

public class ImageObject {

    public String imagePath;
}
