/*
 * Shows the page jfsc.html in a WebView placed below a bar the height of the status bar. The page
 * loads from the local copy under AllPublicData.rootpath plus tempcat when that file exists.
 * Otherwise it loads from the bundled assets, and Fhttp.UpFileS is asked to fetch the file from
 * the HTML server into that folder. The activity's bridge object is exposed to page scripts under
 * the name Androids.
 */
package com.pelvevo.q5w.game.app.activity.fragment.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.tools.Fhttp;
import com.pelvevo.q5w.app.tools.FileModify;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.q5w.game.app.utils.Utils;

public class PlayMallFragment extends Fragment {

    private WebView webView;
    private String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FileModify sets up caching on the WebView before any page is loaded.
        FileModify.initWebViewCache(webView, getContext());
        webView.addJavascriptInterface(MainViewAvtivity.getmJs(), "Androids");
        // Default chrome and view clients are set, so navigation stays inside this WebView instead
        // of going to an external browser.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        url = "jfsc.html";

        if(FileModify.ExistsFileHas(AllPublicData.rootpath + AllPublicData.tempcat + url)) {
            Log.e("Index", url);
            webView.loadUrl("file://" + AllPublicData.rootpath + AllPublicData.tempcat + url);
        }else {
            webView.loadUrl("file:///android_asset/" + url);
            // The one-byte array is passed to UpFileS as given, along with the server URL, the
            // target folder and the file name.
            byte[] bs = new byte[]{1};
            Fhttp.UpFileS(AllPublicData.HtmlServer + url, AllPublicData.rootpath + AllPublicData.tempcat, url, bs);
        }



        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A plain view as tall as the status bar, coloured theme_color_one, sits above the WebView
        // in the vertical layout.
        View vstatus = new View(getContext());
        vstatus.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight(getContext())));
        vstatus.setBackgroundResource(R.color.theme_color_one);
        layout.addView(vstatus);

        layout.addView(webView);
        return layout;
    }
}
