/*
 * Pairs an item id with the id of its promotion tag, both kept as strings exactly as set, with
 * plain getters and setters and no checks.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * An atmosphere label of an item.
 */
public class AtmosphereLabelBo implements Serializable {

    private String itemId;
    private String promotionTagId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPromotionTagId() {
        return promotionTagId;
    }

    public void setPromotionTagId(String promotionTagId) {
        this.promotionTagId = promotionTagId;
    }
}
