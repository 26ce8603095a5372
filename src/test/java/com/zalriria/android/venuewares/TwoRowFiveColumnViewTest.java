/*
 * Lays views out by hand with measure and layout and checks their positions. The goods grid places
 * its ten cards in two rows of five with the resource gaps. A card splits a decimal price into two
 * views under a comma locale. AutoAdjustGridLayout without a column number wraps rows by width and
 * skips gone children. setUp initialises ViewsInit with the activity before any card is made.
 */
package com.zalriria.android.venuewares;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.zalriria.android.tvviews.tools.ViewsInit;
import com.zalriria.android.ui3.widget.AutoAdjustGridLayout;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import rca.rc.zalriria.R;

/**
 * The venue's two-row grid of goods cards (registered by VenueProtocolExtension) and the
 * footmark rows, both laid out by AutoAdjustGridLayout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
public class TwoRowFiveColumnViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the home container does before its cards are made
        ViewsInit.get().init(activity);
    }

    /**
     * Measures with an AT_MOST width and unbounded height, then lays the view out at its own
     * measured size, so measured sizes and child positions can be checked directly.
     */
    private static void layout(ViewGroup view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void tenCardsFillTwoRowsOfFive() {
        TwoRowFiveColumnView grid = new TwoRowFiveColumnView(activity);
        grid.buildGoodsCardView(grid.maxNum);
        // 4000 pixels is wider than five cards, so the row break must come from the column count,
        // not the width.
        layout(grid, 4000);

        View first = grid.getChildAt(0);
        int w = first.getWidth(), h = first.getHeight();
        int rowGap = activity.getResources().getDimensionPixelOffset(R.dimen.values_dp_16);
        int columnGap = activity.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_14);
        assertEquals(10, grid.getChildCount());
        // Child 4 ends the first row, four card widths and four column gaps from the left; child 5
        // starts the second row one card height plus the row gap down.
        assertEquals(4 * (w + columnGap), grid.getChildAt(4).getLeft());
        assertEquals(0, grid.getChildAt(4).getTop());
        assertEquals(0, grid.getChildAt(5).getLeft());
        assertEquals(h + rowGap, grid.getChildAt(5).getTop());
        assertEquals(5 * w + 4 * columnGap, grid.getMeasuredWidth());
        // The grid's size is exactly five cards with four gaps across, and two cards with one gap
        // down.
        assertEquals(2 * h + rowGap, grid.getMeasuredHeight());
    }

    @Test
    public void aPriceWithDecimalsSplitsOnABoxWhoseLocaleWritesAComma() {
        // The default locale is changed for this test and restored in finally so later tests see
        // the original.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            TwoRowFiveColumnView grid = new TwoRowFiveColumnView(activity);
            grid.buildGoodsCardView(grid.maxNum);
            EssenceGoodsCardV2 card = (EssenceGoodsCardV2) grid.getChildAt(0);
            card.setGoodsPrice("12.50");

            // The integer and decimal parts go to separate views; the decimal part keeps a point
            // and drops the trailing zero even under a comma locale.
            assertEquals("12", card.getGoodsPrice().getText().toString());
            assertEquals(".5", card.getGoodsPriceDecimal().getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void withoutColumnNumberRowsWrapAtTheWidthAndGoneCellsTakeNoPlace() {
        AutoAdjustGridLayout row = new AutoAdjustGridLayout(activity);
        row.setColumnGap(10);
        row.setRowGap(20);
        for (int i = 0; i < 4; i++) {
            row.addView(new View(activity), new ViewGroup.LayoutParams(100, 50));
        }
        row.getChildAt(1).setVisibility(View.GONE);
        // Worked numbers: child 0 at 0, gone child 1 takes no room, child 2 at 100 + 10 = 110;
        // child 3 would end at 110 + 10 + 100 = 220 plus its own width, past 230, so it wraps to
        // left 0 and top 50 + 20 = 70, and the height is 70 + 50 = 120.
        layout(row, 230);

        assertEquals(110, row.getChildAt(2).getLeft());
        assertEquals(0, row.getChildAt(3).getLeft());
        assertEquals(70, row.getChildAt(3).getTop());
        assertEquals(120, row.getMeasuredHeight());
    }
}
