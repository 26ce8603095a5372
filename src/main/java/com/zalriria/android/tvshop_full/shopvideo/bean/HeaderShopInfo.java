/*
 * Holds the shop details shown in a page header: names, logos, ids, a rank title and image, fan
 * and item counts, and two is-prefixed flag fields. All twelve fields are strings and are stored
 * as given, with no defaults, parsing or checks.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

public class HeaderShopInfo {

    private String bizLogo;
    /**
     * Fan and item counts are text, so they can be shown directly but must be parsed for any
     * arithmetic, with null or non-numeric values handled.
     */
    private String fansNum;
    /**
     * Both is-prefixed fields are strings rather than booleans, so a test must compare their text,
     * and an unset value reads as null, not false.
     */
    private String isFollow;
    private String isTmall;
    private String itemCount;
    private String rankImage;
    private String rankTitle;
    /**
     * Shop and seller each have their own id field; they are set independently and nothing here
     * ties one to the other.
     */
    private String sellerId;
    private String sellerNick;
    private String shopId;
    private String shopLogo;
    private String shopName;

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsTmall(String isTmall) {
        this.isTmall = isTmall;
    }

    public String getIsTmall() {
        return isTmall;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setRankImage(String rankImage) {
        this.rankImage = rankImage;
    }

    public String getRankImage() {
        return rankImage;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopName() {
        return shopName;
    }
}
