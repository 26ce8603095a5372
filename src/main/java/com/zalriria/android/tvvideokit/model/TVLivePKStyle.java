/*
 * Stores a group of display values that are set and read together: strings for the shop page, the
 * video and the jump, two tip texts, a button image, a profile picture, a play count and a report.
 * It also holds an array of bullet-screen texts and a nested TVVideoItem. It has only getters and
 * setters and no logic. Every reference field stays null, and jump stays false, until its setter
 * runs.
 */
package com.zalriria.android.tvvideokit.model;

public class TVLivePKStyle {

    private String shopPageAmbience;
    private String videoAmbience;
    private String videoAmbienceLottie;
    private String jumpAmbience;
    private String videoAmbienceTips1;
    private String videoAmbienceTips2;
    // 跳转信息流
    private boolean jump;
    // 跳转小部件
    private String buttonImg;
    private String buttonImgLottie;
    // pk参数
    private String profilePic;
    /**
     * Stored as a String, not a number; nothing here parses or checks it.
     */
    private String playTimes;

    private String report;
    /**
     * 弹幕列表
     */
    private String[] bulletScreen;
    /**
     * Nested video item, null until setJumpVideoInfo is called.
     */
    private TVVideoItem jumpVideoInfo;

    public String getShopPageAmbience() {
        return shopPageAmbience;
    }

    public void setShopPageAmbience(String shopPageAmbience) {
        this.shopPageAmbience = shopPageAmbience;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object.
     */
    public String[] getBulletScreen() {
        return bulletScreen;
    }

    /**
     * Keeps the caller's array reference, so a later change to that array shows through
     * getBulletScreen.
     */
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

    /**
     * Reads false on an instance whose setJump was never called, because the field is a primitive
     * boolean.
     */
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

    public TVVideoItem getJumpVideoInfo() {
        return jumpVideoInfo;
    }

    public void setJumpVideoInfo(TVVideoItem jumpVideoInfo) {
        this.jumpVideoInfo = jumpVideoInfo;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
