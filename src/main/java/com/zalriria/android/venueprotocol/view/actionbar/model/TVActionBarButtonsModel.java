/*
 * Holds the display and click data for one action-bar button as plain mutable properties, added to
 * the index, background and request fields inherited from TVActionBarIndexModel. Every field it
 * declares is a String that is stored and returned as given, with no parsing, defaulting or
 * validation, so an unset property reads as null. The fields pair up under the active, focus and
 * sleep prefixes, each with an icon and an animation file, and only focus adds a start and end
 * background colour.
 */
package com.zalriria.android.venueprotocol.view.actionbar.model;

public class TVActionBarButtonsModel extends TVActionBarIndexModel {
    /**
     * activeIcon, focusIcon and sleepIcon are independent, and setting one never fills the others,
     * so a renderer that needs all three must check each for null.
     */
    private String activeIcon;
    private String activeLottieFile;
    private String clickUri;
    /**
     * focusEndBgColor and focusStartBgColor are kept apart and never checked against each other,
     * so supplying only one leaves the other null.
     */
    private String focusEndBgColor;
    private String focusIcon;
    private String focusLottieFile;
    private String focusStartBgColor;
    private String sleepIcon;
    private String sleepLottieFile;
    private String title;
    private String type;

    public String getActiveIcon() {
        return this.activeIcon;
    }

    public void setActiveIcon(String activeIcon) {
        this.activeIcon = activeIcon;
    }

    public String getActiveLottieFile() {
        return this.activeLottieFile;
    }

    public void setActiveLottieFile(String activeLottieFile) {
        this.activeLottieFile = activeLottieFile;
    }

    public String getClickUri() {
        return this.clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getFocusEndBgColor() {
        return this.focusEndBgColor;
    }

    public void setFocusEndBgColor(String focusEndBgColor) {
        this.focusEndBgColor = focusEndBgColor;
    }

    public String getFocusIcon() {
        return this.focusIcon;
    }

    public void setFocusIcon(String focusIcon) {
        this.focusIcon = focusIcon;
    }

    public String getFocusLottieFile() {
        return this.focusLottieFile;
    }

    public void setFocusLottieFile(String focusLottieFile) {
        this.focusLottieFile = focusLottieFile;
    }

    public String getFocusStartBgColor() {
        return this.focusStartBgColor;
    }

    public void setFocusStartBgColor(String focusStartBgColor) {
        this.focusStartBgColor = focusStartBgColor;
    }

    public String getSleepIcon() {
        return this.sleepIcon;
    }

    public void setSleepIcon(String sleepIcon) {
        this.sleepIcon = sleepIcon;
    }

    public String getSleepLottieFile() {
        return this.sleepLottieFile;
    }

    public void setSleepLottieFile(String sleepLottieFile) {
        this.sleepLottieFile = sleepLottieFile;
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
}
