/*
 * Opens YeepayPluginWebView with the "data" string as its "url" extra and reports the page's
 * activity result. execute installs a yeepay_callback in the shared Pay.callback field, stores the
 * callback context, and starts the page with request code 100. yeepay_callback.callback_fun gets
 * the request code, result code and Intent and answers with ret and data. "loop" answers ret 0 at
 * once.
 */
package com.pelvevo.sdk.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevo.sdk.cordova.CallbackContext;
import com.pelvevo.sdk.cordova.CordovaPlugin;
import com.pelvevo.sdk.cordova.PluginResult;
import com.pelvevo.sdk.core.callback_interface;
import com.pelvevo.sdk.debug.debug;
import com.pelvevo.sdk.pay.Pay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class yeepay_Plugin extends CordovaPlugin {

	/**
	 * Set by "pay" and read by yeepay_callback; a later "pay" replaces it, so only the newest
	 * caller gets a result.
	 */
	CallbackContext delay_callback = null;

	@Override
	public void onDestroy() {
	}

	public class yeepay_callback implements callback_interface {

		@SuppressWarnings("unchecked")
		@Override
		public void callback_fun(Object params, int other_int) {
			// The casts run before the try, so params must be Integer, Integer, Intent in that
			// order.
			Object[] data_array = (Object[]) params;
			int requestCode = (Integer) data_array[0];
			int resultCode = (Integer) data_array[1];
			Intent data = (Intent) data_array[2];

			try {
				JSONObject ret = new JSONObject();
				// Request 100 with result code 10 gives ret 0 and data "100,10"; e.g. 100 and 0
				// gives ret -1 and "100,0".
				if (requestCode == 100 && resultCode == 10) {
					ret.put("ret", 0);

				} else {
					ret.put("ret", -1);
				}
				ret.put("data", requestCode + "," + resultCode);
				if (delay_callback != null) {
					delay_callback.success(ret);
				}

			} catch (Exception e) {
				debug.out("yeepay_Plugin error:" + e);
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean bRet = false;
		PluginResult.Status status = PluginResult.Status.OK;

		try {
			if (action.equals("loop")) {
				JSONObject ret = new JSONObject();
				ret.put("ret", 0);
				callbackContext.success(ret);
			} else if (action.equals("pay")) {
				JSONObject reqJsonParams = args.getJSONObject(0);
				String data = reqJsonParams.getString("data");
				final Intent intent = new Intent();

				// Both the shared callback and the stored context are set before the page starts,
				// so its result can be delivered.
				Pay.callback = new yeepay_callback();
				delay_callback = callbackContext;

				Bundle mBundle = new Bundle();
				mBundle.putString("url", data);
				intent.putExtras(mBundle);

				
				intent.setClass(cordova.getActivity(), YeepayPluginWebView.class);
				cordova.getActivity().startActivityForResult(intent, 100);
			}
			bRet = true;
		} catch (Exception e) {
			callbackContext.error("exception " + e.toString());
			debug.out("found exception " + e.toString());
		}
		return bRet;
	}

}
