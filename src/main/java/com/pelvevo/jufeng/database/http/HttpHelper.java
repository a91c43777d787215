package com.pelvevo.jufeng.database.http;

import com.pelvevo.jufeng.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 持有 HttpImpl 共用的 OkHttpClient。
 */
public class HttpHelper {

    private final OkHttpClient mOkHttpClient;

    public HttpHelper(BaseApplication application) {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
