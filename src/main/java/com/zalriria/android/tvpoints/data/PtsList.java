package com.zalriria.android.tvpoints.data;

import java.util.List;

/**
 * A page of the points history (querypointdetaillist), income or spending.
 */
public class PtsList {
    private List<PtsItem> data;

    public List<PtsItem> getData() {
        return data;
    }

    public void setData(List<PtsItem> data) {
        this.data = data;
    }
}
