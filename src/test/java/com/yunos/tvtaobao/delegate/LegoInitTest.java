/*
 * Checks that the application, a MyApplication, has filled the lego binder with the APK's update,
 * user-manager and mtop helpers. It also checks that the update helper calls its listener only
 * once the stored updateInfo says a newer version exists. Setting a listener is what starts each
 * check, which is waited out with a real sleep plus idle frames. installApk then starts the update
 * activity carrying the stored tips.
 */
package com.yunos.tvtaobao.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tv.ott.util.MyApplication;
import com.zalriria.android.superlego.binder.BinderAbility;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import rca.rc.zalriria.host.Frames;

/** The program's start fills the lego binder; its update helper follows the stored update answer. */
@RunWith(RobolectricTestRunner.class)
public class LegoInitTest {

    @Test
    public void theStartFillsTheLegoBinder() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        BinderAbility ability = LegoHelperBinder.getAbility();
        assertTrue(ability.getApkUpdateHelper() instanceof APKUpdateHelperImpl);
        assertTrue(ability.getUserManagerHelper() instanceof APKUserManagerImpl);
        assertTrue(ability.getMtopRequestHelper() instanceof APKMTopRequestHelperImpl);
    }

    @Test
    public void updateIsOfferedOnlyAfterANewerVersionWasFound() throws Exception {
        // A one-element array lets the anonymous listener count its calls, because a captured
        // local must be effectively final.
        final int[] shown = {0};
        ApkUpdateHelper.ApkUpdateListener listener = new ApkUpdateHelper.ApkUpdateListener() {
            @Override public void showApkUpdate() {
                shown[0]++;
            }
        };
        ApkUpdateHelper helper = LegoHelperBinder.getAbility().getApkUpdateHelper();
        helper.setApkUpdateListener(listener);
        Thread.sleep(200);
        Frames.idleFor(100);
        assertEquals(0, shown[0]);

        // Written to the same updateInfo store the helper reads. Setting the listener again
        // re-runs the check, so the count goes from 0 to 1.
        LocalDataUtil.get("updateInfo").put("update_has_laterest_version", true);
        LocalDataUtil.get("updateInfo").put("update_tips", "notes");
        helper.setApkUpdateListener(listener);
        Thread.sleep(200);
        Frames.idleFor(100);
        assertEquals(1, shown[0]);

        // The stored update_tips value, notes, travels as the updateInfo extra of the started
        // activity.
        helper.installApk();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.yunos.taobaotv.update.activity.UpdateActivity", started.getComponent().getClassName());
        assertEquals("notes", started.getStringExtra("updateInfo"));
    }
}
