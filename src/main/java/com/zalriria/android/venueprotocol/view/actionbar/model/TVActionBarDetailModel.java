/*
 * Describes an action-bar detail entry with logos, text colours, a text size and a pair of focus
 * background colours, layered over the shared TVActionBarIndexModel fields. Each property it
 * declares is a String that is stored and returned unchanged, so unset ones read as null. Unlike
 * its sibling models, it has no type field.
 */
package com.zalriria.android.venueprotocol.view.actionbar.model;

public class TVActionBarDetailModel extends TVActionBarIndexModel {
    private String focusEndBgColor;
    private String focusLogo;
    private String focusStartBgColor;
    private String normalLogo;
    private String normalTxtColor;
    /**
     * prefixLogo sits beside the normal, focus and sleep logos but is set separately, and nothing
     * here links it to any of them.
     */
    private String prefixLogo;
    /**
     * Text colours exist for normal, select and sleep, while the logos cover normal, focus and
     * sleep, so this model has no focus text colour and no select logo.
     */
    private String selectTxtColor;
    private String sleepLogo;
    private String sleepTxtColor;
    private String title;
    /**
     * txtSize is text, not a number, and the getter returns it exactly as set, so a caller must
     * parse it and handle null or non-numeric values itself.
     */
    private String txtSize;

    public String getFocusEndBgColor() {
        return this.focusEndBgColor;
    }

    public void setFocusEndBgColor(String focusEndBgColor) {
        this.focusEndBgColor = focusEndBgColor;
    }

    public String getFocusStartBgColor() {
        return this.focusStartBgColor;
    }

    public void setFocusStartBgColor(String focusStartBgColor) {
        this.focusStartBgColor = focusStartBgColor;
    }

    public String getNormalTxtColor() {
        return this.normalTxtColor;
    }

    public void setNormalTxtColor(String normalTxtColor) {
        this.normalTxtColor = normalTxtColor;
    }

    public String getPrefixLogo() {
        return this.prefixLogo;
    }

    public void setPrefixLogo(String prefixLogo) {
        this.prefixLogo = prefixLogo;
    }

    public String getNormalLogo() {
        return this.normalLogo;
    }

    public void setNormalLogo(String normalLogo) {
        this.normalLogo = normalLogo;
    }

    public String getFocusLogo() {
        return this.focusLogo;
    }

    public void setFocusLogo(String focusLogo) {
        this.focusLogo = focusLogo;
    }

    public String getSleepLogo() {
        return this.sleepLogo;
    }

    public void setSleepLogo(String sleepLogo) {
        this.sleepLogo = sleepLogo;
    }

    public String getSelectTxtColor() {
        return this.selectTxtColor;
    }

    public void setSelectTxtColor(String selectTxtColor) {
        this.selectTxtColor = selectTxtColor;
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

    public String getTxtSize() {
        return this.txtSize;
    }

    public void setTxtSize(String txtSize) {
        this.txtSize = txtSize;
    }
}
