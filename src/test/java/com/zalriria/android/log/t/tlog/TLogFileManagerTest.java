/*
 * One test fills tlog/data with an expired and a recent file, inits a TLogFileManager in slice
 * mode on that root, and polls until the expired file is gone; the recent one must stay. The other
 * compares the secrets of two freshly loaded configs.
 */
package com.zalriria.android.log.t.tlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The tlog folders: init cleans the current mode's folder of files older than the kept days; each
 * loaded config gets its own secret.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLogFileManagerTest {

    @Test
    public void sliceModeRemovesExpiredDataFiles() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tlog");
        File dataDir = new File(root, "data");
        assertTrue(dataDir.mkdirs());
        File expired = new File(dataDir, "TVLog_20200101.data");
        assertTrue(expired.createNewFile());
        // 30 days back is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, past int's 2,147,483,647, so
        // the L keeps the product in long.
        assertTrue(expired.setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        // The recent file keeps its creation time, so it counts as current.
        File recent = new File(dataDir, "TVLog_20200131.data");
        assertTrue(recent.createNewFile());

        TLogConfig config = new TLogConfig();
        config.useSlice = true;
        config.logFilePath = root.getPath();
        config.logCachePath = new File(root, "cache").getPath();
        new TLogFileManager(config).init();

        // The cleanup runs on the log thread pool.
        for (int i = 0; i < 250 && expired.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(expired.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void eachLoadedConfigGetsItsOwnSecret() {
        assertNotEquals(new TLogConfig().loadConfig().getRandomSecret(), new TLogConfig().loadConfig().getRandomSecret());
    }
}
