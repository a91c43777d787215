/*
 * Bridges a script "pay" call to the Alipay SDK and answers with a numeric ret plus the raw result
 * string. The "loop" action replies at once with ret 0. For "pay", execute reads "data" from the
 * first argument and hands it to PayTask on a new thread, so execute returns before the payment
 * ends. The thread then extracts resultStatus from the SDK result and answers the same callback
 * context. execute returns false only when reading the arguments throws; any action it gets past
 * that returns true.
 */
package com.pelvevo.sdk.plugin;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelvevo.sdk.cordova.CallbackContext;
import com.pelvevo.sdk.cordova.CordovaPlugin;
import com.pelvevo.sdk.cordova.PluginResult;
import com.pelvevo.sdk.debug.debug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class alipay_Plugin extends CordovaPlugin {
	 public static final String ALIPAY_PLUGIN_PAYEND_ACTION="com.pelvevo.sdk.plugin.alipay_plugin";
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

				JSONObject reqJsonParams=args.getJSONObject(0);
				final String aliPayStr = reqJsonParams.getString("data");

				// PayTask.pay blocks until the payment UI finishes, so it runs off the calling
				// thread and the callback is answered from the worker thread.
				Runnable payRunnable = new Runnable() {	
					@Override
					public void run() {
						PayTask alipay = new PayTask(cordova.getActivity());
						String result = alipay.pay(aliPayStr, true);
						try{
							JSONObject ret = new JSONObject();
							//resultStatus={9000};memo={};result={...}
							String[] datas = result.split(";");
							String resultstatus = "";
							for(String data : datas){
								if(data.startsWith("resultStatus")){
									final String RStatus="resultStatus={";
									// For the part "resultStatus={9000}", the text after
									// "resultStatus={" up to the last '}' is "9000".
									resultstatus = data.substring(data.indexOf(RStatus) + RStatus.length(), data.lastIndexOf("}"));
									break;
								}
							}					
							int retStatus = 0;
							// "9000" maps to ret 0; any other status is parsed as an int, and a
							// non-numeric or empty status falls into the catch, which answers
							// the caller with an error.
							if (!TextUtils.equals(resultstatus, "9000")){
								retStatus = Integer.parseInt(resultstatus);
							}		
							ret.put("ret", retStatus);	
							ret.put("data", result);

							delay_callback=callbackContext;
							delay_callback.success(ret);
						} 
						catch(Exception e){
							callbackContext.error("exception "+e.toString());
							debug.out("alipay_Plugin error:"+e);
							e.printStackTrace();
						}
						
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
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
