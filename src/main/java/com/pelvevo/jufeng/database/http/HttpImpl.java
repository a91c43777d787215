/*
 * Wraps a shared OkHttp client obtained from HttpHelper and exposes blocking GET and form POST
 * calls. install creates the single instance on its first call, and get returns null until then.
 * The string-returning methods print failures and return "", while GetBytes lets IOException reach
 * the caller.
 */
package com.pelvevo.jufeng.database.http;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.base.tools.Debugger;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class HttpImpl {
    private static final String TAG = "HttpImpl";

    private HttpHelper    mHelper;
    private static HttpImpl mHttp;

    private HttpImpl() {

    }

    public String Get(String url) {
        // The header asks for an unencoded body, and any Exception from executing the call or
        // reading the body is logged with the URL and turns into an empty string.
        Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(url)
                .build();

        Call call = mHelper.getOkHttpClient().newCall(request);
        String body = "";
        try {
            ResponseBody responseBody = call.execute().body();
            body = responseBody.string();
        } catch (Exception e) {
            e.printStackTrace();
            Debugger.i("Get: " + url);
        }
        return body;
    }

    /**
     * Unlike Get, this sends no Accept-Encoding header, catches nothing and reads the whole body
     * into memory.
     */
    public byte[] GetBytes(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = mHelper.getOkHttpClient().newCall(request);
        return call.execute().body().bytes();
    }

    /**
     * Only the first call's application is used to build the HttpHelper, and later calls return
     * the existing instance without using their argument.
     */
    public static HttpImpl install(BaseApplication application) {
        if (mHttp == null) {
            mHttp = new HttpImpl();
            mHttp.mHelper = new HttpHelper(application);
        }
        return mHttp;
    }

    public static HttpImpl get() {
        return mHttp;
    }

    /**
     * Sends data unchanged under the form-urlencoded type, so the caller must encode it; only
     * IOException is caught, and then the URL and payload are logged and "" is returned.
     */
    public String Post(String url, String data) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), data))
                .addHeader("Accept-Encoding", "identity")
                .build();

        Call call = mHelper.getOkHttpClient().newCall(request);
        String body = "";
        try {
            ResponseBody responseBody = call.execute().body();
            body = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            Debugger.i("Post:" + url + "\n" + data);
        }
        return body;
    }

    /**
     * Uses the file's contents as the request body under the same form-urlencoded type, and on
     * IOException logs the file's absolute path instead of its contents.
     */
    public String Post(String url, File file) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), file))
                .addHeader("Accept-Encoding", "identity")
                .build();

        Call call = mHelper.getOkHttpClient().newCall(request);
        String body = "";
        try {
            ResponseBody responseBody = call.execute().body();
            body = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            Debugger.i("Post:" + url + "\n" + file.getAbsolutePath());
        }
        return body;
    }
}
