/*
 * Describes one creator video and exposes it through ShortVideoItem, so the player layer can treat
 * it like a channel video. getId returns videoId, and getContentType always answers DAREN_FEEDS.
 * position is a per-list index that callers set. The class is Serializable, but position is
 * transient, so it comes back as 0 after deserialization.
 */
package com.zalriria.tvshortvideo.bean.daren;

import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;

import java.io.Serializable;
import java.util.List;

/**
 * One feed (video) of a creator: the video, its cover, its duration in milliseconds as a string,
 * the goods it shows and its items.
 */
public class DarenFeeds implements Serializable, ShortVideoItem {

    /**
     * Serves as the feed's id through getId; there is no separate id field.
     */
    private String videoId;
    private String title;
    private String cover;
    /**
     * Copied unchanged into VideoBean.duration by assembleVideoBean, so consumers there must parse
     * the millisecond text.
     */
    private String duration;
    private String videoUrl;
    private String itemId;
    private String userId;
    /**
     * Null until set. Only publishTime is kept from each entry.
     */
    private List<ItemsBean> items;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * The first of these dates the feed (publishTime, epoch milliseconds as a string).
     */
    public static class ItemsBean implements Serializable {
        private String publishTime;

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }

    @Override
    public String getId() {
        return videoId;
    }

    @Override
    public OperationShortVideoUI.ContentType getContentType() {
        return OperationShortVideoUI.ContentType.DAREN_FEEDS;
    }

    /**
     * Assigned by the list that shows the feed, not parsed from the answer.
     */
    private transient int position;

    /**
     * A feed restored from serialized form reports 0 here until setPosition runs again.
     */
    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
