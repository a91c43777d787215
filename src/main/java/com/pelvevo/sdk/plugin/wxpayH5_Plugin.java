/*
 * Opens the in-app WxPlayWebView page with the "data" string as its URL and reports the page's
 * activity result. execute installs a wxPay_callback in the shared Pay.callback field and starts
 * the page with request code 100. It then stores the callback context that wxPay_callback answers
 * later. "loop" answers ret 0 at once.
 */
package com.pelvevo.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.pelvevo.sdk.Sdk;
import com.pelvevo.sdk.cordova.CallbackContext;
import com.pelvevo.sdk.cordova.CordovaPlugin;
import com.pelvevo.sdk.cordova.PluginResult;
import com.pelvevo.sdk.core.callback_interface;
import com.pelvevo.sdk.debug.debug;
import com.pelvevo.sdk.pay.Pay;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class wxpayH5_Plugin extends CordovaPlugin{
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
				wxPay_callback isCallback = new wxPay_callback();
				Pay.callback =isCallback;
				// The Intent is built with Sdk's top activity as context but started from the
				// plugin's activity.
				final Intent intent = new Intent(Sdk.getSdk().topActivity ,WxPlayWebView.class);
				intent.putExtra("url", wxpayStr);
				cordova.getActivity().startActivityForResult(intent, 100);
				// The context is stored only after startActivityForResult returns; a result
				// delivered before this line would find a null field and be dropped.
				delay_callback=callbackContext;
			}			
			bRet=true;
		}
		catch(Exception e){			
			callbackContext.error("exception "+e.toString());
			debug.out("found exception "+e.toString());
		}
		return bRet;
	}
	 
	
	public class wxPay_callback implements callback_interface{

		@SuppressWarnings("unchecked")
		@Override
		public void callback_fun(Object params, int other_int) {
			// Casts run outside the try: params must be Integer, Integer, Intent, or the exception
			// leaves callback_fun.
			Object[] data_array=(Object[])params;
			int requestCode=(Integer)data_array[0];
			int resultCode=(Integer)data_array[1];
			Intent data=(Intent)data_array[2];
			
			try{
				JSONObject ret=new JSONObject();
			
				// Success is RESULT_OK for request 100; any other code, a cancelled page included,
				// reports -2.
				if(requestCode==100&&resultCode==Activity.RESULT_OK){
					ret.put("ret", 0);
				}
				else{
					ret.put("ret", -2);
				}
				// Activity.RESULT_OK is -1, so a successful page gives ret 0 and data "100,-1"; a
				// cancelled one (0) gives ret -2 and "100,0".
				ret.put("data", requestCode+","+resultCode);
				if(delay_callback!=null){
					delay_callback.success(ret);
		}
			}
			catch(Exception e){
				debug.out("wxpayH5_Plugin error:"+e);
				e.printStackTrace();
			}
		}
		 
	 }
}
