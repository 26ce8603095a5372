/*
 * A plain holder for a shop's card fields and its goods, with one getter and setter per field and
 * no parsing or checks. Goods sit two levels down, in ItemList groups that each hold a title and a
 * list of TvGoodsBean. Every value stays the text it was set as.
 */
package com.zalriria.tvvideofun.beans.net;

import java.util.List;

/**
 * The shop of a video on the old video-fun page: its card (name, pictures, rank, link) and its
 * goods in titled groups.
 */
public class TvShopInfoOfVideo {

    private String name;
    private String profilePic;
    private String bizLogo;
    private String rankImage;
    private String rankTitle;
    private String clickUri;
    /**
     * Kept as text, like the same field of GoodsEventBean, so any delay has to be parsed by its
     * reader.
     */
    private String exposeCountdown;
    private String report;
    /**
     * Null until set; a reader walks itemList and then each group's data to reach single goods.
     */
    private List<ItemList> itemList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getBizLogo() {
        return bizLogo;
    }

    public void setBizLogo(String bizLogo) {
        this.bizLogo = bizLogo;
    }

    public String getRankImage() {
        return rankImage;
    }

    public void setRankImage(String rankImage) {
        this.rankImage = rankImage;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getExposeCountdown() {
        return exposeCountdown;
    }

    public void setExposeCountdown(String exposeCountdown) {
        this.exposeCountdown = exposeCountdown;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public List<ItemList> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemList> itemList) {
        // Stores the given list itself, not a copy.
        this.itemList = itemList;
    }

    /**
     * One group of the shop's goods.
     */
    public static class ItemList {
        private String title;
        /**
         * The goods of one group; the group title is not copied into each TvGoodsBean here.
         */
        private List<TvGoodsBean> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<TvGoodsBean> getData() {
            return data;
        }

        public void setData(List<TvGoodsBean> data) {
            this.data = data;
        }
    }
}
