/*
 * Builds a page holding a back button, a scene that offers one buy button and a full-size
 * TVEffectView on top. A LocalGateway answers getPageAnimationInfo with one effect whose zip is
 * served by a local file server. After onCreate with the page name, the tests wait until the layer
 * adds a child. The first test checks the child's type, size and position, then moves focus onto
 * the buy button and expects the effect to go. The second expects onDestroy to remove the effect.
 * Both servers must be up before onCreate and are stopped in finally.
 */
package com.zalriria.android.tvviews.lottie.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.zalriria.android.tvviews.lottie.TVLottieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import rca.rc.zalriria.host.Frames;
import rca.rc.zalriria.host.LocalGateway;
import rca.rc.zalriria.host.RangedFile;

/**
 * The effect layer of the video page (TVBaseMarketContainer adds it over its scenes and starts it
 * with the page name): it asks the page's effects, downloads each effect's animation and plays it
 * on the scene button that the effect names, until focus lands on that button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TVEffectViewTest {

    /** A scene holding one buy button, as the shop scenes offer theirs to the effect layer. */
    static class Scene extends FrameLayout implements TVEffectViewCallback {
        /**
         * The only view the scene hands out: findByTag returns it for any tag.
         */
        final Button buy;

        Scene(Activity activity) {
            super(activity);
            buy = new Button(activity);
            // Without focusableInTouchMode, requestFocus fails while the window is in touch mode,
            // so the focus move that ends the effect would never happen.
            buy.setFocusableInTouchMode(true);
            // 300 by 200 pixels; the 300 width is what the effect is centred on in the first test.
            addView(buy, new LayoutParams(300, 200));
        }

        /**
         * Left empty: the scene ignores the controller it is given.
         */
        @Override
        public void onController(Controller controller) {
        }

        @Override
        public boolean canEffectPlay(String viewTag) {
            // Always true, so the scene never vetoes an effect for its tag.
            return true;
        }

        @Override
        public View findByTag(String viewTag) {
            return buy;
        }

        @Override
        public String[] supportViewTags() {
            // The one tag matches the "name" field of the gateway's answer, which is how the
            // effect finds this scene.
            return new String[]{"card_btn_buy"};
        }
    }

    /**
     * Zips two entries: data.json, the composition to play, and garvotra.json, whose width of 480
     * is what the expected on-screen size derives from.
     */
    private static byte[] effectZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("data.json"));
        zip.write("{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}".getBytes("utf-8"));
        zip.putNextEntry(new ZipEntry("garvotra.json"));
        zip.write("{\"width\":480,\"height\":320,\"minVRate\":1.0,\"maxVRate\":2.0}".getBytes("utf-8"));
        // Closing writes the zip's central directory; taking the bytes before this would give an
        // unreadable archive.
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void pageEffectPlaysOnItsButtonUntilTheButtonGetsFocus() throws Exception {
        final byte[] body = effectZip();
        HttpServer files = RangedFile.serve(body);
        // One effect, named after the scene's tag, with its lottie URL on the local file server
        // and priority 5.
        LocalGateway gateway = new LocalGateway().answer("getPageAnimationInfo", "{\"list\":[{\"name\":\"card_btn_buy\",\"lottie\":"
                + "\"http://127.0.0.1:" + files.getAddress().getPort() + "/buy.zip\",\"priority\":5}]}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout page = new FrameLayout(activity);
            Button back = new Button(activity);
            back.setFocusableInTouchMode(true);
            // The back button sits at the bottom and takes focus first, so the buy button is
            // unfocused when the effect starts and the later focus move is a real change.
            page.addView(back, new FrameLayout.LayoutParams(100, 100, android.view.Gravity.BOTTOM));
            Scene scene = new Scene(activity);
            page.addView(scene);
            TVEffectView effectView = new TVEffectView(activity);
            // The layer fills the page, so the effect's margins are in page coordinates, matching
            // the button's position at the left edge.
            page.addView(effectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            activity.setContentView(page);
            back.requestFocus();
            effectView.onCreate("Page_VideoPlay");
            // Advances the frame clock 5 s before checking that the gateway was asked; the
            // gateway's toString is the failure message.
            Frames.idleFor(5000);
            assertTrue(gateway.toString(), gateway.waitForAsked("getPageAnimationInfo"));

            awaitEffect(effectView);
            assertEquals(1, effectView.getChildCount());
            View effect = effectView.getChildAt(0);
            assertTrue(effect instanceof TVLottieView);
            // 480 wide on a 1920-wide design is 319 on this 1280-wide screen, centred on the 300-wide button
            assertEquals(319, effect.getLayoutParams().width);
            // Worked: the button spans 0 to 300 and the effect is 319 wide, so centring gives (300
            // - 319) / 2 = -9.5, truncated by integer division to -9.
            assertEquals(-9, ((FrameLayout.LayoutParams) effect.getLayoutParams()).leftMargin);

            scene.buy.requestFocus();
            Frames.idleFor(100);
            // 100 ms after the buy button gains focus, the layer holds no effect any more.
            assertEquals(0, effectView.getChildCount());
        } finally {
            gateway.stop();
            files.stop(0);
        }
    }

    @Test
    public void destroyingTheLayerRemovesThePlayingEffect() throws Exception {
        HttpServer files = RangedFile.serve(effectZip());
        LocalGateway gateway = new LocalGateway().answer("getPageAnimationInfo", "{\"list\":[{\"name\":\"card_btn_buy\",\"lottie\":"
                + "\"http://127.0.0.1:" + files.getAddress().getPort() + "/destroy.zip\",\"priority\":5}]}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout page = new FrameLayout(activity);
            page.addView(new Scene(activity));
            TVEffectView effectView = new TVEffectView(activity);
            page.addView(effectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            activity.setContentView(page);
            effectView.onCreate("Page_VideoPlay");
            awaitEffect(effectView);
            assertEquals(1, effectView.getChildCount());

            effectView.onDestroy();
            // Checked with no idling in between: onDestroy takes the effect off the layer at once.
            assertEquals(0, effectView.getChildCount());
        } finally {
            gateway.stop();
            files.stop(0);
        }
    }

    /** Lets the page run until the layer plays an effect, at most 20 s. */
    private static void awaitEffect(TVEffectView effectView) {
        // Capped at 20 s. Each round advances the frame clock 500 ms and sleeps 20 ms of real time
        // so the gateway call and the zip download can finish on their threads.
        long deadline = System.currentTimeMillis() + 20000;
        while (effectView.getChildCount() == 0 && System.currentTimeMillis() < deadline) {
            Frames.idleFor(500);
            SystemClock.sleep(20);
        }
    }
}
