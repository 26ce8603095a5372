/*
 * Holds the header data of one shop: logos, fan count, rank, ids, name, background image, follow
 * state and a raw report object. createFromJSON builds it from a single JSON object, reading every
 * string field with optString under the key of the same name. report is kept as an unparsed
 * JSONObject. The follow state exists both as a public string field and as a boolean method that
 * reads it.
 */
package com.zalriria.android.tvtaoshop.model;

import com.zalriria.android.tvviews.json.JSONObject;

public class ShopInfoMO {
    private String bizLogo;
    private String fansNum;
    private String rankImage;
    private String rankTitle;
    private String shopId;
    private String sellerId;
    private String shopLogo;
    private String shopName;
    private String bgImage;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * The raw follow flag as text; it is public and has no setter, so callers change it directly,
     * and isFollow() is the way to read it as a boolean.
     */
    public String isFollow;
    public JSONObject report;

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getRankImage() {
        return rankImage;
    }

    public void setRankImage(String rankImage) {
        this.rankImage = rankImage;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }



    /**
     * True only for the text true in any letter case: "TRUE" gives true, while "1", "yes" or null
     * give false.
     */
    public boolean isFollow() {
        return isFollow != null && "true".equalsIgnoreCase(isFollow);
    }

    public JSONObject getReport() {
        return report;
    }

    /**
     * Returns null for a null argument. Missing keys are not checked; each field gets whatever
     * optString or optJSONObject yields for them.
     */
    public static ShopInfoMO createFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ShopInfoMO shopInfoMO = new ShopInfoMO();

        shopInfoMO.bizLogo = jsonObject.optString("bizLogo");
        shopInfoMO.fansNum = jsonObject.optString("fansNum");
        shopInfoMO.rankImage = jsonObject.optString("rankImage");
        shopInfoMO.rankTitle = jsonObject.optString("rankTitle");
        shopInfoMO.shopId = jsonObject.optString("shopId");
        shopInfoMO.sellerId = jsonObject.optString("sellerId");
        shopInfoMO.shopLogo = jsonObject.optString("shopLogo");
        shopInfoMO.shopName = jsonObject.optString("shopName");
        shopInfoMO.bgImage = jsonObject.optString("bgImage");
        shopInfoMO.isFollow = jsonObject.optString("isFollow");
        shopInfoMO.report = jsonObject.optJSONObject("report");
        return shopInfoMO;
    }
}
