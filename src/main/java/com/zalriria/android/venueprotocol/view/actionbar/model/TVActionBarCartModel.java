/*
 * Carries the title, type and four prefix-named logos of an action-bar cart entry on top of the
 * shared TVActionBarIndexModel fields, as plain String properties with no validation.
 */
package com.zalriria.android.venueprotocol.view.actionbar.model;

public class TVActionBarCartModel extends TVActionBarIndexModel {
    /**
     * The four logos are stored independently with no fallback between them, so a missing
     * focusLogo is simply null rather than normalLogo.
     */
    private String focusLogo;
    private String normalLogo;
    private String selectLogo;
    private String sleepLogo;
    private String title;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNormalLogo() {
        return normalLogo;
    }

    public void setNormalLogo(String normalLogo) {
        this.normalLogo = normalLogo;
    }

    public String getSelectLogo() {
        return selectLogo;
    }

    public void setSelectLogo(String selectLogo) {
        this.selectLogo = selectLogo;
    }

    public String getSleepLogo() {
        return sleepLogo;
    }

    public void setSleepLogo(String sleepLogo) {
        this.sleepLogo = sleepLogo;
    }

    public String getFocusLogo() {
        return focusLogo;
    }

    public void setFocusLogo(String focusLogo) {
        this.focusLogo = focusLogo;
    }

}
