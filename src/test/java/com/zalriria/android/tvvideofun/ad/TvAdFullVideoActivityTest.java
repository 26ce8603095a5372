/*
 * Tests TvAdFullVideoActivity as it is opened through the OceanRouter route
 * "/tvvideoFun/adFullVideo" with a configId. In one test no server answers, so the guide request
 * fails and the page shows a toast and finishes. Another binds a JDK HttpServer to the Mtop
 * gateway address and answers the getGuideVideo API with a play URL whose length is registered in
 * ShadowMediaPlayer. It then checks playback, the layout and the OK key. A third checks that
 * restoring the page from saved state holds one video fragment.
 */
package com.zalriria.android.tvvideofun.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvcommon.util.CommonConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.intf.MtopSetting;
import rca.rc.zalriria.host.InWindow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvAdFullVideoActivityTest {

    /**
     * The shadow media player is given this URL's length through addMediaInfo, so nothing is
     * fetched from this address.
     */
    private static final String PLAY_URL = "http://127.0.0.1:1/guide.mp4";
    private static final String ITEM_LINK = "zalriria://home?module=coupon";

    /**
     * The SDK flag is global; its earlier value is kept here so sdkAsBefore can put it back.
     */
    private boolean sdkWasUp;

    /** TvBuyInit sets this once the SDK is up; the page closes at once without it. */
    @Before
    public void sdkStarted() {
        sdkWasUp = CommonConstans.isGarvotraSDKInitSuccess;
        CommonConstans.isGarvotraSDKInitSuccess = true;
    }

    @After
    public void sdkAsBefore() {
        CommonConstans.isGarvotraSDKInitSuccess = sdkWasUp;
    }

    /** Without a guide video from the server the page says so and closes. */
    @Test
    public void adFullVideoRouteOpensThePageWhichClosesWhenTheGuideVideoCantBeHad() {
        TvAdFullVideoActivity activity = openFromRoute();
        // The refused request comes back on the network thread.
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }

        assertTrue(activity.findViewById(rca.rc.zalriria.R.id.tvvideofun_video) != null);
        // Exactly one toast is expected, and the page must be finishing.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
    }

    /** With a guide video the page stays and plays it; OK opens the video's item link. */
    @Test
    public void okOnThePlayingGuideVideoOpensItsItemLink() throws Exception {
        // MediaInfo takes a duration of 30000 ms and a preparation delay of 0, so the player
        // prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAY_URL), new ShadowMediaPlayer.MediaInfo(30000, 0));
        final CountDownLatch answered = new CountDownLatch(1);
        Uri gateway = Uri.parse(MtopSetting.getGateway());
        // Bound to the host and port of the Mtop gateway setting, so the SDK's requests reach this
        // server under the gateway path.
        HttpServer server = HttpServer.create(new InetSocketAddress(gateway.getHost(), gateway.getPort()), 0);
        server.createContext(gateway.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The API is recognised from its name in the request path. Every other API gets an
                // API-not-found ret with empty data.
                boolean guide = exchange.getRequestURI().getPath().contains("/mtop.taobao.garvotra.TvLive.getGuideVideo/");
                byte[] body = !guide ? "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no api\"],\"data\":{}}".getBytes("utf-8") : ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"video\":{\"title\":\"guide\",\"playUrl\":\""
                        + PLAY_URL + "\",\"itemLink\":\"" + ITEM_LINK + "\"}}}").getBytes("utf-8");
                // The declared length matches the body sent, so the client reads the whole answer.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                // The latch is counted down only after the guide answer has been written and
                // closed.
                if (guide) {
                    answered.countDown();
                }
            }
        });
        server.start();
        try {
            TvAdFullVideoActivity activity = openFromRoute();
            // The answer comes back on the network thread and is handed to the main looper; once the
            // video starts, its length is the seek bar's range.
            answered.await(10, TimeUnit.SECONDS);
            SeekBar progress = activity.findViewById(rca.rc.zalriria.R.id.tvvideofun_progress);
            long deadline = System.currentTimeMillis() + 10000;
            // The seek bar's maximum becomes the registered 30000 ms only once the video has
            // started, so it serves as the signal that playback began.
            while (progress.getMax() != 30000 && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                SystemClock.sleep(20);
            }
            assertEquals(30000, progress.getMax());
            // The progress bar shows at the bottom of the screen, over the video.
            View video = activity.findViewById(rca.rc.zalriria.R.id.tvvideofun_video);
            assertTrue(InWindow.shows(progress) && InWindow.shows(video));
            // The progress bar must start below the vertical middle of the video view.
            assertTrue(InWindow.place(progress).top > video.getHeight() / 2);
            assertFalse(activity.isFinishing());
            Application app = RuntimeEnvironment.getApplication();
            // Nothing may be started before OK is pressed, so the next check sees only the OK
            // key's intent.
            assertNull(Shadows.shadowOf(app).getNextStartedActivity());

            activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));

            // The intent started by OK must carry the guide's item link as its data.
            assertEquals(ITEM_LINK, Shadows.shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    /** A page restored from its saved state plays one guide video, not two over each other. */
    @Test
    public void restoredPageHoldsOneGuideVideo() {
        Intent started = routeIntent();
        Bundle saved = new Bundle();
        // A first page saves its state into the bundle. A second page is then built from the same
        // intent and restored from that bundle.
        Robolectric.buildActivity(TvAdFullVideoActivity.class, started).setup().saveInstanceState(saved);
        TvAdFullVideoActivity restored = Robolectric.buildActivity(TvAdFullVideoActivity.class, started).setup(saved).get();

        int videos = 0;
        // Only TvAdFullVideoFragment instances are counted; other fragments in the manager are
        // ignored.
        for (Fragment fragment : restored.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TvAdFullVideoFragment) {
                videos++;
            }
        }
        assertEquals(1, videos);
    }

    private Intent routeIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application context makes the router start the activity. The shadow
        // then captures that intent instead of launching anything.
        OceanRouter.get().build("/tvvideoFun/adFullVideo").withString("configId", "guide1").navigation(app);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TvAdFullVideoActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private TvAdFullVideoActivity openFromRoute() {
        TvAdFullVideoActivity activity = Robolectric.buildActivity(TvAdFullVideoActivity.class, routeIntent()).setup().get();
        // Runs the work the page posted to the main looper during setup.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
