/*
 * Holds one search grid entry. GoodsSearchResultV2DO.resolveFromJson builds these with fastjson's
 * JSON.parseArray from the answer's goodList array. Fastjson fills the fields through the setters
 * by matching key names, so keys the answer lacks leave their fields at null or false.
 */
package com.yunos.tvtaobao.biz.request.bo;

import com.zalriria.android.tvvideokit.model.TVGoodInfo;

import java.io.Serializable;

/**
 * One goods item of a keyword search answer, as the search grid shows it.
 */
public class SearchedGoods implements Serializable {

    private String itemId;
    private String title;
    private String imgUrl;
    private String tagPicUrl;
    private String shopTitle;
    private String soldText;
    /**
     * The price is kept as text, with no parsing here.
     */
    private String wmPrice;
    /**
     * A primitive boolean, so an answer without this key gives false, not null.
     */
    private boolean encoded;
    private String fontUrl;
    /**
     * Seller and shop ids stay strings.
     */
    private String sellerId;
    private String shopId;
    /** "ztc" marks an advert item. */
    private String type;
    /**
     * Link, URL-parameter and report strings are stored as given; nothing here joins or checks
     * them.
     */
    private String sdkurl;
    private String eurl;
    private String urlParam;
    private String reportArgs;
    /**
     * The atmosphere label as the answer gives it, typed by the video kit's TVGoodInfo;
     * atmosphereBo below is a separate AtmosphereLabelBo.
     */
    private TVGoodInfo.TVAtmosphereLabelInfo multipleTagDTO;
    /**
     * Transient, so Java serialization leaves it out and a copy read back from serialized form
     * holds null here.
     */
    private transient AtmosphereLabelBo atmosphereBo;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTagPicUrl() {
        return tagPicUrl;
    }

    public void setTagPicUrl(String tagPicUrl) {
        this.tagPicUrl = tagPicUrl;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public String getSoldText() {
        return soldText;
    }

    public void setSoldText(String soldText) {
        this.soldText = soldText;
    }

    public String getWmPrice() {
        return wmPrice;
    }

    public void setWmPrice(String wmPrice) {
        this.wmPrice = wmPrice;
    }

    public boolean isEncoded() {
        return encoded;
    }

    public void setEncoded(boolean encoded) {
        this.encoded = encoded;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSdkurl() {
        return sdkurl;
    }

    public void setSdkurl(String sdkurl) {
        this.sdkurl = sdkurl;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getUrlParam() {
        return urlParam;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    public String getReportArgs() {
        return reportArgs;
    }

    public void setReportArgs(String reportArgs) {
        this.reportArgs = reportArgs;
    }

    public TVGoodInfo.TVAtmosphereLabelInfo getMultipleTagDTO() {
        return multipleTagDTO;
    }

    public void setMultipleTagDTO(TVGoodInfo.TVAtmosphereLabelInfo multipleTagDTO) {
        this.multipleTagDTO = multipleTagDTO;
    }

    public AtmosphereLabelBo getAtmosphereBo() {
        return atmosphereBo;
    }

    /**
     * After Java serialization and back, the getter returns null until this setter is called
     * again.
     */
    public void setAtmosphereBo(AtmosphereLabelBo atmosphereBo) {
        this.atmosphereBo = atmosphereBo;
    }
}
