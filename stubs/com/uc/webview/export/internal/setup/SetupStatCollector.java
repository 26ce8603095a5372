// Stand-in for the UC web core SDK's SetupStatCollector (outside code that no registry may serve here). This machine has no UC web core: none is ever loaded.
// It names the task whose setup stats are collected.
package com.uc.webview.export.internal.setup;

import com.uc.webview.export.utility.SetupTask;

public class SetupStatCollector {
    final SetupTask task;

    public SetupStatCollector(SetupTask task) {
        this.task = task;
    }
}
