/*
 * Contract for filling a card's content asynchronously: the loader is given the card and reports
 * back once through LoadedCallback, with a list of cells, with no list, or as a failure.
 */
package com.zalriria.tvtangram.tangram.support.async;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.List;

/**
 * 接口名称：AsyncLoader
 * 接口描述：异步加载的接口
 */
public interface AsyncLoader {

    public void loadData(Card card, LoadedCallback loadedCallBack);

    /**
     * 接口名称：AsyncLoader.LoadedCallback
     * 接口描述：加载回调
     */
    public interface LoadedCallback {
        /**
         * 加载完成
         */
        void finish(List<BaseCell> cells);
        /**
         * Completion that hands back no cell list.
         */
        void finish();
        /**
         * Failure carries a retry flag back to the caller.
         */
        void fail(boolean retry);
    }

}
