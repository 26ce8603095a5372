/*
 * Shows a web page in a WebView for debugging. The target comes either from a URI whose query
 * holds the url and three check flags, or from an intent extra named url. The activity closes at
 * once unless TVTracker reports that log display is on. Every finished load schedules
 * displayTracker 500 ms later. On pages whose URL contains market.tracker.example, it clicks the
 * flagged checkboxes by element id through injected JavaScript, then clicks the start button 1000
 * ms after that. Back steps through the WebView history before closing, and each key event also
 * goes to SoundPoolUtil.
 */
package com.zalriria.android.tvmeson.tracker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.voice.R;

public class WebViewActivity extends Activity {
    private WebView webView;
    private String url;
    /**
     * Main-looper handler for the delayed page actions, so the injected JavaScript runs on the UI
     * thread, where WebView calls must be made.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each flag is true only when its query parameter is exactly "true"; with no intent data, all
     * three stay false.
     */
    private boolean autoCheck1;
    private boolean autoCheck2;
    private boolean autoCheck3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so when logging is off nothing is inflated and nothing is
        // loaded.
        if(!TVTracker.get().isShowLog()){
            finish();
            return;
        }
        setContentView(R.layout.activity_webview);
        Uri data = getIntent().getData();
        if (data != null) {
            Log.i("DDDD", ">>" + data);
            url = data.getQueryParameter("url");
            autoCheck1 = "true".equals(data.getQueryParameter("check1"));
            autoCheck2 = "true".equals(data.getQueryParameter("check2"));
            autoCheck3 = "true".equals(data.getQueryParameter("check3"));
        } else {
            url = getIntent().getStringExtra("url");
        }
        webView = findViewById(R.id.webview);
        initWebView();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with http, https or file schemes stay inside the WebView; any other scheme
                // is handed to the system as an ACTION_VIEW intent.
                if(url.startsWith("http") || url.startsWith("file")){
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    // If no app handles the URI, the exception is only printed; returning true
                    // still keeps the WebView from loading it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                // Runs on every finished load, so each reload or back navigation to the tracker
                // page repeats the clicks after 500 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayTracker(view, url);
                    }
                }, 500);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("DDDD", "onConsoleMessage:" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    private void displayTracker(WebView view, String url) {
        Log.i("DDDD", "displayTracker:" + url);
        if (url.contains("market.tracker.example")) {
            if (autoCheck1) {
                clickByID(view, "turnOnApmTestChx");
            }
            if (autoCheck2) {
                clickByID(webView, "turnOnSamplingChx");
            }
            if (autoCheck3) {
                clickByID(webView, "turnOnStoreChx");
            }
            // The start button is clicked 1000 ms after the checkbox clicks, so it runs with the
            // chosen options already toggled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickByID(webView, "startTestBtn2");
                }
            }, 1000);
        }
    }

    private void clickByID(WebView view, String id) {
        // The id is placed between single quotes as given; if no element has it, getElementById
        // returns null and the click fails in the page's JavaScript, not in Java.
        String jsFunction = "document.getElementById('" + id + "').click();";
        view.loadUrl("javascript:" + jsFunction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound hook sees every key event, including ones the WebView later consumes.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
