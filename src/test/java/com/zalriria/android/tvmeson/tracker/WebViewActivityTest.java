package com.zalriria.android.tvmeson.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.yunos.voice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tracker test page: opened by a link whose "url" query names the page; it opens only while
 * the tracker shows its log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
public class WebViewActivityTest {

    private static final String PAGE = "http://127.0.0.1:8080/market.tracker.example/test.html";

    @After
    public void tearDown() {
        TVTracker.get().setShowLog(false);
    }

    private Intent link() {
        // Uri.encode keeps the page's own colon, slashes and dots inside the single url value, so
        // the activity can read back exactly PAGE.
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .setData(Uri.parse("tracker://test?url=" + Uri.encode(PAGE) + "&check1=true"));
    }

    @Test
    public void linkOpensTheNamedPageWhileTheLogIsShown() {
        TVTracker.get().setShowLog(true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, link()).setup().get();
        assertFalse(activity.isFinishing());
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // The shadow reports the last URL handed to loadUrl, which must be the decoded page and
        // not the link.
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void pageClosesAtOnceWhenTheLogIsHidden() {
        TVTracker.get().setShowLog(false);
        // Only create() runs here, so the activity is already finishing inside onCreate, before
        // start or resume.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, link()).create().get();
        assertTrue(activity.isFinishing());
    }
}
