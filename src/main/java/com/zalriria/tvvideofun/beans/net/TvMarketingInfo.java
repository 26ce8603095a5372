/*
 * Holds one parsed response as plain mutable state: top-level strings and int counters, a list of
 * ExchangeBean entries, and one Style object made entirely of String settings. Data comes in
 * through fastjson or the setters and goes out through the getters. No method computes anything
 * beyond storing or returning a field, except ExchangeBean.toString, which joins fields into text.
 * The outer class and both nested classes implement Serializable, so the object graph can be
 * written with Java serialization. Fields that are never set keep Java defaults: null for
 * references, 0 for ints and false for booleans.
 */
package com.zalriria.tvvideofun.beans.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * None of the accessors synchronize, so an instance shared across threads while setters still run
 * needs outside coordination.
 */
public class TvMarketingInfo implements Serializable {
    /**
     * Text fields like this one stay null when never set, so any code that renders them must
     * handle null itself.
     */
    private String mainTitle;
    private String lotteryId;
    private String activityId;
    private String groupId;
    /**
     * The three int counters read 0 when unset, and nothing here bounds them, so negative or
     * oversized values pass through unchanged.
     */
    private int accumulation;
    private int guideChance;
    private int owned;
    private Style style;
    /**
     * The annotation fixes the JSON key fastjson uses for this field to "exchangeList", the same
     * spelling as the field name.
     */
    @JSONField(name = "exchangeList")
    private List<ExchangeBean> exchangeList;
    /**
     * Held as an opaque string: no parsing or formatting of the rule text happens in this class.
     */
    private String rule;
    private String subtitle;
    private String report;
    /**
     * Stored as a String, not a number, and never parsed here; a null means no value was supplied.
     */
    @JSONField(name = "pointCountDown")
    private String pointCountDown;
    /**
     * Only getReportMap exposes this field, and no method in this class assigns it.
     * Java-serializing an instance whose reportMap is non-null also needs TVMarketingInfoReport to
     * be Serializable, or writeObject throws NotSerializableException.
     */
    private TVMarketingInfoReport reportMap;

    public int getGuideChance() {
        return guideChance;
    }

    /**
     * Setters that return this allow chaining, e.g. new
     * TvMarketingInfo().setGuideChance(2).setOwned(1) gives guideChance 2 and owned 1. A chain
     * must end before setPointCountDown, setRule or setReport, which return void.
     */
    public TvMarketingInfo setGuideChance(int guideChance) {
        this.guideChance = guideChance;
        return this;
    }

    public String getPointCountDown() {
        return pointCountDown;
    }

    public void setPointCountDown(String pointCountDown) {
        this.pointCountDown = pointCountDown;
    }

    public TvMarketingInfo setAccumulation(int accumulation) {
        this.accumulation = accumulation;
        return this;
    }

    public int getAccumulation() {
        return accumulation;
    }

    /**
     * activityId, groupId and lotteryId are independent strings: setting one never fills, checks
     * or clears the others.
     */
    public TvMarketingInfo setActivityId(String activityId) {
        this.activityId = activityId;
        return this;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getExchangeList.
     */
    public TvMarketingInfo setExchangeList(List<ExchangeBean> exchangeList) {
        this.exchangeList = exchangeList;
        return this;
    }

    /**
     * Returns the held reference itself, so callers can change the list this object sees; it is
     * null when never set, so iterate only after a null check.
     */
    public List<ExchangeBean> getExchangeList() {
        return exchangeList;
    }

    public TvMarketingInfo setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public TvMarketingInfo setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
        return this;
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public TvMarketingInfo setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
        return this;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public TvMarketingInfo setOwned(int owned) {
        this.owned = owned;
        return this;
    }

    public int getOwned() {
        return owned;
    }

    public TvMarketingInfo setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Style getStyle() {
        return style;
    }

    public TvMarketingInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the field as held; since nothing in this class assigns it, it stays null unless
     * filled from outside these methods.
     */
    public TVMarketingInfoReport getReportMap() {
        return reportMap;
    }

    /**
     * Separate from reportMap: this returns the raw string field, and neither accessor derives its
     * value from the other.
     */
    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * Groups display settings as String fields in snake_case. Every field has a public getter and
     * a void setter that keep the underscores, e.g. getActivity_bg_url, so property names derived
     * from them match the field spelling. Nothing here validates colors or URLs.
     */
    public static class Style implements Serializable{

        private String activity_title_tag_color;

        private String activity_bg_url;

        private String activity_title_color;

        private String activity_title_tag_url;

        private String pointcard_normal_url;

        private String pointcard_title_color;

        private String pointcard_number_end_color;

        private String pointcard_tips_color;

        private String pointcard_notification_url;

        /**
         * These accessors come before the field declarations they use further down; Java resolves
         * fields by name anywhere in the class, so moving declarations does not change behavior.
         */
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

        /**
         * The nine header_* fields give sleep, focus and normal variants for each of mycard, login
         * and rule, and each has its own getter and setter further down.
         */
        private String header_mycard_sleep;
        private String header_login_sleep;
        private String header_rule_sleep;
        private String header_login_focus;
        private String header_login_normal;
        private String header_rule_focus;
        private String header_rule_normal;
        private String header_mycard_focus;
        private String header_mycard_normal;
        private String benefitcard_bar_bg_color;
        private String benefitcard_bar_completed_color;
        private String benefitcard_bar_txt_color;
        private String exchange_confirm_txt_color;
        private String exchange_confirm_desc_color;
        private String exchange_confirm_bg_url;
        private String exchange_btn_txt_color;
        private String exchange_btn_bg_color;
        private String exchange_btn_border_color;
        private String exchange_btn_focus_txt_color;
        public String getExchange_btn_focus_txt_color() {
            return exchange_btn_focus_txt_color;
        }

        public void setExchange_btn_focus_txt_color(String exchange_btn_focus_txt_color) {
            this.exchange_btn_focus_txt_color = exchange_btn_focus_txt_color;
        }

        /**
         * The begin and end values are stored independently, and nothing checks that both are set,
         * so a reader may find one null and the other not.
         */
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

        private String exchange_btn_focus_color_begin;
        private String exchange_btn_focus_color_end;

        private String activity_guide_img_url;

        /**
         * The four lottie_* and three audio_* fields are plain strings with matching accessors;
         * this class neither loads nor validates what they name.
         */
        private  String lottie_01;

        private  String lottie_02;

        private  String lottie_03;

        private  String lottie_04;

        private  String audio_01;

        private  String  audio_02;

        private  String audio_03;

        private String benefitcard_bg_color;

        private String  benefitcard_number_color;

        private String benefitcard_bar_title_color;

        /**
         * Like the exchange focus pair, the full_begin and full_end colors are two independent
         * strings, and either may be null on its own.
         */
        private String benefitcard_bar_full_begin_color;
        private String benefitcard_bar_full_end_color;
        private String benefitcard_bar_full_txt_color;
        private String benefitcard_bar_not_txt_color;

        public String getBenefitcard_bar_full_begin_color() {
            return benefitcard_bar_full_begin_color;
        }

        public void setBenefitcard_bar_full_begin_color(String benefitcard_bar_full_begin_color) {
            this.benefitcard_bar_full_begin_color = benefitcard_bar_full_begin_color;
        }

        public String getBenefitcard_bar_full_end_color() {
            return benefitcard_bar_full_end_color;
        }

        public void setBenefitcard_bar_full_end_color(String benefitcard_bar_full_end_color) {
            this.benefitcard_bar_full_end_color = benefitcard_bar_full_end_color;
        }

        public String getBenefitcard_bar_full_txt_color() {
            return benefitcard_bar_full_txt_color;
        }

        public void setBenefitcard_bar_full_txt_color(String benefitcard_bar_full_txt_color) {
            this.benefitcard_bar_full_txt_color = benefitcard_bar_full_txt_color;
        }

        public String getBenefitcard_bar_not_txt_color() {
            return benefitcard_bar_not_txt_color;
        }

        public void setBenefitcard_bar_not_txt_color(String benefitcard_bar_not_txt_color) {
            this.benefitcard_bar_not_txt_color = benefitcard_bar_not_txt_color;
        }


        public String getActivity_title_color() {
            return activity_title_color;
        }

        public void setActivity_title_color(String activity_title_color) {
            this.activity_title_color = activity_title_color;
        }

        public String getActivity_title_tag_url() {
            return activity_title_tag_url;
        }

        public void setActivity_title_tag_url(String activity_title_tag_url) {
            this.activity_title_tag_url = activity_title_tag_url;
        }

        public String getActivity_title_tag_color() {
            return activity_title_tag_color;
        }

        public void setActivity_title_tag_color(String activity_title_tag_color) {
            this.activity_title_tag_color = activity_title_tag_color;
        }
        /**
         * Getter and setter pairs are not always adjacent: setPointcard_normal_url sits further
         * down, after the benefitcard accessors.
         */
        public String getPointcard_normal_url() {
            return pointcard_normal_url;
        }

        public String getBenefitcard_bg_color() {
            return benefitcard_bg_color;
        }

        public String getBenefitcard_number_color() {
            return benefitcard_number_color;
        }

        public void setBenefitcard_number_color(String benefitcard_number_color) {
            this.benefitcard_number_color = benefitcard_number_color;
        }

        public void setBenefitcard_bg_color(String benefitcard_bg_color) {
            this.benefitcard_bg_color = benefitcard_bg_color;
        }

        public void setPointcard_normal_url(String pointcard_normal_url) {
            this.pointcard_normal_url = pointcard_normal_url;
        }

        /**
         * pointcard_focus_url is declared after these accessors and, like the other Style fields,
         * defaults to null.
         */
        public String getPointcard_focus_url() {
            return pointcard_focus_url;
        }

        public void setPointcard_focus_url(String pointcard_focus_url) {
            this.pointcard_focus_url = pointcard_focus_url;
        }

        private String pointcard_focus_url;

        public String getPointcard_title_color() {
            return pointcard_title_color;
        }

        public void setPointcard_title_color(String pointcard_title_color) {
            this.pointcard_title_color = pointcard_title_color;
        }

        public String getPointcard_number_end_color() {
            return pointcard_number_end_color;
        }

        public void setPointcard_number_end_color(String pointcard_number_end_color) {
            this.pointcard_number_end_color = pointcard_number_end_color;
        }

        public String getPointcard_tips_color() {
            return pointcard_tips_color;
        }

        public void setPointcard_tips_color(String pointcard_tips_color) {
            this.pointcard_tips_color = pointcard_tips_color;
        }

        public String getPointcard_notification_url() {
            return pointcard_notification_url;
        }

        public void setPointcard_notification_url(String pointcard_notification_url) {
            this.pointcard_notification_url = pointcard_notification_url;
        }

        /**
         * pointcard_common follows the same pattern: accessors first, field declaration below
         * them.
         */
        public String getPointcard_common() {
            return pointcard_common;
        }

        public void setPointcard_common(String pointcard_common) {
            this.pointcard_common = pointcard_common;
        }

        private String pointcard_common;

        public String getActivity_bg_url() {
            return activity_bg_url;
        }

        public void setActivity_bg_url(String activity_bg_url) {
            this.activity_bg_url = activity_bg_url;
        }

        public String getHeader_mycard_sleep() {
            return header_mycard_sleep;
        }

        public void setHeader_mycard_sleep(String header_mycard_sleep) {
            this.header_mycard_sleep = header_mycard_sleep;
        }

        public String getHeader_login_sleep() {
            return header_login_sleep;
        }

        public void setHeader_login_sleep(String header_login_sleep) {
            this.header_login_sleep = header_login_sleep;
        }

        public String getHeader_rule_sleep() {
            return header_rule_sleep;
        }

        public void setHeader_rule_sleep(String header_rule_sleep) {
            this.header_rule_sleep = header_rule_sleep;
        }

        public String getHeader_login_focus() {
            return header_login_focus;
        }

        public void setHeader_login_focus(String header_login_focus) {
            this.header_login_focus = header_login_focus;
        }

        public String getHeader_login_normal() {
            return header_login_normal;
        }

        public void setHeader_login_normal(String header_login_normal) {
            this.header_login_normal = header_login_normal;
        }

        public String getHeader_rule_focus() {
            return header_rule_focus;
        }

        public void setHeader_rule_focus(String header_rule_focus) {
            this.header_rule_focus = header_rule_focus;
        }

        public String getHeader_rule_normal() {
            return header_rule_normal;
        }

        public void setHeader_rule_normal(String header_rule_normal) {
            this.header_rule_normal = header_rule_normal;
        }

        public String getHeader_mycard_focus() {
            return header_mycard_focus;
        }

        public void setHeader_mycard_focus(String header_mycard_focus) {
            this.header_mycard_focus = header_mycard_focus;
        }

        public String getHeader_mycard_normal() {
            return header_mycard_normal;
        }

        public void setHeader_mycard_normal(String header_mycard_normal) {
            this.header_mycard_normal = header_mycard_normal;
        }

        public String getBenefitcard_bar_bg_color() {
            return benefitcard_bar_bg_color;
        }

        public void setBenefitcard_bar_bg_color(String benefitcard_bar_bg_color) {
            this.benefitcard_bar_bg_color = benefitcard_bar_bg_color;
        }

        public String getBenefitcard_bar_completed_color() {
            return benefitcard_bar_completed_color;
        }

        public void setBenefitcard_bar_completed_color(String benefitcard_bar_completed_color) {
            this.benefitcard_bar_completed_color = benefitcard_bar_completed_color;
        }

        public String getBenefitcard_bar_txt_color() {
            return benefitcard_bar_txt_color;
        }

        public void setBenefitcard_bar_txt_color(String benefitcard_bar_txt_color) {
            this.benefitcard_bar_txt_color = benefitcard_bar_txt_color;
        }

        public String getBenefitcard_bar_title_color() {
            return benefitcard_bar_title_color;
        }

        public void setBenefitcard_bar_title_color(String benefitcard_bar_title_color) {
            this.benefitcard_bar_title_color = benefitcard_bar_title_color;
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

        public String getActivity_guide_img_url() {
            return activity_guide_img_url;
        }

        public void setActivity_guide_img_url(String activity_guide_img_url) {
            this.activity_guide_img_url = activity_guide_img_url;
        }

        public String getLottie_01() {
            return lottie_01;
        }

        public void setLottie_01(String lottie_01) {
            this.lottie_01 = lottie_01;
        }

        public String getLottie_02() {
            return lottie_02;
        }

        public void setLottie_02(String lottie_02) {
            this.lottie_02 = lottie_02;
        }

        public String getLottie_03() {
            return lottie_03;
        }

        public void setLottie_03(String lottie_03) {
            this.lottie_03 = lottie_03;
        }

        public String getLottie_04() {
            return lottie_04;
        }

        public void setLottie_04(String lottie_04) {
            this.lottie_04 = lottie_04;
        }

        public String getAudio_01() {
            return audio_01;
        }

        public void setAudio_01(String audio_01) {
            this.audio_01 = audio_01;
        }

        public String getAudio_02() {
            return audio_02;
        }

        public void setAudio_02(String audio_02) {
            this.audio_02 = audio_02;
        }

        public String getAudio_03() {
            return audio_03;
        }

        public void setAudio_03(String audio_03) {
            this.audio_03 = audio_03;
        }


    }

    /**
     * Describes one entry of the outer exchangeList. Each field is private with a public getter
     * and a void setter, so setters here cannot be chained.
     */
    public static class ExchangeBean implements Serializable{
        /**
         * Kept as a raw String; no parsing or splitting of it happens in this class.
         */
        private String requestParams;
        private String bgColor;
        private String bgImg;
        private String detail1;
        private String detail2;
        /**
         * Primitive boolean, so an entry whose focusable was never set reads false.
         */
        private boolean focusable;
        private String moneyUnit;
        /**
         * moneyValue is a String, not a number; any arithmetic on it needs the caller to parse it,
         * and that parse can fail on non-numeric text.
         */
        private String moneyValue;
        private String requestApiVersion;
        /**
         * Primitive int that reads 0 when unset; nothing here compares it with the outer
         * accumulation or owned counters.
         */
        private int threshold;
        private String title;
        private String type;

        /**
         * Each entry carries its own report string, independent of the outer TvMarketingInfo
         * report field.
         */
        private String report;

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
         * Named getFocusable rather than isFocusable; under the JavaBeans convention a
         * get-prefixed boolean getter still maps to the property focusable.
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
         * Declared after its accessors, and, like requestParams, not included in toString.
         */
        private String topRightTxt;

        /**
         * Builds one line of the form ExchangeBean{bgColor='…', …} in field order. Every value,
         * including the boolean and the int, is wrapped in single quotes, e.g. threshold 5 prints
         * as threshold='5' and a null title as title='null'. requestParams and topRightTxt are not
         * printed.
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
}
