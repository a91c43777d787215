package com.pelvevo.sdk.utils;

import android.content.Intent;

import com.pelvevo.sdk.Sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry points given string arguments, so failures are only printed and never thrown.
 */
public class Jni {

	public static void nativeSendMesg(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// data must be a JSON object with string fields "action" and "data"; it is broadcast
			// to this app's package only.
			String action = json.getString("action");
			Intent intent = new Intent(action);
			intent.setPackage(Sdk.app().getPackageName());
			intent.putExtra("data", json.getString("data"));
			Sdk.app().sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void startActivity(String clazz) {
		try {
			// Needs an existing top activity and a fully qualified class name; any failure is only
			// printed.
			Intent intent = new Intent(Sdk.getSdk().topActivity, Class.forName(clazz));
			Sdk.getSdk().topActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
