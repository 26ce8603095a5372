// Stand-in for the trade SDK's AlibcLoginCallback (outside code that no registry may serve here).
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code, String userId, String nick);

    void onFailure(int code, String msg);
}
