/*
 * Checks, under Robolectric, that AuditUtil.resolveMaterialUrl returns the response string
 * unchanged when the item's app name is "wasu" and the JSON holds only a file_url and no code.
 */
package com.zalriria.android.tvdetail_half.util;

import static org.junit.Assert.assertEquals;

import com.zalriria.android.tvcommon.bean.GoodItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuditUtilTest {

    @Test
    public void aWasuAnswerWithoutCodeIsUsedAsItIs() {
        GoodItem item = new GoodItem();
        item.setAppName("wasu");
        String response = "{\"file_url\":\"http://img/x.jpg\"}";

        assertEquals(response, AuditUtil.resolveMaterialUrl(item, response));
    }
}
