/*
 * Shows the result dialog for the latest dice roll once the piece has finished moving. onJumpDone
 * takes gameLinker.lastRollDiceResult and clears it, so each result is shown at most once. It
 * picks a dialog style from award and awardVO. For coupon awards it first claims the coupon with
 * GameRequest.applyCoupon, then reports the outcome with applyCouponConfirm before the dialog
 * appears. A temporary listener on the shared BusinessRequest stores the raw applyCoupon response
 * body in valuesHelper, so the failure confirmation can send it. doDlgShow builds the GameDlgA
 * whose listener updates page properties for goods awards, reports exposure and click events, and
 * opens awardVO.targetUrl.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgA;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class OnJumpDoneHandler {
    public final static String TAG = OnJumpDoneHandler.class.getSimpleName();

    /**
     * Per-handler store that carries the raw applyCoupon response from the network listener to the
     * failure callback, under the key user_in_applyCouponConfirm.
     */
    ValuesHelper valuesHelper = new ValuesHelper();

    GameLinker gameLinker;

    public OnJumpDoneHandler(GameLinker gameLinker){
        this.gameLinker = gameLinker;
    }

    public void onJumpDone(final Activity activity, int loopIndex){
        RollDiceResponse diceResult = null;
        // Take-and-clear: a second call for the same roll finds null and returns without a dialog.
        if(null != gameLinker && null != gameLinker.lastRollDiceResult) {
            diceResult = gameLinker.lastRollDiceResult;
            gameLinker.lastRollDiceResult = null;
        }

        if(null == diceResult)
            return;

        // Style selection: an award with a goods promotion gives lucky_guess_like_good, any other
        // award gives lucky_award, no award but an awardVO gives lucky_no_award, and neither shows
        // nothing.
        GameDlgA.DlgStyle dlgStyle = null;
        if(null != diceResult.award){
            dlgStyle = GameDlgA.DlgStyle.lucky_award;

            if(null != diceResult.award.promotion && diceResult.award.promotion.isGoodItem()){
                dlgStyle = GameDlgA.DlgStyle.lucky_guess_like_good;
            }
        }else if(null != diceResult.awardVO){
            dlgStyle = GameDlgA.DlgStyle.lucky_no_award;
        }

        if(null == dlgStyle)
            return;

        //applyCoupon
        //applyCouponConfirm
        if(null == diceResult.award || null == diceResult.award.promotion || !diceResult.award.promotion.isYouHuiQuan()) { //不是优惠券
            // Non-coupon results, including no-award results, show at once with couponApplyResult
            // true.
            doDlgShow(activity, diceResult, dlgStyle);
            return;
        }


        // Claiming needs sellerId and uuid from benefitExt; without it only a toast is shown and
        // no dialog appears.
        if(null != diceResult.award.promotion.deliverBenefit.benefitExt) {

            // Installed on the shared BusinessRequest before the request is sent, so it can see
            // the response. It stores the body only for the applyCoupon API and then unregisters
            // itself; responses from other APIs leave it installed.
            BusinessRequest.getBusinessRequest().setMtopResponseListener(new BusinessRequest.MtopResponseListener() {
                @Override
                public void onMtopResponse(MtopResponse mtopResponse) {
                    if("mtop.taobao.buyerResourceMtopWriteService.applyCoupon".equals(mtopResponse.getApi())){
                        // Bytes are decoded with the platform default charset.
                        valuesHelper.set("user_in_applyCouponConfirm", new String(mtopResponse.getBytedata()));

                        BusinessRequest.getBusinessRequest().setMtopResponseListener(null);
                    }
                }
            });

            // Final copies so the anonymous callback can capture them.
            final RollDiceResponse finalDiceResult = diceResult;
            final GameDlgA.DlgStyle finalDlgStyle = dlgStyle;
            GameRequest.applyCoupon(diceResult.award.promotion.deliverBenefit.benefitExt.sellerId
                    , diceResult.award.promotion.deliverBenefit.benefitExt.uuid
                    , new IDataRequest.IDRCallBack<JSONObject>(){

                        @Override
                        public void onSuccess(JSONObject o) {
                            //优惠券申领确认
                            GameRequest.applyCouponConfirm(finalDiceResult.award.id, true, null
                                    , finalDiceResult.award.promotion.deliverBenefit.benefitExt.sellerId
                                    , finalDiceResult.award.promotion.deliverBenefit.benefitExt.uuid
                                    , null);


                            // On success the claim is confirmed with true and no error body, and
                            // the dialog keeps its chosen style.
                            doDlgShow(activity, finalDiceResult, finalDlgStyle, true);
                        }

                        @Override
                        public void onFailed(String s) {
                            //优惠券申领确认
                            GameRequest.applyCouponConfirm(finalDiceResult.award.id, false
                                    , ("" + valuesHelper.rmv("user_in_applyCouponConfirm"))
                                    , finalDiceResult.award.promotion.deliverBenefit.benefitExt.sellerId
                                    , finalDiceResult.award.promotion.deliverBenefit.benefitExt.uuid
                                    , null);


                            // On failure the dialog switches to lucky_no_award and passes false,
                            // which makes the dismiss exposure report popup_type nobonus.
                            doDlgShow(activity, finalDiceResult, GameDlgA.DlgStyle.lucky_no_award, false);
                        }
                    });

        }else{
            //unsupported
            UI3Toast.makeToast(activity, "diceResult.award.promotion.deliverBenefit.benefitExt in null").show();
        }

    }

    /**
     * Default used for non-coupon results: the claim is treated as successful.
     */
    public void doDlgShow(final Activity activity, final RollDiceResponse finalDiceResult, GameDlgA.DlgStyle dlgStyle){
        doDlgShow(activity, finalDiceResult, dlgStyle, true);
    }

    /**
     * couponApplyResult affects only the popup_type of the exposure event sent on dismiss.
     */
    public void doDlgShow(final Activity activity, final RollDiceResponse finalDiceResult, GameDlgA.DlgStyle dlgStyle, final boolean couponApplyResult){
        new GameDlgA(activity)
                .setDataProvider(new BaseGameDlgAIDataProvider(gameLinker.gameConfigResponse, finalDiceResult, dlgStyle))
                .setEventListener(new GameDlgA.IEventListener() {
                    @Override
                    public void onDlgShow(Dialog dialog) {
                        // Page appear is reported only for goods promotions; it is paired with
                        // utPageDisAppear in onDlgDismiss.
                        if(null != finalDiceResult.award && null != finalDiceResult.award.promotion
                                && finalDiceResult.award.promotion.isGoodItem()){
                            Utils.utPageAppear(gameLinker.gameConfigResponse.pageName, gameLinker.gameConfigResponse.pageName);

                        }
                    }

                    @Override
                    public void onDlgDismiss(Dialog dialog) {
                        if (null != finalDiceResult.award && null != finalDiceResult.award.promotion) {
                            if (finalDiceResult.award.promotion.isGoodItem()) {
                                // Writes into the map returned by Utils.getProperties;
                                // pre_seller_id and pre_shop_id are set to null. Seller, shop and
                                // item ids are added only when awardVO.item exists.
                                Map properties = Utils.getProperties();
                                properties.put("pre_seller_id", null);
                                properties.put("pre_shop_id", null);

                                if (null != finalDiceResult.awardVO && null != finalDiceResult.awardVO.item)
                                    properties.put("seller_id", finalDiceResult.awardVO.item.sellerId);

                                if (null != finalDiceResult.awardVO && null != finalDiceResult.awardVO.item)
                                    properties.put("shop_id", finalDiceResult.awardVO.item.shopId);

                                if (null != finalDiceResult.awardVO && null != finalDiceResult.awardVO.item)
                                    properties.put("item_id", finalDiceResult.awardVO.item.id);

                                // spm values depend on the page name; pages other than these two
                                // add no spm entries.
                                if ("Page_Detail_Dfw".equals(gameLinker.gameConfigResponse.pageName)) {
                                    properties.put("spm", "a2o0j.13878775.0.0");
                                    properties.put("spm-cnt", "a2o0j.13878775.0.0");
                                } else if ("Page_Detail_Flb".equals(gameLinker.gameConfigResponse.pageName)) {
                                    properties.put("spm", "a2o0j.13840352.0.0");
                                    properties.put("spm-cnt", "a2o0j.13840352.0.0");
                                }

                                properties.put("zpAdId", gameLinker.zpAdId);
                                properties.put("zpAdCT", gameLinker.zpAdCT);

                                properties.put("Flb_Type", "DFW");


                                ZpLogger.i(TAG, ".exitUI TBS=updatePageProperties(" + properties + ")");

                                Utils.utUpdatePageProperties(gameLinker.gameConfigResponse.pageName, properties);

                                Utils.utPageDisAppear(gameLinker.gameConfigResponse.pageName);
                            } else {
                                {   //ut埋点 曝光
                                    // Non-goods awards report an exposure event instead of page
                                    // properties.
                                    HashMap exp_args_map = new HashMap();

                                    exp_args_map.put("activity_id", "" + gameLinker.getActivityId());

                                    //优惠券申领失败时按无奖励上报
                                    if(("" + finalDiceResult.award.promotion.isYouHuiQuan()).equals("" + true) && !couponApplyResult){
                                        exp_args_map.put("popup_type", "nobonus");
                                    }
                                    else if(null != finalDiceResult && null != finalDiceResult.award){
                                        if(null != finalDiceResult.award.promotion)
                                            exp_args_map.put("bonus_type", "" + finalDiceResult.award.promotion.getBenefitType());

                                        if(null != finalDiceResult.cell){
                                            if(finalDiceResult.cell.isBigSurprise()){
                                                exp_args_map.put("popup_type", "special"); // special normal unexpectedBonus nobonus
                                            }else if(finalDiceResult.cell.maySurprise()){
                                                exp_args_map.put("popup_type", "normal"); // special(大surprise) normal(小surprise) unexpectedBonus nobonus
                                            }else{
                                                exp_args_map.put("popup_type", "unexpectedBonus"); // special(大surprise) normal(小surprise) unexpectedBonus nobonus
                                            }
                                        }
                                    }else{
                                        exp_args_map.put("popup_type", "nobonus"); // special(大surprise) normal(小surprise) unexpectedBonus nobonus
                                    }

                                    GameRequest.utHit(gameLinker.gameConfigResponse.pageName
                                            , UTMtopRequest.EVENT_ID_EXPODE, "Expose_GotBonus", exp_args_map, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onBtnLeftClick(Dialog dialog, View btnView) {
                        {   //ut埋点 点击
                            // Clicks are reported only for TextView buttons, since the event needs
                            // the button text.
                            if(btnView instanceof TextView) {
                                HashMap exp_args_map = new HashMap();

                                exp_args_map.put("activity_id", "" + gameLinker.getActivityId());

                                exp_args_map.put("button_name", "" + ((TextView) btnView).getText());

                                GameRequest.utHit(gameLinker.gameConfigResponse.pageName
                                        , UTMtopRequest.EVENT_ID_CLICK, "Expose_GotBonus_Button", exp_args_map, null);
                            }
                        }

                        // With an awardVO the left button opens its targetUrl and leaves the
                        // dialog open; without one it just dismisses.
                        if(null != finalDiceResult.awardVO && null != finalDiceResult.awardVO){
                            PageJumper.gotoUrl(activity, finalDiceResult.awardVO.targetUrl);
                        }else
                            dialog.dismiss();
                    }

                    @Override
                    public void onBtnRightClick(Dialog dialog, View btnView) {
                        // Dismisses first, then reports the click.
                        dialog.dismiss();

                        {   //ut埋点 点击
                            if(btnView instanceof TextView) {
                                HashMap exp_args_map = new HashMap();

                                exp_args_map.put("activity_id", "" + gameLinker.getActivityId());

                                exp_args_map.put("button_name", "" + ((TextView) btnView).getText());

                                GameRequest.utHit(gameLinker.gameConfigResponse.pageName
                                        , UTMtopRequest.EVENT_ID_CLICK, "Expose_GotBonus_Button", exp_args_map, null);
                            }
                        }
                    }

                    @Override
                    public void onBtnSingleClick(Dialog dialog, View btnView) {
                        {   //ut埋点 点击
                            if(btnView instanceof TextView) {
                                HashMap exp_args_map = new HashMap();

                                exp_args_map.put("activity_id", "" + gameLinker.getActivityId());

                                exp_args_map.put("button_name", "" + ((TextView) btnView).getText());

                                GameRequest.utHit(gameLinker.gameConfigResponse.pageName
                                        , UTMtopRequest.EVENT_ID_CLICK, "Expose_GotBonus_Button", exp_args_map, null);
                            }
                        }

                        // The single-button layout reports the click and then dismisses.
                        dialog.dismiss();
                    }
                })
                .setDlgStyle(dlgStyle)
                .apply()
                .show();
    }
}
