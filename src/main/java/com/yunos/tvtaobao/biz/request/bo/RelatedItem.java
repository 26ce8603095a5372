package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

// 相关宝贝 (one of the goods related to an item, as the related-items answer lists them)
public class RelatedItem implements Serializable {

    private String itemId;

    private String title;

    private String reservePrice;

    private String salePrice;

    private String picUrl;

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getReservePrice() {
        return reservePrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
