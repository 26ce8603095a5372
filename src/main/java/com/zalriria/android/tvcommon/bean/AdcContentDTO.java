/*
 * Ad content holder with a banner picture, scene resource id, material url, jump uri and report
 * data. Each String getter returns "" in place of null, so callers need no null check. sceneResId
 * is a boxed Long, and its getter can still return null.
 */
package com.zalriria.android.tvcommon.bean;

public class AdcContentDTO {
    //banner图片
    private String bannerPic;
    //开发平台场景资源id
    private Long sceneResId;
    //物料跳转url
    private String materialUrl;
    //跳转uri
    private String uri;
    //广告数据
    private String reportData;

    public String getBannerPic() {
        return bannerPic == null ? "" : bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public Long getSceneResId() {
        return sceneResId;
    }

    public void setSceneResId(Long sceneResId) {
        this.sceneResId = sceneResId;
    }

    public String getMaterialUrl() {
        return materialUrl == null ? "" : materialUrl;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public String getUri() {
        return uri == null ? "" : uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getReportData() {
        return reportData == null ? "" : reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }
}
