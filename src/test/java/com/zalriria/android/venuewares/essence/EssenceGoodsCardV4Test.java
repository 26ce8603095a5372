/*
 * Checks that the goods card picks a text size small enough for a long price to fit its width. The
 * test builds a plain Robolectric activity, initializes ViewsInit with it, makes the card and sets
 * an eleven-character price. It then measures the integer part of that price with the card's own
 * price paint and compares the result with the dimension resource values_dp_68.
 */
package com.zalriria.android.venuewares.essence;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.zalriria.android.tvviews.tools.ViewsInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.yunos.voice.R;

/** The venue's goods card (the V3 goods cell draws its price with it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EssenceGoodsCardV4Test {

    @Test
    public void aLongPriceKeepsTheSizeThatFitsItsWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewsInit.get().init(activity); // as the home container does before its cards are made
        EssenceGoodsCardV4 card = new EssenceGoodsCardV4(activity);
        card.setGoodsPrice("12345678.90", null);
        TextView price = card.getGoodsPrice();
        // Only the eight digits before the point are measured, using the price view's own paint,
        // so the width follows whatever text size the card chose for this price.
        float width = price.getPaint().measureText("12345678");
        int room = activity.getResources().getDimensionPixelSize(R.dimen.values_dp_68);
        // The failure message gives the measured width, the chosen text size and the room, so a
        // failing size can be read straight from it.
        assertTrue(width + " px at " + price.getTextSize() + " px in " + room, width < room);
    }
}
