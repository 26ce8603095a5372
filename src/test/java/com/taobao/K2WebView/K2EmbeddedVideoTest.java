/*
 * Opens TVSimpleBrowserActivity on a local asset page, finds its WebView by a depth-first search
 * of the view tree, and acts as the page by hand. It fires onPageFinished, reads the injected
 * script, and calls the k2video core's add method by reflection. It then uses the lifewebview
 * bridge to play an item, answers the stop script's callback so the item can start, and hands over
 * an episode list. Finally it presses MENU on the media controller to check that the episode
 * dialog shows each title. Frames.idleFor gives each step time to take effect.
 */
package com.taobao.K2WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.K2WebView.VideoView.XuanjiDialog;
import com.yunos.tv.h5sdk.bridge.LifeWebViewJavascriptInterface;
import com.yunos.tv.newactivity.activity.TVSimpleBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.InWindow;

/** The K2 page's embedded video: a page's video element gets the K2 video view at its place, the page's bridge plays items in it, and MENU lists the page's episodes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class K2EmbeddedVideoTest {

    @Test
    public void videoElementGetsTheVideoViewAndTheBridgePlaysInIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        // Lets setup work settle before the view tree is searched.
        Frames.idleFor(500);
        WebView page = find(activity.getWindow().getDecorView(), WebView.class);
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl()); // the page has loaded
        String script = Shadows.shadowOf(page).getLastEvaluatedJavascript();
        // String.valueOf turns a null script into a readable failure message.
        assertTrue(String.valueOf(script), script != null && script.contains("k2video.add("));
        Object core = Shadows.shadowOf(page).getJavascriptInterface("k2video");
        // The method is looked up by its exact parameter list: an id, four floats, a url and two
        // booleans. setAccessible lets the call through even when the declaring class is not
        // public.
        Method add = core.getClass().getMethod("add", String.class, float.class, float.class, float.class, float.class,
                String.class, boolean.class, boolean.class);
        add.setAccessible(true);

        // What the core's script reports for a page's elements: one without autoplay waits, one with it plays.
        add.invoke(core, "v1", 0.25f, 0.5f, 0.5f, 0.25f, "http://127.0.0.1/a.mp4", false, false);
        Frames.idleFor(200);
        K2YunosVideoView video = find(activity.getWindow().getDecorView(), K2YunosVideoView.class);
        assertNotNull(video);
        // Without autoplay the view exists but has no source yet.
        assertNull(video.getNetSourceURL());
        // The same id comes again with autoplay on, and the view found before now holds the url,
        // so the element keeps one view.
        add.invoke(core, "v1", 0.25f, 0.5f, 0.5f, 0.25f, "http://127.0.0.1/a.mp4", true, false);
        Frames.idleFor(200);
        assertEquals("http://127.0.0.1/a.mp4", video.getNetSourceURL());
        View box = (View) video.getParent();
        // A positive width shows layout has run; with a zero box both halving checks would pass
        // trivially.
        assertTrue(box.getWidth() > 0);
        assertEquals(box.getWidth() / 2, video.getLayoutParams().width);
        assertEquals(box.getHeight() / 2, ((ViewGroup.MarginLayoutParams) video.getLayoutParams()).topMargin);

        LifeWebViewJavascriptInterface bridge =
                (LifeWebViewJavascriptInterface) Shadows.shadowOf(page).getJavascriptInterface("lifewebview");
        // The item carries an id, a title, a video url and a type; the second argument is 0.
        bridge.play("{\"id\":\"7\",\"title\":\"t\",\"video\":\"http://127.0.0.1/b.mp4\",\"type\":2}", 0);
        Frames.idleFor(200);
        // The playing video stops first: the page answers the view's script, then the item plays.
        Shadows.shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        Frames.idleFor(200);
        assertEquals("http://127.0.0.1/b.mp4", video.getNetSourceURL());

        // The page hands its episodes over; MENU over the video opens their list, each episode's title in the window.
        bridge.setXuanjiVideoList("[{\"id\":\"7\",\"title\":\"Episode one\"},{\"id\":\"8\",\"title\":\"Episode two\"}]");
        // MENU is sent as ACTION_UP straight to the media controller of the page's video view
        // manager.
        find(activity.getWindow().getDecorView(), K2WebView.class).getVideoViewManager().getMediacontroller()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Frames.idleFor(500);
        Dialog episodes = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(episodes), episodes instanceof XuanjiDialog && episodes.isShowing());
        for (String title : new String[] {"Episode one", "Episode two"}) {
            // Each title is looked up in the dialog's own window, not in the activity's.
            assertTrue(title, InWindow.shows(InWindow.text(episodes.getWindow().getDecorView(), title)));
        }
    }

    /**
     * Depth-first, parent before children in child order; returns the first view of the type, or
     * null when none is found.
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
