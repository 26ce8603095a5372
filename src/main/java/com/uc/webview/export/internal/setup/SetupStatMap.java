/*
 * Builds one setup statistics record as a string map, filled entirely in the constructor. It reads
 * the globally loaded core's type, directory alias and flags, CPU info, setup timings, the
 * priority option and a download-checker result from the collector's task. Error fields are added
 * only when withError is set, and they are also kept in final fields on the record.
 */
package com.uc.webview.export.internal.setup;

import java.util.HashMap;
import java.util.concurrent.Callable;

final class SetupStatMap extends HashMap<String, String> {
    final boolean hasError;
    final String errorCode;
    final String errorClass;
    final String errorMsg;
    final String crashInfo;
    final String taskName;
    final SetupStatCollector owner;
    private static final String HIT_SETUP_ODEX = "frun";

    SetupStatMap(SetupStatCollector collector, boolean withError,
                 String err, String cls, String msg, String crash, String task) {
        super();
        owner = collector;
        hasError = withError;
        errorCode = err;
        errorClass = cls;
        errorMsg = msg;
        crashInfo = crash;
        taskName = task;

        // Each record counts as one occurrence when reports are aggregated.
        put("cnt", "1");
        put("code", String.valueOf(UCSetupTask.getTotalLoadedUCM().coreType));
        // The literal "null" is stored when the loaded core has no package info.
        put("dir", UCSetupTask.getTotalLoadedUCM().ucmPackageInfo == null ? "null" : UCSetupTask.getTotalLoadedUCM().ucmPackageInfo.getDirAlias(collector.task.context));
        put("old", UCSetupTask.getTotalLoadedUCM().isOldExtraKernel ? "T" : "F");
        put(HIT_SETUP_ODEX, UCSetupTask.getTotalLoadedUCM().isFirstTimeOdex ? "T" : "F");
        put("cpu_cnt", com.uc.webview.export.internal.utility.DeviceInfo.getCpuCount());
        put("cpu_freq", com.uc.webview.export.internal.utility.DeviceInfo.getCpuFreq());
        // Both cost_cpu and cost come from the same setupTimer, as CPU milliseconds and as elapsed
        // milliseconds.
        put("cost_cpu", String.valueOf(collector.task.setupTimer.getMilisCpu()));
        put("cost", String.valueOf(collector.task.setupTimer.getMilis()));
        Integer priority = (Integer) collector.task.getOption("setup_priority");
        // "n" marks that no setup_priority option was set.
        put("pri", (priority == null) ? "n" : String.valueOf(priority));
        // N = no checker set, E = checker failed, otherwise the checker's answer
        String wifi;
        try {
            Callable<?> dlChecker = (Callable<?>) collector.task.getOption("dlChecker");
            if (dlChecker == null) {
                wifi = "N";
            } else {
                // A null result fails when it is unboxed and lands in the catch, so it is reported
                // as "E" rather than "F".
                wifi = (Boolean) dlChecker.call() ? "T" : "F";
            }
        } catch (Throwable e) {
            wifi = "E";
        }
        put("wifi", wifi);
        if (withError) {
            // multi_core is written only on error records, as "1" or "0".
            put("multi_core", !com.uc.webview.export.internal.SdkCore.isMultiCore ? "0" : "1");
            put("err", err);
            put("cls", cls);
            put("msg", msg);
            put("crash", crashInfo);
            put("task", taskName);
        }
    }
}
