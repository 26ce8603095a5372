/*
 * Holds the display and tracking data of one goods item: price, title and sales-count text with
 * their colour strings, image and click links, a pre-sale flag, a list of rebate tags and several
 * report links. The nested ReportMapBean groups three report links. The three report getters on
 * FloatGoods read through it and return an empty string when the whole group is absent. Every
 * value is stored as given; nothing is parsed or checked here.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

import java.util.List;

public class FloatGoods {
    private String clickUri;
    private String displayPrice;
    private String displayPriceTxtColor;
    private String itemId;
    private String pictureUrl;
    private String requestApiVersion;
    private String skuId;
    private String title;
    private String titleColor;
    /**
     * Sales count is kept as text, so any numeric use must parse it and cope with null or
     * non-numeric values.
     */
    private String totalSold;
    private String totalSoldColor;
    /**
     * Primitive boolean, so it reads false whenever the data never set it.
     */
    private boolean preSale;//是否是预售商品
    /**
     * Getter and setter hand over the same list reference, so changes made through either are seen
     * by this object; the list may also be null.
     */
    private List<RebateTagInfo> zalririaTag;
    private String type;

    private String report;
    private String liveJumpReport;
    private String cutVideoItemReport; //视频切片点击商品上报链接

    /**
     * 数据上报支持
     * 点击商品详情
     * 点击商品加购
     * 进入商品短视频
     */
    private ReportMapBean reportMap;
    /**
     * Holds three report links that start as null until set. FloatGoods exposes them through
     * getClickDetailReport, getClickAddcartReport and getEnterVideoReport, and also through the
     * raw getReportMap.
     */
    public static class ReportMapBean{

        private String addcart;
        private String detailgo;
        private String entervideo;

        public String getAddcart() {
            return addcart;
        }

        public void setAddcart(String addcart) {
            this.addcart = addcart;
        }

        public String getDetailgo() {
            return detailgo;
        }

        public void setDetailgo(String detailgo) {
            this.detailgo = detailgo;
        }

        public String getEntervideo() {
            return entervideo;
        }

        public void setEntervideo(String entervideo) {
            this.entervideo = entervideo;
        }
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPriceTxtColor(String displayPriceTxtColor) {
        this.displayPriceTxtColor = displayPriceTxtColor;
    }

    public String getDisplayPriceTxtColor() {
        return displayPriceTxtColor;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getRequestApiVersion() {
        return requestApiVersion;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTotalSold(String totalSold) {
        this.totalSold = totalSold;
    }

    public String getTotalSold() {
        return totalSold;
    }

    public void setTotalSoldColor(String totalSoldColor) {
        this.totalSoldColor = totalSoldColor;
    }

    public String getTotalSoldColor() {
        return totalSoldColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Plain report link. Unlike the three grouped links it has no empty-string fallback, so it can
     * return null.
     */
    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * 点击商品详情上报链接
     */
    public String getClickDetailReport() {
        // An absent group gives an empty string rather than null. A group that is present but has
        // no detailgo link still gives null, so callers must handle both.
        if (reportMap == null) {
            return "";
        }
        return reportMap.getDetailgo();
    }

    /**
     * 点击商品加购上报链接
     */
    public String getClickAddcartReport() {
        // Same rule as the detail link: a null group gives an empty string, while a null addcart
        // field inside a present group gives null.
        if (reportMap == null) {
            return "";
        }
        return reportMap.getAddcart();
    }

    /**
     * 进入短视频上报链接
     */
    public String getEnterVideoReport() {
        // For example, a reportMap with only detailgo filled returns null here, while a null
        // reportMap returns an empty string.
        if (reportMap == null) {
            return "";
        }
        return reportMap.getEntervideo();
    }

    public ReportMapBean getReportMap() {
        return reportMap;
    }

    public void setReportMap(ReportMapBean reportMap) {
        this.reportMap = reportMap;
    }

    public boolean isPreSale() {
        return preSale;
    }

    public void setPreSale(boolean preSale) {
        this.preSale = preSale;
    }

    public List<RebateTagInfo> getZalririaTag() {
        return zalririaTag;
    }

    public void setZalririaTag(List<RebateTagInfo> zalririaTag) {
        this.zalririaTag = zalririaTag;
    }

    public String getLiveJumpReport() {
        return liveJumpReport;
    }

    public void setLiveJumpReport(String liveJumpReport) {
        this.liveJumpReport = liveJumpReport;
    }

    public String getCutVideoItemReport() {
        return cutVideoItemReport;
    }

    public void setCutVideoItemReport(String cutVideoItemReport) {
        this.cutVideoItemReport = cutVideoItemReport;
    }
}
