/*
 * Holds a collection of short videos as a mutable bean. It carries identifying and display
 * strings, the TVVideoItem list, a list of content ids, and counts in both String and int form.
 * There is no logic: each getter returns the stored field as set, with lists shared by reference.
 */
package com.zalriria.android.tvvideokit.model;

import java.util.List;

public class TVShortVideoCollection {

    private String collectionId;

    private String collectionName;

    private String name;

    private String profilePic;

    private String rankTitle;

    /**
     * Nothing here keeps this list in step with validContentIds, validTotal or validEpisode, so a
     * caller that changes one must update the others itself.
     */
    private List<TVVideoItem> shortVideoInfoDTOList;

    private List<String> validContentIds;

    /**
     * validTotal and validTotalStr are separate strings with no conversion between them.
     * validEpisode below is an int that stays 0 when never set.
     */
    private String validTotal;

    private String validTotalStr;

    private int validEpisode;

    /**
     * A single video id held alongside the list. It is not checked against the ids in
     * validContentIds.
     */
    private String videoId;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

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

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public List<TVVideoItem> getShortVideoInfoDTOList() {
        return shortVideoInfoDTOList;
    }

    public void setShortVideoInfoDTOList(List<TVVideoItem> shortVideoInfoDTOList) {
        this.shortVideoInfoDTOList = shortVideoInfoDTOList;
    }

    public List<String> getValidContentIds() {
        return validContentIds;
    }

    public void setValidContentIds(List<String> validContentIds) {
        this.validContentIds = validContentIds;
    }

    public String getValidTotal() {
        return validTotal;
    }

    public void setValidTotal(String validTotal) {
        this.validTotal = validTotal;
    }

    public String getValidTotalStr() {
        return validTotalStr;
    }

    public void setValidTotalStr(String validTotalStr) {
        this.validTotalStr = validTotalStr;
    }

    public int getValidEpisode() {
        return validEpisode;
    }

    public void setValidEpisode(int validEpisode) {
        this.validEpisode = validEpisode;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
