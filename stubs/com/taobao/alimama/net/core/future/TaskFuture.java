// Stand-in for the ad SDK's TaskFuture (outside code that no registry may serve here): the handle on a
// started request task.
package com.taobao.alimama.net.core.future;

import com.taobao.alimama.net.core.task.AbsNetRequestTask;

public class TaskFuture implements NetFuture {
    private final AbsNetRequestTask task;

    public TaskFuture(AbsNetRequestTask task) {
        this.task = task;
    }
}
