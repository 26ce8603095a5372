/*
 * Holds the configuration of one gift activity as a plain mutable model: identifiers, a list of
 * exchange entries, a Style block of image, color, animation and sound strings, several int
 * counters, and a ReportMap of report strings. Each field is read and written through a
 * getter/setter pair with no validation, so a field that is never set reads as null for objects
 * and 0 for ints. The one accessor with behavior is getReportMap, which creates an empty ReportMap
 * on first read. ExchangeBean and Style implement Serializable; the outer class and ReportMap do
 * not.
 */
package com.zalriria.tvvideofun.livegift.model;

import java.io.Serializable;
import java.util.List;

public class LiveGiftActivityInfo {
    private String activityId;
    /**
     * Null until setExchangeList is called. The getter hands back this same list object, so adding
     * or removing entries through it changes what this instance holds.
     */
    private List<ExchangeBean> exchangeList;
    private String groupId;
    private String lotteryId;
    /**
     * Unlike reportMap, this has no lazy creation: getStyle returns null until setStyle is called.
     */
    private Style style;
    /**
     * A plain int with no range check, like the three countdown fields below. A negative value is
     * stored and returned as given, and an unset value reads as 0.
     */
    private int guideChance;
    /**
     * A single report string kept apart from the per-element strings held in reportMap; the two
     * are set and read independently.
     */
    private String report;
    /**
     * Kept as an int here, while LiveGiftBenefitInfo keeps its own owned value as a String.
     */
    private int owned;
    /**
     * Stored exactly as given; nothing in this class counts it down, so a caller that needs a
     * running value must update it through setBoxCountdown.
     */
    private int boxCountdown;
    /**
     * One of the few plain String fields at this level; like activityId, groupId and lotteryId it
     * is null until set.
     */
    private String videoBoxBgImg;
    private int pointCountdown;
    private int shopCashCountdown;
    /**
     * Can be null until getReportMap or setReportMap runs, so read it through getReportMap rather
     * than through the field.
     */
    private ReportMap reportMap;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * May return null, and returns the stored list itself rather than a copy.
     */
    public List<ExchangeBean> getExchangeList() {
        return exchangeList;
    }

    /**
     * Stores the given reference as is, including null; a later change to the passed list shows up
     * through getExchangeList.
     */
    public void setExchangeList(List<ExchangeBean> exchangeList) {
        this.exchangeList = exchangeList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    /**
     * Callers must check for null before reading colors or URLs from the result.
     */
    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public int getGuideChance() {
        return guideChance;
    }

    public void setGuideChance(int guideChance) {
        this.guideChance = guideChance;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getBoxCountdown() {
        return boxCountdown;
    }

    public void setBoxCountdown(int boxCountdown) {
        this.boxCountdown = boxCountdown;
    }

    public String getVideoBoxBgImg() {
        return videoBoxBgImg;
    }

    public void setVideoBoxBgImg(String videoBoxBgImg) {
        this.videoBoxBgImg = videoBoxBgImg;
    }

    public int getPointCountdown() {
        return pointCountdown;
    }

    public void setPointCountdown(int pointCountdown) {
        this.pointCountdown = pointCountdown;
    }

    public int getShopCashCountdown() {
        return shopCashCountdown;
    }

    public void setShopCashCountdown(int shopCashCountdown) {
        this.shopCashCountdown = shopCashCountdown;
    }

    /**
     * Never returns null: if no map is held yet, it creates an empty ReportMap, stores it, and
     * returns that same instance on later calls. For example, getReportMap().setPointcardBtn("a")
     * followed by getReportMap().getPointcardBtn() gives "a", because both calls reach the stored
     * map. Reading therefore changes state the first time it runs.
     */
    public ReportMap getReportMap() {
        if(reportMap == null){
            reportMap = new ReportMap();
        }
        return reportMap;
    }

    /**
     * Accepts null; the next getReportMap then replaces it with a fresh empty map, so values held
     * in the old map are no longer reachable from here.
     */
    public void setReportMap(ReportMap reportMap) {
        this.reportMap = reportMap;
    }

    /**
     * One entry of exchangeList. It can be serialized on its own, since it is a static nested
     * class implementing Serializable and does not depend on the outer instance.
     */
    public static class ExchangeBean implements Serializable {

        private String bgColor;
        private String bgImg;
        private String detail1;
        private String detail2;
        /**
         * A primitive, so it defaults to false when never set; both getFocusable and isFocusable
         * read it.
         */
        private boolean focusable;
        private String moneyUnit;
        private String moneyValue;
        private String requestApiVersion;
        /**
         * An int here, while LiveGiftBenefitInfo keeps threshold as a String and converts it
         * through getThresholdInt.
         */
        private int threshold;
        private String title;
        private String type;
        private String report;
        /**
         * Held as one opaque String; this class does not parse it and toString does not print it.
         */
        private String requestParams;

        /**
         * Declared apart from the other fields and, like requestParams, left out of toString.
         */
        private String topRightTxt;

        public void setRequestParams(String requestParams) {
            this.requestParams = requestParams;
        }

        public String getRequestParams() {
            return requestParams;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setDetail1(String detail1) {
            this.detail1 = detail1;
        }

        public String getDetail1() {
            return detail1;
        }

        public void setDetail2(String detail2) {
            this.detail2 = detail2;
        }

        public String getDetail2() {
            return detail2;
        }

        public void setFocusable(boolean focusable) {
            this.focusable = focusable;
        }

        /**
         * Returns the same field as isFocusable below; the two are interchangeable.
         */
        public boolean getFocusable() {
            return focusable;
        }

        public void setMoneyUnit(String moneyUnit) {
            this.moneyUnit = moneyUnit;
        }

        public String getMoneyUnit() {
            return moneyUnit;
        }

        public void setMoneyValue(String moneyValue) {
            this.moneyValue = moneyValue;
        }

        public String getMoneyValue() {
            return moneyValue;
        }

        public void setRequestApiVersion(String requestApiVersion) {
            this.requestApiVersion = requestApiVersion;
        }

        public String getRequestApiVersion() {
            return requestApiVersion;
        }

        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }

        public int getThreshold() {
            return threshold;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public String getReport() {
            return report;
        }

        public String getTopRightTxt() {
            return topRightTxt;
        }

        public void setTopRightTxt(String topRightTxt) {
            this.topRightTxt = topRightTxt;
        }

        /**
         * Second accessor for focusable with the is prefix; both read the same field, so neither
         * can drift from the other.
         */
        public boolean isFocusable() {
            return focusable;
        }

        /**
         * Prints 12 of the 14 fields in declaration order, omitting requestParams and topRightTxt.
         * Each value is wrapped in single quotes, including the boolean and the int, and null
         * fields print as null; for example a threshold of 5 and an unset title give threshold='5'
         * and title='null'.
         */
        @Override
        public String toString() {
            return "ExchangeBean{" +
                    "bgColor='" + bgColor + '\'' +
                    ", bgImg='" + bgImg + '\'' +
                    ", detail1='" + detail1 + '\'' +
                    ", detail2='" + detail2 + '\'' +
                    ", focusable='" + focusable + '\'' +
                    ", moneyUnit='" + moneyUnit + '\'' +
                    ", moneyValue='" + moneyValue + '\'' +
                    ", requestApiVersion='" + requestApiVersion + '\'' +
                    ", threshold='" + threshold + '\'' +
                    ", title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", report='" + report + '\'' +
                    '}';
        }
    }

    /**
     * Field names use underscores, and the accessors keep them, as in getActivity_bg_url, so
     * renaming a field means renaming its getter and setter to match.
     */
    public static class Style implements Serializable{
        private String activity_bg_url;
        private String activity_title_color;
        private String activity_menu_url;
        private String pointcard_btn_normal_url;
        private String pointcard_btn_focus_url;
        /**
         * The only Style field with a starting value; every other field starts null. A setter call
         * replaces it, and passing null makes the getter return null from then on.
         */
        private String pointcard_btn_txt_color = "#995B1C";
        private String pointcard_btn_draw_url;
        private String pointcard_await_txt_color;
        private String pointcard_total_txt_color;
        private String pointcard_tag_clear;
        private String pointcard_lottie;
        /**
         * The field order here differs from the order of the accessors further down, which has no
         * effect on behavior.
         */
        private String box_no_url;
        private String box_btn_open_url;
        private String box_count_txt_color;
        private String exchange_confirm_txt_color;
        private String exchange_confirm_bg_url;
        private String exchange_confirm_desc_color;
        private String exchange_btn_txt_color;
        private String exchange_btn_bg_color;
        private String exchange_btn_focus_txt_color;
        private String exchange_btn_focus_color_begin;
        private String exchange_btn_focus_color_end;
        private String exchange_btn_border_color;
        private String guide_over_tip_url;
        private String guide_login_lottie;
        private String guide_unlogin_lottie;
        /**
         * Two separate fields rather than a list, so each value is read and written through its
         * own numbered accessor.
         */
        private String box_lottie_01;
        private String box_lottie_02;
        /**
         * This field and the ones after it, all named with a _sound suffix, start null and are
         * stored exactly as given.
         */
        private String box_open_sound;
        private String box_reward_sound;
        private String guide_unlogin_sound;
        private String guide_unlogin_ok_sound;
        private String guide_login_sound;
        private String guide_over_tip_sound;
        private String pointcard_sound;
        private String have_pay_sound;
        private String have_gold_sound;

        public String getActivity_bg_url() {
            return activity_bg_url;
        }

        public void setActivity_bg_url(String activity_bg_url) {
            this.activity_bg_url = activity_bg_url;
        }

        public String getActivity_title_color() {
            return activity_title_color;
        }

        public void setActivity_title_color(String activity_title_color) {
            this.activity_title_color = activity_title_color;
        }

        public String getActivity_menu_url() {
            return activity_menu_url;
        }

        public void setActivity_menu_url(String activity_menu_url) {
            this.activity_menu_url = activity_menu_url;
        }

        public String getPointcard_btn_normal_url() {
            return pointcard_btn_normal_url;
        }

        public void setPointcard_btn_normal_url(String pointcard_btn_normal_url) {
            this.pointcard_btn_normal_url = pointcard_btn_normal_url;
        }

        public String getPointcard_btn_focus_url() {
            return pointcard_btn_focus_url;
        }

        public void setPointcard_btn_focus_url(String pointcard_btn_focus_url) {
            this.pointcard_btn_focus_url = pointcard_btn_focus_url;
        }

        /**
         * Returns the built-in default until setPointcard_btn_txt_color is called.
         */
        public String getPointcard_btn_txt_color() {
            return pointcard_btn_txt_color;
        }

        public void setPointcard_btn_txt_color(String pointcard_btn_txt_color) {
            this.pointcard_btn_txt_color = pointcard_btn_txt_color;
        }

        public String getPointcard_btn_draw_url() {
            return pointcard_btn_draw_url;
        }

        public void setPointcard_btn_draw_url(String pointcard_btn_draw_url) {
            this.pointcard_btn_draw_url = pointcard_btn_draw_url;
        }

        public String getPointcard_await_txt_color() {
            return pointcard_await_txt_color;
        }

        public void setPointcard_await_txt_color(String pointcard_await_txt_color) {
            this.pointcard_await_txt_color = pointcard_await_txt_color;
        }

        public String getPointcard_total_txt_color() {
            return pointcard_total_txt_color;
        }

        public void setPointcard_total_txt_color(String pointcard_total_txt_color) {
            this.pointcard_total_txt_color = pointcard_total_txt_color;
        }

        public String getPointcard_tag_clear() {
            return pointcard_tag_clear;
        }

        public void setPointcard_tag_clear(String pointcard_tag_clear) {
            this.pointcard_tag_clear = pointcard_tag_clear;
        }

        public String getPointcard_lottie() {
            return pointcard_lottie;
        }

        public void setPointcard_lottie(String pointcard_lottie) {
            this.pointcard_lottie = pointcard_lottie;
        }

        public String getBox_count_txt_color() {
            return box_count_txt_color;
        }

        public void setBox_count_txt_color(String box_count_txt_color) {
            this.box_count_txt_color = box_count_txt_color;
        }

        public String getBox_btn_open_url() {
            return box_btn_open_url;
        }

        public void setBox_btn_open_url(String box_btn_open_url) {
            this.box_btn_open_url = box_btn_open_url;
        }

        public String getBox_no_url() {
            return box_no_url;
        }

        public void setBox_no_url(String box_no_url) {
            this.box_no_url = box_no_url;
        }

        public String getBox_lottie_01() {
            return box_lottie_01;
        }

        public void setBox_lottie_01(String box_lottie_01) {
            this.box_lottie_01 = box_lottie_01;
        }

        public String getBox_lottie_02() {
            return box_lottie_02;
        }

        public void setBox_lottie_02(String box_lottie_02) {
            this.box_lottie_02 = box_lottie_02;
        }

        public String getExchange_confirm_txt_color() {
            return exchange_confirm_txt_color;
        }

        public void setExchange_confirm_txt_color(String exchange_confirm_txt_color) {
            this.exchange_confirm_txt_color = exchange_confirm_txt_color;
        }

        public String getExchange_confirm_desc_color() {
            return exchange_confirm_desc_color;
        }

        public void setExchange_confirm_desc_color(String exchange_confirm_desc_color) {
            this.exchange_confirm_desc_color = exchange_confirm_desc_color;
        }

        public String getExchange_confirm_bg_url() {
            return exchange_confirm_bg_url;
        }

        public void setExchange_confirm_bg_url(String exchange_confirm_bg_url) {
            this.exchange_confirm_bg_url = exchange_confirm_bg_url;
        }

        public String getExchange_btn_txt_color() {
            return exchange_btn_txt_color;
        }

        public void setExchange_btn_txt_color(String exchange_btn_txt_color) {
            this.exchange_btn_txt_color = exchange_btn_txt_color;
        }

        public String getExchange_btn_bg_color() {
            return exchange_btn_bg_color;
        }

        public void setExchange_btn_bg_color(String exchange_btn_bg_color) {
            this.exchange_btn_bg_color = exchange_btn_bg_color;
        }

        public String getExchange_btn_border_color() {
            return exchange_btn_border_color;
        }

        public void setExchange_btn_border_color(String exchange_btn_border_color) {
            this.exchange_btn_border_color = exchange_btn_border_color;
        }

        public String getExchange_btn_focus_txt_color() {
            return exchange_btn_focus_txt_color;
        }

        public void setExchange_btn_focus_txt_color(String exchange_btn_focus_txt_color) {
            this.exchange_btn_focus_txt_color = exchange_btn_focus_txt_color;
        }

        public String getExchange_btn_focus_color_begin() {
            return exchange_btn_focus_color_begin;
        }

        public void setExchange_btn_focus_color_begin(String exchange_btn_focus_color_begin) {
            this.exchange_btn_focus_color_begin = exchange_btn_focus_color_begin;
        }

        public String getExchange_btn_focus_color_end() {
            return exchange_btn_focus_color_end;
        }

        public void setExchange_btn_focus_color_end(String exchange_btn_focus_color_end) {
            this.exchange_btn_focus_color_end = exchange_btn_focus_color_end;
        }

        public String getGuide_unlogin_lottie() {
            return guide_unlogin_lottie;
        }

        public void setGuide_unlogin_lottie(String guide_unlogin_lottie) {
            this.guide_unlogin_lottie = guide_unlogin_lottie;
        }

        public String getGuide_login_lottie() {
            return guide_login_lottie;
        }

        public void setGuide_login_lottie(String guide_login_lottie) {
            this.guide_login_lottie = guide_login_lottie;
        }

        public String getGuide_over_tip_url() {
            return guide_over_tip_url;
        }

        public void setGuide_over_tip_url(String guide_over_tip_url) {
            this.guide_over_tip_url = guide_over_tip_url;
        }

        public String getBox_open_sound() {
            return box_open_sound;
        }

        public void setBox_open_sound(String box_open_sound) {
            this.box_open_sound = box_open_sound;
        }

        public String getBox_reward_sound() {
            return box_reward_sound;
        }

        public void setBox_reward_sound(String box_reward_sound) {
            this.box_reward_sound = box_reward_sound;
        }

        public String getGuide_unlogin_sound() {
            return guide_unlogin_sound;
        }

        public void setGuide_unlogin_sound(String guide_unlogin_sound) {
            this.guide_unlogin_sound = guide_unlogin_sound;
        }

        public String getGuide_unlogin_ok_sound() {
            return guide_unlogin_ok_sound;
        }

        public void setGuide_unlogin_ok_sound(String guide_unlogin_ok_sound) {
            this.guide_unlogin_ok_sound = guide_unlogin_ok_sound;
        }

        public String getGuide_login_sound() {
            return guide_login_sound;
        }

        public void setGuide_login_sound(String guide_login_sound) {
            this.guide_login_sound = guide_login_sound;
        }

        public String getGuide_over_tip_sound() {
            return guide_over_tip_sound;
        }

        public void setGuide_over_tip_sound(String guide_over_tip_sound) {
            this.guide_over_tip_sound = guide_over_tip_sound;
        }

        public String getPointcard_sound() {
            return pointcard_sound;
        }

        public void setPointcard_sound(String pointcard_sound) {
            this.pointcard_sound = pointcard_sound;
        }

        public String getHave_pay_sound() {
            return have_pay_sound;
        }

        public void setHave_pay_sound(String have_pay_sound) {
            this.have_pay_sound = have_pay_sound;
        }

        public String getHave_gold_sound() {
            return have_gold_sound;
        }

        public void setHave_gold_sound(String have_gold_sound) {
            this.have_gold_sound = have_gold_sound;
        }
    }

    /**
     * Unlike ExchangeBean and Style it does not implement Serializable. All five strings start
     * null, and that is the state getReportMap hands out when it has to create one.
     */
    public static class ReportMap{
        /**
         * Five independent report strings; setting one leaves the others unchanged.
         */
        private String pointcardBtn;
        private String pointcardLongclick;
        private String exchangeListReport;
        private String videoBoxExpose;
        private String videoBoxOpenReport;

        public String getPointcardBtn() {
            return pointcardBtn;
        }

        public void setPointcardBtn(String pointcardBtn) {
            this.pointcardBtn = pointcardBtn;
        }

        public String getPointcardLongclick() {
            return pointcardLongclick;
        }

        public void setPointcardLongclick(String pointcardLongclick) {
            this.pointcardLongclick = pointcardLongclick;
        }

        public String getExchangeListReport() {
            return exchangeListReport;
        }

        public void setExchangeListReport(String exchangeListReport) {
            this.exchangeListReport = exchangeListReport;
        }

        public String getVideoBoxExpose() {
            return videoBoxExpose;
        }

        public void setVideoBoxExpose(String videoBoxExpose) {
            this.videoBoxExpose = videoBoxExpose;
        }

        public String getVideoBoxOpenReport() {
            return videoBoxOpenReport;
        }

        public void setVideoBoxOpenReport(String videoBoxOpenReport) {
            this.videoBoxOpenReport = videoBoxOpenReport;
        }
    }
}
