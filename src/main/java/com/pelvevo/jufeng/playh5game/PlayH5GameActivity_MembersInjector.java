/*
 * Fills PlayH5GameActivity's four @Inject fields as a Dagger MembersInjector. It holds one
 * Provider per field; injectMembers takes a value from each and assigns it straight to the
 * package-private field, in the order JavaScript, chrome client, view client, H5GameFun. Whether
 * each get() returns a new or a shared object depends on the component's bindings.
 */
package com.pelvevo.jufeng.playh5game;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayH5GameActivity_MembersInjector implements MembersInjector<PlayH5GameActivity> {
    private final Provider<JavaScript> mJavaScriptProvider;
    private final Provider<WebChromeClient> mChromeClientProvider;
    private final Provider<WebViewClient> mViewClientProvider;
    private final Provider<H5GameFun> mH5GameFunProvider;

    public PlayH5GameActivity_MembersInjector(
            Provider<JavaScript> mJavaScriptProvider,
            Provider<WebChromeClient> mChromeClientProvider,
            Provider<WebViewClient> mViewClientProvider,
            Provider<H5GameFun> mH5GameFunProvider) {
        this.mJavaScriptProvider = mJavaScriptProvider;
        this.mChromeClientProvider = mChromeClientProvider;
        this.mViewClientProvider = mViewClientProvider;
        this.mH5GameFunProvider = mH5GameFunProvider;
    }

    /**
     * Static factory that only wraps the four providers; it does no injection on its own.
     */
    public static MembersInjector<PlayH5GameActivity> create(
            Provider<JavaScript> mJavaScriptProvider,
            Provider<WebChromeClient> mChromeClientProvider,
            Provider<WebViewClient> mViewClientProvider,
            Provider<H5GameFun> mH5GameFunProvider) {
        return new PlayH5GameActivity_MembersInjector(
                mJavaScriptProvider, mChromeClientProvider, mViewClientProvider, mH5GameFunProvider);
    }

    @Override
    public void injectMembers(PlayH5GameActivity instance) {
        // Runs before the activity uses the fields, because inject is called in onCreate before
        // addJavascriptInterface.
        injectMJavaScript(instance, mJavaScriptProvider.get());
        injectMChromeClient(instance, mChromeClientProvider.get());
        injectMViewClient(instance, mViewClientProvider.get());
        injectMH5GameFun(instance, mH5GameFunProvider.get());
    }

    /**
     * Direct field assignment works only because this class is in the same package as the
     * activity's package-private fields.
     */
    public static void injectMJavaScript(PlayH5GameActivity instance, JavaScript mJavaScript) {
        instance.mJavaScript = mJavaScript;
    }

    public static void injectMChromeClient(
            PlayH5GameActivity instance, WebChromeClient mChromeClient) {
        instance.mChromeClient = mChromeClient;
    }

    public static void injectMViewClient(PlayH5GameActivity instance, WebViewClient mViewClient) {
        instance.mViewClient = mViewClient;
    }

    public static void injectMH5GameFun(PlayH5GameActivity instance, H5GameFun mH5GameFun) {
        instance.mH5GameFun = mH5GameFun;
    }
}
