// Stand-in for the ad SDK's NetRequestManager (outside code that no registry may serve here): the base
// of the ad request managers, with the queue limits they keep.
package com.taobao.alimama.net;

import com.taobao.alimama.net.core.future.NetFuture;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

public abstract class NetRequestManager {

    public static class GlobalConfig {
        public int maxRunningCount = 3;
        public int maxPendingCount = 20;
    }

    public abstract void setGlobalConfig(GlobalConfig config);

    public abstract NetFuture startRequest(AbsNetRequestTask task);
}
