/*
 * Serves a small Lottie JSON from a local HTTP server, binds a TVLottieView to its URL and steps
 * the frame clock until the download and playback have happened. The first test records two events
 * in one list: the load result from playLottie's callback and a null from the listener's animation
 * start. Their order in that list shows that loading comes before playing. The second test binds
 * twice in quick succession, and the first download completes after the second. It then checks
 * that the square composition from the second binding is the one the view keeps.
 */
package com.zalriria.android.tvviews.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.SystemClock;

import com.airbnb.tvlottie.LottieAnimationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.RangedFile;

/** A lottie view bound to an animation URL, as the video page binds its benefit animation. */
@RunWith(RobolectricTestRunner.class)
public class TVLottieViewTest {

    @Test
    public void animationIsDownloadedThenPlays() throws Exception {
        // The body is a 100 by 100 composition of 30 frames at 30 fps with no layers, which is
        // enough for the view to parse a composition and start it without drawing anything.
        HttpServer server = RangedFile.serve("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}".getBytes("utf-8"));
        // Both callbacks append to this list, true or false for the load and null for the start,
        // so its toString shows which event came first.
        final List<Boolean> loads = new ArrayList<>();
        TVLottieView view;
        try {
            // setup() drives the activity through its lifecycle to resumed, so the view gets
            // attached to a live window when it becomes the content view.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            view = new TVLottieView(activity);
            activity.setContentView(view);
            view.onBindData(new TVLottieView.Data()
                    .setAnimUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/benefit.json").setErrorAssetsName(null)
                    .setAnimatorListenerAdapter(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            loads.add(null);
                        }
                    }));
            view.playLottie(new TVLottieView.OnCallback() {
                @Override
                public void onResult(boolean success) {
                    loads.add(success);
                }
            });
            // Capped at 20 s and left as soon as both events are in. Each round advances the frame
            // clock 100 ms and sleeps 20 ms of real time so the server thread and the download can
            // make progress.
            long deadline = System.currentTimeMillis() + 20000;
            while (loads.size() < 2 && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
        } finally {
            // Stopped in finally so the port is released even when the view setup or the loop
            // throws.
            server.stop(0);
        }
        // loaded, then the animation started
        assertEquals("[true, null]", loads.toString());
        assertTrue(view.isReady());
        // The downloaded composition lives on the view's first child, which is cast to
        // LottieAnimationView.
        assertTrue(((LottieAnimationView) view.getChildAt(0)).getComposition() != null);
    }

    @Test
    public void anOldDownloadEndingAfterARebindDoesNotReplaceTheNewAnimation() throws Exception {
        // The old composition is 200 by 100 so that a width different from the height identifies
        // it in the final check.
        HttpServer late = RangedFile.serve("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":200,\"h\":100,\"layers\":[]}".getBytes("utf-8"),
                1000);
        HttpServer now = RangedFile.serve("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}".getBytes("utf-8"));
        TVLottieView view;
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            view = new TVLottieView(activity);
            activity.setContentView(view);
            view.onBindData(new TVLottieView.Data().setAnimUrl("http://127.0.0.1:" + late.getAddress().getPort() + "/old.json"));
            // Rebinds while the first download is still pending; from here the view must ignore
            // whatever the first URL delivers.
            view.onBindData(new TVLottieView.Data().setAnimUrl("http://127.0.0.1:" + now.getAddress().getPort() + "/new.json"));
            // A fixed 5 s window with no early exit, because nothing observable marks the moment
            // the late download lands.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
        } finally {
            late.stop(0);
            now.stop(0);
        }
        // the new animation (100 x 100) stays although the old one (200 x 100) arrived after it; bounds
        // are in pixels of the density that the suite's earlier tests left
        android.graphics.Rect bounds = ((LottieAnimationView) view.getChildAt(0)).getComposition().getBounds();
        // Comparing the two sides instead of absolute sizes keeps the check independent of
        // density: the new 100 by 100 composition gives equal sides, while the old 200 by 100 one
        // would give a width twice the height.
        assertEquals(bounds.height(), bounds.width());
    }
}
