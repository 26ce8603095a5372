/*
 * Models one action-bar navigation entry, the richest of the flat subclasses of
 * TVActionBarIndexModel. It holds a title, a description and a type, plus logos, text colours and
 * animation files for several prefixes and a pair of focus background colours. Every property it
 * declares is a String that is stored and returned as given, so unset ones are null and no value
 * is checked or converted.
 */
package com.zalriria.android.venueprotocol.view.actionbar.model;

public class TVActionBarNavigationModel extends TVActionBarIndexModel {
    /**
     * Animation files exist for four prefixes (active, focus, select, sleep), while logos cover
     * focus, normal, select and sleep. The active prefix therefore has no logo and the normal
     * prefix has no animation file, so a renderer switching between prefixes must check for null.
     */
    private String activeLottieFile;
    /**
     * desc is separate from title, and nothing ties the two together, so either may be set without
     * the other.
     */
    private String desc;
    private String focusEndBgColor;
    private String focusLogo;
    private String focusLottieFile;
    private String focusStartBgColor;
    private String normalLogo;
    /**
     * As in TVActionBarDetailModel, text colours cover normal, select and sleep but not focus, so
     * focus is marked only by its logo, animation file and background colours.
     */
    private String normalTxtColor;
    private String selectLogo;
    private String selectLottieFile;
    private String selectTxtColor;
    private String sleepLogo;
    private String sleepLottieFile;
    private String sleepTxtColor;
    private String title;
    private String type;

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFocusEndBgColor() {
        return this.focusEndBgColor;
    }

    public void setFocusEndBgColor(String focusEndBgColor) {
        this.focusEndBgColor = focusEndBgColor;
    }

    public String getFocusLogo() {
        return this.focusLogo;
    }

    public void setFocusLogo(String focusLogo) {
        this.focusLogo = focusLogo;
    }

    public String getFocusStartBgColor() {
        return this.focusStartBgColor;
    }

    public void setFocusStartBgColor(String focusStartBgColor) {
        this.focusStartBgColor = focusStartBgColor;
    }

    public String getNormalLogo() {
        return this.normalLogo;
    }

    public void setNormalLogo(String normalLogo) {
        this.normalLogo = normalLogo;
    }

    public String getNormalTxtColor() {
        return this.normalTxtColor;
    }

    public void setNormalTxtColor(String normalTxtColor) {
        this.normalTxtColor = normalTxtColor;
    }

    public String getSelectLogo() {
        return this.selectLogo;
    }

    public void setSelectLogo(String selectLogo) {
        this.selectLogo = selectLogo;
    }

    public String getSelectTxtColor() {
        return this.selectTxtColor;
    }

    public void setSelectTxtColor(String selectTxtColor) {
        this.selectTxtColor = selectTxtColor;
    }

    public String getSleepLogo() {
        return this.sleepLogo;
    }

    public void setSleepLogo(String sleepLogo) {
        this.sleepLogo = sleepLogo;
    }

    public String getSleepTxtColor() {
        return this.sleepTxtColor;
    }

    public void setSleepTxtColor(String sleepTxtColor) {
        this.sleepTxtColor = sleepTxtColor;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSleepLottieFile() {
        return this.sleepLottieFile;
    }

    public void setSleepLottieFile(String sleepLottieFile) {
        this.sleepLottieFile = sleepLottieFile;
    }

    public String getActiveLottieFile() {
        return this.activeLottieFile;
    }

    public void setActiveLottieFile(String activeLottieFile) {
        this.activeLottieFile = activeLottieFile;
    }

    public String getFocusLottieFile() {
        return this.focusLottieFile;
    }

    public void setFocusLottieFile(String focusLottieFile) {
        this.focusLottieFile = focusLottieFile;
    }

    public String getSelectLottieFile() {
        return this.selectLottieFile;
    }

    public void setSelectLottieFile(String selectLottieFile) {
        this.selectLottieFile = selectLottieFile;
    }
}
