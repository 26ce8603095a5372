/*
 * Wraps the list of header button items; the list is stored and returned by reference and may be
 * null.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

import java.util.List;

public class HeaderButtonBean{
    private List<HeaderButtonItemBean> items;

    public List<HeaderButtonItemBean> getItems() {
        return items;
    }

    public void setItems(List<HeaderButtonItemBean> items) {
        this.items = items;
    }
}
