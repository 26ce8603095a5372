/*
 * Writes a temporary video config naming player_type 2 and points CommonConfig at it. It then
 * opens the browser activity on a bundled asset page and adds a video through the page's "k2video"
 * JavaScript interface. Finally it finds the video view that appears in the window and checks
 * which player it used and what error it reports. The @After step puts back the config name that
 * was in force before the test, so later tests do not inherit player type 2.
 */
package yunos.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.K2WebView.K2YunosVideoView;
import com.taobao.K2WebView.common.CommonConfig;
import com.yunos.tv.newactivity.activity.TVSimpleBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import rca.rc.zalriria.host.Frames;

/** On a device whose video config names player type 2, the K2 page's video plays through the platform player (AdoPlayer). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AdoPlayerTest {

    /**
     * Read when the test instance is built, before the test method changes it; JUnit builds a new
     * instance for each test method.
     */
    private final String systemConfig = CommonConfig.getVideoSystemConfigName();

    @After
    public void restore() {
        CommonConfig.setVideoSystemConfigName(systemConfig);
        // Called again so the player type is read from the restored name rather than left as the
        // test's file set it.
        CommonConfig.initPlayerType();
    }

    @Test
    public void playerTypeTwoPlaysThroughThePlatformPlayerWhichReportsItsServiceGone() throws Exception {
        File config = File.createTempFile("performance", ".json");
        try (FileWriter w = new FileWriter(config)) {
            w.write("{\"player_type\":2}");
        }
        CommonConfig.setVideoSystemConfigName(config.getPath());
        // The setter alone is followed by initPlayerType here, so the new file is read before the
        // activity starts.
        CommonConfig.initPlayerType();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVSimpleBrowserActivity.class)
                .putExtra("url", "file:///android_asset/error.html");
        TVSimpleBrowserActivity activity = Robolectric.buildActivity(TVSimpleBrowserActivity.class, intent).setup().get();
        Frames.idleFor(500);
        WebView page = find(activity.getWindow().getDecorView(), WebView.class);
        // Robolectric's shadow WebView loads no page and fires no client callbacks itself, so the
        // activity's own client is told by hand that the page finished.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        // Gives the object the activity registered with addJavascriptInterface under the name
        // "k2video".
        Object core = Shadows.shadowOf(page).getJavascriptInterface("k2video");
        Method add = core.getClass().getMethod("add", String.class, float.class, float.class, float.class, float.class,
                String.class, boolean.class, boolean.class);
        add.setAccessible(true);
        // The video URL points at port 80 of the local host.
        add.invoke(core, "v1", 0.25f, 0.5f, 0.5f, 0.25f, "http://127.0.0.1/a.mp4", true, false);
        Frames.idleFor(500);

        K2YunosVideoView video = find(activity.getWindow().getDecorView(), K2YunosVideoView.class);
        assertNotNull(video);
        assertEquals(2, video.getMediaPlayerType());
        // Expects AdoPlayer's server-died code, which the test's name calls the platform player
        // reporting its service gone.
        assertEquals(AdoPlayer.MEDIA_ERROR_SERVER_DIED, video.getErrorcode());
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first match or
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
