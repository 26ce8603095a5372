/*
 * Extends MediaData with three cover URLs (previous, current and next), a fake-video flag and a
 * photo list, each item made through one of three static factories. buildVideo and buildLive set
 * the media path and the three covers, and buildLive also marks the data live. buildPhotoList
 * stores only the list. isPhotoMode reports whether that list has entries, and TVMediaItemView
 * uses it to choose between its photo banner and its player.
 */
package com.zalriria.android.tvviews.media;

import com.zalriria.android.tvmedia.model.MediaData;

import java.util.ArrayList;
import java.util.List;

public class TVMediaData extends MediaData {
    private String lastFakeCover;
    private String fakeCover;
    private String nextFakeCover;

    private boolean isFakeVideo;

    /**
     * Starts as an empty list, so an item built by buildVideo or buildLive is never in photo mode.
     */
    private List<String> photoList = new ArrayList<>();

    /**
     * The return type is the base MediaData, so callers cast back to TVMediaData to read the
     * covers.
     */
    public static MediaData buildVideo(String url, String lastCover, String cover, String nextCover) {
        TVMediaData o = new TVMediaData();
        o.setMediaPath(url);
        o.setLastFakeCover(lastCover);
        o.setFakeCover(cover);
        o.setNextFakeCover(nextCover);
        return o;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show through.
     * A null list makes isPhotoMode return false.
     */
    public static MediaData buildPhotoList(List<String> photoList) {
        TVMediaData o = new TVMediaData();
        o.photoList = photoList;
        return o;
    }

    /**
     * Same as buildVideo, except that setLive(true) is called first.
     */
    public static MediaData buildLive(String url, String lastCover, String cover, String nextCover) {
        TVMediaData o = new TVMediaData();
        o.setLive(true);
        o.setMediaPath(url);
        o.setLastFakeCover(lastCover);
        o.setFakeCover(cover);
        o.setNextFakeCover(nextCover);
        return o;
    }

    public void setLastFakeCover(String url) {
        lastFakeCover = url;
    }

    public void setFakeCover(String url) {
        fakeCover = url;
    }

    public void setNextFakeCover(String url) {
        nextFakeCover = url;
    }

    public boolean isFakeVideo() {
        return isFakeVideo;
    }

    public void setFakeVideo(boolean fakeVideo) {
        isFakeVideo = fakeVideo;
    }

    public String getLastFakeCover() {
        return lastFakeCover;
    }

    public String getFakeCover() {
        return fakeCover;
    }

    public String getNextFakeCover() {
        return nextFakeCover;
    }

    /**
     * For example, a list of two URLs gives true, while an empty or null list gives false.
     */
    public boolean isPhotoMode() {
        return photoList != null && photoList.size() > 0;
    }

    public List<String> getPhotoList() {
        return photoList;
    }
}
