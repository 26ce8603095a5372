/*
 * Callbacks a presenter uses to drive a game-playing screen: coupon setup, collect and bag
 * outcomes, lottery win or no-win results, the guess view, and permission to start; login
 * callbacks come from LoginContract.ILoginView.
 */
package com.zalriria.android.tvcommon.contract;

import com.zalriria.android.tvcommon.bean.GameDetail;
import com.zalriria.android.tvcommon.bean.Lottery;
import com.zalriria.android.tvcommon.bean.ZTCItem;

public interface IPlayGameView extends LoginContract.ILoginView {
    void initCouponList(GameDetail gameDetail);
    void addCollectSuccess();
    void addCollectFail();
    void addAlreadyCollectFail();
    void addBagSuccess();
    void addBagFailed();
    void notWinList(String message);
    void winPriceSuccess(String value, String name, String image, String exposeId);
    void winPriceFail(String message);
    void showLocalView();
    void showGuessView(String exposeId, String gameId, ZTCItem item, Lottery lottery);
    void setGameCanStart();
}
