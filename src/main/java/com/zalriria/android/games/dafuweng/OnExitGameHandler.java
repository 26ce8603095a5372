/*
 * Shows a "stay or leave" dialog when the player tries to quit, and decides whether quitting ends
 * the activity or opens the award list instead. The choice depends on whether the user still has
 * play chances left. onExitGame builds a GameDlgA in the before_user_leave style. Its listener
 * reads gameLinker.gameConfigResponse when each button is clicked, reports click and exposure
 * events through GameRequest.utHit, and sets a doFinish flag. onDlgDismiss checks that flag, so
 * the activity is finished only after the dialog has closed.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgA;

import java.util.HashMap;

/**
 * Holds only the linker; every decision is made later inside the dialog callbacks.
 */
public class OnExitGameHandler {
    /**
     * Shared game state; config, user and handlers are read when a callback fires, not when the
     * dialog is built, so changes made meanwhile are seen.
     */
    GameLinker      gameLinker;
    public OnExitGameHandler(GameLinker gameLinker){
        this.gameLinker = gameLinker;
    }

    /**
     * Returns right after show(); whether the activity finishes is decided later by the dialog
     * buttons.
     */
    public boolean onExitGame(Activity activity) {

        // No dice result is passed, since the exit dialog is driven only by the config and the
        // style.
        new GameDlgA(activity)
                .setDataProvider(new BaseGameDlgAIDataProvider(gameLinker.gameConfigResponse, null, GameDlgA.DlgStyle.before_user_leave))
                .setEventListener(new GameDlgA.IEventListener() {
                    // Per-dialog flag, false until a button path decides the game should close;
                    // read in onDlgDismiss.
                    boolean doFinish = false;
                    @Override
                    public void onDlgShow(Dialog dialog) {

                    }

                    @Override
                    public void onDlgDismiss(Dialog dialog) {
                        // The exposure event is sent on every dismissal, whichever button caused
                        // it, but only when a config exists because pageName comes from it.
                        if (null != gameLinker.gameConfigResponse) {   //ut埋点 曝光
                            HashMap exp_args_map = new HashMap();

                            // String concatenation turns any id, including null, into text, e.g.
                            // "null".
                            exp_args_map.put("activity_id", "" + gameLinker.getActivityId());

                            GameRequest.utHit(gameLinker.gameConfigResponse.pageName
                                    , UTMtopRequest.EVENT_ID_EXPODE, "Expose_UrgeToStay", exp_args_map, null);
                        }

                        if(doFinish){
                            activity.finish();
                        }
                    }

                    @Override
                    public void onBtnLeftClick(Dialog dialog, View btnView) {
                        // With chances left (e.g. playTimes 3) the left button logs a click, marks
                        // finish and dismisses, so the activity closes. With playTimes 0, or no
                        // user or config, it dismisses and opens the award list without finishing.
                        if(null != gameLinker.gameConfigResponse && null != gameLinker.gameConfigResponse.user
                                && 0 < gameLinker.gameConfigResponse.user.playTimes) { //还有机会
                            {   //ut埋点 点击
                                HashMap exp_args_map = new HashMap();

                                exp_args_map.put("activity_id", "" + gameLinker.getActivityId());

                                // button_name is added only when the button is a TextView;
                                // otherwise the event carries just activity_id.
                                if (btnView instanceof TextView)
                                    exp_args_map.put("button_name", "" + ((TextView) btnView).getText());

                                GameRequest.utHit(gameLinker.gameConfigResponse.pageName
                                        , UTMtopRequest.EVENT_ID_CLICK, "Expose_UrgeToStay_Button", exp_args_map, null);
                            }

                            // Must be set before dismiss(), because dismissing runs onDlgDismiss,
                            // which reads this flag.
                            doFinish = true;
                            dialog.dismiss();

                        }else { //已没机会

                            // This branch sends no click event and leaves doFinish false, so only
                            // the award list opens.
                            dialog.dismiss();

                            //展开奖品列表对话框
                            gameLinker.btnAwardListClickHandler.onBtnAwardListClick(activity, null);

                        }
                    }

                    @Override
                    public void onBtnRightClick(Dialog dialog, View btnView) {
                        // The right button has the opposite meaning: with chances left it only
                        // dismisses and the player keeps playing; with none it logs and closes the
                        // game.
                        if(null != gameLinker.gameConfigResponse && null != gameLinker.gameConfigResponse.user
                                && 0 < gameLinker.gameConfigResponse.user.playTimes) { //继续玩-（还有机会）
                            {   //ut埋点 点击
                                HashMap exp_args_map = new HashMap();

                                exp_args_map.put("activity_id", "" + gameLinker.getActivityId());

                                if (btnView instanceof TextView)
                                    exp_args_map.put("button_name", "" + ((TextView) btnView).getText());

                                GameRequest.utHit(gameLinker.gameConfigResponse.pageName
                                        , UTMtopRequest.EVENT_ID_CLICK, "Expose_UrgeToStay_Button", exp_args_map, null);
                            }

                            dialog.dismiss();
                        }else{ //离开-（已没机会）
                            // Unlike the check above, this logs whenever a config exists, even if
                            // the user object is null.
                            if (null != gameLinker.gameConfigResponse) {   //ut埋点 点击
                                HashMap exp_args_map = new HashMap();

                                exp_args_map.put("activity_id", "" + gameLinker.getActivityId());

                                if (btnView instanceof TextView)
                                    exp_args_map.put("button_name", "" + ((TextView) btnView).getText());

                                GameRequest.utHit(gameLinker.gameConfigResponse.pageName
                                        , UTMtopRequest.EVENT_ID_CLICK, "Expose_UrgeToStay_Button", exp_args_map, null);
                            }

                            // Set before dismiss() so onDlgDismiss finishes the activity.
                            doFinish = true;
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onBtnSingleClick(Dialog dialog, View btnView) {

                    }
                })
                .setDlgStyle(GameDlgA.DlgStyle.before_user_leave)
                .apply()
                .show();

        // Always true, whatever the player later chooses.
        return true;
    }
}
