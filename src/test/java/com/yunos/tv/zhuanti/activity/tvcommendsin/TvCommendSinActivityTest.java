/*
 * Opens TvCommendSinActivity with a url extra that points at a local port where nothing listens.
 * It then polls the newest dialog until its text contains either the data-failed string or the
 * network-error string. Either message passes, and the activity must still be open at the end.
 */
package com.yunos.tv.zhuanti.activity.tvcommendsin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.zhuanti.R;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** The video-and-goods page asks its TMS address for its rule; when the server refuses it shows its error and stays open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvCommendSinActivityTest {

    @Test
    public void refusedRuleShowsTheErrorDialog() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; closing the socket at once leaves no listener
        // there, so the request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvCommendSinActivity.class)
                .putExtra("url", "http://127.0.0.1:" + port + "/rule.json");
        TvCommendSinActivity page = Robolectric.buildActivity(TvCommendSinActivity.class, intent).setup().get();
        String failed = page.getString(R.string.cytz_network_data_failed);
        String offline = page.getString(R.string.cytz_network_error_goto_set);
        String shown = "";
        // Sleeping and idling in turn give the request time to fail and the dialog time to appear.
        // The loop runs at most 200 rounds and stops as soon as either message is found.
        for (int i = 0; i < 200 && !shown.contains(failed) && !shown.contains(offline); i++) {
            Thread.sleep(20);
            Frames.idleFor(50);
            Dialog latest = ShadowDialog.getLatestDialog();
            shown = latest == null ? "" : texts(latest.getWindow().getDecorView());
        }
        // shown is passed as the failure message, so the collected texts are printed when neither
        // string appears.
        assertTrue(shown, shown.contains(failed) || shown.contains(offline));
        assertFalse(page.isFinishing());
    }

    /**
     * Collects the text of every TextView under v, depth first, each followed by a bar; other
     * views add only their children's text.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }
}
