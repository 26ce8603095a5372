// Stand-in for the ad SDK's NetEngineFactory (outside code that no registry may serve here). There is no
// ad service: the engine answers every task at once with the system error "ERROR_NO_AD_SERVICE" (a
// canceled task with a canceled result), so the manager's retry and failure paths run and no ad comes.
package com.taobao.alimama.net.core.engine;

import com.taobao.alimama.net.core.result.NetResult;
import com.taobao.alimama.net.core.result.NetResultListener;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

public class NetEngineFactory {

    public static NetEngine create(AbsNetRequestTask task) {
        return new NetEngine() {
            private boolean canceled;

            @Override
            public void execute(AbsNetRequestTask task, NetResultListener listener) {
                listener.onResult(new NetResult(canceled, "ERROR_NO_AD_SERVICE", "no ad service", null));
            }

            @Override
            public void cancel() {
                canceled = true;
            }
        };
    }
}
