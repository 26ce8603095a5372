package com.zalriria.tvshortvideo.operation;

/**
 * One entry of a short-video list, whichever list it comes from (channel videos or a creator's
 * feeds): what the player and the trackers read, and its place in the list.
 */
public interface ShortVideoItem {

    String getId();

    String getTitle();

    String getVideoUrl();

    String getItemId();

    String getUserId();

    OperationShortVideoUI.ContentType getContentType();

    int getPosition();

    void setPosition(int position);
}
