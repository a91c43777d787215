/*
 * Serializable share payload with a type, title, summary, target URL and image URL. toString
 * renders the four strings as a JSON object built with Gson's JsonObject.
 */
package com.pelvevo.jufeng.thirdpart.dialog.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class ShareBean implements Serializable {
	//分享类型。
	public static final int TYPE_DEFAULT = 1; //默认的分享
	public static final int TYPE_IMAGE = 2; //分享图片
	/**
	 * The constructor never sets type, so it stays TYPE_DEFAULT unless assigned directly.
	 */
	public int type = TYPE_DEFAULT;
	public String title= "";
	public String summary= "";
	public String targetUrl= "";
	public String imagetUrl= "";
	
	public ShareBean(String title, String summary, String targetUrl, String imagetUrl) {
		this.title = title;
		this.summary = summary;
		this.targetUrl = targetUrl;
		this.imagetUrl = imagetUrl;
	}
	
	@Override
	public String toString() {
			
		JsonObject info = new JsonObject();
		// addProperty writes JSON null for a null value, and type is left out of the output
		// entirely.
		info.addProperty("title", title);
		info.addProperty("summary", summary);
		info.addProperty("targetUrl", targetUrl);
		info.addProperty("imagetUrl", imagetUrl);
		
		return info.toString();
	}
	
}
