/*
 * Holds the item block of the detail answer, bound from JSON keys of the same names, with no
 * conversion or checks. Every value, the id and category included, is kept as text.
 */
package com.zalriria.android.tvdetail.bean.taobao.open;

import java.io.Serializable;
import java.util.List;

/**
 * The "item" block of the detail answer. vagueSellCount is display text ("月销 1万+"), not a number.
 */
public class ItemBean implements Serializable {

    /**
     * The id is kept as a String, so it passes to other calls as sent, with no numeric range to
     * overflow.
     */
    private String itemId;
    private String title;
    private String subtitle;
    /**
     * The pictures keep the order of the JSON array, and the list is null when the key is absent.
     */
    private List<String> images;
    private String vagueSellCount;
    private String categoryId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getVagueSellCount() {
        return vagueSellCount;
    }

    public void setVagueSellCount(String vagueSellCount) {
        this.vagueSellCount = vagueSellCount;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
