/*
 * Opens the simple browser on a local error page, finds its WebView and the JavaScript interface
 * registered as "tv", and makes a call with an empty parameter string. It then checks that the
 * last script run in the page is the onNativeCallBack callback carrying that call's id.
 */
package com.taobao.K2WebView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yunos.tv.newactivity.activity.TVSimpleBrowserActivity;
import com.yunos.tv.newactivity.webview.WebViewJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.host.Frames;

/** The K2 web view's JS bridge: a page's call through the "tv" object reaches the app and its answer comes back into the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class K2JsBridgeTest {

    @Test
    public void pageCallWithoutParamsGetsItsErrorCallback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        // Advances 500 ms of frames so the activity's setup work and the page load can run before
        // the view tree is searched.
        Frames.idleFor(500);
        WebView page = find(activity.getWindow().getDecorView(), WebView.class);
        // The shadow returns the object added under the name "tv"; the cast fails if something of
        // another type was registered under that name.
        WebViewJavaScriptInterface tv = (WebViewJavaScriptInterface) Shadows.shadowOf(page).getJavascriptInterface("tv");
        assertNotNull(tv);

        // The third argument is the callback id: it must come back as the first argument of
        // onNativeCallBack, here '7'.
        tv.callMTop("mtop.example.api", "", "7");
        Frames.idleFor(500);
        String js = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        // The failure message is the evaluated script itself, so a failing run prints what the
        // page received, or "null" when nothing was evaluated.
        assertTrue(String.valueOf(js), js != null && js.startsWith("onNativeCallBack('7',"));
    }

    /**
     * Depth-first search from v: returns v itself when it matches, otherwise the first match among
     * its children in index order, or null when nothing matches; a leaf that is not a ViewGroup
     * ends its branch.
     */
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
