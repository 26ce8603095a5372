// Stand-in for the ad SDK's NetEngine (outside code that no registry may serve here): runs one request
// task and tells its listener the result.
package com.taobao.alimama.net.core.engine;

import com.taobao.alimama.net.core.result.NetResultListener;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

public interface NetEngine {
    void execute(AbsNetRequestTask task, NetResultListener listener);

    void cancel();
}
