package com.zalriria.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The program's start inits the log facade with no logger: calls go to logcat, tagged, under a launch trace id. */
@RunWith(RobolectricTestRunner.class)
public class TVLogTest {

    @Test
    public void afterTheStartCallsGoToLogcatWithTheirTagAndJoinedArguments() {
        assertNotNull(TVLog.getTraceId());
        TVLog.w("Cart", "items", 3, null);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TVLog-Cart");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("items 3 null ", logs.get(0).msg);
    }
}
