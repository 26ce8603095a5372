// Stand-in for the trade SDK's AlibcTradeInitCallback (outside code that no registry may serve here).
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
