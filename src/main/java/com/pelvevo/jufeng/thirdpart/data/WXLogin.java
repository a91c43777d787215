/*
 * Maps JSON carrying access_token, expires_in, refresh_token, openid, scope and unionid onto an
 * object through Gson, whose @SerializedName annotations bind the snake_case keys to the camelCase
 * fields. Static factories parse either a whole JSON string or the value under one key of an outer
 * object, as a single object or as a list. Getters and setters expose each field.
 */
package com.pelvevo.jufeng.thirdpart.data;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLogin {

	@SerializedName("access_token")
	private String accessToken;
	/**
	 * A primitive int, so Gson leaves it 0 when expires_in is absent.
	 */
	@SerializedName("expires_in")
	private int expiresIn;
	@SerializedName("refresh_token")
	private String refreshToken;
	
	@SerializedName("openid")
	private String openid;
	@SerializedName("scope")
	private String scope;
	@SerializedName("unionid")
	private String unionid;

	public static WXLogin objectFromData(String str) {

		return new Gson().fromJson(str, WXLogin.class);
	}

	/**
	 * Parses str as an org.json object, reads the value under key as a string and hands that text
	 * to Gson. A missing key or malformed str throws JSONException, which is printed, and the
	 * method returns null.
	 */
	public static WXLogin objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), WXLogin.class);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return null;
	}

	public static List<WXLogin> arrayWXLoginFromData(String str) {

		// The anonymous TypeToken subclass keeps the generic element type, which erasure would
		// otherwise lose, so Gson builds WXLogin elements instead of maps.
		Type listType = new TypeToken<ArrayList<WXLogin>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	/**
	 * Works like the single-object variant, except that a JSONException yields an empty list
	 * rather than null.
	 */
	public static List<WXLogin> arrayWXLoginFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);
			Type listType = new TypeToken<ArrayList<WXLogin>>() {
			}.getType();

			return new Gson().fromJson(jsonObject.getString(key), listType);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return new ArrayList<>();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
	
}
