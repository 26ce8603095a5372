/*
 * Supplies the texts, colours, image URLs and sized spans for a popup dialog, drawing on two
 * sources: the game configuration's activity styles and the result of a dice roll. The dialog
 * style given at construction chooses which configuration strings apply. Most text and image
 * getters check in a fixed order: the lucky_no_award config strings first, then the roll's award
 * fields, then the before_user_leave strings (split by whether the user still has play times),
 * then the unsafe_user strings. Colour and button-image getters ignore the style and read config
 * keys directly. The two SpannableString getters resolve text sizes through the top activity's
 * resources.
 */
package com.zalriria.android.games.dafuweng;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgA;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.yunos.voice.R;

public class BaseGameDlgAIDataProvider implements GameDlgA.IDataProvider {

    /**
     * Configuration whose activity.styles holds the fallback strings, colours and image URLs, and
     * whose user.playTimes picks between have-chance and no-chance texts. It may be null, and then
     * only award-derived values come back.
     */
    GameConfigResponse gameConfig;
        /**
         * Result of a roll. When it carries an awardVO, the award's fields override the
         * before_user_leave and unsafe_user texts. Its item supplies the goods name, picture,
         * price and sales text.
         */
        RollDiceResponse diceResult;
    /**
     * Compared against the enum constants with ==, so a null style matches none of them. In that
     * case only award data and the style-independent colours and images are returned.
     */
    GameDlgA.DlgStyle dlgStyle;

    /**
     * Keeps references to the three inputs without checking them, and nothing in this class
     * reassigns them. Each getter guards its own chain against nulls.
     */
    public BaseGameDlgAIDataProvider(
            GameConfigResponse gameConfig,
                                     RollDiceResponse diceResult,
            GameDlgA.DlgStyle dlgStyle) {
        this.gameConfig=gameConfig;
        this.diceResult=diceResult;
        this.dlgStyle=dlgStyle;
    }

    @Override
    public String getTitle() {
        // lucky_no_award is checked before the award, so a fail dialog shows the configured fail
        // title even when an award object is present. If styles is missing, control falls through
        // to the award title.
        if(dlgStyle== GameDlgA.DlgStyle.lucky_no_award){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
               return gameConfig.activity.styles.popup_prize_fail_text_maintitle;
            }
        }

        if(diceResult !=null && diceResult.awardVO!=null){
            return diceResult.awardVO.title;
        }

        if(dlgStyle== GameDlgA.DlgStyle.before_user_leave){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                // A user with playTimes above zero gets the have-chance title. Zero, a negative
                // count or a missing user gets the no-chance title.
                if(gameConfig.user!=null&&gameConfig.user.playTimes>0){
                    return gameConfig.activity.styles.popup_quit_text_havechance_maintitle;
                }else{
                    return gameConfig.activity.styles.popup_quit_text_nochance_maintitle;
                }
            }
        }

        if(dlgStyle== GameDlgA.DlgStyle.unsafe_user){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.popup_unsafe_text_maintitle;
            }
        }

        // Reached for an unmatched style, or when the chosen style's config chain is absent and
        // there is no award.
        return null;
    }


    @Override
    public String getTitleColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
            // getDescColor reads this same key, so the title and the description always share one
            // colour.
            return gameConfig.activity.styles.popup_prize_textcolor_nameandtitle;
        }
        return null;
    }

    @Override
    public String getDesc() {
        // Same precedence as getTitle, but returns subtitles, with the award's caption in place of
        // its title.
        if(dlgStyle== GameDlgA.DlgStyle.lucky_no_award){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.popup_prize_fail_text_subtitle;
            }
        }
        if(diceResult !=null && diceResult.awardVO!=null){
            return diceResult.awardVO.caption;
        }

        if(dlgStyle== GameDlgA.DlgStyle.before_user_leave){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                if(gameConfig.user!=null&&gameConfig.user.playTimes>0){
                    return gameConfig.activity.styles.popup_quit_text_havechance_subtitle;
                }else{
                    return gameConfig.activity.styles.popup_quit_text_nochance_subtitle;
                }
            }
        }

        if(dlgStyle== GameDlgA.DlgStyle.unsafe_user){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.popup_unsafe_text_subtitle;
            }
        }
        return null;
    }

    @Override
    public String getDescColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
            return gameConfig.activity.styles.popup_prize_textcolor_nameandtitle;
        }
        return null;
    }

    @Override
    public SpannableString getExt() {
        // Builds value followed by unit. For example, value "50" and unit "pts" give "50pts"; the
        // unit is found at index 2, so characters 2 to 5 get the values_dp_26 size while "50"
        // keeps the view's own size. An award with both fields empty yields an empty
        // SpannableString rather than null.
        if(diceResult!=null && diceResult.awardVO!=null){
            StringBuffer sb=new StringBuffer();
            if(!TextUtils.isEmpty(diceResult.awardVO.value)){
                sb.append(diceResult.awardVO.value);
            }
            if(!TextUtils.isEmpty(diceResult.awardVO.unit)){
                sb.append(diceResult.awardVO.unit);
            }
            String txt = sb.toString();
            SpannableString ss=new SpannableString(txt);
            if(!TextUtils.isEmpty(diceResult.awardVO.unit)){
                // indexOf returns the first match, so if the value text already contains the unit
                // string, the span starts inside the value.
                int index = txt.indexOf(diceResult.awardVO.unit);
                // Needs a top activity at call time, because the dimension is resolved through its
                // resources.
                int textSize=TVActivityManager.get().getTopActivity().getResources().getDimensionPixelSize(R.dimen.values_dp_26);
                ss.setSpan(new AbsoluteSizeSpan(textSize), index,
                        txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Any text containing 折 also has the part from its first 折 to the end set to the same
            // size. That holds whether 折 came from the value or the unit, and this span may
            // overlap the unit span.
            if(txt.indexOf("折")!=-1){
                int index= txt.indexOf("折");
                int textSize=TVActivityManager.get().getTopActivity().getResources().getDimensionPixelSize(R.dimen.values_dp_26);
                ss.setSpan(new AbsoluteSizeSpan(textSize), index,
                        txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return ss;
        }
        return null;
    }

    @Override
    public String getTipColor() {
        // Always null, so the dialog gets no tip colour from this provider.
        return null;
    }

    @Override
    public String getExtColor() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_prize_textcolor_price!=null){
            return gameConfig.activity.styles.popup_prize_textcolor_price;
        }
        return null;
    }

    @Override
    public String getTip() {
        // The tip comes only from the award; no dialog style has a config fallback.
        if(diceResult !=null && diceResult.awardVO!=null){
            return diceResult.awardVO.tips;
        }

        return null;
    }

    @Override
    public String getAuraImgUrl() {
        // lucky_no_award, before_user_leave and unsafe_user all map to the same
        // popup_bg_confirmleave key. Only an award, outside the lucky_no_award case, supplies its
        // own background.
        if(dlgStyle== GameDlgA.DlgStyle.lucky_no_award){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.popup_bg_confirmleave;
            }
        }
        if(diceResult !=null && diceResult.awardVO!=null){
            return diceResult.awardVO.bg;
        }

        if(dlgStyle== GameDlgA.DlgStyle.before_user_leave){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.popup_bg_confirmleave;
            }

        }

        if(dlgStyle== GameDlgA.DlgStyle.unsafe_user){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.popup_bg_confirmleave;
            }

        }
        return null;
    }

    @Override
    public String getAwardImgUrl() {
        // Follows the getAuraImgUrl pattern: the three styles share icon_prize_confirmleave, and
        // an award otherwise supplies its typeIcon.
        if(dlgStyle== GameDlgA.DlgStyle.lucky_no_award){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.icon_prize_confirmleave;
            }
        }
        if(diceResult !=null && diceResult.awardVO!=null){
            return diceResult.awardVO.typeIcon;
        }

        if(dlgStyle== GameDlgA.DlgStyle.before_user_leave){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.icon_prize_confirmleave;
            }

        }

        if(dlgStyle== GameDlgA.DlgStyle.unsafe_user){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.icon_prize_confirmleave;
            }

        }
        return null;
    }

    @Override
    public String getGoodImgUrl() {
        // The goods getters also need the award's item, so an award without an item yields null
        // for the picture, name, price and sales text.
        if(diceResult !=null && diceResult.awardVO!=null && diceResult.awardVO.item!=null){
            return diceResult.awardVO.item.pic;
        }
        return null;
    }

    @Override
    public String getGoodName() {
        if(diceResult !=null && diceResult.awardVO!=null && diceResult.awardVO.item!=null){
            return diceResult.awardVO.item.title;
        }
        return null;
    }

    @Override
    public String getGoodNameColor() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_brandkm_textcolor_name!=null){
            return gameConfig.activity.styles.popup_brandkm_textcolor_name;
        }
        return null;
    }

    @Override
    public String getGoodItemBgUrl() {
        // Always null, as is getUltimatePrizeAuraImgUrl, so neither image is supplied.
        return null;
    }

    @Override
    public String getUltimatePrizeAuraImgUrl() {
        return null;
    }

    @Override
    public SpannableString getGoodPrice() {
        // Builds symbol plus price, then prefixes ¥ unless a ¥ already appears anywhere in the
        // text. For example, an empty symbol and price "99.90" give "¥99.90"; the first "." is at
        // index 3, so ".90" (indexes 3 to 6) is drawn at values_dp_24. A price with no "." gets no
        // span, and an item with nothing set still yields "¥".
        if(diceResult !=null && diceResult.awardVO!=null && diceResult.awardVO.item!=null){
            StringBuffer sb=new StringBuffer();
            if(!TextUtils.isEmpty(diceResult.awardVO.symbol)){
                sb.append(diceResult.awardVO.symbol);
            }
            if(!TextUtils.isEmpty(diceResult.awardVO.item.getPrice())){
                sb.append(diceResult.awardVO.item.price);
            }
            String txt = sb.toString();
            if(!txt.contains("¥")){
                txt = "¥" + txt;
            }
            SpannableString ss=new SpannableString(txt);
            int index=txt.indexOf(".");
            if(index!=-1){
                // Like getExt, this needs a top activity present to resolve the dimension.
                int textSize=TVActivityManager.get().getTopActivity().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_24);
                ss.setSpan(new AbsoluteSizeSpan(textSize), index,
                        txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return ss;
        }
        return null;
    }

    @Override
    public String getGoodPriceColor() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_brandkm_textcolor_price!=null){
            return gameConfig.activity.styles.popup_brandkm_textcolor_price;
        }
        return null;
    }

    @Override
    public String getPayCount() {
        if(diceResult !=null && diceResult.awardVO!=null && diceResult.awardVO.item!=null){
            return diceResult.awardVO.item.salesText;
        }
        return null;
    }

    @Override
    public String getPayCountColor() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_brandkm_textcolor_number!=null){
            return gameConfig.activity.styles.popup_brandkm_textcolor_number;
        }
        return null;
    }

    //========================= 底部按钮===================

    @Override
    public String getBtnLeftFocusImgUrl() {
        // The left, right and single buttons share the popup_btn_selected and popup_btn_default
        // images and the same two text-colour keys, so only their texts differ.
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_selected!=null){
            return gameConfig.activity.styles.popup_btn_selected;
        }
        return null;
    }

    @Override
    public String getBtnLeftNormalImgUrl() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_default!=null){
            return gameConfig.activity.styles.popup_btn_default;
        }
        return null;
    }

    @Override
    public String getBtnLeftTxt() {
        // The award's btnText wins whenever an award exists, whatever the style. Unlike
        // getBtnSingleTxt, there is no earlier lucky_no_award check.
        if(diceResult !=null && diceResult.awardVO!=null){
            return diceResult.awardVO.btnText;
        }

        if(dlgStyle== GameDlgA.DlgStyle.before_user_leave){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){

                // With chances left, the left button offers quitting; with none, it shows the
                // prize-list text.
                if(gameConfig.user!=null&&gameConfig.user.playTimes>0){
                    return gameConfig.activity.styles.popup_btn_text_quitgame;
                }else{
                    return gameConfig.activity.styles.popup_btn_text_prizelist;
                }
            }
        }

        return null;
    }

    @Override
    public String getBtnLeftTxtUnFocusColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_textcolor_default!=null){
            return gameConfig.activity.styles.popup_btn_textcolor_default;
        }
        return null;
    }

    @Override
    public String getBtnLeftTxtFocusColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_textcolor_selected!=null){
            return gameConfig.activity.styles.popup_btn_textcolor_selected;
        }
        return null;
    }

    @Override
    public String getBtnRightFocusImgUrl() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_selected!=null){
            return gameConfig.activity.styles.popup_btn_selected;
        }
        return null;
    }

    @Override
    public String getBtnRightNormalImgUrl() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_default!=null){
            return gameConfig.activity.styles.popup_btn_default;
        }
        return null;
    }

    @Override
    public String getBtnRightTxt() {
        // The right button is the only one that uses btn2Text; the left and single buttons both
        // read btnText.
        if(diceResult !=null && diceResult.awardVO!=null){
            return diceResult.awardVO.btn2Text;
        }

        if(dlgStyle== GameDlgA.DlgStyle.before_user_leave){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                // Pairs with the left button: keep-game when chances remain, quit-game when none
                // remain. As a result, quit-game moves from left to right as the play count
                // reaches zero.
                if(gameConfig.user!=null&&gameConfig.user.playTimes>0){
                    return gameConfig.activity.styles.popup_btn_text_keepgame;
                }else{
                    return gameConfig.activity.styles.popup_btn_text_quitgame;
                }
            }
        }



        return null;
    }

    @Override
    public String getBtnRightTxtUnFocusColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_textcolor_default!=null){
            return gameConfig.activity.styles.popup_btn_textcolor_default;
        }
        return null;
    }

    @Override
    public String getBtnRightTxtFocusColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_textcolor_selected!=null){
            return gameConfig.activity.styles.popup_btn_textcolor_selected;
        }
        return null;
    }

    @Override
    public String getBtnSingleFocusImgUrl() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_selected!=null){
            return gameConfig.activity.styles.popup_btn_selected;
        }
        return null;
    }

    @Override
    public String getBtnSingleNormalImgUrl() {
        if(gameConfig!=null&&gameConfig.activity!=null&&gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_default!=null){
            return gameConfig.activity.styles.popup_btn_default;
        }
        return null;
    }

    @Override
    public String getBtnSingleTxt() {

        // For lucky_no_award, the single button reads the config's keep-game text even when an
        // award exists. before_user_leave and unsafe_user both give quit-game, with no playTimes
        // split.
        if(dlgStyle== GameDlgA.DlgStyle.lucky_no_award){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.popup_btn_text_keepgame;
            }
        }
        if(diceResult !=null && diceResult.awardVO!=null){
            return diceResult.awardVO.btnText;
        }

        if(dlgStyle== GameDlgA.DlgStyle.before_user_leave){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
               return gameConfig.activity.styles.popup_btn_text_quitgame;
            }
        }
        if(dlgStyle== GameDlgA.DlgStyle.unsafe_user){
            if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
                return gameConfig.activity.styles.popup_btn_text_quitgame;
            }
        }
        return null;
    }

    @Override
    public String getBtnSingleTxtUnFocusColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_textcolor_default!=null){
            return gameConfig.activity.styles.popup_btn_textcolor_default;
        }
        return null;
    }

    @Override
    public String getBtnSingleTxtFocusColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null
                &&gameConfig.activity.styles.popup_btn_textcolor_selected!=null){
            return gameConfig.activity.styles.popup_btn_textcolor_selected;
        }
        return null;
    }

    @Override
    public String getBgColor() {
        if(gameConfig!=null&&gameConfig.activity!=null && gameConfig.activity.styles!=null){
            // Read through a getter on styles rather than a field. The B provider makes the same
            // call, so both dialog kinds share one mask colour.
            return gameConfig.activity.styles.getRichman_pupovers_maskcolor();
        }
        return null;
    }
}
