/*
 * A serializable wrapper carrying an int callback context set at construction; its callback method
 * has an empty body.
 */
package com.pelvevo.sdk;

import java.io.Serializable;

public class message_callback implements Serializable{
    private static final long serialVersionUID = 18918779019L;
    public int callbackContext;

    public message_callback(int back){
        callbackContext = back;
    }

    public void callback(){

    }
}
