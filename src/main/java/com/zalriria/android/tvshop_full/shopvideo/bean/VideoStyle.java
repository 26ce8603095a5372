/*
 * A plain style holder for the shop video screen: thirteen string settings for the point card, the
 * add-to-cart and "more" buttons and a guide, plus an int countdown, each read and written through
 * a getter and setter pair. The setters store what they are given without any check. A string
 * field that is never set reads back as null, and the countdown reads back as 0. The two
 * exceptions are the point-card lottie and sound strings, which start with preset values.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

public class VideoStyle {
    private String pointcard_bg;
    private String addcart_focus;
    private String more_btn_txt;
    private String more_focus;
    private String pointcard_txt_color;
    private String more_tag;
    private String addcart_btn_txt;
    private String pointcard_num_end_color;
    private String pointcard_num_begin_color;
    private String more_normal;
    private String guide;
    private String addcart_normal;
    /**
     * Unlike most of the string fields, this one starts with a preset value, so the getter returns
     * it until a setter replaces it. Passing null to the setter also replaces the default.
     */
    private String pointcard_lottie = "https://assets.example/product/attachFile/pointcard.zip";
    /**
     * Like the lottie field, this starts with a preset value, and setPointcard_sound overwrites it
     * as given.
     */
    private String pointcard_sound = "https://assets.example/product/attachFile/pointcard.mp3";
    /**
     * An int with no range check. It stays 0 when setPointCountDown is never called, and negative
     * values are stored as they are.
     */
    private int pointCountDown;

    /**
     * Every setter below stores its argument directly, with no trimming, null check or format
     * check on the colour or text values.
     */
    public void setPointcard_bg(String pointcard_bg) {
        this.pointcard_bg = pointcard_bg;
    }

    public String getPointcard_bg() {
        return pointcard_bg;
    }

    public void setAddcart_focus(String addcart_focus) {
        this.addcart_focus = addcart_focus;
    }

    public String getAddcart_focus() {
        return addcart_focus;
    }

    public void setMore_btn_txt(String more_btn_txt) {
        this.more_btn_txt = more_btn_txt;
    }

    public String getMore_btn_txt() {
        return more_btn_txt;
    }

    public void setMore_focus(String more_focus) {
        this.more_focus = more_focus;
    }

    public String getMore_focus() {
        return more_focus;
    }

    public void setPointcard_txt_color(String pointcard_txt_color) {
        this.pointcard_txt_color = pointcard_txt_color;
    }

    public String getPointcard_txt_color() {
        return pointcard_txt_color;
    }

    public void setMore_tag(String more_tag) {
        this.more_tag = more_tag;
    }

    public String getMore_tag() {
        return more_tag;
    }

    public void setAddcart_btn_txt(String addcart_btn_txt) {
        this.addcart_btn_txt = addcart_btn_txt;
    }

    public String getAddcart_btn_txt() {
        return addcart_btn_txt;
    }

    public void setPointcard_num_end_color(String pointcard_num_end_color) {
        this.pointcard_num_end_color = pointcard_num_end_color;
    }

    public String getPointcard_num_end_color() {
        return pointcard_num_end_color;
    }

    public void setPointcard_num_begin_color(String pointcard_num_begin_color) {
        this.pointcard_num_begin_color = pointcard_num_begin_color;
    }

    public String getPointcard_num_begin_color() {
        return pointcard_num_begin_color;
    }

    public void setMore_normal(String more_normal) {
        this.more_normal = more_normal;
    }

    public String getMore_normal() {
        return more_normal;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getGuide() {
        return guide;
    }

    public void setAddcart_normal(String addcart_normal) {
        this.addcart_normal = addcart_normal;
    }

    public String getAddcart_normal() {
        return addcart_normal;
    }

    public String getPointcard_lottie() {
        return pointcard_lottie;
    }

    public void setPointcard_lottie(String pointcard_lottie) {
        this.pointcard_lottie = pointcard_lottie;
    }

    public int getPointCountDown() {
        return pointCountDown;
    }

    public void setPointCountDown(int pointCountDown) {
        this.pointCountDown = pointCountDown;
    }

    public String getPointcard_sound() {
        return pointcard_sound;
    }

    public void setPointcard_sound(String pointcard_sound) {
        this.pointcard_sound = pointcard_sound;
    }
}
