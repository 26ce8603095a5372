/*
 * Exposes a GameConfigResponse through the IBoGameData interface, so that board-game screens can
 * get image URLs, board coordinates and player state without walking the response object
 * themselves. Every getter reads the current response at call time and checks each object in the
 * chain, such as activity and styles, for null before using it. When part of the chain is missing,
 * a getter returns null, 0, false or an empty list instead of throwing. The load and guide views
 * returned at the end are anonymous objects that read the same field, so a later
 * setGameConfigResponse also changes what they report.
 */
package com.zalriria.android.games.dafuweng;

import android.graphics.PointF;
import android.text.TextUtils;

import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.entity.CellItem;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.yunos.tv.core.RtEnv;

import java.util.ArrayList;
import java.util.List;

public class GameConfigParser implements IBoGameData {

    /**
     * Package-private and may be null. The null checks in every getter make a null response behave
     * like an empty one.
     */
    GameConfigResponse gameConfigResponse;

    /**
     * Accepts null. The getters then return their defaults until setGameConfigResponse supplies a
     * response.
     */
    public GameConfigParser(GameConfigResponse gameConfigResponse) {
        this.gameConfigResponse = gameConfigResponse;
    }

    public GameConfigResponse getGameConfigResponse() {
        return gameConfigResponse;
    }

    /**
     * Replaces the response that every getter reads, including the load and guide views handed out
     * earlier, because those views read this field at each call.
     */
    public void setGameConfigResponse(GameConfigResponse gameConfigResponse) {
        this.gameConfigResponse = gameConfigResponse;
    }

    @Override
    public String getRemainTimeTipBubbleImgUrl() {
        // Returns null when the response, activity or styles is missing. Otherwise it returns
        // img_msg_dicetimes as stored, which may itself be null.
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null) {
            imgUrl = gameConfigResponse.activity.styles.img_msg_dicetimes;
        }
        return imgUrl;
    }

    @Override
    public int getRemainTime() {
        // Reports 0 when there is no user. The stored playTimes value is passed through unchanged,
        // with no clamping.
        int remainTime = 0;
        if (gameConfigResponse != null
                && gameConfigResponse.user != null) {
            remainTime = gameConfigResponse.user.playTimes;
        }
        return remainTime;
    }

    @Override
    public String getBtnAwardListImgUrl_unfocus() {
        // Returns null in every case. Only the focused image of the award-list button comes from
        // the config.
        return null;
    }

    @Override
    public String getBtnAwardListImgUrl_focus() {
        String imgUrl = null;
        // Checking btn_prize_selected against null gives the same result as assigning it directly,
        // since imgUrl starts as null either way.
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.btn_prize_selected != null) {
            imgUrl = gameConfigResponse.activity.styles.btn_prize_selected;
        }
        return imgUrl;
    }

    @Override
    public String getBtnTaskListImgUrl_unfocus() {
        // Returns null in every case, like the other unfocused button images here.
        return null;
    }

    @Override
    public String getBtnTaskListImgUrl_focus() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.btn_mission_selected != null) {
            imgUrl = gameConfigResponse.activity.styles.btn_mission_selected;
        }
        return imgUrl;
    }

    @Override
    public String getBtnRollDiceImgUrl_normal_press() {
        // The pressed, focused and unfocused dice-button images come from three separate style
        // fields: btn_playgame_dice_pressed, _selected and _default.
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.btn_playgame_dice_pressed != null) {
            imgUrl = gameConfigResponse.activity.styles.btn_playgame_dice_pressed;
        }
        return imgUrl;
    }

    @Override
    public String getBtnRollDiceImgUrl_normal_focus() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.btn_playgame_dice_selected != null) {
            imgUrl = gameConfigResponse.activity.styles.btn_playgame_dice_selected;
        }
        return imgUrl;
    }

    @Override
    public String getBtnRollDiceImgUrl_normal_unfocus() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.btn_playgame_dice_default != null) {
            imgUrl = gameConfigResponse.activity.styles.btn_playgame_dice_default;
        }
        return imgUrl;
    }

    @Override
    public String getBtnRollDiceEffectImgUrl() {
        // Reads btn_playgame_dice_animlight from the same styles object as the other button
        // images.
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.btn_playgame_dice_animlight != null) {
            imgUrl = gameConfigResponse.activity.styles.btn_playgame_dice_animlight;
        }
        return imgUrl;
    }

    @Override
    public String getBtnGameRuleImgUrl_unfocus() {
        // Returns null in every case. Only the focused rule-button image is configured.
        return null;
    }

    @Override
    public String getBtnGameRuleImgUrl_focus() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.btn_rule_selected != null) {
            imgUrl = gameConfigResponse.activity.styles.btn_rule_selected;
        }
        return imgUrl;
    }

    @Override
    public String getGameSceneImgUrl() {
        String imgUrl = null;
        // mapUrl sits directly on activity, so this getter works even when styles is null.
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.mapUrl != null) {
            imgUrl = gameConfigResponse.activity.mapUrl;
        }
        return imgUrl;
    }

    @Override
    public String getGameUltimatePrizeImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_prize_surprise != null) {
            imgUrl = gameConfigResponse.activity.styles.img_prize_surprise;
        }
        return imgUrl;
    }

    @Override
    public List<PointF> getGameUltimatePrizePos() {
        // Builds a list of at most two points, top first and then bottom, each parsed from an
        // "x,y" string. For example, "120.5,300" becomes PointF(120.5, 300), and any fields after
        // the second are ignored. A string with fewer than two fields, such as "120", adds
        // nothing.
        List<PointF> posList = new ArrayList<PointF>();
        try {
            if (gameConfigResponse != null
                    && gameConfigResponse.activity != null
                    && gameConfigResponse.activity.styles != null) {
                String posTopStr = gameConfigResponse.activity.styles.point_top_prize_surprise;
                // If point_top_prize_surprise is null, this split throws. The catch below then
                // returns an empty list, and the bottom point is never read.
                String[] posTop = posTopStr.split(",");
                if (posTop != null && posTop.length >= 2) {
                    float x = Float.parseFloat(posTop[0]);
                    float y = Float.parseFloat(posTop[1]);
                    posList.add(new PointF(x, y));
                }
                String posBottomStr = gameConfigResponse.activity.styles.point_bottom_prize_surprise;
                // A failure here comes after the top point has been added, so the result keeps the
                // top point alone.
                String[] posBottom = posBottomStr.split(",");
                if (posBottom != null && posBottom.length >= 2) {
                    float x = Float.parseFloat(posBottom[0]);
                    float y = Float.parseFloat(posBottom[1]);
                    posList.add(new PointF(x, y));
                }
            }
        }catch (Throwable throwable) {
            // Logs the error and falls through, so a bad value yields a partial or empty list
            // rather than an exception.
            throwable.printStackTrace();
        }

        return posList;
    }

    @Override
    public String getGamePlayerImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_chessman != null) {
            // Returns null unless the response, activity, styles and img_chessman are all present.
            imgUrl = gameConfigResponse.activity.styles.img_chessman;
        }
        return imgUrl;
    }

    @Override
    public String getDiceRlt1ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_dice_number_1 != null) {
            // Each getDiceRltN method returns img_dice_number_N, for N from 1 to 6.
            imgUrl = gameConfigResponse.activity.styles.img_dice_number_1;
        }
        return imgUrl;
    }

    @Override
    public String getDiceRlt2ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_dice_number_2 != null) {
            imgUrl = gameConfigResponse.activity.styles.img_dice_number_2;
        }
        return imgUrl;
    }

    @Override
    public String getDiceRlt3ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_dice_number_3 != null) {
            imgUrl = gameConfigResponse.activity.styles.img_dice_number_3;
        }
        return imgUrl;
    }

    @Override
    public String getDiceRlt4ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_dice_number_4 != null) {
            imgUrl = gameConfigResponse.activity.styles.img_dice_number_4;
        }
        return imgUrl;
    }

    @Override
    public String getDiceRlt5ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_dice_number_5 != null) {
            imgUrl = gameConfigResponse.activity.styles.img_dice_number_5;
        }
        return imgUrl;
    }

    @Override
    public String getDiceRlt6ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_dice_number_6 != null) {
            imgUrl = gameConfigResponse.activity.styles.img_dice_number_6;
        }
        return imgUrl;
    }

    @Override
    public String getDiceAnim1ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.anim_dice_rolling_1 != null) {
            // Each getDiceAnimN method returns anim_dice_rolling_N, for N from 1 to 6.
            imgUrl = gameConfigResponse.activity.styles.anim_dice_rolling_1;
        }
        return imgUrl;
    }

    @Override
    public String getDiceAnim2ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.anim_dice_rolling_2 != null) {
            imgUrl = gameConfigResponse.activity.styles.anim_dice_rolling_2;
        }
        return imgUrl;
    }

    @Override
    public String getDiceAnim3ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.anim_dice_rolling_3 != null) {
            imgUrl = gameConfigResponse.activity.styles.anim_dice_rolling_3;
        }
        return imgUrl;
    }

    @Override
    public String getDiceAnim4ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.anim_dice_rolling_4 != null) {
            imgUrl = gameConfigResponse.activity.styles.anim_dice_rolling_4;
        }
        return imgUrl;
    }

    @Override
    public String getDiceAnim5ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.anim_dice_rolling_5 != null) {
            imgUrl = gameConfigResponse.activity.styles.anim_dice_rolling_5;
        }
        return imgUrl;
    }

    @Override
    public String getDiceAnim6ImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.anim_dice_rolling_6 != null) {
            imgUrl = gameConfigResponse.activity.styles.anim_dice_rolling_6;
        }
        return imgUrl;
    }

    @Override
    public String getDiceStaticImgUrl() {
        String imgUrl = null;
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null
                && gameConfigResponse.activity.styles.img_dice_static != null) {
            // Returns null unless the response, activity, styles and img_dice_static are all
            // present.
            imgUrl = gameConfigResponse.activity.styles.img_dice_static;
        }
        return imgUrl;
    }

    @Override
    public List<PointF> getDiceBgnAndEnd() {
        // Uses fixed coordinates and ignores the config. The list holds (960,912) followed by
        // (960,414), so both points share x and differ in y by 498. Callers get this order every
        // time.
        List<PointF> diceBgnAndEnd = new ArrayList<PointF>();
        diceBgnAndEnd.add(new PointF(960, 912));
        diceBgnAndEnd.add(new PointF(960, 414));

        return diceBgnAndEnd;
    }

    @Override
    public List<PointF> getPositions() {
        // Produces one point per usable entry in mapPaths, kept in mapPaths order. Null cells and
        // cells whose pos cannot be parsed are skipped, so later points shift down. For example,
        // ["10,20", null, "30,40"] gives two points, and index 1 holds the third cell's position.
        List<PointF> posList = new ArrayList<PointF>();
        if (gameConfigResponse != null
                && gameConfigResponse.activity != null
                && gameConfigResponse.activity.mapPaths != null) {
            for (int i=0;i<gameConfigResponse.activity.mapPaths.size();i++) {
                CellItem cellItem = gameConfigResponse.activity.mapPaths.get(i);
                if (cellItem != null) {
                    // The try is inside the loop, so one bad or null pos drops only that cell, not
                    // the rest of the path.
                    try {
                        String[] pos = cellItem.pos.split(",");
                        if (pos != null && pos.length >= 2) {
                            float x = Float.parseFloat(pos[0]);
                            float y = Float.parseFloat(pos[1]);
                            posList.add(new PointF(x, y));
                        }
                    }catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
        return posList;
    }

    @Override
    public int getPlayerPos() {
        // Turns lastPlayCellSeq into a zero-based index. Seq 5 gives 4, and both 0 and 1 give 0.
        // With no user, the result is 0.
        int pos = 0;
        if (gameConfigResponse != null
                && gameConfigResponse.user != null) {

            if (gameConfigResponse.user.lastPlayCellSeq == 0) {
                pos = 0;
            }else {
                pos = gameConfigResponse.user.lastPlayCellSeq - 1;
            }
        }
        return pos;
    }

    @Override
    public int getPlayerPosBeforeRoll() {
        int pos = 0;
        if (gameConfigResponse != null) {
            // Returned exactly as stored, with none of the seq-to-index subtraction that
            // getPlayerPos applies.
            pos = gameConfigResponse.playerPosBeforeRoll;
        }
        return pos;
    }

    @Override
    public String getBgColor() {
        // Returns richman_interface_bgcolor without an emptiness check, so an empty string reaches
        // the caller as is.
        if (gameConfigResponse != null && gameConfigResponse.activity != null
                && gameConfigResponse.activity.styles != null) {
            return gameConfigResponse.activity.styles.richman_interface_bgcolor;
        }
        return null;
    }

    @Override
    public boolean isNewGamer() {
        if (gameConfigResponse != null
                && gameConfigResponse.user != null) {
            // Any non-null RtEnv value for this key forces true, but only when a user is present.
            // Without a user, the result is still false.
            if (RtEnv.get("test_dfw_newUser") != null) {
                return true;
            }
            return gameConfigResponse.user.newUser;
        }
        return false;
    }

    @Override
    public IBoGameData.IBoLoadData getLoadData() {
        // A new anonymous view is created on every call. It holds no copy of the response and
        // reads the outer field whenever one of its methods runs.
        return new IBoGameData.IBoLoadData() {
            @Override
            public String getBgImgUrl() {
                if (gameConfigResponse != null
                        && gameConfigResponse.activity != null
                        && gameConfigResponse.activity.styles != null) {
                    // An empty string counts as missing here, so the caller gets null rather than
                    // "".
                    if (!TextUtils.isEmpty(gameConfigResponse.activity.styles.img_bg_loading)) {
                        return gameConfigResponse.activity.styles.img_bg_loading;
                    }
                }
                return null;
            }

            @Override
            public List<String> getLoadProgressBarColor() {
                // The list has zero, one or two colours. The start colour comes before the end
                // colour, and an empty or null one is left out. For example, a start of "#FF0000"
                // with an empty end gives ["#FF0000"], so a single entry may be either colour.
                List<String> colorList = new ArrayList<String>();

                if (gameConfigResponse != null
                        && gameConfigResponse.activity != null
                        && gameConfigResponse.activity.styles != null) {
                    if (!TextUtils.isEmpty(gameConfigResponse.activity.styles.statusbar_loading_barcolor_start)) {
                        colorList.add(gameConfigResponse.activity.styles.statusbar_loading_barcolor_start);
                    }
                    if (!TextUtils.isEmpty(gameConfigResponse.activity.styles.statusbar_loading_barcolor_end)) {
                        colorList.add(gameConfigResponse.activity.styles.statusbar_loading_barcolor_end);
                    }
                }
                return colorList;
            }

            @Override
            public String getBgColor() {
                if (gameConfigResponse != null
                        && gameConfigResponse.activity != null
                        && gameConfigResponse.activity.styles != null) {
                    // The loading view takes its colour from getRichman_pupovers_maskcolor, the
                    // same source as the guide view. This differs from the outer getBgColor, which
                    // uses richman_interface_bgcolor.
                    return gameConfigResponse.activity.styles.getRichman_pupovers_maskcolor();
                }
                return null;
            }
        };
    }

    @Override
    public IBoGameData.IBoGuideData getGuideData() {
        // Like getLoadData, this returns a fresh view on each call that reads the outer field
        // whenever it is used.
        return new IBoGameData.IBoGuideData() {
            @Override
            public String getBgImgUrl() {
                if (gameConfigResponse != null
                        && gameConfigResponse.activity != null
                        && gameConfigResponse.activity.styles != null) {
                    // Unlike the loading background, this has no emptiness check, so an empty
                    // img_guide_newuser is returned as "".
                    return gameConfigResponse.activity.styles.img_guide_newuser;
                }
                return null;
            }

            @Override
            public String getBgColor() {
                if (gameConfigResponse != null
                        && gameConfigResponse.activity != null
                        && gameConfigResponse.activity.styles != null) {
                    // Shares its colour source with the loading view's getBgColor, so both report
                    // the same value for the same response.
                    return gameConfigResponse.activity.styles.getRichman_pupovers_maskcolor();
                }
                return null;
            }
        };
    }
}
