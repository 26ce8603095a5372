/*
 * Holds one activity's settings as a mutable bean: top-level ids, int countdowns and timings, QR
 * flags and text, plus three static nested types that group related values. Style holds many
 * string settings and one int, two of them with non-null defaults; ReportMap holds seven strings;
 * ScanQRConfig holds stage settings as text with defaults. Every field is private with a matching
 * getter and setter that store and return the value unchanged, with no validation. The one
 * exception is getReportMap, which creates an empty ReportMap on first read. No call order is
 * required, and nothing is shared between instances.
 */
package com.zalriria.android.tvvideokit.model;

import java.io.Serializable;

/**
 * Only the nested Style implements Serializable. This outer class and its other two nested types
 * do not, so this object cannot go through Java serialization as a whole.
 */
public class TVActivityInfo {

    /**
     * Null until setActivityId is called. Nothing here checks for empty or duplicate ids.
     */
    private String activityId;
    /**
     * Stays null until setStyle is called. getStyle does not create one, so callers must handle
     * null, unlike with reportMap.
     */
    private Style style;
    /**
     * Kept as an int and defaults to 0 when never set. It is not a boolean, so any value can be
     * stored and the setter applies no range.
     */
    private int owned;
    /**
     * This and the next two countdowns default to 0 and have no unit shown. Negative values are
     * stored as given.
     */
    private int pointCountdown;
    private int boxCountdown;
    private int shopCashCountdown;
    private String bottomTips;
    private String report;
    /**
     * Created lazily by getReportMap. Read this field only through that getter, or it may be null.
     */
    private ReportMap reportMap;
    /**
     * Defaults to false when never set. It is independent of qrcodeUrl, so a URL may be present
     * while this flag is false, and the reverse.
     */
    private boolean useQrcode;
    /**
     * These two int settings default to 0 and are never checked against each other or against
     * zero.
     */
    private int noLoginGetBenefitTime;
    private int noLoginRecBenefitTime;
    private String qrcodeUrl;
    /**
     * Null until set. The name is used exactly as the accessors spell it, so a rename must change
     * the field, getter and setter together.
     */
    private TVInfiniteImageInfo ininfiniteImages;
    /**
     * 视频跳转等待优惠SDK时间
     */
    private int videoJumpToSdkWaitMs;
    /**
     * 视频跳转时优惠SDK倒计时时间
     */
    private int videoJumpToSdkCountdownMs;
    /**
     * 打开优惠SDK后预留的缓冲时间
     */
    private int videoJumpWarmUpMs;
    /**
     * Held as text rather than a boolean. This class does no parsing, so a reader must interpret
     * the string itself and must handle null.
     */
    private String notShowCash;
    /**
     * Null until setScanQrConfig is called. ScanQRConfig's own defaults only apply once an
     * instance has been created and set here.
     */
    private ScanQRConfig scanQrConfig;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * Returns the stored reference, which may be null, and never creates a Style. Changes made
     * through the returned object change this instance's style.
     */
    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public int getOwned() {
        return owned;
    }

    public void setOwned(int owned) {
        this.owned = owned;
    }

    public int getPointCountdown() {
        return pointCountdown;
    }

    public void setPointCountdown(int pointCountdown) {
        this.pointCountdown = pointCountdown;
    }

    public int getBoxCountdown() {
        return boxCountdown;
    }

    public void setBoxCountdown(int boxCountdown) {
        this.boxCountdown = boxCountdown;
    }

    public int getShopCashCountdown() {
        return shopCashCountdown;
    }

    public void setShopCashCountdown(int shopCashCountdown) {
        this.shopCashCountdown = shopCashCountdown;
    }

    public String getBottomTips() {
        return bottomTips;
    }

    public void setBottomTips(String bottomTips) {
        this.bottomTips = bottomTips;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * Never returns null. If the field is null on first call, or after setReportMap(null), it
     * builds an empty ReportMap whose strings are all null, stores it, and returns that same
     * object on later calls. Writes through the returned map persist in this object.
     */
    public ReportMap getReportMap() {
        if (reportMap == null) {
            reportMap = new ReportMap();
        }
        return reportMap;
    }

    public void setReportMap(ReportMap reportMap) {
        this.reportMap = reportMap;
    }

    /**
     * Returns false for an instance whose flag was never set, because the boolean field starts as
     * false.
     */
    public boolean isUseQrcode() {
        return useQrcode;
    }

    public void setUseQrcode(boolean useQrcode) {
        this.useQrcode = useQrcode;
    }

    public int getNoLoginGetBenefitTime() {
        return noLoginGetBenefitTime;
    }

    public void setNoLoginGetBenefitTime(int noLoginGetBenefitTime) {
        this.noLoginGetBenefitTime = noLoginGetBenefitTime;
    }

    public int getNoLoginRecBenefitTime() {
        return noLoginRecBenefitTime;
    }

    public void setNoLoginRecBenefitTime(int noLoginRecBenefitTime) {
        this.noLoginRecBenefitTime = noLoginRecBenefitTime;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    /**
     * May return null. The spelling matches the field so getter, setter and field stay aligned.
     */
    public TVInfiniteImageInfo getIninfiniteImages() {
        return ininfiniteImages;
    }

    public void setIninfiniteImages(TVInfiniteImageInfo ininfiniteImages) {
        this.ininfiniteImages = ininfiniteImages;
    }

    public int getVideoJumpToSdkWaitMs() {
        return videoJumpToSdkWaitMs;
    }

    public void setVideoJumpToSdkWaitMs(int videoJumpToSdkWaitMs) {
        this.videoJumpToSdkWaitMs = videoJumpToSdkWaitMs;
    }

    public int getVideoJumpToSdkCountdownMs() {
        return videoJumpToSdkCountdownMs;
    }

    public void setVideoJumpToSdkCountdownMs(int videoJumpToSdkCountdownMs) {
        this.videoJumpToSdkCountdownMs = videoJumpToSdkCountdownMs;
    }

    public int getVideoJumpWarmUpMs() {
        return videoJumpWarmUpMs;
    }

    public void setVideoJumpWarmUpMs(int videoJumpWarmUpMs) {
        this.videoJumpWarmUpMs = videoJumpWarmUpMs;
    }

    /**
     * Returns the raw string, possibly null or empty. No trimming or conversion happens here.
     */
    public String getNotShowCash() {
        return notShowCash;
    }

    public void setNotShowCash(String notShowCash) {
        this.notShowCash = notShowCash;
    }

    /**
     * May return null, so the stage defaults inside ScanQRConfig cannot be reached until a config
     * is set.
     */
    public ScanQRConfig getScanQrConfig() {
        return scanQrConfig;
    }

    public void setScanQrConfig(ScanQRConfig scanQrConfig) {
        this.scanQrConfig = scanQrConfig;
    }

    /**
     * Static nested, so a Style holds no reference to an enclosing TVActivityInfo and can be
     * created, kept or serialized alone. All its fields are Strings except toastShowCount, so it
     * serializes with no extra work.
     */
    public static class Style implements Serializable{

        /**
         * Fields without an initializer start as null. The accessors below are not in field order,
         * so search by name when adding one.
         */
        private String account_open_bg;
        private String beginner_guide;//引导页背景
        private String begin_guide_pic;
        /**
         * A separate field from the numbered home_bg1 through home_bg9. Setting it does not fill
         * or change any of those.
         */
        private String homeBg;
        private String home_bg1;
        private String home_bg2;
        private String home_bg3;
        private String home_bg4;
        private String home_bg5;
        private String home_bg6;
        private String home_bg7;
        private String home_bg8;
        private String home_bg9;
        private String combine_logo;
        private String hx_garvotra_service_provider;
        private String duckPath ;
        private String tinyDuckPath;
        private String toastTips;
        private String toastColor;//提示字体颜色
        private String rightBtnOverColor;//右侧转过按钮文字颜色
        private String playback_btn_bg;
        private String playback_btn_bg_focus;
        private String continue_watch_live;
        private String continue_watch_live_focus;
        private String good_detail_tip;//商品详情选中底图
        private String item_coupon_finger;//item上 领券手指显示
        private String guide_unlogin_ok_sound;
        private String have_pay_sound;
        private String have_gold_sound;
        /**
         * Defaults to 3 for a new Style. setToastShowCount overwrites it with any int, including
         * zero or negative values.
         */
        private int toastShowCount=3;
        /**
         * The only string field in Style with a non-null default. It stays until
         * setPointcard_btn_txt_color is called, and calling that with null leaves the field null.
         */
        private String pointcard_btn_txt_color="#995B1C";//动态广告按钮文字颜色
        private String pointcard_sound;
        private String pointcard_lottie;
        private String pointcard_time_bg;//二维码自动关闭计时图片
        private String top_cash_qrc_close_bg;//扫码赚图片关闭背景
        private String top_cash_qrc_open_bg;//普通场景扫码赚图片
        private String pointcard_btn_normal_url;
        private String pointcard_card_bg;
        private String pointcard_btn_draw_url;
        private String pointcard_await_txt_color;
        private String pointcard_total_txt_color;
        private String pointcard_scan_alipay_tips;
        private String pointcard_scan_alipay_unit;
        private String pointcard_scan_alipay_wechat_bg;
        private String pointcard_scan_alipay_bg;
        private String pointcard_scan_weChat_bg;
        private String pointcard_scan_price_txt_color;
        private String pointcard_scan_txt_color;
        private String pointcard_card_end_bg;
        private String pointcard_card_qr_tip_bg;
        private String top_cash_no_login_bg;

        /**
         * Returns null until setTop_cash_no_login_bg is called, since the field has no
         * initializer.
         */
        public String getTop_cash_no_login_bg() {
            return top_cash_no_login_bg;
        }

        public String getPointcard_card_qr_tip_bg() {
            return pointcard_card_qr_tip_bg;
        }

        public String getPointcard_card_end_bg() {
            return pointcard_card_end_bg;
        }

        /**
         * Stores the argument as given, null included. No other field is updated.
         */
        public void setTop_cash_no_login_bg(String top_cash_no_login_bg) {
            this.top_cash_no_login_bg = top_cash_no_login_bg;
        }

        public void setPointcard_card_qr_tip_bg(String pointcard_card_qr_tip_bg) {
            this.pointcard_card_qr_tip_bg = pointcard_card_qr_tip_bg;
        }

        public void setBegin_guide_pic(String begin_guide_pic) {
            this.begin_guide_pic = begin_guide_pic;
        }

        public String getBegin_guide_pic() {
            return begin_guide_pic;
        }

        public void setPointcard_card_end_bg(String pointcard_card_end_bg) {
            this.pointcard_card_end_bg = pointcard_card_end_bg;
        }

        public String getPointcard_scan_txt_color() {
            return pointcard_scan_txt_color;
        }

        public void setPointcard_scan_txt_color(String pointcard_scan_txt_color) {
            this.pointcard_scan_txt_color = pointcard_scan_txt_color;
        }

        public String getPointcard_scan_price_txt_color() {
            return pointcard_scan_price_txt_color;
        }

        public void setPointcard_scan_price_txt_color(String pointcard_scan_price_txt_color) {
            this.pointcard_scan_price_txt_color = pointcard_scan_price_txt_color;
        }

        public String getPointcard_scan_alipay_wechat_bg() {
            return pointcard_scan_alipay_wechat_bg;
        }

        public void setPointcard_scan_alipay_wechat_bg(String pointcard_scan_alipay_wechat_bg) {
            this.pointcard_scan_alipay_wechat_bg = pointcard_scan_alipay_wechat_bg;
        }

        public String getPointcard_scan_weChat_bg() {
            return pointcard_scan_weChat_bg;
        }

        public void setPointcard_scan_weChat_bg(String pointcard_scan_weChat_bg) {
            this.pointcard_scan_weChat_bg = pointcard_scan_weChat_bg;
        }

        public String getPointcard_scan_alipay_bg() {
            return pointcard_scan_alipay_bg;
        }

        public void setPointcard_scan_alipay_bg(String pointcard_scan_alipay_bg) {
            this.pointcard_scan_alipay_bg = pointcard_scan_alipay_bg;
        }

        public String getPointcard_scan_alipay_tips() {
            return pointcard_scan_alipay_tips;
        }

        public void setPointcard_scan_alipay_tips(String pointcard_scan_alipay_tips) {
            this.pointcard_scan_alipay_tips = pointcard_scan_alipay_tips;
        }

        public String getPointcard_scan_alipay_unit() {
            return pointcard_scan_alipay_unit;
        }

        public void setPointcard_scan_alipay_unit(String pointcard_scan_alipay_unit) {
            this.pointcard_scan_alipay_unit = pointcard_scan_alipay_unit;
        }

        public String getPointcard_btn_normal_url() {
            return pointcard_btn_normal_url;
        }

        public void setPointcard_btn_normal_url(String pointcard_btn_normal_url) {
            this.pointcard_btn_normal_url = pointcard_btn_normal_url;
        }

        public String getPointcard_card_bg() {
            return pointcard_card_bg;
        }

        public void setPointcard_card_bg(String pointcard_card_bg) {
            this.pointcard_card_bg = pointcard_card_bg;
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

        public String getGuide_unlogin_ok_sound() {
            return guide_unlogin_ok_sound;
        }

        public void setGuide_unlogin_ok_sound(String guide_unlogin_ok_sound) {
            this.guide_unlogin_ok_sound = guide_unlogin_ok_sound;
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

        /**
         * Returns the default value for a new Style unless a setter has replaced it.
         */
        public String getPointcard_btn_txt_color() {
            return pointcard_btn_txt_color;
        }

        /**
         * Replaces the default. Passing null clears it and does not restore the default later.
         */
        public void setPointcard_btn_txt_color(String pointcard_btn_txt_color) {
            this.pointcard_btn_txt_color = pointcard_btn_txt_color;
        }

        public String getPointcard_lottie() {
            return pointcard_lottie;
        }

        public void setPointcard_lottie(String pointcard_lottie) {
            this.pointcard_lottie = pointcard_lottie;
        }

        public String getPointcard_time_bg() {
            return pointcard_time_bg;
        }

        public void setPointcard_time_bg(String pointcard_time_bg) {
            this.pointcard_time_bg = pointcard_time_bg;
        }

        public String getTop_cash_qrc_close_bg() {
            return top_cash_qrc_close_bg;
        }

        public void setTop_cash_qrc_close_bg(String top_cash_qrc_close_bg) {
            this.top_cash_qrc_close_bg = top_cash_qrc_close_bg;
        }

        public String getTop_cash_qrc_open_bg() {
            return top_cash_qrc_open_bg;
        }

        public void setTop_cash_qrc_open_bg(String top_cash_qrc_open_bg) {
            this.top_cash_qrc_open_bg = top_cash_qrc_open_bg;
        }

        public String getItem_coupon_finger() {
            return item_coupon_finger;
        }

        public void setItem_coupon_finger(String item_coupon_finger) {
            this.item_coupon_finger = item_coupon_finger;
        }

        public String getAccount_open_bg() {
            return account_open_bg;
        }

        public void setAccount_open_bg(String account_open_bg) {
            this.account_open_bg = account_open_bg;
        }

        public String getCombine_logo() {
            return combine_logo;
        }

        public void setCombine_logo(String combine_logo) {
            this.combine_logo = combine_logo;
        }

        /**
         * Returns the stored string unchanged. The accessor name mirrors the field name exactly,
         * underscores included.
         */
        public String getHx_garvotra_service_provider() {
            return hx_garvotra_service_provider;
        }

        public void setHx_garvotra_service_provider(String hx_garvotra_service_provider) {
            this.hx_garvotra_service_provider = hx_garvotra_service_provider;
        }

        public String getBeginner_guide() {
            return beginner_guide;
        }

        public void setBeginner_guide(String beginner_guide) {
            this.beginner_guide = beginner_guide;
        }

        public String getRightBtnOverColor() {
            return rightBtnOverColor;
        }

        public void setRightBtnOverColor(String rightBtnOverColor) {
            this.rightBtnOverColor = rightBtnOverColor;
        }

        public String getPlayback_btn_bg() {
            return playback_btn_bg;
        }

        public void setPlayback_btn_bg(String playback_btn_bg) {
            this.playback_btn_bg = playback_btn_bg;
        }

        public String getPlayback_btn_bg_focus() {
            return playback_btn_bg_focus;
        }

        public void setPlayback_btn_bg_focus(String playback_btn_bg_focus) {
            this.playback_btn_bg_focus = playback_btn_bg_focus;
        }

        public String getContinue_watch_live() {
            return continue_watch_live;
        }

        public void setContinue_watch_live(String continue_watch_live) {
            this.continue_watch_live = continue_watch_live;
        }

        public String getContinue_watch_live_focus() {
            return continue_watch_live_focus;
        }

        public void setContinue_watch_live_focus(String continue_watch_live_focus) {
            this.continue_watch_live_focus = continue_watch_live_focus;
        }

        public String getGood_detail_tip() {
            return good_detail_tip;
        }

        public void setGood_detail_tip(String good_detail_tip) {
            this.good_detail_tip = good_detail_tip;
        }

        /**
         * Returns homeBg only. It never falls back to a numbered home_bg value when homeBg is
         * null.
         */
        public String getHomeBg() {
            return homeBg;
        }

        public void setHomeBg(String homeBg) {
            this.homeBg = homeBg;
        }

        public String getHome_bg1() {
            return home_bg1;
        }

        public void setHome_bg1(String home_bg1) {
            this.home_bg1 = home_bg1;
        }

        public String getHome_bg2() {
            return home_bg2;
        }

        public void setHome_bg2(String home_bg2) {
            this.home_bg2 = home_bg2;
        }

        public String getHome_bg3() {
            return home_bg3;
        }

        public void setHome_bg3(String home_bg3) {
            this.home_bg3 = home_bg3;
        }

        public String getHome_bg4() {
            return home_bg4;
        }

        public void setHome_bg4(String home_bg4) {
            this.home_bg4 = home_bg4;
        }

        public String getHome_bg5() {
            return home_bg5;
        }

        public void setHome_bg5(String home_bg5) {
            this.home_bg5 = home_bg5;
        }

        public String getHome_bg6() {
            return home_bg6;
        }

        public void setHome_bg6(String home_bg6) {
            this.home_bg6 = home_bg6;
        }

        public String getHome_bg7() {
            return home_bg7;
        }

        public void setHome_bg7(String home_bg7) {
            this.home_bg7 = home_bg7;
        }

        public String getHome_bg8() {
            return home_bg8;
        }

        public void setHome_bg8(String home_bg8) {
            this.home_bg8 = home_bg8;
        }

        public String getHome_bg9() {
            return home_bg9;
        }

        public void setHome_bg9(String home_bg9) {
            this.home_bg9 = home_bg9;
        }

        public String getToastColor() {
            return toastColor;
        }

        public void setToastColor(String toastColor) {
            this.toastColor = toastColor;
        }

        /**
         * Returns 3 for a new Style until the setter is called.
         */
        public int getToastShowCount() {
            return toastShowCount;
        }

        /**
         * No bounds check: 0 or a negative number is stored as is.
         */
        public void setToastShowCount(int toastShowCount) {
            this.toastShowCount = toastShowCount;
        }

        public String getToastTips() {
            return toastTips;
        }

        public void setToastTips(String toastTips) {
            this.toastTips = toastTips;
        }

        public String getTinyDuckPath() {
            return tinyDuckPath;
        }

        public void setTinyDuckPath(String tinyDuckPath) {
            this.tinyDuckPath = tinyDuckPath;
        }

        public String getDuckPath() {
            return duckPath;
        }

        public void setDuckPath(String duckPath) {
            this.duckPath = duckPath;
        }
    }

    /**
     * All seven fields start as null. Unlike Style, this type does not implement Serializable.
     * getReportMap in the outer class hands out a live instance, so its setters change the owner's
     * report values.
     */
    public static class ReportMap {
        private String videoBoxExpose;
        private String videoBoxOpenReport;
        private String pointcardBtn;
        private String pointcardLongclick;
        private String exchangeListReport;
        private String qrReport;
        /**
         * The upper-case field name is kept as is. Its getter and setter repeat it after get and
         * set, so a rename must touch all three.
         */
        private String CASH_ZONE_EXPOSURE;

        /**
         * Returns null until setPointcardBtn is called, since a ReportMap built by getReportMap
         * starts empty.
         */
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

        public String getQrReport() {
            return qrReport;
        }

        public void setQrReport(String qrReport) {
            this.qrReport = qrReport;
        }

        /**
         * Returns the stored string, null for a map that getReportMap just created.
         */
        public String getCASH_ZONE_EXPOSURE() {
            return CASH_ZONE_EXPOSURE;
        }

        public void setCASH_ZONE_EXPOSURE(String CASH_ZONE_EXPOSURE) {
            this.CASH_ZONE_EXPOSURE = CASH_ZONE_EXPOSURE;
        }
    }

    /**
     * Holds four stage values as Strings with defaults plus two optional strings that start null.
     * Nothing here converts the numbers, so any numeric use needs parsing by the reader, which
     * must handle text that does not parse.
     */
    public static class ScanQRConfig {

        /**
         * The four defaults apply only to a newly built ScanQRConfig. For example, a new instance
         * returns "3" from getStageMaxNum and "15" from getStage1GapSecond until their setters
         * run.
         */
        private String stageMaxNum = "3";
        private String stageShowSecond = "6";
        private String stage1GapSecond = "15";
        private String stage2GapSecond = "30";
        private String guideImage;//扫码复投引导图片
        private String guideText;//扫码复投引导文案

        /**
         * Returns the text "3" by default, not an int.
         */
        public String getStageMaxNum() {
            return stageMaxNum;
        }

        /**
         * Accepts any string, including null, empty or non-numeric text, with no check.
         */
        public void setStageMaxNum(String stageMaxNum) {
            this.stageMaxNum = stageMaxNum;
        }

        public String getStageShowSecond() {
            return stageShowSecond;
        }

        /**
         * Stores the text as given. The default "6" is lost once this is called, even with null.
         */
        public void setStageShowSecond(String stageShowSecond) {
            this.stageShowSecond = stageShowSecond;
        }

        public String getStage1GapSecond() {
            return stage1GapSecond;
        }

        /**
         * Overwrites the default "15". Nothing keeps this value consistent with stage2GapSecond.
         */
        public void setStage1GapSecond(String stage1GapSecond) {
            this.stage1GapSecond = stage1GapSecond;
        }

        public String getStage2GapSecond() {
            return stage2GapSecond;
        }

        /**
         * Overwrites the default "30". Nothing checks it against stage1GapSecond.
         */
        public void setStage2GapSecond(String stage2GapSecond) {
            this.stage2GapSecond = stage2GapSecond;
        }

        /**
         * Returns null unless setGuideImage was called, since the field has no default.
         */
        public String getGuideImage() {
            return guideImage;
        }

        public void setGuideImage(String guideImage) {
            this.guideImage = guideImage;
        }

        /**
         * Returns null unless setGuideText was called, unlike the four stage values, which have
         * defaults.
         */
        public String getGuideText() {
            return guideText;
        }

        public void setGuideText(String guideText) {
            this.guideText = guideText;
        }
    }

}
