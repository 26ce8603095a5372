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
        HttpServer server = RangedFile.serve("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}".getBytes("utf-8"));
        final List<Boolean> loads = new ArrayList<>();
        TVLottieView view;
        try {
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
            long deadline = System.currentTimeMillis() + 20000;
            while (loads.size() < 2 && System.currentTimeMillis() < deadline) {
                Frames.idleFor(100);
                SystemClock.sleep(20);
            }
        } finally {
            server.stop(0);
        }
        // loaded, then the animation started
        assertEquals("[true, null]", loads.toString());
        assertTrue(view.isReady());
        assertTrue(((LottieAnimationView) view.getChildAt(0)).getComposition() != null);
    }
}
