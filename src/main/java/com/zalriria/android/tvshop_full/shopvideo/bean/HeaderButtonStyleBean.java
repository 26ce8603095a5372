/*
 * Styles one single header button with an icon and a Lottie animation file for each of the sleep,
 * focus and active states, a report link and a ShareBtnAction. It has the same state fields as
 * HeaderButtonItemBean but no title, type, click link or colours, and carries its press behaviour
 * in the action object.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

public  class HeaderButtonStyleBean {

    private String activeIcon;
    private String activeLottieFile;
    private String focusIcon;
    private String focusLottieFile;
    private String report;
    private String sleepIcon;
    private String sleepLottieFile;


    /**
     * A nested bean that stays null unless set. HeaderBean uses this class for its follow,
     * unfollow and share buttons alike, so the field exists on all three.
     */
    private ShareBtnAction action;

    public ShareBtnAction getAction() {
        return action;
    }

    public void setAction(ShareBtnAction action) {
        this.action = action;
    }

    public String getSleepIcon() {
        return sleepIcon;
    }

    public void setSleepIcon(String sleepIcon) {
        this.sleepIcon = sleepIcon;
    }

    public String getActiveIcon() {
        return activeIcon;
    }

    public void setActiveIcon(String activeIcon) {
        this.activeIcon = activeIcon;
    }

    public String getFocusIcon() {
        return focusIcon;
    }

    public void setFocusIcon(String focusIcon) {
        this.focusIcon = focusIcon;
    }

    public String getSleepLottieFile() {
        return sleepLottieFile;
    }

    public void setSleepLottieFile(String sleepLottieFile) {
        this.sleepLottieFile = sleepLottieFile;
    }

    public String getActiveLottieFile() {
        return activeLottieFile;
    }

    public void setActiveLottieFile(String activeLottieFile) {
        this.activeLottieFile = activeLottieFile;
    }

    public String getFocusLottieFile() {
        return focusLottieFile;
    }

    public void setFocusLottieFile(String focusLottieFile) {
        this.focusLottieFile = focusLottieFile;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
