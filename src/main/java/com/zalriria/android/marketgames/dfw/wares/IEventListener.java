package com.zalriria.android.marketgames.dfw.wares;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.zalriria.android.marketgames.dfw.DfwHandler;

/**
 * What the board game tells its host: the game screen's life, its buttons, the loading screen and
 * the new player's guide, and the end of a move. A button hook returns true when the host has
 * handled the press itself.
 */
public interface IEventListener extends Application.ActivityLifecycleCallbacks {

    void onDfwHandlerPrepared(DfwHandler dfwHandler);

    boolean onLoadingExit(Activity activity, View btn);

    boolean onLoadingClick(Activity activity, View btn);

    boolean onNewGamerGuideExit(Activity activity, View btn);

    boolean onNewGamerGuideClick(Activity activity, View btn);

    boolean onBtnAwardListClick(Activity activity, View btn);

    boolean onBtnTaskListClick(Activity activity, View btn);

    boolean onExitGame(Activity activity);

    boolean onBtnRollDiceClick(Activity activity, View btn);

    boolean onBtnGameRuleClick(Activity activity, View btn);

    void onJumpDone(Activity activity, int aimStep);

    void onLoadingShow(Activity activity, View loadingView);

    void onLoadingDismiss(Activity activity, View loadingView);

    void onNewGamerGuideShow(Activity activity, View loadingView);

    void onNewGamerGuideDismiss(Activity activity, View btn);
}
