/*
 * Checks that PriceText sizes a price the same way each time: the same price set again after a
 * different one gives the same text size and bottom padding. The virtual view is built with a
 * fresh VafContext and ViewCache, given a text size and a max width, finished with
 * onParseValueFinished, and then read through its native TextView.
 */
package com.zalriria.android.virtualview.tvtaoview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The price text of the venue's virtual views (view type 1017). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
public class PriceTextTest {

    @Test
    public void theSamePriceGetsTheSameSizeAndPaddingEachTimeItComes() {
        PriceText price = new PriceText(new VafContext(RuntimeEnvironment.getApplication()), new ViewCache());
        price.setAttribute(PriceText.KEY_TEXT_SIZE, 24f);
        // The max width attribute has no named constant here, so its key is the String hash of
        // "maxWidthId"; 200 is the value given.
        price.setAttribute("maxWidthId".hashCode(), 200);
        price.onParseValueFinished();
        TextView text = (TextView) price.getNativeView();
        price.setText("19.90");
        float size = text.getTextSize();
        int padding = text.getPaddingBottom();
        // A different price set between the two 19.90 calls means any size or padding left over
        // from the previous call would show up as a mismatch on the third call.
        price.setText("29.90");
        price.setText("19.90");
        // A delta of 0 demands exactly the same float text size.
        assertEquals(size, text.getTextSize(), 0f);
        assertEquals(padding, text.getPaddingBottom());
    }
}
