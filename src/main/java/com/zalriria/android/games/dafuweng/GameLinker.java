/*
 * Connects the board game started through DfwLauncher to the app's network requests, image
 * loading, login state and runtime messages. launchGame gives the launcher three things: an
 * IDataRequest that answers config queries through doCfgQry and dice requests through
 * GameRequest.rollDice, an image loader, and an IEventListener that passes lifecycle and button
 * events to handler objects built around this instance. gameConfigResponse is the state they
 * share: doCfgQry replaces it, each roll replaces its user, and a finished jump writes
 * playerPosBeforeRoll. A dice request therefore fails until a config query has succeeded. The
 * constructor also subscribes to runtime messages, reporting browse missions as complete, and to
 * login changes, querying config again after a successful login.
 */
package com.zalriria.android.games.dafuweng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.zalriria.android.games.dafuweng.bo.CompleteMissionResponse;
import com.zalriria.android.games.dafuweng.bo.GameConfigResponse;
import com.zalriria.android.games.dafuweng.bo.RollDiceResponse;
import com.zalriria.android.games.dafuweng.bo.UTMtopRequest;
import com.zalriria.android.marketgames.dfw.DfwHandler;
import com.zalriria.android.marketgames.dfw.DfwLauncher;
import com.zalriria.android.marketgames.dfw.dlg.GameDlgA;
import com.zalriria.android.marketgames.dfw.wares.IBoDiceResult;
import com.zalriria.android.marketgames.dfw.wares.IBoGameData;
import com.zalriria.android.marketgames.dfw.wares.IDataRequest;
import com.zalriria.android.marketgames.dfw.wares.IEventListener;
import com.zalriria.android.marketgames.dfw.wares.IImageLoader;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameLinker {
    private static final String TAG = GameLinker.class.getSimpleName();

    /**
     * Activity handed to DfwLauncher.launchGame as the launch context; the rest of the class shows
     * dialogs and toasts on the current top activity or on the game activity instead.
     */
    Activity context;

    /**
     * Stays null until the launcher calls onDfwHandlerPrepared, so every use of it checks for null
     * first.
     */
    DfwHandler dfwHandler;
    ValuesHelper valuesHelper = new ValuesHelper();

    /**
     * Latest config from doCfgQry. The roll callback swaps in a new user and onJumpDone writes
     * playerPosBeforeRoll, so it changes between queries too.
     */
    GameConfigResponse gameConfigResponse;
    /**
     * Created on the first config query that does not fail the unsafe-user check, then refreshed
     * in place; it is also the IBoGameData handed back to the game.
     */
    GameConfigParser gameConfigParser;
    /**
     * Last successful roll response; its userInfo becomes gameConfigResponse.user once the step
     * has been worked out.
     */
    RollDiceResponse lastRollDiceResult;
    /**
     * Only stored and returned through the getters and setters below; nothing else in this class
     * reads these values.
     */
    String zpAdId, zpAdCT;

    /**
     * Adapts MImageLoader to the loader interface the game expects, turning the loader's target
     * callbacks into success or failure calls on the listener.
     */
    IImageLoader iImageLoader = new IImageLoader() {
        @Override
        public void load(Context context, final String url, final IImageLoader.ImgLoadListener loadListener) {
            // A null or empty URL fails at once, so the caller is not left waiting for a callback
            // that would never arrive.
            if(TextUtils.isEmpty(url)) {
                if(loadListener!=null) {
                    loadListener.onFailed();
                }
                return;
            }
            try {
                // The listener gets the bitmap taken from the ready drawable; a cleared load and a
                // failed load are both reported as a failure.
                MImageLoader.getInstance().displayImage(context, url, new TVImageTarget() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        if(loadListener!=null) {
                            loadListener.onSuccess(resource.getBitmap());
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if(loadListener!=null) {
                            loadListener.onFailed();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        if(loadListener!=null) {
                            loadListener.onFailed();
                        }
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void loadInto(Context context, String url, ImageView imageview) {
            // With a null or empty URL the ImageView is left as it is.
            if(TextUtils.isEmpty(url)) {
                return;
            }
            try {
                MImageLoader.getInstance().displayImage(context, url, imageview);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    };

    /**
     * Each handler gets this instance, so each can read the shared config and state; the event
     * listener built in launchGame forwards to them.
     */
    OnExitGameHandler exitGameHandler = new OnExitGameHandler(this);
    OnBtnAwardListClickHandler btnAwardListClickHandler = new OnBtnAwardListClickHandler(this);
    OnBtnTaskListClickHandler btnTaskListClickHandler = new OnBtnTaskListClickHandler(this);
    OnBtnGameRuleClickHandler btnGameRuleClickHandler = new OnBtnGameRuleClickHandler(this);
    OnGameActLifeCircleHandler gameActLifeCircleHandler = new OnGameActLifeCircleHandler(this);
    OnBtnRollDiceClickListener btnRollDiceClickListener = new OnBtnRollDiceClickListener(this);
    OnJumpDoneHandler jumpDoneHandler = new OnJumpDoneHandler(this);


    List<Runnable> onResumeTipTaskList = new ArrayList<>();

    /**
     * Acts only on the two task-completion message names, and only when the data is a Pair; any
     * other message or payload type is ignored.
     */
    RtBaseEnv.MsgEar msgEar = new RtBaseEnv.MsgEar() {
        @Override
        public void onMsg(RtBaseEnv.Msg msg) {
            if ("visit_detail_task_completed".equals(msg.name) || "visit_shop_task_completed".equals(msg.name)) {//浏览宝贝或店铺任务完成
                if (msg.data instanceof Pair) {
                    // String concatenation turns a null first or second element into the text
                    // "null" instead of throwing.
                    String id = ((Pair<?, ?>) msg.data).first + "";
                    String type = ((Pair<?, ?>) msg.data).second + "";
                    // The result is ignored: both callbacks are empty, so a failed completion is
                    // not retried or shown.
                    GameRequest.completeMission(id, type, new IDataRequest.IDRCallBack<CompleteMissionResponse>() {
                        @Override
                        public void onSuccess(CompleteMissionResponse completeMissionResponse) {
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                        }
                    });
                }
            }
        }
    };

    /**
     * Registered in the constructor. A notice that the user is logged out leaves it registered, so
     * it keeps waiting for a login.
     */
    LoginHelper.SyncLoginListener loginListener = new LoginHelper.SyncLoginListener() {
        @Override
        public void onLogin(boolean isLogin) {
            if (isLogin) {
                // A fresh config query after login; success only sends an empty message with what
                // 1 to the game's handler once it exists.
                GameLinker.this.doCfgQry(new IDataRequest.IDRCallBack<IBoGameData>() {
                    @Override
                    public void onSuccess(IBoGameData gameData) {
                        if(dfwHandler!=null){
                            dfwHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        // A failed query shows the error on the top activity, and closing that
                        // toast finishes the game activity if it is still alive.
                        UI3Toast toast = UI3Toast.makeToast(TVActivityManager.get().getTopActivity(), errorMsg);
                        toast.show();
                        toast.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // gameAct is a reference that may already be cleared, so both the
                                // holder and the activity it returns are checked.
                                if (gameActLifeCircleHandler != null && gameActLifeCircleHandler.gameAct != null) {
                                    Activity activity = gameActLifeCircleHandler.gameAct.get();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                }
                            }
                        });
                    }
                });
                // The listener removes itself only after a login, and the removal is posted to the
                // main looper, so it runs after the current callback has returned.
                final LoginHelper.SyncLoginListener me = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoginHelperImpl.getJuLoginHelper().removeSyncLoginListener(me);
                    }
                });
            }
        }
    };

    public GameLinker(Activity ctx) {
        context = ctx;

        // Both subscriptions start when the object is built, before launchGame is called.
        RtEnv.listen(msgEar);

        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(loginListener);
    }

    public String getZpAdId() {
        return zpAdId;
    }

    public void setZpAdId(String zpAdId) {
        this.zpAdId = zpAdId;
    }

    public String getZpAdCT() {
        return zpAdCT;
    }

    public void setZpAdCT(String zpAdCT) {
        this.zpAdCT = zpAdCT;
    }

    /**
     * Loads the game config, stores it as the shared state and, for a normal user, hands the
     * callback the parser over it.
     */
    public void doCfgQry(final IDataRequest.IDRCallBack<IBoGameData> callBack) {
        // The timestamp is written before the request, so a failed query also counts as the last
        // query time.
        valuesHelper.set("lastDoCfgQryTime", System.currentTimeMillis());
        GameRequest.requestGameCfg(null, new IDataRequest.IDRCallBack<GameConfigResponse>() {
            @Override
            public void onSuccess(GameConfigResponse gameConfigResponse) {
                GameLinker.this.gameConfigResponse = gameConfigResponse;
                // For an unsafe user the callback is never called; instead a dialog is shown, and
                // every button only dismisses it.
                if (GameLinker.this.gameConfigResponse.isUnSafeUser()) {
                    final GameDlgA gameDlgA = new GameDlgA(TVActivityManager.get().getTopActivity());
                    gameDlgA.setCancelable(true);
                    gameDlgA.setDlgStyle(GameDlgA.DlgStyle.unsafe_user).setDataProvider(
                            new BaseGameDlgAIDataProvider(GameLinker.this.gameConfigResponse, null, GameDlgA.DlgStyle.unsafe_user)
                    ).setEventListener(new GameDlgA.IEventListener() {
                        @Override
                        public void onBtnLeftClick(Dialog dialog, View view) {
                            gameDlgA.dismiss();
                        }

                        @Override
                        public void onBtnSingleClick(Dialog dialog, View view) {
                            gameDlgA.dismiss();
                        }

                        @Override
                        public void onBtnRightClick(Dialog dialog, View view) {
                            gameDlgA.dismiss();
                        }

                        @Override
                        public void onDlgDismiss(Dialog dialog) {
                            // Dismissing the dialog, by a button or by cancel, sends an expose
                            // event and then finishes the top activity. If no activity id is
                            // loaded, getActivityId returns null and the value sent is the text
                            // "null".
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("activity_id", "" + getActivityId());
                            GameRequest.utHit(GameLinker.this.gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_EXPODE, "Expose_Unsafe", paramMap, null);

                            TVActivityManager.get().getTopActivity().finish();
                        }

                        @Override
                        public void onDlgShow(Dialog dialog) {

                        }
                    }).apply().show();
                } else {
                    // The parser is reused across queries so the same IBoGameData object stays
                    // valid for the game.
                    if (gameConfigParser == null) {
                        gameConfigParser = new GameConfigParser(GameLinker.this.gameConfigResponse);
                    } else {
                        gameConfigParser.setGameConfigResponse(GameLinker.this.gameConfigResponse);
                    }
                    // Takes the player's start position for the next roll from the parser.
                    GameLinker.this.gameConfigResponse.playerPosBeforeRoll = gameConfigParser.getPlayerPos();
                    if (callBack != null) {
                        callBack.onSuccess(gameConfigParser);
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (callBack != null) {
                    callBack.onFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Starts the game with this instance's request hooks, image loader and event forwarding.
     * dfwHandler is filled in later through onDfwHandlerPrepared.
     */
    public void launchGame() {
        DfwLauncher.launchGame(context, new IDataRequest() {
                    @Override
                    public void reqGameSceneCfg(IDataRequest.IDRCallBack<IBoGameData> callBack) {
                        doCfgQry(callBack);
                    }

                    @Override
                    public void reqRock(final IDataRequest.IDRCallBack<IBoDiceResult> callBack) {
                        // A roll needs a loaded config with an activity, because the activity id
                        // is sent with the roll request; before a successful doCfgQry the game
                        // gets the failure message instead.
                        if(GameLinker.this.gameConfigResponse != null && GameLinker.this.gameConfigResponse.activity != null) {
                            GameRequest.rollDice(GameLinker.this.gameConfigResponse.activity.id, new IDataRequest.IDRCallBack<RollDiceResponse>() {
                                @Override
                                public void onSuccess(RollDiceResponse rollDiceResponse) {
                                    lastRollDiceResult = rollDiceResponse;

                                    // Without a stored user the old position is unknown, so the
                                    // roll is reported as failed even though the server accepted
                                    // it.
                                    if(GameLinker.this.gameConfigResponse.user!=null) {
                                        // The step is the difference between the new and old cell
                                        // sequence numbers. A difference of at most 6 either way,
                                        // negative ones included, is passed on unchanged.
                                        int step = (lastRollDiceResult.userInfo.lastPlayCellSeq - GameLinker.this.gameConfigResponse.user.lastPlayCellSeq);
                                        // a jump over the map's end wraps around to its start
                                        if(Math.abs(step)>6) {
                                            // Adding the map size before the modulo keeps the
                                            // result non-negative. With 30 cells, old 28 and new
                                            // 2, the raw difference is -26, so the step becomes (2
                                            // + 30 - 28) % 30 = 4.
                                            step = (lastRollDiceResult.userInfo.lastPlayCellSeq + GameLinker.this.gameConfigResponse.activity.mapPaths.size() - GameLinker.this.gameConfigResponse.user.lastPlayCellSeq) % GameLinker.this.gameConfigResponse.activity.mapPaths.size();
                                        }
                                        ZpLogger.d(TAG, "oldPos:" + GameLinker.this.gameConfigResponse.user.lastPlayCellSeq + " newPos:" + lastRollDiceResult.userInfo.lastPlayCellSeq);
                                        // The returned user replaces the stored one, so the next
                                        // roll measures from this new position.
                                        GameLinker.this.gameConfigResponse.user = lastRollDiceResult.userInfo;
                                        ZpLogger.d(TAG, "step:" + step);
                                        // The step is copied into a final local so the anonymous
                                        // result object can return it.
                                        final int finalStep = step;
                                        IBoDiceResult boDiceResult = new IBoDiceResult() {
                                            @Override
                                            public int getDiceResult() {
                                                return finalStep;
                                            }
                                        };
                                        if (callBack != null) {
                                            callBack.onSuccess(boDiceResult);
                                        }
                                    } else if (callBack != null) {
                                        callBack.onFailed("未找到关键游戏参数，无法进行游戏！");
                                    }
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    if (callBack != null) {
                                        callBack.onFailed(errorMsg);
                                    }
                                }
                            });
                        }else{
                            // Same failure message as the missing-user case: key game parameters
                            // were not found, so the game cannot be played.
                            if (callBack != null) {
                                callBack.onFailed("未找到关键游戏参数，无法进行游戏！");
                            }
                        }
                    }
                }, iImageLoader,
                new IEventListener() {
                    // All lifecycle callbacks go unchanged to gameActLifeCircleHandler, which is
                    // also where the login-failure path finds the game activity to finish.
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        gameActLifeCircleHandler.onActivityCreated(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        gameActLifeCircleHandler.onActivityStarted(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        gameActLifeCircleHandler.onActivityResumed(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        gameActLifeCircleHandler.onActivityPaused(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        gameActLifeCircleHandler.onActivityStopped(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        gameActLifeCircleHandler.onActivitySaveInstanceState(activity, outState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        gameActLifeCircleHandler.onActivityDestroyed(activity);
                    }

                    @Override
                    public void onDfwHandlerPrepared(DfwHandler dfwHandler) {
                        // Keeps the game's handler so the login listener can message the game
                        // after a later config refresh.
                        GameLinker.this.dfwHandler = dfwHandler;
                    }

                    // The loading and new-player guide hooks only return false here and do nothing
                    // else.
                    @Override
                    public boolean onLoadingExit(Activity activity, View btn) {
                        return false;
                    }

                    @Override
                    public boolean onLoadingClick(Activity activity, View btn) {
                        return false;
                    }


                    @Override
                    public boolean onNewGamerGuideExit(Activity activity, View btn) {
                        return false;
                    }

                    @Override
                    public boolean onNewGamerGuideClick(Activity activity, View btn) {
                        return false;
                    }

                    // The button hooks call their handler and then return true; the roll-dice hook
                    // instead returns whatever its handler returns.
                    @Override
                    public boolean onBtnAwardListClick(Activity activity, View btn) {
                        btnAwardListClickHandler.onBtnAwardListClick(activity, btn);
                        return true;
                    }

                    @Override
                    public boolean onBtnTaskListClick(Activity activity, View btn) {
                        btnTaskListClickHandler.onBtnTaskListClick(activity, btn);
                        return true;
                    }

                    @Override
                    public boolean onExitGame(Activity activity) {
                        exitGameHandler.onExitGame(activity);
                        return true;
                    }

                    @Override
                    public boolean onBtnRollDiceClick(Activity activity, View btn) {
                        return btnRollDiceClickListener.onBtnRollDiceClick(activity, btn);
                    }

                    @Override
                    public boolean onBtnGameRuleClick(Activity activity, View btn) {
                        btnGameRuleClickHandler.onBtnGameRuleClick(activity, btn);
                        return true;
                    }

                    @Override
                    public void onJumpDone(Activity activity, int aimStep) {
                        // The finished jump's target becomes the start position for the next roll
                        // before the jump handler runs. This line reads gameConfigResponse without
                        // a null check.
                        gameConfigResponse.playerPosBeforeRoll = aimStep;
                        jumpDoneHandler.onJumpDone(activity, aimStep);
                    }

                    @Override
                    public void onLoadingShow(Activity activity, View loadingView) {

                    }

                    @Override
                    public void onLoadingDismiss(Activity activity, View loadingView) {
                        // When the config reports newly completed missions, a centred toast shows
                        // the count; for example, with 2 the text reads "任务完成", then a line break,
                        // then "获得机会2次".
                        if (gameConfigResponse != null && gameConfigResponse.user != null && gameConfigResponse.user.newMissionCompleteNum > 0) {
                            UI3Toast toast = UI3Toast.makeToast(activity, String.format("任务完成\n获得机会%d次", gameConfigResponse.user.newMissionCompleteNum));
                            toast.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                            toast.show();
                        }
                    }

                    @Override
                    public void onNewGamerGuideShow(Activity activity, View loadingView) {
                        HashMap<String, String> paramMap = new HashMap<>();
                        if(gameConfigResponse != null){
                            // This event sends the config's own id as activity_id, while
                            // getActivityId and the unsafe-user event use activity.id.
                            paramMap.put("activity_id", "" + gameConfigResponse.id);
                            GameRequest.utHit(gameConfigResponse.pageName, UTMtopRequest.EVENT_ID_EXPODE,
                                    "Expose_NewGuid", paramMap, null);
                        }
                    }

                    @Override
                    public void onNewGamerGuideDismiss(Activity activity, View btn) {

                    }
                });
    }

    /**
     * Returns null while no config, or a config without an activity, is loaded; callers that
     * concatenate the result get the text "null".
     */
    public String getActivityId() {
        if(gameConfigResponse != null && gameConfigResponse.activity != null){
            return gameConfigResponse.activity.id;
        }
        return null;
    }

}
