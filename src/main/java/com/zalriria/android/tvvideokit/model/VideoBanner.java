/*
 * Holds the strings for one banner: background and button images, a focused button image, a jump
 * URL, title and body text, a report string and a nav id. Each field has a plain getter and setter
 * with no checks. VideoItemExtraBean keeps one of these for the left side and one for the right.
 */
package com.zalriria.android.tvvideokit.model;

/**
 * Every field is null until its setter is called, and getters return the stored value unchanged,
 * so empty and null input pass straight through.
 */
public class VideoBanner {

    private String bgImg;
    private String buttonImg;
    private String buttonImgFoc;
    private String jumpUrl;
    private String titleContent;
    private String content;
    private String report;
    private String navId;

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getButtonImg() {
        return buttonImg;
    }

    public void setButtonImg(String buttonImg) {
        this.buttonImg = buttonImg;
    }

    public String getButtonImgFoc() {
        return buttonImgFoc;
    }

    public void setButtonImgFoc(String buttonImgFoc) {
        this.buttonImgFoc = buttonImgFoc;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }
}
