/*
 * Static wrappers around one shared Volley RequestQueue. init must run before POST, GET or
 * POSTJSON, because all three add requests to that queue. POST and GET deliver their results
 * through HttpReturn callbacks. GET and POSTJSON also return the queued Request. GETNot fetches
 * synchronously through Fhttp and returns the body as a string.
 */
package com.pelvevo.q5w.game.app.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvevo.q5w.app.tools.Fhttp;

import java.io.IOException;
import java.util.Map;

public class Vhttp {

    private static final String TAG = "Vhttp";
    private static RequestQueue requestQueue;

    public static void init(Context context) {
        // Replaces any queue created by an earlier init call.
        requestQueue = Volley.newRequestQueue(context);
        // Turns on Volley debug logging for the whole process.
        VolleyLog.DEBUG = true;
    }

    public static void POST(String url, final Map<String, String> mapParams, final HttpReturn httpReturn) {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                (response) -> {
                    httpReturn.onResponse(response);
                }, (error) -> {
            VolleyLog.e("", error.toString());
            httpReturn.onErrorResponse(error);
        }) {
            @Override
            protected Map<String, String> getParams() {// The parameter
                return mapParams;
            }
        };
        requestQueue.add(stringRequest);
    }

    public static Request<String> GET(String url, final HttpReturn httpReturn) {
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                (response) -> {
                    httpReturn.onResponse(response);
                },
                (error) -> httpReturn.onErrorResponse(error));
        return requestQueue.add(stringRequest);
    }

    public static String GETNot(String url) {
        String ac = "";
        try {
            byte[] bytes = Fhttp.HttpBytes(url);
            // Decodes the bytes with the platform default charset.
            ac = new String(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the stack trace is printed and an empty string is returned, so a
        // failure looks the same as an empty body.
        return ac;
    }

    public static Request<String> POSTJSON(String url, String params) {
        JsonRequest<String> stringRequest = new JsonRequest<String>(Request.Method.POST, url, params,
                (response) -> {

                },
                (error) -> {

                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        };
        return requestQueue.add(stringRequest);
    }

    /**
     * The interface will be called back after the request.
     */
    public static abstract class HttpReturn {

        /**
         * Request result
         */
        public abstract void onResponse(String result);

        /**
         * request error
         */
        public abstract void onErrorResponse(VolleyError error);

    }
}
