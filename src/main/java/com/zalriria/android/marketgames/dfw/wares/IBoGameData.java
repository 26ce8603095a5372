package com.zalriria.android.marketgames.dfw.wares;

import android.graphics.PointF;

import java.util.List;

/**
 * What the board game shows: the pictures of the scene, buttons, dice and player, the cells'
 * positions on the scene (in the scene picture's pixels), where the player stands and how many
 * rolls are left. The host fills it from its server's game config.
 */
public interface IBoGameData {
    String getRemainTimeTipBubbleImgUrl();
    int getRemainTime();
    String getBtnAwardListImgUrl_unfocus();
    String getBtnAwardListImgUrl_focus();
    String getBtnTaskListImgUrl_unfocus();
    String getBtnTaskListImgUrl_focus();
    String getBtnRollDiceImgUrl_normal_press();
    String getBtnRollDiceImgUrl_normal_focus();
    String getBtnRollDiceImgUrl_normal_unfocus();
    String getBtnRollDiceEffectImgUrl();
    String getBtnGameRuleImgUrl_unfocus();
    String getBtnGameRuleImgUrl_focus();
    String getGameSceneImgUrl();
    String getGameUltimatePrizeImgUrl();
    List<PointF> getGameUltimatePrizePos();
    String getGamePlayerImgUrl();
    String getDiceRlt1ImgUrl();
    String getDiceRlt2ImgUrl();
    String getDiceRlt3ImgUrl();
    String getDiceRlt4ImgUrl();
    String getDiceRlt5ImgUrl();
    String getDiceRlt6ImgUrl();
    String getDiceAnim1ImgUrl();
    String getDiceAnim2ImgUrl();
    String getDiceAnim3ImgUrl();
    String getDiceAnim4ImgUrl();
    String getDiceAnim5ImgUrl();
    String getDiceAnim6ImgUrl();
    String getDiceStaticImgUrl();
    List<PointF> getDiceBgnAndEnd();
    List<PointF> getPositions();
    int getPlayerPos();
    int getPlayerPosBeforeRoll();
    String getBgColor();
    boolean isNewGamer();
    IBoLoadData getLoadData();
    IBoGuideData getGuideData();

    /** The loading screen shown while the scene comes in. */
    interface IBoLoadData {
        String getBgImgUrl();
        List<String> getLoadProgressBarColor();
        String getBgColor();
    }

    /** The guide shown to a new player. */
    interface IBoGuideData {
        String getBgImgUrl();
        String getBgColor();
    }
}
