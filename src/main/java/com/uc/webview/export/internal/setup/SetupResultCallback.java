/*
 * Handles each finished setup step of a chained task. A failure is recorded on the task, and a
 * failed core step can be queued for deletion when the delete_core option allows it. The chain
 * then moves on: a pending task is started first, otherwise the next task from nextTaskCreator,
 * and only when neither exists is the step's exception (which may be null) handed to setException.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import java.util.ArrayList;

final class SetupResultCallback implements ValueCallback<SetupStep> {
    final ChainedSetupTask setupTask;

    SetupResultCallback(ChainedSetupTask task) {
        setupTask = task;
    }

    public final void onReceiveValue(SetupStep step) {
        if (step.getException() != null) {
            setupTask.lastException = step.getException();
            setupTask.failedStep = step;
        }
        Integer deleteCore = (Integer) setupTask.mOptions.get("delete_core");
        // delete_core is a bit mask with one bit per error code: 0x1 selects 1008, 0x2 selects
        // 3007 and 0x4 selects 4005. For example, a value of 5 queues steps failing with 1008 or
        // 4005 but not with 3007.
        if ((deleteCore != null) && deleteCore.intValue() != 0 && ((step instanceof CoreSetupStep)) && step.getException() != null) {
            if (((step.getException().errCode() == 1008) && ((deleteCore.intValue() & 0x1) != 0))
                    || ((step.getException().errCode() == 3007) && ((deleteCore.intValue() & 0x2) != 0))
                    || ((step.getException().errCode() == 4005) && ((deleteCore.intValue() & 0x4) != 0))) {
                // The list is created only when the first matching step arrives, so it stays null
                // when no core is queued.
                if (setupTask.coresToDelete == null) {
                    setupTask.coresToDelete = new ArrayList();
                }
                setupTask.coresToDelete.add((CoreSetupStep) step);
            }
        }

        /**
         * 任务出栈，每出一个任务就启动它
         */
        if (ChainedSetupTask.pendingTasks.size() > 0) {
            // pendingTasks is static and shared by every chained task, so a popped task may belong
            // to another chain; returning here skips setException for this step.
            ChainedSetupTask.pendingTasks.pop().start();
            return;
        }

        if (setupTask.nextTaskCreator != null) {
            SetupStep next = (SetupStep) setupTask.nextTaskCreator.invoke(10001, setupTask);
            next = (SetupStep) next.onEvent("success", setupTask.successCallback);
            next = (SetupStep) next.onEvent("exception", setupTask.exceptionCallback);
            next.start();
            ChainedSetupTask.onNextTaskStarted(setupTask);
            return;
        }

        setupTask.setException(step.getException());
    }
}
