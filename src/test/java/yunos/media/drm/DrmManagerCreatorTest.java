/*
 * Checks which DRM manager createDrmManager gives for a video URL. A URL on the cdn.ins.vcinema.cn
 * host gives a WapperVCDrmManager, a local address gives an InterTrustDrmManager, and a null URL
 * gives no manager.
 */
package yunos.media.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import yunos.media.drm.interfc.DrmManager;

/** The DRM manager that a protected video's path calls for, as DrmManagerCreator hands it out. */
@RunWith(RobolectricTestRunner.class)
public class DrmManagerCreatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void vcPathGetsTheVcManagerAndOtherPathsTheInterTrustOne() {
        DrmManager vc = new DrmManagerCreator("http://cdn.ins.vcinema.cn/test/a.m3u8", context).createDrmManager();
        // instanceof also accepts a subclass of WapperVCDrmManager.
        assertTrue(vc instanceof WapperVCDrmManager);

        DrmManager other = new DrmManagerCreator("http://127.0.0.1:1/b.m3u8", context).createDrmManager();
        // This check, unlike the one above, demands exactly InterTrustDrmManager.
        assertEquals(InterTrustDrmManager.class, other.getClass());
    }

    @Test
    public void noPathGetsNoManager() {
        // A null path gives null rather than an exception.
        assertNull(new DrmManagerCreator(null, context).createDrmManager());
    }
}
