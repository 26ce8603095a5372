/*
 * Starts UpdateNotifyActivity through Robolectric with the intent extras the update prompt reads,
 * on a landscape TV-sized configuration, and checks what each mode shows. flag 0 with vername, log
 * and style gives the new-version prompt; flag 1 with a url gives the resume prompt, which the
 * test expects to warn about mobile data in Robolectric's default network state.
 */
package com.gardevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rca.rc.zalriria.R;

/** The update SDK's prompt, started with its extras: a new version with its log, or a resume without wifi. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class UpdateNotifyActivityTest {

    private UpdateNotifyActivity open(Intent intent) {
        // setup() runs the activity through create, start, resume and making it visible, so its
        // views and click listeners exist before the test reads them.
        return Robolectric.buildActivity(UpdateNotifyActivity.class, intent).setup().get();
    }

    @Test
    public void newVersionShowsNameAndLogKeepsBackAndClosesOnCancel() {
        UpdateNotifyActivity page = open(new Intent(RuntimeEnvironment.getApplication(), UpdateNotifyActivity.class)
                .putExtra("flag", 0).putExtra("vername", "2.1.0").putExtra("log", "fixes").putExtra("style", 0));

        // The title is expected to be a fixed prefix followed by the vername extra.
        assertEquals("发现新版本 2.1.0", ((TextView) page.findViewById(R.id.tvTitleInfo0)).getText().toString());
        assertEquals("fixes", ((TextView) page.findViewById(R.id.tvPromptInfo0)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.webView).getVisibility());
        // Back reports the key as handled and the activity does not finish, so this prompt cannot
        // be dismissed with the back key.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());

        // Only the cancel view closes the prompt.
        page.findViewById(R.id.tvCancel0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void resumeOffWifiWarnsAboutMobileData() {
        UpdateNotifyActivity page = open(new Intent(RuntimeEnvironment.getApplication(), UpdateNotifyActivity.class)
                .putExtra("flag", 1).putExtra("url", "http://127.0.0.1:1/app.apk"));

        TextView hint = page.findViewById(R.id.tvPromptInfo1);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(page.getString(R.string.gardevia_nowifi_dialog_title), hint.getText().toString());
    }
}
