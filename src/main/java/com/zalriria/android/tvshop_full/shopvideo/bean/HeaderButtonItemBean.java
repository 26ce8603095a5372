/*
 * Describes one header button: its title, type, click link, floating tip and report link. It also
 * holds a separate icon and Lottie animation file for each of three states, named sleep, focus and
 * active, plus a start and end background colour for the focused look. Every field is a plain
 * string with no default, so any unset value reads as null.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

public class HeaderButtonItemBean {

    /**
     * Each of the three states has both an icon field and a Lottie file field, set independently,
     * so either, both or neither may be present.
     */
    private String activeIcon;
    private String activeLottieFile;
    private String clickUri;
    private String floatTip;
    private String focusIcon;
    private String focusLottieFile;
    private String report;
    private String sleepIcon;
    private String sleepLottieFile;
    private String title;
    private String type;
    /**
     * The focus background colours are two separate strings, start and end, kept as text; nothing
     * here parses them or checks that both are present.
     */
    private String focusStartBgColor;
    private String focusEndBgColor;

    public String getActiveIcon() {
        return activeIcon;
    }

    public void setActiveIcon(String activeIcon) {
        this.activeIcon = activeIcon;
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getFloatTip() {
        return floatTip;
    }

    public void setFloatTip(String floatTip) {
        this.floatTip = floatTip;
    }

    public String getFocusIcon() {
        return focusIcon;
    }

    public void setFocusIcon(String focusIcon) {
        this.focusIcon = focusIcon;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getSleepIcon() {
        return sleepIcon;
    }

    public void setSleepIcon(String sleepIcon) {
        this.sleepIcon = sleepIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFocusStartBgColor() {
        return focusStartBgColor;
    }

    public void setFocusStartBgColor(String focusStartBgColor) {
        this.focusStartBgColor = focusStartBgColor;
    }

    public String getFocusEndBgColor() {
        return focusEndBgColor;
    }

    public void setFocusEndBgColor(String focusEndBgColor) {
        this.focusEndBgColor = focusEndBgColor;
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
}
