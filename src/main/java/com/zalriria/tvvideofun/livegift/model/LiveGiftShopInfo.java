/*
 * Plain data holder for a shop entry: an id, a name, images, rank fields, a click URI with its
 * report text, and an expose countdown, all kept as strings. Accessors only read or overwrite
 * their fields.
 */
package com.zalriria.tvvideofun.livegift.model;

public class LiveGiftShopInfo {
    private String bizLogo;
    private String clickReport;
    private String clickUri;
    /**
     * exposeCountdown is kept as unparsed text, so its units and any numeric conversion are left
     * to the caller.
     */
    private String exposeCountdown;
    private String name;
    private String profilePic;
    private String rankImage;
    private String rankTitle;
    /**
     * Every field starts null and stays null until its setter runs, so readers must handle missing
     * values.
     */
    private String shopId;

    public String getBizLogo() {
        return this.bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getClickReport() {
        return this.clickReport;
    }

    public void setClickReport(String clickReport) {
        this.clickReport = clickReport;
    }

    public String getClickUri() {
        return this.clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getExposeCountdown() {
        return this.exposeCountdown;
    }

    public void setExposeCountdown(String exposeCountdown) {
        this.exposeCountdown = exposeCountdown;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return this.profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getRankImage() {
        return this.rankImage;
    }

    public void setRankImage(String rankImage) {
        this.rankImage = rankImage;
    }

    public String getRankTitle() {
        return this.rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public String getShopId() {
        return this.shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
