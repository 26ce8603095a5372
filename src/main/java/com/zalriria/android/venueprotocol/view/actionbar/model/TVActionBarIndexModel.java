/*
 * Base type shared by every action-bar model here, holding the fields common to all of them: a
 * position index, a background picture and colours, a report string and request API data. It is a
 * plain mutable bean, and each subclass adds its own display fields. Because title and type live
 * only in the subclasses, a caller holding this base type must cast to reach them.
 */
package com.zalriria.android.venueprotocol.view.actionbar.model;

public class TVActionBarIndexModel {
    private String bgEndColor;
    private String bgPic;
    private String bgStartColor;
    /**
     * hasLogo is a String rather than a boolean and nothing here interprets it, so an unset value
     * is null.
     */
    private String hasLogo;
    /**
     * This is the only primitive field, so an unset index reads as 0, and a model whose index was
     * never set cannot be told apart from one set to 0.
     */
    private int index;
    private String report;
    private String requestApi;
    private String requestApiVersion;
    private String requestParams;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRequestApi() {
        return this.requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getRequestApiVersion() {
        return this.requestApiVersion;
    }

    public void setRequestApiVersion(String requestApiVersion) {
        this.requestApiVersion = requestApiVersion;
    }

    public String getRequestParams() {
        return this.requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public String getBgEndColor() {
        return this.bgEndColor;
    }

    public void setBgEndColor(String bgEndColor) {
        this.bgEndColor = bgEndColor;
    }

    public String getBgPic() {
        return this.bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getBgStartColor() {
        return this.bgStartColor;
    }

    public void setBgStartColor(String bgStartColor) {
        this.bgStartColor = bgStartColor;
    }

    public String getReport() {
        return this.report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getHasLogo() {
        return this.hasLogo;
    }

    public void setHasLogo(String hasLogo) {
        this.hasLogo = hasLogo;
    }
}
