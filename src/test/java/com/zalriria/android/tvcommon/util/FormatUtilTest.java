/*
 * Checks that a price over a million, formatted with "¥#.##", keeps both decimals and gains no
 * grouping separators.
 */
package com.zalriria.android.tvcommon.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    @Test
    public void priceOfAMillionKeepsItsCents() {
        assertEquals("¥1234567.89", FormatUtil.formatPrice("1234567.89", "¥#.##"));
    }
}
