/*
 * Supplies the background image, empty-state texts and mask colour for a list dialog, taking them
 * from the game configuration's activity styles. The DlgType fixed at construction decides whether
 * the mission-list or prize-list background is used. Each getter returns null when the config, its
 * activity or its styles is missing.
 */
package com.zalriria.android.games.dafuweng;

import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgB;

public class BaseGameDlgBIDataProvider implements GameDlgB.IDataProvider {

    GameConfigResponse gameConfig;
    DlgType dlgType;

    public BaseGameDlgBIDataProvider(GameConfigResponse gameConfig, DlgType dlgType) {
        this.gameConfig = gameConfig;
        this.dlgType = dlgType;
    }

    @Override
    public String getAuraImgUrl() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){

            // A null dlgType matches neither branch and yields null even when styles exist.
            if(dlgType== DlgType.missionList){
                return gameConfig.activity.styles.popup_bg_mission_list;
            }else if(dlgType== DlgType.awardList){
                return gameConfig.activity.styles.popup_bg_prize_list;
            }
        }
        return null;
    }

    @Override
    public String getEmptyStateMainTxt() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
            return gameConfig.activity.styles.popup_prize_empty_text_maintitle;
        }
        return null;
    }

    @Override
    public String getEmptyStateSubTxt() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
            return gameConfig.activity.styles.popup_prize_empty_text_subtitle;
        }
        return null;
    }

    @Override
    public String getBgColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
            return gameConfig.activity.styles.getRichman_pupovers_maskcolor();
        }
        return null;
    }

    /**
     * Only these two values are mapped to backgrounds; the empty-state texts and mask colour are
     * the same for both.
     */
    public enum DlgType{
        missionList,awardList;
    }
}
