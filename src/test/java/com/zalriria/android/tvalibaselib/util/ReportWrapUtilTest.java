package com.zalriria.android.tvalibaselib.util;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rca.rc.zalriria.host.Frames;

/** Delayed UT events replayed on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class ReportWrapUtilTest {

    /** An event that names no eventId is dropped when its delay ends; the main looper goes on. */
    @Test
    public void eventWithoutIdIsDroppedWhenItsDelayEnds() {
        JSONObject event = new JSONObject();
        event.put("page", "Page_Home");
        event.put("args", "{}");
        event.put("dms", 100);
        new ReportWrapUtil().report(event);
        Frames.idleFor(200);
    }
}
