/*
 * Serializable shop promotion with a name. Gson reads desc from promotion_detail_desc and
 * promotionId from promotion_id.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PromotionInShop implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("promotion_detail_desc")
    public String             desc;

    public String             name;

    @SerializedName("promotion_id")
    public String             promotionId;

}
