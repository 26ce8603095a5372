package com.zalriria.android.tvdetail_full.bean;

/**
 * One picture of an item's description page: the img src and its align attribute.
 */
public class DescImage {
    private String src;
    private String align;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }
}
