/*
 * Runs under Robolectric with native graphics so a real view can be drawn into a bitmap. The test
 * builds a DRM manager from a stream URL and an activity and asks it for a watermark in an empty
 * container. It then checks that exactly one WatermarkView was added and that drawing it leaves
 * visible pixels.
 */
package cn.pelveno.alidemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import yunos.media.drm.DrmManagerCreator;
import yunos.media.drm.interfc.DrmManager;

/** A VCinema video's DRM manager puts the user's watermark over the player's container, and it draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkViewTest {

    @Test
    public void vcinemaManagerAddsADrawnWatermarkOverTheContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        DrmManager manager = new DrmManagerCreator("http://cdn.ins.vcinema.cn/test/a.m3u8", activity).createDrmManager();

        manager.addWatermarkView(container, "user-1234", 400, 300, 0);

        assertEquals(1, container.getChildCount());
        View mark = container.getChildAt(0);
        assertTrue(mark instanceof WatermarkView);
        // The ARGB_8888 bitmap starts fully transparent, every pixel 0, so once the mark is laid
        // out to 400 by 300 and drawn, any nonzero pixel was painted by it.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        mark.layout(0, 0, 400, 300);
        mark.draw(new Canvas(bitmap));
        int drawn = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                if (bitmap.getPixel(x, y) != 0) drawn++;
            }
        }
        // Passes if even one of the 120000 pixels changed.
        assertTrue(drawn > 0);
    }
}
