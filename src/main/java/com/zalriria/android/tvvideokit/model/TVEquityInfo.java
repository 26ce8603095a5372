/*
 * Groups the data for one equity item: its id, a TVDetailInfo, a NineActivitySellerCardInfo, a
 * video id, a click link, a report string, and two fastjson JSONObjects for report and request
 * parameters. The item id comes through the constructor and every other field through a setter, so
 * those fields stay null until set.
 */
package com.zalriria.android.tvvideokit.model;

import com.alibaba.fastjson.JSONObject;

public class TVEquityInfo {

    private String itemId;
    private TVDetailInfo detailInfo;
    private NineActivitySellerCardInfo nineActivitySellerCardInfo;

    private String videoId;
    //      是否需要重新查询图片
    private String needQueryPic;
    /**
     * The getters return the stored JSONObject itself, so edits made through them change this
     * object.
     */
    private JSONObject reportMap;
    private JSONObject requestParams;

    private String clickUri;
    private String report;

    public TVEquityInfo(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public TVDetailInfo getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(TVDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    /**
     * The accessor names drop the field's Info suffix, so bean-style accessors see the property as
     * nineActivitySellerCard.
     */
    public NineActivitySellerCardInfo getNineActivitySellerCard() {
        return nineActivitySellerCardInfo;
    }

    public void setNineActivitySellerCard(NineActivitySellerCardInfo nineActivitySellerCardInfo) {
        this.nineActivitySellerCardInfo = nineActivitySellerCardInfo;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getNeedQueryPic() {
        return needQueryPic;
    }

    public void setNeedQueryPic(String needQueryPic) {
        this.needQueryPic = needQueryPic;
    }

    public JSONObject getReportMap() {
        return reportMap;
    }

    public void setReportMap(JSONObject reportMap) {
        this.reportMap = reportMap;
    }

    public JSONObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
