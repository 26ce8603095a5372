/*
 * Feeds one award cacher two answers in order, a first page that says it is page 1 of 1 and then a
 * bare data list, and checks what the cacher reports afterwards.
 */
package com.zalriria.android.games.dafuweng.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** The award list keeps the pages the server answered, as OnBtnAwardListClickHandler caches them. */
public class AwardsListResponseTest {

    @Test
    public void anAnswerWithoutPageInfoAfterAPageIsListedToo() {
        AwardsListResponse.AwardsResponsesCacher cacher = new AwardsListResponse.AwardsResponsesCacher();
        cacher.cache(JSONObject.parseObject("{\"pageInfo\":{\"page\":1,\"totalPage\":1},\"data\":[{}]}", AwardsListResponse.class));
        cacher.cache(JSONObject.parseObject("{\"data\":[{},{}]}", AwardsListResponse.class));

        // One item from the first answer plus two from the second gives the expected 3.
        assertEquals(3, cacher.allInOneList().size());
        assertFalse(cacher.hasMoreData());
    }
}
