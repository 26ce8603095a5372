/*
 * Holds one cell of the slot grid. fastjson builds instances as the elements of HermesSlotBean's
 * gridList, so each field takes the value of the matching response key or keeps its default.
 * Besides strings, it holds two GradientDrawable fields, which the class never creates itself, and
 * five booleans that default to false. There is no logic; every getter returns what the last
 * setter or parse stored.
 */
package com.zalriria.android.tvngame.request.bean;

import android.graphics.drawable.GradientDrawable;

public class GridItemBean {

    private String name;
    private String type;
    private String image;

    private String topRightTxt;
    private String topRightImg;

    /**
     * Colors are kept as raw strings; nothing here parses or checks them.
     */
    private String nameColor;

    private String floatImg;
    private String floatTxt;
    private String txtColor;

    /**
     * Typed as Android GradientDrawable objects rather than strings; both start null.
     */
    private GradientDrawable bgDrawable;
    private GradientDrawable bgActDrawable;

    /**
     * The same three identifier names as in DrawResult; the strings are stored as given, and
     * nothing here matches them against a draw.
     */
    private String benefitId;
    private String stockId;
    private String unqid;
    /**
     * report is kept as raw text, unlike ButtonDrawBean, whose getReport parses it.
     */
    private String report;
    /**
     * select and draw start false explicitly; the other booleans below start false by Java
     * default.
     */
    private boolean select = false;
    private boolean draw = false;

    /**
     * soundPoolKey is a plain string; bgmStatus and bgmSwitch are separate primitive flags, so
     * neither can be null and each reads false unless set.
     */
    private String soundPoolKey;
    private boolean bgmStatus;
    private boolean bgmSwitch;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTopRightTxt() {
        return topRightTxt;
    }

    public void setTopRightTxt(String topRightTxt) {
        this.topRightTxt = topRightTxt;
    }

    public String getTopRightImg() {
        return topRightImg;
    }

    public void setTopRightImg(String topRightImg) {
        this.topRightImg = topRightImg;
    }

    public String getNameColor() {
        return nameColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFloatImg() {
        return floatImg;
    }

    public void setFloatImg(String floatImg) {
        this.floatImg = floatImg;
    }

    public String getFloatTxt() {
        return floatTxt;
    }

    public void setFloatTxt(String floatTxt) {
        this.floatTxt = floatTxt;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

    public GradientDrawable getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(GradientDrawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public GradientDrawable getBgActDrawable() {
        return bgActDrawable;
    }

    public void setBgActDrawable(GradientDrawable bgActDrawable) {
        this.bgActDrawable = bgActDrawable;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * setSelect and setDraw only store the value; no other field changes with them.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public String getBenefitId() {
        return benefitId;
    }

    public void setBenefitId(String benefitId) {
        this.benefitId = benefitId;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getUnqid() {
        return unqid;
    }

    public void setUnqid(String unqid) {
        this.unqid = unqid;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getSoundPoolKey() {
        return soundPoolKey;
    }

    public void setSoundPoolKey(String soundPoolKey) {
        this.soundPoolKey = soundPoolKey;
    }

    public boolean isBgmStatus() {
        return bgmStatus;
    }

    public void setBgmStatus(boolean bgmStatus) {
        this.bgmStatus = bgmStatus;
    }

    public boolean isBgmSwitch() {
        return bgmSwitch;
    }

    public void setBgmSwitch(boolean bgmSwitch) {
        this.bgmSwitch = bgmSwitch;
    }
}
