package com.yunos.tvtaobao.h5;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yunos.tvtaobao.biz.activity.BaseActivity;

/**
 * The supermarket's H5 page, from the setting "zalriria.h5.chaoshi" (this machine by default).
 * RelativeRecommendActivity shows its page the same way.
 */
public class ChaoshiActivity extends BaseActivity {

    private static final String DEFAULT_URL = "http://127.0.0.1:8080/h5/chaoshi.htm";

    protected String getUrl() {
        return System.getProperty("zalriria.h5.chaoshi", DEFAULT_URL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getUrl());
    }
}
