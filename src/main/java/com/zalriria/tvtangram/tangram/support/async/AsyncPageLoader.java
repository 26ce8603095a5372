/*
 * Page-based loading contract: loadData gets a page number and the card, and every callback
 * outcome, success or failure, reports hasMore so the caller can decide whether to request another
 * page.
 */
package com.zalriria.tvtangram.tangram.support.async;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.List;

/**
 * 接口名称：AsyncPageLoader
 * 接口描述：异步分页加载器
 */
public interface AsyncPageLoader {
    void loadData(int page, Card card, LoadedCallback callback);

    public interface LoadedCallback {
        void finish(boolean hasMore);

        void finish(List<BaseCell> baseCells, boolean hasMore);

        void fail(boolean hasMore);
    }
}
