/*
 * Singleton that prepares a WebView for the promotion page and loads it. JavaScript and DOM
 * storage are turned on. The link is loaded with appId, channel and appName added as query
 * parameters.
 */
package com.hfd.common.ad.util;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebAdUtil {
    private static final WebAdUtil instance = new WebAdUtil();

    public static WebAdUtil getInstance() {
        return instance;
    }

    // Loads putLink with appId, channel and appName as query parameters
    public void initWebView(WebView webView, Context context, DisplayMetrics displayMetrics, String putLink,
                            String appId, String channel, String appName) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        // Keeps the links inside the WebView
        webView.setWebViewClient(new WebViewClient());
        // appendQueryParameter encodes each value and keeps any query already in putLink, so a
        // link with x=1 becomes x=1&appId=…&channel=…&appName=….
        webView.loadUrl(Uri.parse(putLink).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("appName", appName)
                .build().toString());
    }
}
