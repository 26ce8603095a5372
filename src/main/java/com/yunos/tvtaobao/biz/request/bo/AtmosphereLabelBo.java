package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * An atmosphere label of an item.
 */
public class AtmosphereLabelBo implements Serializable {

    private String itemId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
