/*
 * Launches the PayEco plugin activity for a script "pay" call and receives its outcome by
 * broadcast. The first execute call, for any action, registers a PayecoBroadcastReceiver for
 * PAYECO_PLUGIN_PAYEND_ACTION, and onDestroy unregisters it. "pay" stores the callback context and
 * starts the activity, telling it which action to broadcast. The receiver reads the response JSON
 * and answers the stored context with ret and data.
 */
package com.pelvevo.sdk.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.pelvevo.sdk.cordova.CallbackContext;
import com.pelvevo.sdk.cordova.CordovaPlugin;
import com.pelvevo.sdk.cordova.PluginResult;
import com.pelvevo.sdk.debug.debug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class payeco_Plugin extends CordovaPlugin {
	 public static final String PAYECO_PLUGIN_PAYEND_ACTION="com.pelvevo.sdk.plugin.payeco_plugin";
		
	 /**
	  * Kept so registration happens once per plugin instance and so onDestroy can unregister the
	  * same object.
	  */
	 PayecoBroadcastReceiver receiver=null;
	 CallbackContext delay_callback=null;
	 
	 @Override
	 public void onDestroy() {
		if(receiver!=null){
			cordova.getActivity().unregisterReceiver(receiver);
			receiver=null;
		}
	 }
	 
	@Override
	public boolean execute(String action, JSONArray args, 
			final CallbackContext callbackContext) throws JSONException {
		boolean bRet=false;	
		PluginResult.Status status = PluginResult.Status.OK;	
		
		//register broadcast
		if(receiver==null){
			receiver = new PayecoBroadcastReceiver();
			IntentFilter filter = new IntentFilter(PAYECO_PLUGIN_PAYEND_ACTION);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// From API 33 the receiver is registered as not exported, so it does not get
			// broadcasts from other apps.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				cordova.getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				cordova.getActivity().registerReceiver(receiver,filter);
			}
		}
		//end of register
		
		try{		
			if (action.equals("loop")) {
				JSONObject ret=new JSONObject();
				ret.put("ret", 0);			
				callbackContext.success(ret);
			}
			else if(action.equals("pay")){
				JSONObject reqJsonParams=args.getJSONObject(0);
				String data = reqJsonParams.getString("data");
				
				String env="2";
				// "data" must itself be JSON with a string "env"; without it getString throws, the
				// catch below replies with an error, and the default "2" is never used.
				JSONObject reqJsonParams1 = new JSONObject(data);
				env = reqJsonParams1.getString("env");	
				
				Intent intent = new Intent();  
				// The activity is addressed by class name in the application's package, and the
				// bundle carries the request, the broadcast action to answer on, and the
				// environment.
				intent.setComponent(new ComponentName(cordova.getActivity().getApplication(),  
						"com.payeco.android.plugin.PayecoPluginLoadingActivity"));  
				Bundle mBundle = new Bundle();  
				mBundle.putString("upPay.Req", data);  
				mBundle.putString("Broadcast", PAYECO_PLUGIN_PAYEND_ACTION);  
				mBundle.putString("Environment", env);  
				intent.putExtras(mBundle); 
				// startActivity yields no result here, so the context is kept for the receiver to
				// answer later.
				delay_callback=callbackContext;
				cordova.getActivity().startActivity(intent);  
				
			}			
			bRet=true;
		}
		catch(Exception e){			
			callbackContext.error("exception "+e.toString());
			debug.out("found exception "+e.toString());
		}
		return bRet;
	}
	
	class PayecoBroadcastReceiver extends BroadcastReceiver{  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();
	        System.out.println(""+action );
	        if (PAYECO_PLUGIN_PAYEND_ACTION.equals(action)) {  
	            // getExtras() returns null when the broadcast carries no extras, and this line
	            // would then throw outside the try.
	            String response = intent.getExtras().getString("upPay.Rsp");
	            debug.out("payeco_Plugin backdata: "+response);

	            if(delay_callback!=null){
	            	try{
	            		JSONObject reqJsonParams=new JSONObject(response);
	            		
	            		JSONObject ret=new JSONObject();
	            		// "0000" maps to ret 0; any other respCode is parsed as an int, and a
	            		// non-numeric code falls into the catch and the caller gets an error.
	            		if("0000".equals(reqJsonParams.getString("respCode"))){
	            			ret.put("ret", 0);
	            		}
	            		else{
	            			ret.put("ret", Integer.parseInt(reqJsonParams.getString("respCode")));
	            		}
	            		ret.put("data",response);
						delay_callback.success(ret);
	        		}
	        		catch(Exception e){
	        			delay_callback.error("exception "+e.toString());
	        			debug.out("payeco_Plugin error:"+e);
	        			e.printStackTrace();
	        		}
	            }   	            
	        }
	    }    
	 }
		
}
