/*
 * Holds one activity's configuration, which fastjson fills from the JSON keys named in the
 * @JSONField annotations, and serves it through the XycSceneConfig getters. Nearly every getter
 * reads one field of the nested Styles object and returns null when styles itself was absent, so
 * callers must handle null for any missing image, color, position or text. getBubbleMsg differs:
 * it picks one comma-separated entry at random and returns an empty string instead of null. Five
 * color getters rewrite the exact value "#fffff" to "#ffffff". Several getters read the same
 * Styles field, so changing that field's key changes all of them.
 */
package com.yunos.zalriria.biz.request.dreamcity.data;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.garvotra.game.dreamcity.core.data.model.XycSceneConfig;

import java.util.List;
import java.util.Random;

/**
 * Instances are plain mutable holders. Nothing here validates the public fields, and each getter
 * reads them at call time, so a later change to styles or rule shows up on the next call.
 */
public class ActivityInfo implements  XycSceneConfig {

    /**
     * Nested rule block. Only its contentImgs list is read, by getRuleDialogContents, which
     * returns null while this is null.
     */
    @JSONField(name = "rule")
    public Rule rule;

    /**
     * Kept exactly as the JSON string; this class does not format or check it.
     */
    @JSONField(name = "name")
    public String name;

    /**
     * Kept as a raw string rather than a parsed time, so any code that compares it with a clock
     * must parse it first.
     */
    @JSONField(name = "startTime")
    public String startTime;

    /**
     * Raw string, like startTime; nothing here checks that it falls after startTime.
     */
    @JSONField(name = "endTime")
    public String endTime;

    /**
     * Raw identifier string; it is not parsed or checked for emptiness here.
     */
    @JSONField(name = "id")
    public String id;

    /**
     * Source of almost every getter result. If the "styles" key is missing this stays null, and
     * those getters return null, except getBubbleMsg, which returns "".
     */
    @JSONField(name = "styles")
    public Styles styles;

    /**
     * The annotation, not the Java field name, decides which JSON key fills this field. A rename
     * therefore has to leave the name attribute untouched.
     */
    @JSONField(name = "brandboostOutActivityId")
    public String brandboostOutActivityId;

    @JSONField(name = "brandboostOutMissionId")
    public String brandboostOutMissionId;

    @JSONField(name = "missionOutActivityid")
    public String missionOutActivityid;

    /**
     * Raw string from the "utPage" key; no getter in this class transforms it.
     */
    @JSONField(name = "utPage")
    public String utPage;

    /**
     * Picks one message at random from styles.bubbleMsgs (key mask_bubble). For example,
     * "Hi,Go,Win" splits into three entries, nextInt(3) yields 0, 1 or 2, and a 1 returns "Go".
     * Entries are not trimmed, so "Hi, Go" can return " Go" with a leading space.
     */
    @Override
    public String getBubbleMsg() {
        // Guards against a missing styles block so that the isEmpty check below sees null instead
        // of throwing.
        String str = (styles == null) ? null : styles.bubbleMsgs;
        // Defaults to an empty string, so this getter never returns null, unlike the other getters
        // in this class.
        String msg = "";
        // TextUtils.isEmpty is true for both null and "", so either case skips the split and
        // returns "".
        if(!TextUtils.isEmpty(str)){
            // String.split takes a regex and drops trailing empty strings, so "a,b," yields two
            // entries, not three.
            String[] msgArr = str.split(",");
            // A new Random is created on every call, so successive calls are independent and may
            // repeat the same message; nextInt's bound is exclusive, which keeps the index inside
            // the array.
            int next = new Random().nextInt(msgArr.length);
            msg = msgArr[next];
        }
        return msg;
    }

    @Override
    public String getIpTitleUrl() {
        // Reads titleImg, filled from the key img_title; returns null when either styles or the
        // key is missing.
        return (styles == null || styles.titleImg == null) ? null : styles.titleImg;
    }

    @Override
    public String getIpImageUrl() {
        // Reads ipImage from the key img_doll.
        return (styles == null || styles.ipImage == null) ? null : styles.ipImage;
    }

    @Override
    public String getIpPosition() {
        // Reads ipPosition from the key position_doll, as an unparsed string.
        return (styles == null || styles.ipPosition == null) ? null : styles.ipPosition;
    }

    @Override
    public String getIPTitlePosition() {
        // Reads titlePosition from the key position_title.
        return (styles == null || styles.titlePosition == null) ? null : styles.titlePosition;
    }

    @Override
    public String getProgressIconUrl() {
        // Reads progressIcon from the key img_energy_icon, a different key from img_energy, which
        // getPointIconUrl uses.
        return (styles == null || styles.progressIcon == null) ? null : styles.progressIcon;
    }

    @Override
    public String getProgressColor() {
        // Only the exact string "#fffff" is rewritten, to "#ffffff". Any other value passes
        // through unchanged, including "#FFFFF" (equals is case-sensitive) and "#fff". A missing
        // styles or progressColor yields null. Example: color_progressbar "#fffff" returns
        // "#ffffff", and "#ff0000" returns "#ff0000".
        return (styles != null && "#fffff".equals(styles.progressColor)) ? "#ffffff" : (styles == null || styles.progressColor == null) ? null : styles.progressColor;
    }

    @Override
    public String getProgressLevelTextColor() {
        // Applies the same "#fffff" to "#ffffff" rewrite to progressGradeTextColor, from the key
        // textcolor_grade.
        return (styles != null && "#fffff".equals(styles.progressGradeTextColor)) ? "#ffffff" : (styles == null || styles.progressGradeTextColor == null) ? null : styles.progressGradeTextColor;
    }

    @Override
    public String getProgressTextColor() {
        // Applies the same rewrite to progressTextColor, from the key textcolor_tips.
        return (styles != null && "#fffff".equals(styles.progressTextColor)) ? "#ffffff" : (styles == null || styles.progressTextColor == null) ? null : styles.progressTextColor;
    }

    @Override
    public String getProgressTextStrokeColor() {
        // Reads progressStrokeColor (key textcolor_tips_stroke) without the color rewrite, so a
        // "#fffff" value here reaches the caller unchanged.
        return styles == null ? null : styles.progressStrokeColor;
    }

    @Override
    public String getProgressBgUrl() {
        // Reads progressBg, whose key img_Progress_barbasemap has a capital P in the annotation.
        return styles == null ? null : styles.progressBg;
    }

    @Override
    public String getProgressPosition() {
        // Reads progressPosition from the key position_progressbar.
        return styles == null ? null : styles.progressPosition;
    }

    @Override
    public String getBubbleTextColor() {
        // Reads bubbleTextColor from the key textcolor_bubble, without the color rewrite.
        return styles == null ? null : styles.bubbleTextColor;
    }

    @Override
    public String getBubbleBackgroundUrl() {
        // Reads bubbleBg from the key img_bubble.
        return styles == null ? null : styles.bubbleBg;
    }

    @Override
    public String getPointName() {
        // Reads pointName from the key text_name. This is a display label, returned as plain text.
        return styles == null ? null : styles.pointName;
    }

    @Override
    public String getBubblePosition() {
        // Reads bubblePosition from the key position_bubble.
        return (styles == null || styles.bubblePosition == null) ? null : styles.bubblePosition;
    }

    @Override
    public String getRightPanelTopButtonBg() {
        // The top button of the right panel reads rightTaskButtonBg, from the key
        // img_sidebar_task_default; its focus variant below uses img_sidebar_task_selected.
        return (styles == null || styles.rightTaskButtonBg == null) ? null : styles.rightTaskButtonBg;
    }

    @Override
    public String getRightPanelTopButtonFocusBg() {
        return (styles == null || styles.rightTaskButtonBgFocus == null) ? null : styles.rightTaskButtonBgFocus;
    }

    @Override
    public String getRightPanelCenterButtonBg() {
        // The center button reads rightExchangebuttonBg (lower-case b in the field name), from the
        // key img_sidebar_exchange_default.
        return (styles == null || styles.rightExchangebuttonBg == null) ? null : styles.rightExchangebuttonBg;
    }

    @Override
    public String getRightPanelCenterButtonFocusBg() {
        return (styles == null || styles.rightExchangeButtonBgFocus == null) ? null : styles.rightExchangeButtonBgFocus;
    }

    @Override
    public String getRightPanelBottomButtonBg() {
        // The bottom button reads rightBackButtonBg, whose keys are img_sidebar_top_default and
        // img_sidebar_top_selected.
        return (styles == null || styles.rightBackButtonBg == null) ? null : styles.rightBackButtonBg;
    }

    @Override
    public String getRightPanelBottomButtonFocusBg() {
        return (styles == null || styles.rightBackButtonBgFocus == null) ? null : styles.rightBackButtonBgFocus;
    }

    @Override
    public String getRuleButtonBg() {
        // Rule button images come from btn_rule_default and btn_rule_selected; the position comes
        // from position_rule.
        return (styles == null || styles.ruleButtonBg == null) ? null : styles.ruleButtonBg;
    }

    @Override
    public String getRuleButtonFocusBg() {
        return (styles == null || styles.ruleButtonBgFocus == null) ? null : styles.ruleButtonBgFocus;
    }

    @Override
    public String getRuleButtonPosition() {
        return (styles == null || styles.ruleButtonPosition == null) ? null : styles.ruleButtonPosition;
    }

    @Override
    public String getRewardButtonBg() {
        // Reward button values come from the prize fields, keys btn_prize_default,
        // btn_prize_selected and position_prize.
        return (styles == null || styles.prizeButtonBg == null) ? null : styles.prizeButtonBg;
    }

    @Override
    public String getRewardButtonFocusBg() {
        return (styles == null || styles.prizeButtonBgFocus == null) ? null : styles.prizeButtonBgFocus;
    }

    @Override
    public String getRewardButtonPosition() {
        return (styles == null || styles.prizeButtonPosition == null) ? null : styles.prizeButtonPosition;
    }

    @Override
    public String getRuleDialogBg() {
        // Reads ruleDialogBg from the key img_rule_background.
        return (styles == null || styles.ruleDialogBg == null) ? null : styles.ruleDialogBg;
    }

    @Override
    public List<String> getRuleDialogContents() {
        // Returns the deserialized list itself, not a copy, so a caller that modifies it changes
        // this object's state. The result is null when either rule or its contentImgs key is
        // missing.
        return (rule == null || rule.contentImgs == null) ? null : rule.contentImgs;
    }

    @Override
    public String getExchangeButtonBg() {
        // Exchange button values come from btn_exchange_default, btn_exchange_selected and
        // position_exchange.
        return (styles == null || styles.exchangeButtonBg == null) ? null : styles.exchangeButtonBg;
    }

    @Override
    public String getExchangeButtonFocusBg() {
        return (styles == null || styles.exchangeButtonBgFocus == null) ? null : styles.exchangeButtonBgFocus;
    }

    @Override
    public String getExchangeButtonPosition() {
        return (styles == null || styles.exchangeButtonPosition == null) ? null : styles.exchangeButtonPosition;
    }

    @Override
    public String getExchangeButtonPointsTextColor() {
        // Applies the "#fffff" to "#ffffff" rewrite to exchangePointsTextClor (field name as
        // spelled), from the key textcolor_energy.
        return (styles != null && "#fffff".equals(styles.exchangePointsTextClor)) ? "#ffffff" : (styles == null || styles.exchangePointsTextClor == null) ? null : styles.exchangePointsTextClor;
    }

    @Override
    public String getExchangeDialogTitleTextColor() {
        // Reads exchangeTitleTextColor from the key textcolor_energy_title.
        return (styles == null || styles.exchangeTitleTextColor == null) ? null : styles.exchangeTitleTextColor;
    }

    @Override
    public String getExchangeDialogEnergeTextColor() {
        // Reads exchangeEnergyTextColor from the key textcolor_energy_obtained.
        return (styles == null || styles.exchangeEnergyTextColor == null) ? null : styles.exchangeEnergyTextColor;
    }

    @Override
    public String getExchangeDialogShotsTextColor() {
        // Reads exchangeShotsTextColor from the key textcolor_prize_frequency.
        return (styles == null || styles.exchangeShotsTextColor == null) ? null : styles.exchangeShotsTextColor;
    }

    @Override
    public String getExchangeDialogCostTextColor() {
        // Reads energyTextColor (key textcolor_all_energy). getCheckRewardTextColor and
        // getAwardsNumTextColor return the same field, so one JSON value drives all of them.
        return styles == null ? null : styles.energyTextColor;
    }

    @Override
    public String getExchangeDialogPrizeNumberTextColor() {
        // Reads exchangeNumberTextColor from the key textcolor_prize_number.
        return (styles == null || styles.exchangeNumberTextColor == null) ? null : styles.exchangeNumberTextColor;
    }

    @Override
    public String getExchangeDialogBg() {
        // Reads exchangeDialogBgImg (key img_background_exchange), which getAwardsDialogBg also
        // returns.
        return (styles == null || styles.exchangeDialogBgImg == null) ? null : styles.exchangeDialogBgImg;
    }

    @Override
    public String getLargePointIconUrl() {
        // Reads energyLargeIcon from the key img_popup_energy.
        return (styles == null || styles.energyLargeIcon == null) ? null : styles.energyLargeIcon;
    }

    @Override
    public String getListItemButtonColor() {
        // List button values come from the btn_all_default, btn_all_selected and btn_all_invalid
        // keys.
        return (styles == null || styles.listBtnBgColor == null) ? null : styles.listBtnBgColor;
    }

    @Override
    public String getListItemButtonColorFocus() {
        return (styles == null || styles.listBtnBgColorFocus == null) ? null : styles.listBtnBgColorFocus;
    }

    @Override
    public String getListItemButtonColorInvalid() {
        return (styles == null || styles.listBtnBgColorInvalid == null) ? null : styles.listBtnBgColorInvalid;
    }

    @Override
    public String getListItemButtonTextColor() {
        // Applies the "#fffff" rewrite, then falls back to listBtnTxtColor (key textcolor_allbtn).
        // When styles exists but the field is null, it still returns null.
        return (styles != null && "#fffff".equals(styles.listBtnTxtColor)) ? "#ffffff" : styles == null ? null : styles.listBtnTxtColor;
    }

    @Override
    public String getPopupTitleTextColor() {
        // Reads popupTitleTextColor from the key textcolor_popup_title.
        return styles == null ? null : styles.popupTitleTextColor;
    }

    @Override
    public String getPopupEnergeTextColor() {
        // Reads popupEnergyTextColor from the key textcolor_popup_energy.
        return (styles == null || styles.popupEnergyTextColor == null) ? null : styles.popupEnergyTextColor;
    }

    @Override
    public String getPointIconUrl() {
        // Reads engergyIcon (field name as spelled) from the key img_energy.
        return (styles == null || styles.engergyIcon == null) ? null : styles.engergyIcon;
    }

    @Override
    public String getTaskButtonBg() {
        // Task button values come from btn_alltasks_default, btn_alltasks_selected and
        // position_alltasks.
        return (styles == null || styles.taskButtonBg == null) ? null : styles.taskButtonBg;
    }

    @Override
    public String getTaskButtonBgFocus() {
        return (styles == null || styles.taskButtonBgFocus == null) ? null : styles.taskButtonBgFocus;
    }

    @Override
    public String getTaskButtonPosition() {
        return (styles == null || styles.taskButtonPosition == null) ? null : styles.taskButtonPosition;
    }

    @Override
    public String getTaskListPosition() {
        // Reads taskListPosition from the key position_subtask.
        return (styles == null || styles.taskListPosition == null) ? null : styles.taskListPosition;
    }

    @Override
    public String getTaskListItemTextColor() {
        // Reads tasklistTextColor from the key textcolor_subtask.
        return styles == null ? null : styles.tasklistTextColor;
    }

    @Override
    public String getTaskListItemEnergyTextColor() {
        return styles == null ? null : styles.energyTextColor;
    }

    @Override
    public String getTaskListDialogBg() {
        // Reads taskDlgBgImg from the key img_background_task.
        return styles == null ? null : styles.taskDlgBgImg;
    }

    @Override
    public String getCheckinBg() {
        // Reads checkinBgImg (key img_background_task_signin). This is a different field from
        // checkinDialogBg, which getCheckinDialogBg returns.
        return styles == null ? null : styles.checkinBgImg;
    }

    @Override
    public String getCheckRewardTextColor() {
        return styles == null ? null : styles.energyTextColor;
    }

    @Override
    public String getCheckinFinishTextColor() {
        // Reads the key textcolor_task_Received, which has a capital R in the annotation.
        return (styles == null || styles.checkinItemFinishTextColor == null) ? null : styles.checkinItemFinishTextColor;
    }

    @Override
    public String getCheckinOpenTextColor() {
        // Reads checkinItemOpenTextColor from the key textcolor_task_introduce.
        return (styles == null || styles.checkinItemOpenTextColor == null) ? null : styles.checkinItemOpenTextColor;
    }

    @Override
    public String getEggsImg() {
        // Reads surpriseImg from the key img_business_surprise.
        return (styles == null || styles.surpriseImg == null) ? null : styles.surpriseImg;
    }

    @Override
    public String getEggDialogBg() {
        // Reads surpriceBgImg from the key img_surprise_content.
        return (styles == null || styles.surpriceBgImg == null) ? null : styles.surpriceBgImg;
    }

    @Override
    public String getEggUpTipImg() {
        // Upper and lower tip images come from img_surprise_tips_upper and
        // img_surprise_tips_lower.
        return (styles == null || styles.surpriceTipTop == null) ? null : styles.surpriceTipTop;
    }

    @Override
    public String getEggDownTipImg() {
        return (styles == null || styles.surpriceTipBottom == null) ? null : styles.surpriceTipBottom;
    }

    @Override
    public String getEggResultDialogBg() {
        // Reads eggDialogBg from the key img_background_surprise.
        return (styles == null || styles.eggDialogBg == null) ? null : styles.eggDialogBg;
    }

    @Override
    public String getMainScreenBg() {
        // Reads mainScreenBg from the key img_interface_game.
        return (styles == null || styles.mainScreenBg == null) ? null : styles.mainScreenBg;
    }

    @Override
    public String getFloorScreenBg() {
        // Reads floorScreenBg from the key img_merchant_list.
        return (styles == null || styles.floorScreenBg == null) ? null : styles.floorScreenBg;
    }

    @Override
    public String getDefaultScreenBgColor() {
        // Reads defaultBgColor from the key wishcity_interface_bgcolor, without the color rewrite.
        return (styles == null || styles.defaultBgColor == null) ? null : styles.defaultBgColor;
    }

    @Override
    public String getFloorTitleImg() {
        // Reads shopTitleImg from the key img_shop_title.
        return (styles == null || styles.shopTitleImg == null) ? null : styles.shopTitleImg;
    }

    @Override
    public String getUnsafeUserDialogBg() {
        // Reads unsafeDialogBg from the key img_background_abnormal.
        return (styles == null || styles.unsafeDialogBg == null) ? null : styles.unsafeDialogBg;
    }

    @Override
    public String getLevelupDialogBg() {
        // Reads levelupDialogBg from the key img_background_upgrade.
        return (styles == null || styles.levelupDialogBg == null) ? null : styles.levelupDialogBg;
    }

    @Override
    public String getBonusDialogBg() {
        // Reads bonusDialogBg from the key img_background_help.
        return (styles == null || styles.bonusDialogBg == null) ? null : styles.bonusDialogBg;
    }

    @Override
    public String getCheckinDialogBg() {
        // Reads checkinDialogBg from the key img_background_signin.
        return (styles == null || styles.checkinDialogBg == null) ? null : styles.checkinDialogBg;
    }

    @Override
    public String getLotteryDialogBg() {
        // Reads lotteryBg from img_background_final. Do not confuse it with lotteryBackground,
        // which comes from img_final_background and is returned by getLotteryBackground.
        return (styles == null || styles.lotteryBg == null) ? null : styles.lotteryBg;
    }

    @Override
    public String getLotteryForeground() {
        // Reads lotteryForeground from the key img_final_prospect.
        return (styles == null || styles.lotteryForeground == null) ? null : styles.lotteryForeground;
    }

    @Override
    public String getLotteryBackground() {
        return (styles == null || styles.lotteryBackground == null) ? null : styles.lotteryBackground;
    }

    /**
     * The three sprite getters read img_final_case1, img_final_case2 and img_final_case3 in that
     * order.
     */
    @Override
    public String getLotterySprite1() {
        return (styles == null || styles.lotterySprite1 == null) ? null : styles.lotterySprite1;
    }

    @Override
    public String getLotterySprite2() {
        return (styles == null || styles.lotterySprite2 == null) ? null : styles.lotterySprite2;
    }

    @Override
    public String getLotterySprite3() {
        return (styles == null || styles.lotterySprite3 == null) ? null : styles.lotterySprite3;
    }

    @Override
    public String getDrawResultBgSuccess() {
        // The result backgrounds use hyphenated keys, img_background_final-success and
        // img_background_final-fail, which only the annotation can express.
        return (styles == null || styles.drawBgSuccess == null) ? null : styles.drawBgSuccess;
    }

    @Override
    public String getDrawResultBgFail() {
        return (styles == null || styles.drawBgFail == null) ? null : styles.drawBgFail;
    }

    @Override
    public String getAwardsTextColor() {
        // Reads awardsTitleTextColor from the key textcolor_prize_have.
        return (styles == null || styles.awardsTitleTextColor == null) ? null : styles.awardsTitleTextColor;
    }

    @Override
    public String getAwardsNumTextColor() {
        // Returns the shared energyTextColor field; see getExchangeDialogCostTextColor.
        return (styles == null || styles.energyTextColor == null) ? null : styles.energyTextColor;
    }

    @Override
    public String getAwardsDialogBg() {
        // Returns the same exchangeDialogBgImg field as getExchangeDialogBg.
        return (styles == null || styles.exchangeDialogBgImg == null) ? null : styles.exchangeDialogBgImg;
    }

    @Override
    public String getAwardItemLabelTextColor() {
        // Reads awardLabelTextColor from the key textcolor_prize_commodity.
        return (styles == null || styles.awardLabelTextColor == null) ? null : styles.awardLabelTextColor;
    }

    @Override
    public String getLotteryButtonBg() {
        // The open-state lottery button reads the keys btn_final_notreceivedt-default and
        // btn_final_notreceivedt-selected.
        return (styles == null || styles.lotteryBtnOpenBg == null) ? null : styles.lotteryBtnOpenBg;
    }

    @Override
    public String getLotteryButtonBgFocus() {
        return (styles == null || styles.lotteryBtnOpenBgFocus == null) ? null : styles.lotteryBtnOpenBgFocus;
    }

    @Override
    public String getLotteryButtonPosition() {
        return styles == null ? null : styles.progressPosition;
    }

    @Override
    public String getLotteryCompleteButtonBgFocus() {
        // The complete-state button reads btn_final_receivedt-selected, and its plain variant
        // below reads btn_final_receivedt-default.
        return styles == null ? null : styles.lotteryBtnCompleteBgFocus;
    }

    @Override
    public String getLotteryCompleteButtonBg() {
        return styles == null ? null : styles.lotteryBtnCompleteBg;
    }

    @Override
    public String getLotteryOverButtonBgFocus() {
        // The over-state keys are spelled differently: btn_final_overduet-selected here, and
        // btn_final_overdue-default for the plain variant.
        return styles == null ? null : styles.lotteryBtnOverBgFocus;
    }

    @Override
    public String getLotteryOverButtonBg() {
        return styles == null ? null : styles.lotteryBtnOverBg;
    }

    @Override
    public String getTaskDisplayBg() {
        // Reads taskDisplayBg from the key img_browse_background.
        return styles == null ? null : styles.taskDisplayBg;
    }

    @Override
    public String getScreenTaskItemBg() {
        // Item backgrounds come from the keys color_subtask_default and color_subtask_selected.
        return styles == null ? null : styles.screenTaskItemBg;
    }

    @Override
    public String getScreenTaskItemBgSelect() {
        return styles == null ? null : styles.screenTaskItemBgSelected;
    }

    @Override
    public String getMaxLevelText() {
        // Reads maxLevelText from the key text_tips_toplevel and returns it as plain text.
        return styles == null ? null : styles.maxLevelText;
    }

    /**
     * Holder for the "rule" JSON object. contentImgs stays null when its key is absent, and
     * getRuleDialogContents passes that null through.
     */
    public static class Rule {
        /**
         * 规则内容图片
         */
        @JSONField(name = "contentImgs")
        public List<String> contentImgs;

    }

    /**
     * Flat set of strings filled from the "styles" JSON object. Several keys contain hyphens or
     * capitals that a Java field name cannot match, so each annotation name must be kept when a
     * field is renamed. A field stays null when its key is absent, and no value is checked for
     * format here.
     */
    public static class Styles {

        /**
         * 吉祥物
         */
        @JSONField(name = "img_doll")
        public String ipImage;

        /**
         * 吉祥物title
         */
        @JSONField(name = "img_title")
        public String titleImg;

        /**
         *  吉祥物位置
         */
        @JSONField(name = "position_doll")
        public String ipPosition;

        /**
         *  吉祥物标题位置
         */
        @JSONField(name = "position_title")
        public String titlePosition;

        /**
         * 星星图标
         */
        @JSONField(name = "img_energy_icon")
        public String progressIcon;

        /**
         *  进度条位置
         */
        @JSONField(name = "position_progressbar")
        public String progressPosition;

        /**
         *  进度条颜色
         */
        @JSONField(name = "color_progressbar")
        public String progressColor;

        /**
         *  进度条等级文字颜色
         */
        @JSONField(name = "textcolor_grade")
        public String progressGradeTextColor;

        /**
         *  进度条文字颜色
         */
        @JSONField(name = "textcolor_tips")
        public String progressTextColor;

        /**
         *  进度条文字描边颜色
         */
        @JSONField(name = "textcolor_tips_stroke")
        public String progressStrokeColor;

        /**
         *  进度条背景
         */
        @JSONField(name = "img_Progress_barbasemap")
        public String progressBg;

        /**
         * 弹幕背景
         */
        @JSONField(name = "img_bubble")
        public String bubbleBg;

        /**
         *  弹幕位置
         */
        @JSONField(name = "position_bubble")
        public String bubblePosition;

        /**
         *  弹幕文字颜色
         */
        @JSONField(name = "textcolor_bubble")
        public String bubbleTextColor;

        /**
         *  弹幕信息
         */
        @JSONField(name = "mask_bubble")
        public String bubbleMsgs;

        /**
         *  Rule主按钮背景
         */
        @JSONField(name = "btn_rule_default")
        public String ruleButtonBg;

        /**
         *  Rule主按钮获取焦点时背景
         */
        @JSONField(name = "btn_rule_selected")
        public String ruleButtonBgFocus;

        /**
         *  Rule位置
         */
        @JSONField(name = "position_rule")
        public String ruleButtonPosition;

        /**
         *  奖品按钮背景
         */
        @JSONField(name = "btn_prize_default")
        public String prizeButtonBg;

        /**
         *  奖品按钮获取焦点时背景
         */
        @JSONField(name = "btn_prize_selected")
        public String prizeButtonBgFocus;

        /**
         *  奖品按钮位置
         */
        @JSONField(name = "position_prize")
        public String prizeButtonPosition;

        /**
         *  Rule界面背景
         */
        @JSONField(name = "img_rule_background")
        public String ruleDialogBg;

        /**
         *  兑换按钮背景
         */
        @JSONField(name = "btn_exchange_default")
        public String exchangeButtonBg;

        /**
         *  兑换按钮获取焦点时背景
         */
        @JSONField(name = "btn_exchange_selected")
        public String exchangeButtonBgFocus;

        /**
         *  兑换按钮位置
         */
        @JSONField(name = "position_exchange")
        public String exchangeButtonPosition;

        /**
         *  兑换界面奖品总额文字颜色
         */
        @JSONField(name = "textcolor_energy")
        public String exchangePointsTextClor;

        /**
         *  兑换界面背景
         */
        @JSONField(name = "img_background_exchange")
        public String exchangeDialogBgImg;

        /**
         *  兑换界面标题文字颜色
         */
        @JSONField(name = "textcolor_energy_title")
        public String exchangeTitleTextColor;

        /**
         *  兑换界面获得星星文字颜色
         */
        @JSONField(name = "textcolor_energy_obtained")
        public String exchangeEnergyTextColor;

        /**
         *  兑换界面次数文字颜色
         */
        @JSONField(name = "textcolor_prize_frequency")
        public String exchangeShotsTextColor;

        /**
         *  兑换界面奖品份数文字颜色
         */
        @JSONField(name = "textcolor_prize_number")
        public String exchangeNumberTextColor;

        /**
         *  兑换界面大星星icon
         */
        @JSONField(name = "img_popup_energy")
        public String energyLargeIcon;

        /**
         * 兑换列表按钮背景
         */
        @JSONField(name = "btn_all_default")
        public String listBtnBgColor;

        /**
         * 兑换列表按钮获取焦点时背景
         */
        @JSONField(name = "btn_all_selected")
        public String listBtnBgColorFocus;

        /**
         * 兑换列表按钮不可用时背景
         */
        @JSONField(name = "btn_all_invalid")
        public String listBtnBgColorInvalid;

        /**
         * 兑换列表按钮文字颜色
         */
        @JSONField(name = "textcolor_allbtn")
        public String listBtnTxtColor;

        /**
         * 消息提示title文字颜色
         */
        @JSONField(name = "textcolor_popup_title")
        public String popupTitleTextColor;

        /**
         * 消息提示星星数量文字颜色
         */
        @JSONField(name = "textcolor_popup_energy")
        public String popupEnergyTextColor;

        /**
         * 小星星icon
         */
        @JSONField(name = "img_energy")
        public String engergyIcon;

        /**
         * 任务按钮背景
         */
        @JSONField(name = "btn_alltasks_default")
        public String taskButtonBg;

        /**
         * 任务按钮获取焦点时背景
         */
        @JSONField(name = "btn_alltasks_selected")
        public String taskButtonBgFocus;

        /**
         * 任务按钮位置
         */
        @JSONField(name = "position_alltasks")
        public String taskButtonPosition;

        /**
         * 任务列表view位置
         */
        @JSONField(name = "position_subtask")
        public String taskListPosition;

        /**
         * 任务列表项文字颜色
         */
        @JSONField(name = "textcolor_subtask")
        public String tasklistTextColor;

        /**
         * 任务列表项星星文字颜色
         */
        @JSONField(name = "textcolor_subtask_energy")
        public String tasklistEnergyTextColor;

        /**
         * 任务列表界面背景
         */
        @JSONField(name = "img_background_task")
        public String taskDlgBgImg;

        /**
         * 签到界面背景
         */
        @JSONField(name = "img_background_signin")
        public String checkinDialogBg;

        /**
         * 签到界面签到表格背景
         */
        @JSONField(name = "img_background_task_signin")
        public String checkinBgImg;


        /**
         * 签到完成文字颜色
         */
        @JSONField(name = "textcolor_task_Received")
        public String checkinItemFinishTextColor;

        /**
         * 签到中文字颜色
         */
        @JSONField(name = "textcolor_task_introduce")
        public String checkinItemOpenTextColor;

        /**
         * 彩蛋icon
         */
        @JSONField(name = "img_business_surprise")
        public String surpriseImg;

        /**
         * 彩蛋dialog背景
         */
        @JSONField(name = "img_background_surprise")
        public String eggDialogBg;

        /**
         * 彩蛋dialog文案背景
         */
        @JSONField(name = "img_surprise_content")
        public String surpriceBgImg;

        /**
         * 彩蛋dialog上提示
         */
        @JSONField(name = "img_surprise_tips_upper")
        public String surpriceTipTop;

        /**
         * 彩蛋dialog下提示
         */
        @JSONField(name = "img_surprise_tips_lower")
        public String surpriceTipBottom;

        /**
         * 切房间界面背景
         */
        @JSONField(name = "img_merchant_list")
        public String floorScreenBg;

        /**
         * 主页面背景
         */
        @JSONField(name = "img_interface_game")
        public String mainScreenBg;

        /**
         * 主页面默认背景颜色
         */
        @JSONField(name = "wishcity_interface_bgcolor")
        public String defaultBgColor;

        /**
         * 切房间界面title图片
         */
        @JSONField(name = "img_shop_title")
        public String shopTitleImg;

        /**
         * 兑换界面奖品文字
         */
        @JSONField(name = "textcolor_prize_have")
        public String awardsTitleTextColor;

        /**
         * 兑换界面奖品文字下面灰色内容
         */
        @JSONField(name = "textcolor_prize_commodity")
        public String awardLabelTextColor;

        /**
         * 积分名称
         */
        @JSONField(name = "text_name")
        public String pointName;

        /**
         * 右侧任务按钮
         */
        @JSONField(name = "img_sidebar_task_default")
        public String rightTaskButtonBg;

        /**
         * 右侧任务按钮获取焦点时
         */
        @JSONField(name = "img_sidebar_task_selected")
        public String rightTaskButtonBgFocus;

        /**
         * 右侧兑换按钮
         */
        @JSONField(name = "img_sidebar_exchange_default")
        public String rightExchangebuttonBg;

        /**
         * 右侧兑换按钮获取焦点时
         */
        @JSONField(name = "img_sidebar_exchange_selected")
        public String rightExchangeButtonBgFocus;

        /**
         * 右侧退出按钮
         */
        @JSONField(name = "img_sidebar_top_default")
        public String rightBackButtonBg;

        /**
         * 右侧退出按钮获取焦点时
         */
        @JSONField(name = "img_sidebar_top_selected")
        public String rightBackButtonBgFocus;

        /**
         * 不安全用户提示框背景
         */
        @JSONField(name = "img_background_abnormal")
        public String unsafeDialogBg;

        /**
         * 升级界面背景
         */
        @JSONField(name = "img_background_upgrade")
        public String levelupDialogBg;

        /**
         * 打赏界面背景
         */
        @JSONField(name = "img_background_help")
        public String bonusDialogBg;

        /**
         * 打赏界面logo
         */
        @JSONField(name = "img_popup_logo")
        public String bonusDialogLogoBg;

        /**
         * 星星数量文字颜色
         */
        @JSONField(name = "textcolor_all_energy")
        public String energyTextColor;

        /**
         * 惊喜odd小球
         */
        @JSONField(name = "img_final_case1")
        public String lotterySprite1;

        /**
         * even小球
         */
        @JSONField(name = "img_final_case2")
        public String lotterySprite2;

        /**
         * 抽奖小球
         */
        @JSONField(name = "img_final_case3")
        public String lotterySprite3;

        /**
         * 抽奖结果合成背景
         */
        @JSONField(name = "img_final_background")
        public String lotteryBackground;

        /**
         * 抽奖前景
         */
        @JSONField(name = "img_final_prospect")
        public String lotteryForeground;

        /**
         * 抽奖弹窗背景
         */
        @JSONField(name = "img_background_final")
        public String lotteryBg;

        /**
         * 抽奖结果成功背景
         */
        @JSONField(name = "img_background_final-success")
        public String drawBgSuccess;

        /**
         * 抽奖结果失败背景
         */
        @JSONField(name = "img_background_final-fail")
        public String drawBgFail;

        /**
         * 抽奖按钮获取焦点背景
         */
        @JSONField(name = "btn_final_notreceivedt-selected")
        public String lotteryBtnOpenBgFocus;

        /**
         * 抽奖按钮背景
         */
        @JSONField(name = "btn_final_notreceivedt-default")
        public String lotteryBtnOpenBg;

        /**
         * 抽奖按钮完成获取焦点背景
         */
        @JSONField(name = "btn_final_receivedt-selected")
        public String lotteryBtnCompleteBgFocus;

        /**
         * 抽奖按钮完成背景
         */
        @JSONField(name = "btn_final_receivedt-default")
        public String lotteryBtnCompleteBg;

        /**
         * 抽奖按钮过期获取焦点背景
         */
        @JSONField(name = "btn_final_overduet-selected")
        public String lotteryBtnOverBgFocus;

        /**
         * 抽奖按钮过期背景
         */
        @JSONField(name = "btn_final_overdue-default")
        public String lotteryBtnOverBg;

        /**
         * 任务浏览页背景
         */
        @JSONField(name = "img_browse_background")
        public String taskDisplayBg;

        /**
         * 房间子任务item背景
         */
        @JSONField(name = "color_subtask_default")
        public String screenTaskItemBg;

        /**
         * 房间子任务item选中背景
         */
        @JSONField(name = "color_subtask_selected")
        public String screenTaskItemBgSelected;

        /**
         * 最高等级提示文字
         */
        @JSONField(name = "text_tips_toplevel")
        public String maxLevelText;
    }

}
