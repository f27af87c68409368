/*
 * Screen that shows a web page given by the intent extras "title" and "url", with JavaScript on
 * and a back icon that finishes the activity.
 */
package com.hfd.common.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hfd.common.R;
import com.hfd.common.base.BaseActivity;

public class WebActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_web;
    }

    @Override
    protected void setView() {
        setBack();
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = fvbi(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setClick() {
    }

    @Override
    protected String getPlacementName() {
        // The empty placement makes BaseActivity.onStart skip the hot start interstitial on this
        // screen.
        return "";
    }
}
