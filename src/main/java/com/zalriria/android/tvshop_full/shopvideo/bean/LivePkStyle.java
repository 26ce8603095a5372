/*
 * Carries visual settings for a live style. These are ambience images for the shop page, the video
 * and a jump target, and a button image with its Lottie file. It also holds a video ambience
 * Lottie with two tip texts, a profile picture, a play count and a list of bullet-screen lines. A
 * boolean jump flag sits beside jumpAmbience, and all values are stored and returned as given.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

public class LivePkStyle {

    private String shopPageAmbience;
    private String videoAmbience;

    /**
     * Primitive flag, false unless set; jumpAmbience is a separate string and is kept whether or
     * not jump is true.
     */
    private boolean jump;
    private String jumpAmbience;

    private String buttonImg;
    private String buttonImgLottie;

    private String videoAmbienceLottie;
    private String videoAmbienceTips1;
    private String videoAmbienceTips2;

    private String profilePic;
    /**
     * The play count is text, so it can be shown as given but needs parsing for any numeric use.
     */
    private String playTimes;
    /**
     * The array is stored and returned by reference, so a caller writing into it changes this
     * object's lines; it may also be null.
     */
    private String[] bulletScreen;

    public String getShopPageAmbience() {
        return shopPageAmbience;
    }

    public void setShopPageAmbience(String shopPageAmbience) {
        this.shopPageAmbience = shopPageAmbience;
    }

    public String[] getBulletScreen() {
        return bulletScreen;
    }

    public void setBulletScreen(String[] bulletScreen) {
        this.bulletScreen = bulletScreen;
    }

    public String getVideoAmbience() {
        return videoAmbience;
    }

    public void setVideoAmbience(String videoAmbience) {
        this.videoAmbience = videoAmbience;
    }

    public String getVideoAmbienceLottie() {
        return videoAmbienceLottie;
    }

    public void setVideoAmbienceLottie(String videoAmbienceLottie) {
        this.videoAmbienceLottie = videoAmbienceLottie;
    }

    public boolean isJump() {
        return jump;
    }

    public void setJump(boolean jump) {
        this.jump = jump;
    }

    public String getJumpAmbience() {
        return jumpAmbience;
    }

    public void setJumpAmbience(String jumpAmbience) {
        this.jumpAmbience = jumpAmbience;
    }

    public String getButtonImg() {
        return buttonImg;
    }

    public void setButtonImg(String buttonImg) {
        this.buttonImg = buttonImg;
    }

    public String getButtonImgLottie() {
        return buttonImgLottie;
    }

    public void setButtonImgLottie(String buttonImgLottie) {
        this.buttonImgLottie = buttonImgLottie;
    }

    public String getVideoAmbienceTips1() {
        return videoAmbienceTips1;
    }

    public void setVideoAmbienceTips1(String videoAmbienceTips1) {
        this.videoAmbienceTips1 = videoAmbienceTips1;
    }

    public String getVideoAmbienceTips2() {
        return videoAmbienceTips2;
    }

    public void setVideoAmbienceTips2(String videoAmbienceTips2) {
        this.videoAmbienceTips2 = videoAmbienceTips2;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }
}
