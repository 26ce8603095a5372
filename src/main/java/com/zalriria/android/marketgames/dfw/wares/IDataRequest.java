package com.zalriria.android.marketgames.dfw.wares;

/**
 * The host's server calls that the board game needs: the scene's config and a roll of the dice.
 */
public interface IDataRequest {

    void reqGameSceneCfg(IDRCallBack<IBoGameData> callBack);

    void reqRock(IDRCallBack<IBoDiceResult> callBack);

    /** One answer: the data, or a message telling why there is none. */
    interface IDRCallBack<T> {
        void onSuccess(T data);

        void onFailed(String errorMsg);
    }
}
