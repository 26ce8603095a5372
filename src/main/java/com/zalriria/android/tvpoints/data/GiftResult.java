/*
 * Wraps a list of gift groups, stored and returned exactly as set, possibly null.
 */
package com.zalriria.android.tvpoints.data;

import java.util.List;

public class GiftResult {

    private List<GiftWrap> result;

    public List<GiftWrap> getResult() {
        return result;
    }

    public void setResult(List<GiftWrap> result) {
        this.result = result;
    }
}
