/*
 * Theme settings for the whole scene, exposed as getters: image URLs for backgrounds and buttons
 * in normal and focus states, text colors, position strings and rule dialog text. Every return is
 * a String except getStyles and getRuleDialogContents. Colors and positions arrive as raw text,
 * with no parsing or validation in this type.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.List;

public interface XycSceneConfig {

    Styles getStyles();

    String getMainScreenBg();

    String getCheckinBg();

    String getTaskButtonBg();

    /**
     * Focus variants pair with the getter just before them for the same button.
     */
    String getTaskButtonBgFocus();

    String getRightPanelTopButtonBg();

    String getRightPanelTopButtonFocusBg();

    String getRightPanelCenterButtonBg();

    String getRightPanelCenterButtonFocusBg();

    String getRightPanelBottomButtonBg();

    String getRightPanelBottomButtonFocusBg();

    String getLotteryButtonBg();

    String getLotteryButtonBgFocus();

    /**
     * The rule dialog's text comes as a list of strings rather than one block.
     */
    List<String> getRuleDialogContents();

    String getRuleDialogBg();

    String getRuleButtonBg();

    String getRuleButtonFocusBg();

    String getRewardButtonBg();

    String getRewardButtonFocusBg();

    String getLargePointIconUrl();

    String getPointIconUrl();

    String getPointName();

    String getExchangeButtonBg();

    String getExchangeButtonFocusBg();

    String getExchangeButtonPointsTextColor();

    String getLevelupDialogBg();

    String getBonusDialogBg();

    /**
     * Position values are plain strings, like the other Position getters below.
     */
    String getTaskListPosition();

    String getTaskListDialogBg();

    String getTaskListItemTextColor();

    String getTaskListItemEnergyTextColor();

    String getListItemButtonColor();

    String getListItemButtonColorFocus();

    String getListItemButtonColorInvalid();

    String getListItemButtonTextColor();

    String getPopupTitleTextColor();

    String getPopupEnergeTextColor();

    String getExchangeDialogBg();

    String getExchangeDialogTitleTextColor();

    String getExchangeDialogEnergeTextColor();

    String getExchangeDialogShotsTextColor();

    String getExchangeDialogCostTextColor();

    String getExchangeDialogPrizeNumberTextColor();

    String getTaskDisplayBg();

    String getUnsafeUserDialogBg();

    String getEggsImg();

    String getEggDialogBg();

    String getEggUpTipImg();

    String getEggDownTipImg();

    String getEggResultDialogBg();

    String getMaxLevelText();

    String getProgressTextColor();

    String getProgressTextStrokeColor();

    String getProgressIconUrl();

    String getProgressBgUrl();

    String getProgressColor();

    String getProgressLevelTextColor();

    String getProgressPosition();

    String getTaskButtonPosition();

    String getRuleButtonPosition();

    String getExchangeButtonPosition();

    String getRewardButtonPosition();

    String getIpImageUrl();

    String getIpTitleUrl();

    String getIpPosition();

    /**
     * Note the capitalised IP here versus Ip in the getters above; implementers must match each
     * spelling exactly.
     */
    String getIPTitlePosition();

    // 抽奖
    String getLotteryBackground();

    /**
     * Lottery dialog and its over and complete buttons, each with a normal and a focus image.
     */
    String getLotteryDialogBg();

    String getLotteryOverButtonBg();

    String getLotteryOverButtonBgFocus();

    String getLotteryCompleteButtonBg();

    String getLotteryCompleteButtonBgFocus();

    String getLotteryButtonPosition();

    /**
     * Success and failure draw results use separate backgrounds.
     */
    String getDrawResultBgSuccess();

    String getDrawResultBgFail();

    String getCheckinDialogBg();

    String getCheckinOpenTextColor();

    String getCheckinFinishTextColor();

    String getCheckRewardTextColor();

    String getLotteryForeground();

    /**
     * Three numbered sprite getters, each returning its own value.
     */
    String getLotterySprite1();

    String getLotterySprite2();

    String getLotterySprite3();

    /**
     * Awards dialog background and its label and number text colors.
     */
    String getAwardsDialogBg();
    String getAwardItemLabelTextColor();
    String getAwardsTextColor();
    String getAwardsNumTextColor();

    /**
     * Remaining getters cover screen task items, the bubble overlay and floor screen styling.
     */
    String getScreenTaskItemBg();
    String getScreenTaskItemBgSelect();
    String getBubbleBackgroundUrl();
    String getBubblePosition();
    String getBubbleMsg();
    String getBubbleTextColor();
    String getDefaultScreenBgColor();
    String getFloorTitleImg();
    String getFloorScreenBg();
}
