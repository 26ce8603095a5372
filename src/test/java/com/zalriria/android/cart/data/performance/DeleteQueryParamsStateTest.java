/*
 * Checks that the paging flag kept for each UltronDataContext follows common.queryParams in that
 * context's linkage as of the last response. It also checks that clearPageState leaves no flag
 * behind.
 */
package com.zalriria.android.cart.data.performance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.ultron.UltronDataContext;

import org.junit.Test;

public class DeleteQueryParamsStateTest {

    /** An answer with paging state marks its context; one without it, or leaving the page, unmarks it. */
    @Test
    public void pagingStateFollowsTheLastAnswer() {
        UltronDataContext paged = new UltronDataContext(true);
        paged.setLinkage(JSON.parseObject("{\"common\":{\"queryParams\":\"page=2\"}}"));
        UltronDataContext plain = new UltronDataContext(true);
        plain.setLinkage(JSON.parseObject("{\"common\":{}}"));

        // The second argument is null here; only each context's linkage decides its state.
        DeleteQueryParamsState.updateStateWhenResponse(paged, null);
        DeleteQueryParamsState.updateStateWhenResponse(plain, null);
        assertTrue(DeleteQueryParamsState.hasPageState(paged));
        assertFalse(DeleteQueryParamsState.hasPageState(plain));

        paged.setLinkage(JSON.parseObject("{\"common\":{}}"));
        // A later answer without queryParams removes the flag the earlier one set.
        DeleteQueryParamsState.updateStateWhenResponse(paged, null);
        assertFalse(DeleteQueryParamsState.hasPageState(paged));

        plain.setLinkage(JSON.parseObject("{\"common\":{\"queryParams\":\"page=2\"}}"));
        DeleteQueryParamsState.updateStateWhenResponse(plain, null);
        // Called with a null context and 3, and plain's flag is gone afterwards.
        DeleteQueryParamsState.clearPageState(null, 3);
        assertFalse(DeleteQueryParamsState.hasPageState(plain));
    }
}
