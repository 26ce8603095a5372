/*
 * Registers an AdvtertiseReceiver for the common advert action and sends the same click broadcast
 * twice. It then counts the UTAnalytics hits that carry the click id. Exactly one hit is expected.
 * Its page is "Page_Extend" and its redirect URL is the track id extra.
 */
package com.yunos.tvtaobao.activity.advertisement.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.ut.mini.UTAnalytics;
import com.yunos.tvtaobao.activity.advertisement.config.MMUDeviceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.host.Frames;

/** The advert tracking receiver, registered as the ad pages register it: one broadcast sends one hit, then it stops listening. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AdvtertiseReceiverTest {

    @Test
    public void anAdvertClickIsTrackedOnceWithItsClickId() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is registered with the action filter, as the ad pages register it.
        app.registerReceiver(new AdvtertiseReceiver(), new IntentFilter(MMUDeviceConfig.ADVERTISE_COMMON_ACTION));
        Intent click = new Intent(MMUDeviceConfig.ADVERTISE_COMMON_ACTION)
                .putExtra(MMUDeviceConfig.TRACKID, "http://127.0.0.1:1/t").putExtra(MMUDeviceConfig.CLICKID, "c42")
                .putExtra(MMUDeviceConfig.CONFIG, "CommonActivity").putExtra(MMUDeviceConfig.PAGENAME, "Page_Home");

        app.sendBroadcast(click);
        Frames.idleFor(100);
        // The second identical broadcast must add no hit.
        app.sendBroadcast(click);
        Frames.idleFor(100);

        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> hit : UTAnalytics.getInstance().getRecordedHits()) {
            // Hits are filtered by click_id because the recorder may also hold hits sent by other
            // code.
            if ("c42".equals(hit.get("click_id"))) hits.add(hit);
        }
        assertEquals(1, hits.size());
        // The page is recorded as "Page_Extend", not the "Page_Home" sent in the PAGENAME extra.
        assertEquals("Page_Extend", hits.get(0).get("page"));
        assertEquals("http://127.0.0.1:1/t", hits.get(0).get("redirecturl"));
    }
}
