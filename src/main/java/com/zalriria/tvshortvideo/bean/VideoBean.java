/*
 * Carries one playable video between the content items and the player. Two static convert methods
 * copy field by field between VideoItem and VideoBean, one in each direction. assembleVideoBean
 * copies from a DarenFeeds, marks the bean TYPE_DAREN and keeps the feed itself so getDaren can
 * return it. A bean built by convert keeps the default TYPE_VIDEO. A null input gives null from
 * the single-item conversions, and a null list gives an empty list.
 */
package com.zalriria.tvshortvideo.bean;

import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;

import java.util.ArrayList;
import java.util.List;

/**
 * The video handed to the player: built from a channel/scene video (GetVideoContentResult.VideoItem)
 * or from a daren feed (beanType TYPE_DAREN, the feed kept in daren), or parsed as a JSON bean from
 * the collection answer.
 */
public class VideoBean {
    /**
     * beanType holds one of these two strings. Within this class only assembleVideoBean assigns
     * TYPE_DAREN, and no setter exists for it.
     */
    public static final String TYPE_VIDEO = "TYPE_VIDEO";
    public static final String TYPE_DAREN = "TYPE_DAREN";

    private String id;
    private String title;
    private String playUrl;
    private String coverImg;
    private String itemId;
    private String itemLink;
    private String userId;
    private String sellerId;
    private String shopId;
    private String videoType;
    private String duration;
    /**
     * The index of the video in its list, copied from the source item's getPosition at build time.
     */
    private int position;
    private String beanType = TYPE_VIDEO;
    private DarenFeeds daren;

    /**
     * id is read through getId() while the other fields are read directly. daren stays null and
     * beanType stays TYPE_VIDEO.
     */
    public static VideoBean convert(GetVideoContentResult.VideoItem item) {
        if (item == null) {
            return null;
        }
        VideoBean bean = new VideoBean();
        bean.id = item.getId();
        bean.title = item.title;
        bean.playUrl = item.playUrl;
        bean.coverImg = item.coverImg;
        bean.itemId = item.itemId;
        bean.itemLink = item.itemLink;
        bean.userId = item.userId;
        bean.sellerId = item.sellerId;
        bean.shopId = item.shopId;
        bean.videoType = item.videoType;
        bean.duration = item.duration;
        bean.position = item.getPosition();
        return bean;
    }

    /**
     * Keeps order and size: a null element in items becomes a null entry in the result, because
     * convert(item) returns null for it.
     */
    public static List<VideoBean> convert(List<? extends GetVideoContentResult.VideoItem> items) {
        List<VideoBean> list = new ArrayList<>();
        if (items != null) {
            for (GetVideoContentResult.VideoItem item : items) {
                list.add(convert(item));
            }
        }
        return list;
    }

    /**
     * Back to the item that the trackers and the video page read.
     */
    public static GetVideoContentResult.VideoItem convert(VideoBean bean) {
        // beanType and daren have no counterpart on the item and are dropped, so a TYPE_DAREN bean
        // comes back as a plain item. shopId and position go through setters.
        if (bean == null) {
            return null;
        }
        GetVideoContentResult.VideoItem item = new GetVideoContentResult.VideoItem();
        item.id = bean.id;
        item.title = bean.title;
        item.playUrl = bean.playUrl;
        item.coverImg = bean.coverImg;
        item.itemId = bean.itemId;
        item.itemLink = bean.itemLink;
        item.userId = bean.userId;
        item.sellerId = bean.sellerId;
        item.setShopId(bean.shopId);
        item.videoType = bean.videoType;
        item.duration = bean.duration;
        item.setPosition(bean.position);
        return item;
    }

    /**
     * Maps the feed's getId (its videoId), getVideoUrl and getCover onto id, playUrl and coverImg.
     * itemLink, sellerId, shopId and videoType stay null.
     */
    public static VideoBean assembleVideoBean(DarenFeeds feeds) {
        if (feeds == null) {
            return null;
        }
        VideoBean bean = new VideoBean();
        bean.id = feeds.getId();
        bean.title = feeds.getTitle();
        bean.playUrl = feeds.getVideoUrl();
        bean.coverImg = feeds.getCover();
        bean.itemId = feeds.getItemId();
        bean.userId = feeds.getUserId();
        bean.duration = feeds.getDuration();
        // The int is copied once, so a later setPosition on the feed does not change this bean.
        bean.position = feeds.getPosition();
        bean.beanType = TYPE_DAREN;
        bean.daren = feeds;
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemLink() {
        return itemLink;
    }

    public void setItemLink(String itemLink) {
        this.itemLink = itemLink;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Either TYPE_VIDEO or TYPE_DAREN; compare with equals, not ==.
     */
    public String getBeanType() {
        return beanType;
    }

    /**
     * Null for beans built by either convert method; only assembleVideoBean stores a feed here.
     */
    public DarenFeeds getDaren() {
        return daren;
    }
}
