// Stand-in for the UC web core SDK's ChainedSetupTask (outside code that no registry may serve here). This machine has no UC web core: none is ever loaded.
// It holds the chain's state that SetupResultCallback reads and writes.
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.Stack;

public class ChainedSetupTask extends UCSetupTask {

    public interface TaskCreator {
        Object invoke(int code, Object arg);
    }

    static final Stack<UCSetupTask> pendingTasks = new Stack<UCSetupTask>();

    UCSetupException lastException;
    SetupStep failedStep;
    ArrayList<CoreSetupStep> coresToDelete;
    TaskCreator nextTaskCreator;
    ValueCallback successCallback;
    ValueCallback exceptionCallback;

    static void onNextTaskStarted(ChainedSetupTask task) {
    }
}
