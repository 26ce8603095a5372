/*
 * Pauses and resumes a TVGoodsDisplayCard that never had goods bound. It then runs the main looper
 * for 100 ms so that any work posted by resume executes; the test passes when nothing throws.
 */
package com.zalriria.android.tvvideokit.view;

import android.app.Application;

import com.zalriria.android.tvviews.tools.ViewsInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVGoodsDisplayCardTest {

    /** A card paused and resumed before any goods are bound keeps running. */
    @Test
    public void resumeWithoutGoodsDoesNotCrash() {
        ViewsInit.get().init(RuntimeEnvironment.getApplication());
        TVGoodsDisplayCard card = new TVGoodsDisplayCard(RuntimeEnvironment.getApplication());
        card.pause();
        card.resume();
        // Without draining the looper, a task posted by resume would never run inside the test and
        // could not fail it.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
