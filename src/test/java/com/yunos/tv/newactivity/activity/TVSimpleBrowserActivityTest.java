package com.yunos.tv.newactivity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yunos.tv.h5sdk.view.LifeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The H5 browser, opened as UpdateCtrlManager opens it (url and webtype extras), loads the page it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVSimpleBrowserActivityTest {

    @Test
    public void opensALocalPageInTheAndroidWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html")
                .putExtra("webtype", "android");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        rca.rc.zalriria.host.Frames.idleFor(500);
        assertFalse(activity.isFinishing());
        ViewGroup holder = (ViewGroup) activity.findViewById(com.yunos.tv.newactivity.R.id.web_view_layout);
        WebView web = find(holder, WebView.class);
        assertEquals("file:///android_asset/error.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void opensALocalPageInTheK2WebViewByDefault() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        rca.rc.zalriria.host.Frames.idleFor(500);
        ViewGroup holder = (ViewGroup) activity.findViewById(com.yunos.tv.newactivity.R.id.web_view_layout);
        LifeWebView k2 = find(holder, LifeWebView.class);
        assertEquals("file:///android_asset/error.html", k2.getUrl());
    }

    @Test
    public void finishesWithoutAUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class);
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
