/*
 * Checks that RulesDialog shows the title from its data and turns the HTML list in its content
 * into styled text.
 */
package com.zalriria.android.venueprotocol.view.floatlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.BulletSpan;

import com.zalriria.android.tvviews.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class RulesDialogTest {

    @Test
    public void showsTitleAndRuleListFromData() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RulesDialog dialog = new RulesDialog(activity);
        dialog.setData(new JSONObject("{\"title\":\"Rules\",\"content\":\"<ul><li>one</li><li>two</li></ul>\"}"));
        dialog.show();

        assertEquals("Rules", dialog.title.getText().toString());
        // The HTML arrives as a Spanned: each li becomes a line ending in a newline and carrying a
        // BulletSpan, so two items give two spans.
        Spanned content = (Spanned) dialog.content.getText();
        assertTrue(content.toString().contains("one\n"));
        assertEquals(2, content.getSpans(0, content.length(), BulletSpan.class).length);
    }
}
