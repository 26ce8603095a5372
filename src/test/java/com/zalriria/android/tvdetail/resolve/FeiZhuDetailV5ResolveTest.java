/*
 * Feeds raw travel-detail JSON strings to FeiZhuDetailV5Resolve.resolve and checks the
 * DetailDataCenter it returns. A good answer gives prices, sold count, services and title. Text
 * that is not JSON still gives a center, holding an error result and no price.
 */
package com.zalriria.android.tvdetail.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalriria.android.tvdetail.bean.DetailDataCenter;
import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvdetail.util.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeiZhuDetailV5ResolveTest {

    @Test
    public void travelAnswerGivesPricesSoldCountServicesAndTitle() {
        // The main price gives the now price and the aided price gives the old price. The aided
        // price's extra content holds the sold text, and the service cells and item title fill the
        // rest.
        DetailDataCenter center = FeiZhuDetailV5Resolve.resolve("{"
                + "\"price\":{\"data\":{\"mainPrice\":{\"price\":\"199\"},"
                + "\"aidedPrice\":{\"price\":\"299\",\"extra\":[{\"content\":\"月售1,234笔\"}]}}},"
                + "\"services\":{\"data\":{\"cells\":[{\"title\":\"随时退\"},{\"title\":\"免费取消\"}]}},"
                + "\"title\":{\"data\":{\"itemTitle\":\"西湖一日游\"}}}", Source.ZALRIRIA_SDK_FULL);

        assertEquals("199", center.getNowPrice());
        assertEquals("299", center.getDetailPanelData().oldPrice);
        // Only the digits of 月售1,234笔 are kept, so the thousands comma is dropped and 1234
        // results.
        assertEquals("1234", center.getSoldNum());
        assertEquals(Arrays.asList("随时退", "免费取消"), center.getServices());
        assertEquals("西湖一日游", center.getItemName());
        assertEquals(ResolveResult.RESOLVE_SUCCESS, center.getDetailPanelData().resolveResult);
    }

    @Test
    public void answerThatDoesNotParseIsAnError() {
        DetailDataCenter center = FeiZhuDetailV5Resolve.resolve("not json", Source.ZALRIRIA_SDK_FULL);

        assertEquals(ResolveResult.RESOLVE_ERROR, center.getDetailPanelData().resolveResult);
        // A failed parse still returns a center rather than null, so callers must read
        // resolveResult to tell success from error.
        assertNull(center.getNowPrice());
    }
}
