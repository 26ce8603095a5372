/*
 * Bean for one product item, with private fields and getter/setter pairs. It covers ids, price
 * text, titles, images, colors, video and live flags, QR code data, request parameters and report
 * data, plus the nested StyleMapInfo, TVAtmosphereLabelInfo, Action and RebateConfig types. Only
 * getItemSource has logic: it falls back to itemId when itemSource is empty. Several fields start
 * with non-null defaults (displayPrice, the three confirm-button texts, every StyleMapInfo color),
 * and the RebateConfig counters start at -1, so a fresh object does not return null for those.
 */
package com.zalriria.android.tvvideokit.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class TVGoodInfo {


    //itemQRCode 二维码 按钮颜色状态
    private StyleMapInfo styleMap;


    /**
     * Report data is held twice, as this JSONObject and as the report string below. The two are
     * set separately, and neither is derived from the other.
     */
    private JSONObject reportMap;
    private TVVideoItem videoInfo;
    private String reqInfo;
    private String itemSource;
    //内容场景化配置信息
    private TVAtmosphereLabelInfo multipleTagDTO;
    private TVDetailInfo videoItemDetailDTO;
    private String tinyDuckPath;
    /**
     * isPlaying, isLiveStatus and the later isLive are three separate flags. All start false, and
     * no setter changes another. The getter and setter names (isPlaying/setPlaying,
     * isLiveStatus/setLiveStatus, isLive/setLive) make JavaBeans properties named playing,
     * liveStatus and live.
     */
    private boolean isPlaying = false;
    private boolean isLiveStatus = false;
    private String playUrl;
    private String cutVideoId;
    private String cutVideoType;
    private String itemRights;

    /**
     * A single tag string, kept apart from the zalririaTag list below; neither is built from the
     * other.
     */
    private String tag;

    private List<TVTagInfo> zalririaTag;

    /**
     * Defaults to false; the bean property is landScape, through isLandScape and setLandScape.
     */
    private boolean landScape;

    private Action action;

    private boolean isLive = false;

    private String sellerId;

    private String eurl;

    /**
     * getDisplayPrice returns the literal "??" until setDisplayPrice runs. displayPriceSuffix and
     * displayPriceTxtColor on the next line start null.
     */
    private String displayPrice = "??";
    private String displayPriceSuffix,displayPriceTxtColor;

    /**
     * Two card backgrounds and, below, a start/end button color pair. They are stored exactly as
     * given, with no format check.
     */
    private String activityStyleCardBg1;
    private String activityStyleCardBg2;

    private String activityStyleButtonColorStart;
    private String activityStyleButtonColorEnd;

    private String title;

    private String titleColor;

    /**
     * Separate from Action.requestParams; setting one leaves the other unchanged.
     */
    private JSONObject requestParams;//二维码协议参数

    private String shopId;

    /**
     * Kept as a String, so it is never parsed or range-checked here.
     */
    private String index;

    private String clickUri;

    private String itemId;

    private String itemType;

    private String pictureUrl;
    private String tagBgColor;
    private String videoId;
    private String videoType;
    private String coverUrl;
    private String skuId;
    /**
     * Both fields on this line start null and have their own setters.
     */
    private String priceBgImg,priceBgImg2;

    private String priceBgImgFocus;
    private List<String> commonImageList;
    private RebateConfig rebateConfig;

    private String cpsTcpInfo;

    /**
     * The QR code string and its icon. The QR button colors live in styleMap, not here.
     */
    private String itemQRCode,itemQRCodeIcon;

    private String report,activityTagBg;

    /**
     * All three confirm texts start with the same text. Each setter changes only its own field, so
     * after one set call they can differ.
     */
    private String btnConfirmNormalText = "电视上购买";
    private String btnConfirmSelectText = "电视上购买";
    private String btnConfirmFocusText = "电视上购买";

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getDisplayPriceSuffix() {
        return displayPriceSuffix;
    }

    public void setDisplayPriceSuffix(String displayPriceSuffix) {
        this.displayPriceSuffix = displayPriceSuffix;
    }

    /**
     * Accepts null, which replaces the "??" default, and then getDisplayPrice returns null.
     */
    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }


    /**
     * Returns the stored list itself, not a copy, so edits through it change this object. The same
     * holds for getZalririaTag and TVAtmosphereLabelInfo.getSubList.
     */
    public List<String> getCommonImageList() {
        return commonImageList;
    }

    public void setCommonImageList(List<String> commonImageList) {
        this.commonImageList = commonImageList;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getActivityStyleCardBg1() {
        return activityStyleCardBg1;
    }

    public void setActivityStyleCardBg1(String activityStyleCardBg1) {
        this.activityStyleCardBg1 = activityStyleCardBg1;
    }

    public String getActivityStyleCardBg2() {
        return activityStyleCardBg2;
    }

    public void setActivityStyleCardBg2(String activityStyleCardBg2) {
        this.activityStyleCardBg2 = activityStyleCardBg2;
    }

    public String getActivityStyleButtonColorStart() {
        return activityStyleButtonColorStart;
    }

    public void setActivityStyleButtonColorStart(String activityStyleButtonColorStart) {
        this.activityStyleButtonColorStart = activityStyleButtonColorStart;
    }

    public String getActivityStyleButtonColorEnd() {
        return activityStyleButtonColorEnd;
    }

    public void setActivityStyleButtonColorEnd(String activityStyleButtonColorEnd) {
        this.activityStyleButtonColorEnd = activityStyleButtonColorEnd;
    }

    public JSONObject getReportMap() {
        return reportMap;
    }

    public void setReportMap(JSONObject reportMap) {
        this.reportMap = reportMap;
    }

    public TVAtmosphereLabelInfo getMultipleTagDTO() {
        return multipleTagDTO;
    }

    public void setMultipleTagDTO(TVAtmosphereLabelInfo multipleTagDTO) {
        this.multipleTagDTO = multipleTagDTO;
    }

    public String getBtnConfirmNormalText() {
        return btnConfirmNormalText;
    }

    public void setBtnConfirmNormalText(String btnConfirmNormalText) {
        this.btnConfirmNormalText = btnConfirmNormalText;
    }

    public String getBtnConfirmSelectText() {
        return btnConfirmSelectText;
    }

    public void setBtnConfirmSelectText(String btnConfirmSelectText) {
        this.btnConfirmSelectText = btnConfirmSelectText;
    }

    public String getBtnConfirmFocusText() {
        return btnConfirmFocusText;
    }

    public void setBtnConfirmFocusText(String btnConfirmFocusText) {
        this.btnConfirmFocusText = btnConfirmFocusText;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TVTagInfo> getZalririaTag() {
        return zalririaTag;
    }

    public void setZalririaTag(List<TVTagInfo> zalririaTag) {
        this.zalririaTag = zalririaTag;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPriceBgImg() {
        return priceBgImg;
    }

    public void setPriceBgImg(String priceBgImg) {
        this.priceBgImg = priceBgImg;
    }

    public String getPriceBgImg2() {
        return priceBgImg2;
    }

    public void setPriceBgImg2(String priceBgImg2) {
        this.priceBgImg2 = priceBgImg2;
    }

    public String getPriceBgImgFocus() {
        return priceBgImgFocus;
    }

    public void setPriceBgImgFocus(String priceBgImgFocus) {
        this.priceBgImgFocus = priceBgImgFocus;
    }

    public String getTagBgColor() {
        return tagBgColor;
    }

    public void setTagBgColor(String tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public JSONObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Reads isLive only; isLiveStatus is a separate flag with its own accessors.
     */
    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getDisplayPriceTxtColor() {
        return displayPriceTxtColor;
    }

    public void setDisplayPriceTxtColor(String displayPriceTxtColor) {
        this.displayPriceTxtColor = displayPriceTxtColor;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getEurl() {
        return eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getCutVideoId() {
        return cutVideoId;
    }

    public void setCutVideoId(String cutVideoId) {
        this.cutVideoId = cutVideoId;
    }

    public String getCutVideoType() {
        return cutVideoType;
    }

    public void setCutVideoType(String cutVideoType) {
        this.cutVideoType = cutVideoType;
    }

    public TVVideoItem getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(TVVideoItem videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getCpsTcpInfo() {
        return cpsTcpInfo;
    }

    public void setCpsTcpInfo(String cpsTcpInfo) {
        this.cpsTcpInfo = cpsTcpInfo;
    }

    public String getItemQRCode() {
        return itemQRCode;
    }

    public void setItemQRCode(String itemQRCode) {
        this.itemQRCode = itemQRCode;
    }

    public String getItemQRCodeIcon() {
        return itemQRCodeIcon;
    }

    public void setItemQRCodeIcon(String itemQRCodeIcon) {
        this.itemQRCodeIcon = itemQRCodeIcon;
    }

    /**
     * Null until setStyleMap runs. The StyleMapInfo color defaults apply only once an instance
     * exists.
     */
    public StyleMapInfo getStyleMap() {
        return styleMap;
    }

    public void setStyleMap(StyleMapInfo styleMap) {
        this.styleMap = styleMap;
    }

    public boolean isLandScape() {
        return landScape;
    }

    public void setLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public String getItemRights() {
        return itemRights;
    }

    public void setItemRights(String itemRights) {
        this.itemRights = itemRights;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Independent of isLive and isPlaying; nothing here keeps the three flags consistent.
     */
    public boolean isLiveStatus() {
        return isLiveStatus;
    }

    public void setLiveStatus(boolean liveStatus) {
        isLiveStatus = liveStatus;
    }

    public TVDetailInfo getVideoItemDetailDTO() {
        return videoItemDetailDTO;
    }

    public void setVideoItemDetailDTO(TVDetailInfo videoItemDetailDTO) {
        this.videoItemDetailDTO = videoItemDetailDTO;
    }

    public RebateConfig getRebateConfig() {
        return rebateConfig;
    }

    public void setRebateConfig(RebateConfig rebateConfig) {
        this.rebateConfig = rebateConfig;
    }

    public String getActivityTagBg() {
        return activityTagBg;
    }

    public void setActivityTagBg(String activityTagBg) {
        this.activityTagBg = activityTagBg;
    }

    /**
     * Set only through setPlaying; no other method in this class changes it.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getTinyDuckPath() {
        return tinyDuckPath;
    }

    public void setTinyDuckPath(String tinyDuckPath) {
        this.tinyDuckPath = tinyDuckPath;
    }

    public String getReqInfo() {
        return reqInfo;
    }

    public void setReqInfo(String reqInfo) {
        this.reqInfo = reqInfo;
    }

    /**
     * Returns itemSource unless TextUtils.isEmpty reports it null or of zero length, and then
     * returns itemId. Example: itemSource null and itemId "123" gives "123"; itemSource "abc"
     * gives "abc" whatever itemId is. The result is null only when both are empty or null.
     */
    public String getItemSource() {
        if(TextUtils.isEmpty(itemSource)){
            //如果itemSource为空，取itemId
            return itemId;
        }
        return itemSource;
    }

    /**
     * Stores the raw value, so getItemSource may return itemId instead of what was set here.
     */
    public void setItemSource(String itemSource) {
        this.itemSource = itemSource;
    }


    /**
     * Six QR code colors, each starting as a six-digit hex string. A new StyleMapInfo therefore
     * has a full set, but a setter given null replaces that default, and the getter then returns
     * null.
     */
    public static class StyleMapInfo{
        private String itemQRCode_btn_normal_color = "#D10E3E";
        private String itemQRCode_btn_focus_font_color = "#F4152F";
        private String itemQRCode_btn_selected_color = "#F61E3F";

        private String itemQRCode_bg_start_color = "#0A0002";
        private String itemQRCode_bg_end_color = "#C20026";
        private String itemQRCode_btn_focus_color = "#FEE1E5";

        public String getItemQRCode_btn_normal_color() {
            return itemQRCode_btn_normal_color;
        }

        public void setItemQRCode_btn_normal_color(String itemQRCode_btn_normal_color) {
            this.itemQRCode_btn_normal_color = itemQRCode_btn_normal_color;
        }

        public String getItemQRCode_btn_focus_font_color() {
            return itemQRCode_btn_focus_font_color;
        }

        public void setItemQRCode_btn_focus_font_color(String itemQRCode_btn_focus_font_color) {
            this.itemQRCode_btn_focus_font_color = itemQRCode_btn_focus_font_color;
        }

        public String getItemQRCode_btn_selected_color() {
            return itemQRCode_btn_selected_color;
        }

        public void setItemQRCode_btn_selected_color(String itemQRCode_btn_selected_color) {
            this.itemQRCode_btn_selected_color = itemQRCode_btn_selected_color;
        }

        public String getItemQRCode_bg_start_color() {
            return itemQRCode_bg_start_color;
        }

        public void setItemQRCode_bg_start_color(String itemQRCode_bg_start_color) {
            this.itemQRCode_bg_start_color = itemQRCode_bg_start_color;
        }

        public String getItemQRCode_bg_end_color() {
            return itemQRCode_bg_end_color;
        }

        public void setItemQRCode_bg_end_color(String itemQRCode_bg_end_color) {
            this.itemQRCode_bg_end_color = itemQRCode_bg_end_color;
        }

        public String getItemQRCode_btn_focus_color() {
            return itemQRCode_btn_focus_color;
        }

        public void setItemQRCode_btn_focus_color(String itemQRCode_btn_focus_color) {
            this.itemQRCode_btn_focus_color = itemQRCode_btn_focus_color;
        }
    }

    /**
     * One label with text, colors, backgrounds, HTML content and discount text. subList holds
     * further labels of this same type, so labels can nest as deep as the data goes. It is used
     * for multipleTagDTO and for RebateConfig.videoShowPromotionTag.
     */
    public static class TVAtmosphereLabelInfo {
        private String tagName;
        private String tagTextColor;
        private String tagStartBgColor;
        private String tagEndBgColor;
        private String bgUrl;
        private String priceAndDiscountColor;
        private String dashColor;
        private String htmlContent;
        private String discountText;//优惠描述
        private String prefixTagImg;
        /**
         * Null unless set. Callers walking the nesting must check each level's list before using
         * it.
         */
        private List<TVAtmosphereLabelInfo> subList;
        private String shjImg;
        private String itemBusinessType;

        public void setItemBusinessType(String itemBusinessType) {
            this.itemBusinessType = itemBusinessType;
        }

        public void setShjImg(String shjImg) {
            this.shjImg = shjImg;
        }

        public String getShjImg() {
            return shjImg;
        }

        public String getItemBusinessType() {
            return itemBusinessType;
        }

        public String getPrefixTagImg() {
            return prefixTagImg;
        }

        public void setPrefixTagImg(String prefixTagImg) {
            this.prefixTagImg = prefixTagImg;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTagTextColor() {
            return tagTextColor;
        }

        public void setTagTextColor(String tagTextColor) {
            this.tagTextColor = tagTextColor;
        }

        public String getTagStartBgColor() {
            return tagStartBgColor;
        }

        public void setTagStartBgColor(String tagStartBgColor) {
            this.tagStartBgColor = tagStartBgColor;
        }

        public String getTagEndBgColor() {
            return tagEndBgColor;
        }

        public void setTagEndBgColor(String tagEndBgColor) {
            this.tagEndBgColor = tagEndBgColor;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public String getPriceAndDiscountColor() {
            return priceAndDiscountColor;
        }

        public void setPriceAndDiscountColor(String priceAndDiscountColor) {
            this.priceAndDiscountColor = priceAndDiscountColor;
        }

        public String getDashColor() {
            return dashColor;
        }

        public void setDashColor(String dashColor) {
            this.dashColor = dashColor;
        }

        public String getHtmlContent() {
            return htmlContent;
        }

        public void setHtmlContent(String htmlContent) {
            this.htmlContent = htmlContent;
        }

        public String getDiscountText() {
            return discountText;
        }

        public void setDiscountText(String discountText) {
            this.discountText = discountText;
        }

        public List<TVAtmosphereLabelInfo> getSubList() {
            return subList;
        }

        public void setSubList(List<TVAtmosphereLabelInfo> subList) {
            this.subList = subList;
        }
    }

    /**
     * A type string with its own JSON parameters. This object holds nothing else, and the type
     * value is never checked.
     */
    public static class Action {

        private String type;
        private JSONObject requestParams;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public JSONObject getRequestParams() {
            return requestParams;
        }

        public void setRequestParams(JSONObject requestParams) {
            this.requestParams = requestParams;
        }

    }

    /**
     * rebateShowInterval and rebateShowTimes start at -1, and hxRebateDays starts at 0. The
     * strings and videoShowPromotionTag start null.
     */
    public static class RebateConfig {
        private String rebateTips;
        private int rebateShowInterval = -1;
        private String rebateVoice;
        private int rebateShowTimes = -1;
        private int hxRebateDays;
        private TVAtmosphereLabelInfo videoShowPromotionTag;

        public String getRebateTips() {
            return rebateTips;
        }

        public void setRebateTips(String rebateTips) {
            this.rebateTips = rebateTips;
        }

        /**
         * Returns -1 until setRebateShowInterval runs.
         */
        public int getRebateShowInterval() {
            return rebateShowInterval;
        }

        public void setRebateShowInterval(int rebateShowInterval) {
            this.rebateShowInterval = rebateShowInterval;
        }

        public String getRebateVoice() {
            return rebateVoice;
        }

        public void setRebateVoice(String rebateVoice) {
            this.rebateVoice = rebateVoice;
        }

        /**
         * Returns -1 until setRebateShowTimes runs.
         */
        public int getRebateShowTimes() {
            return rebateShowTimes;
        }

        public void setRebateShowTimes(int rebateShowTimes) {
            this.rebateShowTimes = rebateShowTimes;
        }

        /**
         * Returns 0 when unset, so an unset value looks the same as an explicit 0.
         */
        public int getHxRebateDays() {
            return hxRebateDays;
        }

        public void setHxRebateDays(int hxRebateDays) {
            this.hxRebateDays = hxRebateDays;
        }

        /**
         * Reuses the label type, so it can carry a nested subList too.
         */
        public TVAtmosphereLabelInfo getVideoShowPromotionTag() {
            return videoShowPromotionTag;
        }

        public void setVideoShowPromotionTag(TVAtmosphereLabelInfo videoShowPromotionTag) {
            this.videoShowPromotionTag = videoShowPromotionTag;
        }
    }

}
