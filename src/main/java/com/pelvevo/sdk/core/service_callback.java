/*
 * Delivers a message and status to a callback chosen by its runtime type, CallbackContext or
 * callback_interface; any other object, including null, receives nothing.
 */
package com.pelvevo.sdk.core;

import com.pelvevo.sdk.cordova.CallbackContext;

public class service_callback {
	/* 
	 * success == 0 reports success, any other value reports an error
     */
	public static void callback(Object ob,String msg,int success){
		if (ob instanceof CallbackContext){
			if (success == 0){
				((CallbackContext) ob).success(msg);
			}else{
				((CallbackContext) ob).error(msg);
			}
		}else if ( ob instanceof callback_interface){
			((callback_interface)ob).callback_fun(msg, success);
		}
	}
}
