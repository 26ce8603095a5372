/*
 * Callbacks for the life of a task: start, pause, resume, cancel and elapsed-time ticks, plus
 * completion, whose boolean result goes back to the caller.
 */
package com.zalriria.android.tvmeson.task;

import android.content.Context;
import android.os.Bundle;

public interface TaskCallback {
    /**
     * 任务完成回调
     */
    boolean onComplete(Context context,Bundle bundle);

    void onResume(Context context);

    void onStart(Context context,Bundle bundle);

    void onPause(Context context);

    void onCancel(Context context);

    void onTimeProcess(Context context,long currentTime);
}
