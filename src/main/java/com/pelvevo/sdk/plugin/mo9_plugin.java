/*
 * Starts the MoKredit payment activity for a script "pay" call and reports its activity result
 * later. execute builds an MktPluginSetting from "data" and stores the callback context. It
 * installs an mo9_callback in the shared Pay.callback field, then starts MktPayment with request
 * code 100. mo9_callback.callback_fun receives the request code, result code and Intent and turns
 * them into a ret/data reply. "loop" answers ret 0 at once.
 */
package com.pelvevo.sdk.plugin;

import android.content.Intent;

import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;
import com.pelvevo.sdk.cordova.CallbackContext;
import com.pelvevo.sdk.cordova.CordovaPlugin;
import com.pelvevo.sdk.cordova.PluginResult;
import com.pelvevo.sdk.core.callback_interface;
import com.pelvevo.sdk.debug.debug;
import com.pelvevo.sdk.pay.Pay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mo9_plugin extends CordovaPlugin {
	CallbackContext delay_callback=null;
	
	 @Override
	 public void onDestroy() {
	 }
	 
	 public class mo9_callback implements callback_interface{

		@SuppressWarnings("unchecked")
		@Override
		public void callback_fun(Object params, int other_int) {
			// These casts run before the try, so params must be an Object[] of Integer, Integer
			// and Intent in that order, or the exception leaves callback_fun.
			Object[] data_array=(Object[])params;
			int requestCode=(Integer)data_array[0];
			int resultCode=(Integer)data_array[1];
			Intent data=(Intent)data_array[2];
			
			try{
				JSONObject ret=new JSONObject();
				// Request 100 with result 10 gives ret 0 and data "100,10"; any other pair, e.g.
				// 100 and 0, gives ret -1 and "100,0".
				if(requestCode==100&&resultCode==10){
					ret.put("ret", 0);
				}
				else{
					ret.put("ret", -1);
				}
				ret.put("data", requestCode+","+resultCode);
				// With no earlier "pay" there is no stored context, and the result is dropped
				// without a reply.
				if(delay_callback!=null){
					delay_callback.success(ret);
		}
			}
			catch(Exception e){
				debug.out("mo9_Plugin error:"+e);
				e.printStackTrace();
			}
		}
		 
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

				JSONObject reqJsonParams=args.getJSONObject(0);
				String data = reqJsonParams.getString("data");

				MktPluginSetting mktPluginIntentData = new MktPluginSetting(data);  
				Intent intent = new Intent();  
				// The shared callback and stored context are set before the activity starts, so
				// the result finds both in place.
				Pay.callback=new mo9_callback();
				delay_callback=callbackContext;
				intent.setClass(cordova.getActivity(),MktPayment.class); 
				intent.putExtra("mokredit_android", mktPluginIntentData); 							
				cordova.getActivity().startActivityForResult(intent, 100);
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
