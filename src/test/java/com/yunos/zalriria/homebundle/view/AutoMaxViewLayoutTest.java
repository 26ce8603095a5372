package com.yunos.zalriria.homebundle.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tag row of the goods cards: its children wrap into at most maxLine rows. */
@RunWith(RobolectricTestRunner.class)
public class AutoMaxViewLayoutTest {

    /** A scrolling parent leaves the height open; the row then takes the height of its tags. */
    @Test
    public void anOpenHeightTakesTheHeightOfTheRow() {
        Context context = RuntimeEnvironment.getApplication();
        AutoMaxViewLayout tags = new AutoMaxViewLayout(context);
        tags.addView(new View(context), new ViewGroup.LayoutParams(40, 20));
        tags.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(20, tags.getMeasuredHeight());
    }
}
