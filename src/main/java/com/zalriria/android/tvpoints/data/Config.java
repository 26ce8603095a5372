/*
 * Plain holder for page settings: a string list, a rule string and a set of color and background
 * values, each with a getter and a setter. No parsing or checking happens here, so every value is
 * exactly what was last set, and null until then. Colors stay raw strings. Turning them into real
 * color values, and handling a malformed or missing one, is left to the code that reads them.
 */
package com.zalriria.android.tvpoints.data;

import java.util.List;

public class Config {

    private List<String> list;

    /**
     * Returns the stored reference itself, not a copy. A caller that changes the returned list
     * changes this object's list too.
     */
    public List<String> getList() {
        return list;
    }

    /**
     * Keeps the caller's list without copying it. Later changes the caller makes to that list show
     * up through getList.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Kept unparsed. The class does not check whether this, or any other color field, holds a
     * valid color string.
     */
    private String bgcolor;

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    private String effective_bg;

    public String getEffective_bg() {
        return effective_bg;
    }

    public void setEffective_bg(String effective_bg) {
        this.effective_bg = effective_bg;
    }


    private String effective_text_color;

    public String getEffective_text_color() {
        return effective_text_color;
    }

    public void setEffective_text_color(String effective_text_color) {
        this.effective_text_color = effective_text_color;
    }

    private String interface_bg;

    public String getInterface_bg() {
        return interface_bg;
    }

    public void setInterface_bg(String interface_bg) {
        this.interface_bg = interface_bg;
    }

    private String invalid_bg;

    public String getInvalid_bg() {
        return invalid_bg;
    }

    public void setInvalid_bg(String invalid_bg) {
        this.invalid_bg = invalid_bg;
    }

    /**
     * An opaque string. The class checks no format or length.
     */
    private String rule;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    private String score_total_color;

    public String getScore_total_color() {
        return score_total_color;
    }

    public void setScore_total_color(String score_total_color) {
        this.score_total_color = score_total_color;
    }

    private String score_unit_color;

    public String getScore_unit_color() {
        return score_unit_color;
    }

    public void setScore_unit_color(String score_unit_color) {
        this.score_unit_color = score_unit_color;
    }

    private String title_bg;

    public String getTitle_bg() {
        return title_bg;
    }

    public void setTitle_bg(String title_bg) {
        this.title_bg = title_bg;
    }

    private String score_text_color;

    public String getScore_text_color() {
        return score_text_color;
    }

    public void setScore_text_color(String score_text_color) {
        this.score_text_color = score_text_color;
    }


    /**
     * The four btn_ fields form pairs: background and text, each in a common and a focus state.
     * Nothing here requires both values of a pair to be set, so either one can be null on its own.
     */
    private String btn_bg_common_color;

    public String getBtn_bg_common_color() {
        return btn_bg_common_color;
    }

    public void setBtn_bg_common_color(String btn_bg_common_color) {
        this.btn_bg_common_color = btn_bg_common_color;
    }

    private String btn_bg_focus_color;

    public String getBtn_bg_focus_color() {
        return btn_bg_focus_color;
    }

    public void setBtn_bg_focus_color(String btn_bg_focus_color) {
        this.btn_bg_focus_color = btn_bg_focus_color;
    }

    private String btn_text_common_color;

    public String getBtn_text_common_color() {
        return btn_text_common_color;
    }

    public void setBtn_text_common_color(String btn_text_common_color) {
        this.btn_text_common_color = btn_text_common_color;
    }

    private String btn_text_focus_color;

    public String getBtn_text_focus_color() {
        return btn_text_focus_color;
    }

    public void setBtn_text_focus_color(String btn_text_focus_color) {
        this.btn_text_focus_color = btn_text_focus_color;
    }
}
