/*
 * Holds the display data of one shop entry as strings set through setters, and turns some of those
 * strings into ready-to-draw values on demand. The selected-state and sleep-state text colors and
 * the tag color are parsed with Color.parseColor the first time their getter runs, then cached in
 * the matching field ending in V. The two background getters build a rounded GradientDrawable once
 * and return that same instance afterwards. A parse failure falls back to a fixed color instead of
 * throwing, and later setter calls do not clear values that are already cached.
 */
package com.zalriria.android.venueprotocol.view.media.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.yunos.voice.R;

public class KAShopModel {

    /**
     * Flags stored only for callers; nothing in this class reads them.
     */
    private boolean selected;
    private boolean focus;

    private String ambienceBgUrl;
    private String imgUrl;
    private String pageBgStartColor;
    private String pageBgEndColor;


    private String btnTitle;
    private String btnSelectTxtColor;
    private String btnSelectStartBgColor;
    private String btnSelectEndBgColor;
    private String btnSelectTipImgUrl;
    /**
     * Cached parse of btnSelectTxtColor, where 0 means not yet parsed. A string that parses to 0,
     * such as "#00000000", leaves the sentinel in place and is parsed again on every call.
     */
    private int btnSelectTxtColorV = 0;
    /**
     * Built lazily by getBtnSelectBGV and then reused, so one drawable instance is shared by every
     * caller that draws it.
     */
    private GradientDrawable btnSelectBGV;


    private String btnSleepTextColor;
    private String btnSleepBgColor;
    /**
     * Same 0-means-unparsed cache as btnSelectTxtColorV, here for btnSleepTextColor.
     */
    private int btnSleepTxtColorV = 0;
    private GradientDrawable btnSleepBGV;


    private String btnTagImg;
    private String btnTagColor;
    /**
     * Same 0-means-unparsed cache, here for btnTagColor.
     */
    private int btnTagColorV = 0;
    private String btnTag;
    private String clickUri;

    private KAVideoInfo videoInfo;
    private String report;

    public int getBtnSelectTxtColorV() {
        if (btnSelectTxtColorV == 0) {
            try {
                // Color.parseColor throws on a null or unrecognised string. The catch turns that
                // into white, and white is then cached like a parsed value.
                btnSelectTxtColorV = Color.parseColor(btnSelectTxtColor);
            } catch (Exception ignore) {
                btnSelectTxtColorV = Color.WHITE;
            }
        }
        return btnSelectTxtColorV;
    }

    /**
     * Returns a left-to-right gradient from btnSelectStartBgColor to btnSelectEndBgColor. The
     * context is used only on the first call, to read the corner radius; later calls return the
     * cached drawable unchanged, whatever context they pass.
     */
    public Drawable getBtnSelectBGV(Context context) {
        if (btnSelectBGV == null) {
            try {
                int[] colors = {Color.parseColor(btnSelectStartBgColor), Color.parseColor(btnSelectEndBgColor)};
                btnSelectBGV = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            } catch (Exception ignore) {
                // If either end color fails to parse, both ends use one fixed fallback color, so
                // the button still gets a background.
                int[] colors = {Color.parseColor("#80000000"), Color.parseColor("#80000000")};
                btnSelectBGV = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            }

            // Runs after either branch, so the fallback drawable gets the same rounded corners as
            // a parsed one.
            btnSelectBGV.setCornerRadius(context.getResources().getDimension(R.dimen.values_dp_50));
        }
        return btnSelectBGV;
    }

    public int getBtnSleepTxtColorV() {
        if (btnSleepTxtColorV == 0) {
            try {
                btnSleepTxtColorV = Color.parseColor(btnSleepTextColor);
            } catch (Exception ignore) {
                btnSleepTxtColorV = Color.WHITE;
            }
        }
        return btnSleepTxtColorV;
    }

    public Drawable getBtnSleepBGV(Context context) {
        if (btnSleepBGV == null) {
            try {
                // Passes btnSleepBgColor as both gradient ends, which gives a flat fill. It keeps
                // the same drawable type and corner radius as the selected background.
                int[] colors = {Color.parseColor(btnSleepBgColor), Color.parseColor(btnSleepBgColor)};
                btnSleepBGV = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            } catch (Exception ignore) {
                int[] colors = {Color.parseColor("#80000000"), Color.parseColor("#80000000")};
                btnSleepBGV = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            }

            btnSleepBGV.setCornerRadius(context.getResources().getDimension(R.dimen.values_dp_50));
        }
        return btnSleepBGV;
    }

    public int getBtnTagColorV() {
        if (btnTagColorV == 0) {
            try {
                btnTagColorV = Color.parseColor(btnTagColor);
            } catch (Exception ignore) {
                // Unlike the text colors, a failed tag color falls back to a fixed non-white
                // color; that fallback is cached too.
                btnTagColorV = Color.parseColor("#CB7019");
            }
        }
        return btnTagColorV;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public String getBtnSelectTipImgUrl() {
        return btnSelectTipImgUrl;
    }

    public void setBtnSelectTipImgUrl(String btnSelectTipImgUrl) {
        this.btnSelectTipImgUrl = btnSelectTipImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPageBgStartColor() {
        return pageBgStartColor;
    }

    public void setPageBgStartColor(String pageBgStartColor) {
        this.pageBgStartColor = pageBgStartColor;
    }

    public String getPageBgEndColor() {
        return pageBgEndColor;
    }

    public void setPageBgEndColor(String pageBgEndColor) {
        this.pageBgEndColor = pageBgEndColor;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getBtnSelectTxtColor() {
        return btnSelectTxtColor;
    }

    public void setBtnSelectTxtColor(String btnSelectTxtColor) {
        this.btnSelectTxtColor = btnSelectTxtColor;
    }

    public String getBtnSelectStartBgColor() {
        return btnSelectStartBgColor;
    }

    public void setBtnSelectStartBgColor(String btnSelectStartBgColor) {
        this.btnSelectStartBgColor = btnSelectStartBgColor;
    }

    public String getBtnSelectEndBgColor() {
        return btnSelectEndBgColor;
    }

    public void setBtnSelectEndBgColor(String btnSelectEndBgColor) {
        this.btnSelectEndBgColor = btnSelectEndBgColor;
    }

    public String getBtnSleepTextColor() {
        return btnSleepTextColor;
    }

    public void setBtnSleepTextColor(String btnSleepTextColor) {
        this.btnSleepTextColor = btnSleepTextColor;
    }

    public String getBtnSleepBgColor() {
        return btnSleepBgColor;
    }

    public void setBtnSleepBgColor(String btnSleepBgColor) {
        this.btnSleepBgColor = btnSleepBgColor;
    }

    public String getBtnTagColor() {
        return btnTagColor;
    }

    public void setBtnTagColor(String btnTagColor) {
        this.btnTagColor = btnTagColor;
    }

    public String getBtnTag() {
        return btnTag;
    }

    public void setBtnTag(String btnTag) {
        this.btnTag = btnTag;
    }

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public KAVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(KAVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getAmbienceBgUrl() {
        return ambienceBgUrl;
    }

    public void setAmbienceBgUrl(String ambienceBgUrl) {
        this.ambienceBgUrl = ambienceBgUrl;
    }

    public String getBtnTagImg() {
        return btnTagImg;
    }

    public void setBtnTagImg(String btnTagImg) {
        this.btnTagImg = btnTagImg;
    }
}
