/*
 * Drives jobs started around the home portal activity: the page's JavaScript bridge feeding a
 * playlist and opening a product, the set-top box initialisation storing its id, and the QR login
 * screen closing on a failed status. The home screen is launched as the launcher entry, and the
 * main looper is idled for a second so that start-up work is done before each test acts.
 * Robolectric's WebView loads nothing, so the page load is played by calling the WebView's client
 * and chrome-client callbacks by hand.
 */
package rca.rc.zalriria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.VideoView;

import com.tv.ott.constant.Constants;

import com.tv.ott.bean.QRCodeInfo;
import com.tv.ott.util.SharedPrefsUtils;
import com.tv.ott.util.STBInterface;
import com.tv.ott.util.STBUtilFactory;
import com.tv.ott.view.homevideo.AndroidVideoForJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import rca.rc.zalriria.R;
import rca.rc.zalriria.host.Frames;

/** Jobs that the home portal's page and the box start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HomeJobsTest {

    private IndexPageActivity startHome() {
        IndexPageActivity home = Robolectric.buildActivity(IndexPageActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs start-up work posted to the main looper within that second, so it is done before
        // the caller goes on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return home;
    }

    @Test
    public void pagePlaylistPlaysInTheHomeVideoWindow() {
        IndexPageActivity home = startHome();
        // The home page loads: the splash goes and the video window joins the page.
        WebView page = (WebView) home.findViewById(R.id.mywebview);
        String url = Constants.HOST + "/cms/mall_home_hangzhou_json";
        // Calls the started, 60% progress and finished callbacks in the order a real load would
        // produce them, so the activity reacts as it would to a real page.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the finished page and two seconds of idling, the splash view with id bg is no
        // longer in the layout.
        assertNull(home.findViewById(R.id.bg));
        // The playlist has two entries, and only the first path is expected in the video view.
        AndroidVideoForJS.getInstance().initDataJS("{\"data\":[{\"video_path\":\"http://127.0.0.1:8080/v/1.mp4\","
                + "\"cover\":\"/c/1.png\",\"schedules\":[]},{\"video_path\":\"http://127.0.0.1:8080/v/2.mp4\"}]}");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The search starts from the decor view, so any view added to the window is found.
        VideoView video = (VideoView) home.getWindow().getDecorView().findViewById(R.id.videoView);
        assertEquals("http://127.0.0.1:8080/v/1.mp4", shadowOf(video).getVideoPath());
    }

    @Test
    public void pageOpensAProductOfTheVideo() {
        IndexPageActivity home = startHome();
        AndroidVideoForJS.getInstance().showProductDetailJS("123");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // getNextStartedActivity returns null if nothing was started, and the next line would then
        // throw.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void boxIdentityIsKeptForThePages() {
        // An array element lets the anonymous listener write a result that the test reads
        // afterwards.
        final boolean[] ready = new boolean[1];
        STBUtilFactory.getStbInstance().init(startHome(), new STBInterface.STBListener() {
            @Override
            public void onServiceConnect(boolean success) {
            }

            @Override
            public void onStbInitFinish(boolean success) {
                ready[0] = success;
            }
        });
        // This is checked right after init returns, so it holds only if onStbInitFinish is called
        // before init returns.
        assertTrue(ready[0]);
        String stbId = STBUtilFactory.getStbInstance().getStbId();
        assertNotNull(stbId);
        // The id must also be stored under the shared preference key stb_id, so that the pages can
        // read it.
        assertEquals(stbId, SharedPrefsUtils.getStringPreference(RuntimeEnvironment.getApplication(), "stb_id"));
    }

    @Test
    public void failedQrLoginClosesTheLoginScreen() throws Exception {
        AlipayLoginActivity login = Robolectric.buildActivity(AlipayLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlipayLoginActivity.class)
                        .putExtra("target", OrdersActivity.class)).setup().get();
        QRCodeInfo info = new QRCodeInfo();
        // This status value must make the screen finish itself, which the next lines check.
        info.statusMsg = "66665";
        login.taobaoQRCodeDidUpdate(info);
        assertTrue(login.isFinishing());
        // The code request that the screen sent comes back (no server here) before the next test,
        // or the shared QR manager would wait on it for good.
        for (int i = 0; i < 50; i++) {
            // Each pass sleeps 20 ms and advances one frame, about one second over 50 passes.
            Thread.sleep(20);
            Frames.next();
        }
    }
}
