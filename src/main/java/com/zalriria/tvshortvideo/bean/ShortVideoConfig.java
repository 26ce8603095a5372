/*
 * Holds seven display switches as text and turns each into a boolean by exact comparison with
 * "true". The four-argument constructor fills the first four switches, and the three setters fill
 * the rest.
 */
package com.zalriria.tvshortvideo.bean;

/**
 * Display switches of the short-video page, sent by the server as the "config" of a content
 * answer or built by OperationShortVideoUI.init for the desktop type. Every switch is the text
 * "true" or "false".
 */
public class ShortVideoConfig {
    public String showIcon;
    public String showLeftDialog;
    public String showItemCard;
    public String showItemDetail;
    public String showVideoTitle;
    public String showSwitchHint;
    public String willRequestFocus;

    public ShortVideoConfig() {
    }

    /**
     * Leaves showVideoTitle, showSwitchHint and willRequestFocus null, and every is* getter reads
     * null as false until the matching setter runs.
     */
    public ShortVideoConfig(String showIcon, String showLeftDialog, String showItemCard, String showItemDetail) {
        this.showIcon = showIcon;
        this.showLeftDialog = showLeftDialog;
        this.showItemCard = showItemCard;
        this.showItemDetail = showItemDetail;
    }

    public void setShowVideoTitle(String showVideoTitle) {
        this.showVideoTitle = showVideoTitle;
    }

    public void setShowSwitchHint(String showSwitchHint) {
        this.showSwitchHint = showSwitchHint;
    }

    public void setWillRequestFocus(String willRequestFocus) {
        this.willRequestFocus = willRequestFocus;
    }

    /**
     * The comparison is case-sensitive and null-safe: "true" gives true, while null, "True",
     * "TRUE" or "1" give false.
     */
    public boolean isShowIcon() {
        return "true".equals(showIcon);
    }

    public boolean isShowLeftDialog() {
        return "true".equals(showLeftDialog);
    }

    public boolean isShowItemCard() {
        return "true".equals(showItemCard);
    }

    public boolean isShowItemDetail() {
        return "true".equals(showItemDetail);
    }

    public boolean isShowVideoTitle() {
        return "true".equals(showVideoTitle);
    }

    public boolean isShowSwitchHint() {
        return "true".equals(showSwitchHint);
    }

    public boolean isWillRequestFocus() {
        return "true".equals(willRequestFocus);
    }

    /**
     * Prints the raw strings, so unset switches appear as "null" rather than false.
     */
    @Override
    public String toString() {
        return "ShortVideoConfig{showIcon=" + showIcon + ", showLeftDialog=" + showLeftDialog
            + ", showItemCard=" + showItemCard + ", showItemDetail=" + showItemDetail
            + ", showVideoTitle=" + showVideoTitle + ", showSwitchHint=" + showSwitchHint
            + ", willRequestFocus=" + willRequestFocus + "}";
    }
}
