/*
 * Plain data holder for one LiveGiftReduceItem record: an item id, a title, two prices, images, a
 * click URI, report text and a group of progress fields, all kept as strings. Each getter returns
 * its field as stored and each setter overwrites it, with no parsing, defaults or validation.
 * Prices and progress therefore stay text, and callers must convert them.
 */
package com.zalriria.tvvideofun.livegift.model;

public class LiveGiftReduceItem {
    /**
     * clickUri is stored without any emptiness or format check.
     */
    private String clickUri;
    /**
     * finalPrice and normalPrice are strings, so comparing them or doing arithmetic needs parsing
     * by the caller, and an unset price reads back as null.
     */
    private String finalPrice;
    private String itemId;
    private String normalPrice;
    private String pictureUrl;
    private String priceBgImg;
    private String report;
    private String rightText;
    private String title;
    /**
     * progress is a String, not a number. Nothing here limits it to a range, and it stays null
     * until setProgress runs.
     */
    private String progress;
    private String progressTitle;
    private String progressLogo;
    private String progressText;

    public String getClickUri() {
        return this.clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getFinalPrice() {
        return this.finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getNormalPrice() {
        return this.normalPrice;
    }

    public void setNormalPrice(String normalPrice) {
        this.normalPrice = normalPrice;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPriceBgImg() {
        return this.priceBgImg;
    }

    public void setPriceBgImg(String priceBgImg) {
        this.priceBgImg = priceBgImg;
    }

    public String getReport() {
        return this.report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getRightText() {
        return this.rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getProgressLogo() {
        return progressLogo;
    }

    public void setProgressLogo(String progressLogo) {
        this.progressLogo = progressLogo;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public String getProgressTitle() {
        return progressTitle;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
    }
}
