/*
 * Pairs an id with a list of image strings. The list is stored and returned as the same reference,
 * so callers share it.
 */
package com.zalriria.android.tvvideokit.model;

import java.util.List;

public class TVNextShopDetailModel {

    private String id;
    private List<String> commonImageList;

    public List<String> getCommonImageList() {
        return commonImageList;
    }

    public void setCommonImageList(List<String> commonImageList) {
        this.commonImageList = commonImageList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
