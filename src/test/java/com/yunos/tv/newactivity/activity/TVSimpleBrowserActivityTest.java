/*
 * Checks TVSimpleBrowserActivity and the ways into it. The webtype extra picks either the Android
 * WebView or the K2 LifeWebView. yunos_newactivity links pass through WelComeActivity, which waits
 * for the network when offline. The page's "tv" JavaScript bridge opens login pages and dispatches
 * callNative by method name with a JSON argument list. Views are found by type with find, which
 * walks the web_view_layout holder, and each bridge test builds its own activity through tvBridge.
 */
package com.yunos.tv.newactivity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.K2WebView.K2YunosVideoView;
import com.taobao.K2WebView.VideoViewManager;
import com.yunos.account.AccountLoginIndex;
import com.yunos.tv.newactivity.webview.WebViewJavaScriptInterface;
import com.yunos.tv.h5sdk.bridge.LifeWebViewJavascriptInterface;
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
        // Gives the page load time to run before checking that the activity stayed open.
        rca.rc.zalriria.host.Frames.idleFor(500);
        assertFalse(activity.isFinishing());
        ViewGroup holder = (ViewGroup) activity.findViewById(com.yunos.tv.newactivity.R.id.web_view_layout);
        WebView web = find(holder, WebView.class);
        // The shadow records the last URL passed to loadUrl, showing that the page reached the
        // Android WebView.
        assertEquals("file:///android_asset/error.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void opensALocalPageInTheK2WebViewByDefault() {
        // Without a webtype extra, the K2 LifeWebView is expected to be chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        rca.rc.zalriria.host.Frames.idleFor(500);
        ViewGroup holder = (ViewGroup) activity.findViewById(com.yunos.tv.newactivity.R.id.web_view_layout);
        LifeWebView k2 = find(holder, LifeWebView.class);
        assertEquals("file:///android_asset/error.html", k2.getUrl());
    }

    @Test
    public void newactivityLinkOpensTheBrowserOnItsPage() {
        // The target URL is percent-encoded as a single query parameter, so its own colon and
        // slashes do not break the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yunos_newactivity://open?webtype=android&url="
                + Uri.encode("file:///android_asset/error.html"))).addCategory(Intent.CATEGORY_DEFAULT);
        // Resolving the link against the manifest checks that WelComeActivity handles this scheme.
        ResolveInfo route = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(WelComeActivity.class.getName(), route.activityInfo.name);
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class,
                link.setClassName(RuntimeEnvironment.getApplication(), route.activityInfo.name)).setup().get();
        // With the network present, the welcome page forwards at once and finishes.
        assertTrue(welcome.isFinishing());
        Intent open = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(TVSimpleBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("file:///android_asset/error.html", open.getStringExtra("url"));
        // The webtype is expected to be passed on in upper case, ANDROID for android.
        assertEquals("ANDROID", open.getStringExtra("webtype"));
    }

    @Test
    public void offlineStartOpensThePageOnceTheNetworkComesBack() throws Exception {
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        // Clearing both the active network info and the network list makes the device look fully
        // offline.
        Shadows.shadowOf(net).clearAllNetworks();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yunos_newactivity://open?webtype=android&url="
                + Uri.encode("file:///android_asset/error.html"))).setClass(RuntimeEnvironment.getApplication(), WelComeActivity.class);
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class, link).setup().get();
        // While offline, the welcome page stays open instead of forwarding.
        assertFalse(welcome.isFinishing());
        Shadows.shadowOf(net).setActiveNetworkInfo(online);
        // The connectivity-change broadcast is the signal the welcome page is expected to act on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Waits up to 200 rounds of 30 ms sleep plus 30 ms idle for the welcome page to forward
        // and finish.
        for (int i = 0; i < 200 && !welcome.isFinishing(); i++) {
            Thread.sleep(30);
            rca.rc.zalriria.host.Frames.idleFor(30);
        }
        Intent open = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(TVSimpleBrowserActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void pagesTvBridgeOpensTheLoginRouter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html")
                .putExtra("webtype", "android");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        WebView web = find(activity.findViewById(com.yunos.tv.newactivity.R.id.web_view_layout), WebView.class);
        // The shadow returns the object registered under the name "tv", the bridge that the page's
        // script calls.
        WebViewJavaScriptInterface tv = (WebViewJavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("tv");
        tv.doLogin();
        Intent login = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountLoginIndex.class.getName(), login.getComponent().getClassName());
        assertEquals("com.yunos.account.instant.login", login.getAction());
        // doLogin is expected to open AccountLoginIndex with the instant-login action and
        // loginType 0.
        assertEquals(0, login.getIntExtra("loginType", -1));
    }

    @Test
    public void pageAsksTheSystemVersionAndGetsTheRelease() {
        assertEquals(android.os.Build.VERSION.RELEASE, tvBridge().getSystemVersion());
    }

    @Test
    public void pagesOpenLoginOpensTheLoginOfItsType() {
        tvBridge().openLogin(1);
        // tvBridge keeps no handle on its activity, so the start is read from the application's
        // shadow.
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("openLogin(1) opens no login", login);
        assertEquals(1, login.getIntExtra("loginType", -1));
    }

    @Test
    public void callNativeWithAnEmptyArgumentListRunsTheMethod() {
        // The arguments are a class name, a method name, a JSON argument list and a fourth string;
        // [] must call doLogin with no arguments.
        tvBridge().callNative("NAJSToNative", "doLogin", "[]", "1");
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("doLogin through callNative with [] opens no login", login);
        assertEquals(AccountLoginIndex.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void callNativeWithANumberReachesAnIntParameter() {
        // The JSON number 1 must be converted to the int that openLogin takes, giving loginType 1.
        tvBridge().callNative("NAJSToNative", "openLogin", "[1]", "2");
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("openLogin through callNative with [1] opens no login", login);
        assertEquals(1, login.getIntExtra("loginType", -1));
    }

    /**
     * Builds a fresh browser on the local page with the Android WebView and returns its "tv"
     * bridge; a new activity for each call keeps the tests apart.
     */
    private static WebViewJavaScriptInterface tvBridge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html")
                .putExtra("webtype", "android");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        WebView web = find(activity.findViewById(com.yunos.tv.newactivity.R.id.web_view_layout), WebView.class);
        return (WebViewJavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("tv");
    }

    @Test
    public void finishesWithoutAUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class);
        // Only create runs, because with no url extra the activity is expected to finish during
        // onCreate.
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageVideoGoesFullScreenUnderThePlayBarAndBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        LifeWebView k2 = find(activity.findViewById(com.yunos.tv.newactivity.R.id.web_view_layout), LifeWebView.class);
        VideoViewManager videos = k2.getVideoViewManager();
        // Adds one video view, so the full-screen calls below have a video to act on.
        videos.AddVideoView(new byte[] {1}, 0f, 0f, 0.5f, 0.5f);
        rca.rc.zalriria.host.Frames.idleFor(100);
        // The page's "lifewebview" bridge, as TVSimpleBrowserActivity registers it.
        LifeWebViewJavascriptInterface page = new LifeWebViewJavascriptInterface(k2);
        page.videoFullScreen();
        rca.rc.zalriria.host.Frames.idleFor(100);
        K2YunosVideoView video = videos.getVideoView();
        // Full screen is expected to attach the manager's media controller to the video and hide
        // the media center view.
        assertTrue(video.isFullScreen());
        assertSame(videos.getMediacontroller(), video.getMediaController());
        assertEquals(View.GONE, videos.getmMediaCenterView().getVisibility());

        page.videoUnFullScreen();
        rca.rc.zalriria.host.Frames.idleFor(100);
        // Leaving full screen is expected to detach the controller and show the media center view
        // again.
        assertFalse(video.isFullScreen());
        assertNull(video.getMediaController());
        assertEquals(View.VISIBLE, videos.getmMediaCenterView().getVisibility());
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match of the given type, or null if there is none.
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
