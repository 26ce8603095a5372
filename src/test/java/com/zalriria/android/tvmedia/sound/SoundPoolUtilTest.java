/*
 * Checks that SoundPoolUtil turns the system's touch-sound setting off when the app comes to the
 * foreground, and back on when it goes to the background, but only while the app holds the
 * write-settings app op. Each test starts with the setting at 1 and the util initialised with the
 * Robolectric application. allowWriteSettings sets the op before the foreground call, and clicks
 * reads the setting back after each step.
 */
package com.zalriria.android.tvmedia.sound;

import static org.junit.Assert.assertEquals;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Key tones: in the foreground the app's own tones replace the system clicks, which come back in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundPoolUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The setting starts on, so a 1 read after onAppBackground shows the value was put back
        // rather than left as found.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
        SoundPoolUtil.init(app);
    }

    /**
     * Sets the WRITE_SETTINGS op for this app's uid and package on the shadow AppOpsManager:
     * MODE_ALLOWED lets the util write, MODE_ERRORED refuses it.
     */
    private void allowWriteSettings(int mode) {
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private int clicks() {
        // The default of -1 tells a missing key apart from the 0 and 1 the tests expect.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, -1);
    }

    @Test
    public void foregroundSilencesSystemClicksAndBackgroundRestoresThem() {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        SoundPoolUtil.get().onAppForeground();
        assertEquals(0, clicks());
        SoundPoolUtil.get().onAppBackground();
        assertEquals(1, clicks());
    }

    @Test
    public void aSecondForegroundStillRestoresTheClicksInBackground() {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        SoundPoolUtil.get().onAppForeground();
        // A second foreground comes while the clicks are already 0; the util must still remember
        // 1, or background would restore the 0 it wrote itself.
        SoundPoolUtil.get().onAppForeground();
        assertEquals(0, clicks());
        SoundPoolUtil.get().onAppBackground();
        assertEquals(1, clicks());
    }

    @Test
    public void withoutWriteGrantSystemClicksStayOn() {
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        SoundPoolUtil.get().onAppForeground();
        // With the op refused, the foreground call leaves the setting at 1.
        assertEquals(1, clicks());
    }
}
