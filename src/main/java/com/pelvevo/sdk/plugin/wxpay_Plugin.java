/*
 * Sends a WeChat Pay request built from a query-style "data" string. "pay" parses key/value pairs
 * on a new thread and registers the app id. It fills a PayReq from the keys appid, partnerid,
 * prepayid, noncestr, timestamp and sign, then calls sendReq. If sendReq accepts the request, the
 * callback is left open with NO_RESULT and kept in delay_callback; otherwise the caller gets an
 * error. "loop" answers ret 0 at once.
 */
package com.pelvevo.sdk.plugin;

import android.util.Log;

import com.pelvevo.sdk.cordova.CallbackContext;
import com.pelvevo.sdk.cordova.CordovaPlugin;
import com.pelvevo.sdk.cordova.PluginResult;
import com.pelvevo.sdk.debug.debug;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class wxpay_Plugin extends CordovaPlugin{
	public static final String TAG = "wxpay_plugin";
	public static final String WXPAY_PLUGIN_PAYEND_ACTION="com.pelvevo.sdk.plugin.wxpay_plugin";
	protected IWXAPI wxAPI;
	CallbackContext delay_callback=null;

	@Override
	public void onDestroy() {
	}
	 
	 @Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		boolean bRet=false;	
		PluginResult.Status status = PluginResult.Status.OK;	
		
		try{
			if (action.equals("loop")) {
				JSONObject ret=new JSONObject();
				ret.put("ret", 0);			
				callbackContext.success(ret);
			}
			else if(action.equals("pay")){
				debug.out("wxpay_Plugin start=================");
				JSONObject reqJsonParams=args.getJSONObject(0);
				final String wxpayStr = reqJsonParams.getString("data");	
				debug.out("wxpay_Plugin paystr: "+wxpayStr);
				
				// Parsing and sendReq happen off the calling thread, so execute returns true
				// before the request is sent and the callback is answered from this thread.
				new Thread(new Runnable() {
					
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						// Expects "key=value&key=value"; a part without "=" is skipped.
						String parters[] =wxpayStr.split("&");
						for (String partstr : parters) {
							// The limit of 2 keeps any '=' in the value: "sign=ab=c" maps sign to
							// "ab=c". A repeated key keeps its last value.
							String strtmp[] =partstr.split("=", 2);
							if (strtmp.length < 2) {
								continue;
							}
							params.put(strtmp[0], strtmp[1]);
						}
						// Set initial parameters
						wxAPI = WXAPIFactory.createWXAPI(webView.getContext(), params.get("appid"), true);
						wxAPI.registerApp(params.get("appid"));
						PayReq req = new PayReq();
						req.appId = params.get("appid");
						req.partnerId =params.get("partnerid");
						req.prepayId =params.get("prepayid");
						req.nonceStr =params.get("noncestr");
						req.timeStamp =params.get("timestamp");
						req.sign = params.get("sign");
						req.packageValue = "Sign=WXPay";
						// An exception in this thread is not caught by execute's try, so it
						// reaches no callback.
						Boolean flag = wxAPI.sendReq(req);
						if (flag) {
							Log.i(TAG, "wxpay_Plugin sent successfully.");
							// NO_RESULT with keepCallback leaves the callback open for a later
							// result; when sendReq fails, the caller gets an error.
							PluginResult pResult = new PluginResult(PluginResult.Status.NO_RESULT);
							pResult.setKeepCallback(true);
							callbackContext.sendPluginResult(pResult);
							delay_callback=callbackContext;
						} else {
							Log.i(TAG, "wxpay_Plugin sent unsuccessfully.");
							callbackContext.error("wxpay_Plugin sent unsuccessfully.");
						}
					}
				}).start();
				
				
	        	
			}			
			bRet=true;
		}
		catch(Exception e){			
			callbackContext.error("exception "+e.toString());
			debug.out("found exception "+e.toString());
		}
		return bRet;
	}
	 
}
