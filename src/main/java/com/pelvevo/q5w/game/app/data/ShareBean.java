/*
 * Serializable holder for the data of one share: title, summary, target address and image address.
 * The constructor leaves type at TYPE_DEFAULT; TYPE_IMAGE is set by assigning the public field
 * afterwards.
 */
package com.pelvevo.q5w.game.app.data;

import java.io.Serializable;

public class ShareBean implements Serializable {

    public final static int TYPE_DEFAULT = 1;

    public final static int TYPE_IMAGE = 2;

    public int type = TYPE_DEFAULT;

    public String title = "";

    public String summary = "";

    public String targetUrl = "";

    public String imagetUrl = "";

    public ShareBean(String title, String summary, String targetUrl, String imagetUrl) {
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imagetUrl = imagetUrl;
    }
}
