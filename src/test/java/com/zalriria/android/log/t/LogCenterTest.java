/*
 * The first test starts a LogCenter on the Application with file and cache folders under
 * lifecycle_log, runs one activity to its end and opens another, prints a line through the default
 * strategy's printer, flushes, and looks for the line in the files under log. The second swaps
 * TVLogImpl's static log center for a fresh one, logs an Intent through a builder-made logger with
 * its own formatter, and restores the center in finally. Logcat output is read back through
 * ShadowLog.
 */
package com.zalriria.android.log.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalriria.android.log.t.formatter.IntentFormatter;
import com.zalriria.android.log.t.model.LogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The log center started with the Application: file logs go on while the process lives, also
 * after its last activity closed; a logger built with its own formatter formats with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogCenterTest {

    @Test
    public void fileLogsGoOnWhenAnActivityOpensAfterTheLastOneClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config points the file folder at lifecycle_log and the cache at its cache subfolder;
        // the written files are then read from its log subfolder.
        File root = new File(app.getFilesDir(), "lifecycle_log");
        LogCenter center = new LogCenter();
        center.setLogConfig(new LogConfig().setNamePrefix("Lifecycle").setFileDir(root.getPath())
                .setCacheFileDir(new File(root, "cache").getPath()));
        center.create(app);

        // The first activity goes through its whole lifecycle to destroy, so no activity is open
        // when the second one starts.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(Activity.class).setup();
        center.defaultLogStrategy.getPrinter().print(2, "TVLog", "back again", null);
        // Flushes before reading, so buffered lines are in the files.
        center.logFlush(true);

        StringBuilder text = new StringBuilder();
        for (File file : new File(root, "log").listFiles()) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(text.toString(), text.toString().contains("back again"));
    }

    @Test
    public void aBuiltLoggerFormatsIntentsWithItsOwnFormatter() {
        // Keeps the shared static center so the finally block can put it back for the tests that
        // follow.
        LogCenter central = TVLogImpl.logCenter;
        TVLogImpl.logCenter = new LogCenter();
        TVLogImpl.logCenter.create();
        try {
            new TVLogger.Builder().setTag("Shop").setIntentFormatter(new IntentFormatter() {
                @Override
                public String format(Intent data) {
                    return "open " + data.getAction();
                }
            }).i(new Intent("cart"));
        } finally {
            TVLogImpl.logCenter = central;
        }

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Shop");
        assertEquals(1, logs.size());
        // The message is exactly the formatter's output, open followed by the intent's action
        // cart.
        assertEquals("open cart", logs.get(0).msg);
    }
}
