/*
 * Checks that AutoFitTextView lowers its text size when measured into a width too narrow for its
 * text. It also checks that the size stays when the width is enough or when fitting is switched
 * off. Every measure goes through the helper with an AT_MOST width and an unspecified height.
 */
package com.zalriria.android.tvcommon.widget.autofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.TypedValue;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The price and sales lines of the detail and live-goods cards: text that outgrows its width is
 * shrunk, unless the page turns fitting off (the live channel list does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
public class AutoFitTextViewTest {

    /**
     * Gives only an upper bound on width, as a parent with limited room would, so the view may
     * shrink its text to fit that bound.
     */
    private static void measure(AutoFitTextView view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void longTextShrinksToTheWidthAndSizeToFitOffKeepsTheSetSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoFitTextView price = new AutoFitTextView(activity);
        price.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        price.setText("月销 123456789 件 已售罄 再来一单");

        // At 2000 px the text fits at 40 px, so the set size must stay exactly.
        measure(price, 2000);
        assertEquals(40f, price.getTextSize(), 0f);

        measure(price, 12);
        assertTrue(price.getTextSize() < 40f);
        // Either the text now fits in 12 px, or shrinking stopped at a size no larger than 8 sp
        // because 12 px is too narrow for any size above that floor.
        assertTrue(price.getPaint().measureText(price.getText().toString()) <= 12
                || price.getTextSize() <= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                activity.getResources().getDisplayMetrics()));

        // With fitting off, the same 12 px measure must leave the size at 40 px.
        price.setSizeToFit(false);
        measure(price, 12);
        assertEquals(40f, price.getTextSize(), 0f);
    }
}
