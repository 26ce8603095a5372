/*
 * Routes setup statistics reported by a task. An event with no detail map is only counted in
 * SDKWaStat's shared counters, keyed by date and stat type. An event with details is buffered in
 * pendingStats and then flushed, either to the wrapped callback or, when none was given, into
 * SDKWaStat's event list. The buffer is flushed when the loaded core has type 2, when logging is
 * on, or when an sdk_stp_exc event arrives; a loaded core of any other type discards the buffer
 * instead.
 */
package com.uc.webview.export.internal.setup;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.uc.webview.export.internal.SdkCore;
import com.uc.webview.export.internal.stat.core.SDKWaStat;
import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.utility.SetupTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

final class StatReportCallback implements ValueCallback<SetupTask> {
    /**
     * Holds detailed events, as name and detail map, in arrival order until a flush condition is
     * met; each callback instance keeps its own buffer.
     */
    LinkedList<Pair<String, HashMap<String, String>>> pendingStats;
    final ValueCallback callback;
    final ChainedSetupTask setupTask;

    StatReportCallback(ChainedSetupTask sz, ValueCallback vc) {
        setupTask = sz;
        callback = vc;
        pendingStats = new LinkedList<>();
    }

    public final void onReceiveValue(SetupTask task) {
        if (task.getStat().second == null) {
            // an event without details is only counted
            if (SDKWaStat.instance == null && SdkCore.appContext != null) {
                SDKWaStat.init(SdkCore.appContext);
            }
            SDKWaStat stat = SDKWaStat.instance;
            String event = task.getStat().first;
            if ((Boolean) SdkCore.invoke(10006, "stat", true) && !SdkCore.statDisabled) {
                Date date = new Date(System.currentTimeMillis());
                int mode;
                if ((Boolean) SdkCore.invoke(10010, new Object[0])) {
                    mode = (Integer) SdkCore.invoke(10020, new Object[0]);
                } else {
                    mode = 0;
                }
                // Modes 0 and 2 are used as they are; any other mode is scaled and combined with
                // the subtype. For example, mode 1 with statSubType 3 gives 13.
                int statType = mode != 2 && mode != 0 ? mode * 10 + SdkCore.statSubType : mode;
                String key = stat.keyDateFormat.format(date) + "~" + statType;
                // The counters map is shared, so it is created and updated only while holding
                // stat.lock.
                synchronized (stat.lock) {
                    if (stat.counters == null) {
                        stat.counters = new HashMap<>();
                    }
                    SDKWaStat.CountEntry entry = stat.counters.get(key);
                    if (entry == null) {
                        entry = stat.new CountEntry();
                        stat.counters.put(key, entry);
                    }
                    // tm is overwritten on every hit, so it holds the time of the latest count for
                    // this key.
                    entry.attrs.put("tm", stat.timeFormat.format(date));
                    Integer count = entry.counts.get(event);
                    if (count == null) {
                        entry.counts.put(event, 1);
                    } else {
                        entry.counts.put(event, count.intValue() + 1);
                    }
                }
            }
            return;
        }

        // The event is buffered before the checks, so one that arrives before a type-2 core is
        // loaded can still be sent later.
        pendingStats.add(task.getStat());
        boolean hasCore = SetupTask.getTotalLoadedUCM() != null;
        boolean isOurCore = hasCore && SetupTask.getTotalLoadedUCM().coreType == 2;
        boolean isOtherCore = hasCore && SetupTask.getTotalLoadedUCM().coreType != 2;
        // When no core is loaded yet, events stay buffered. A loaded core of another type drops
        // them all.
        if (!task.getStat().first.equals("sdk_stp_exc") && !isOurCore && !Log.sPrintLog) {
            if (isOtherCore) {
                pendingStats.clear();
            }
            return;
        }

        for (Pair<String, HashMap<String, String>> pair : pendingStats) {
            if (this.callback == null) {
                if (SDKWaStat.instance == null && SdkCore.appContext != null) {
                    SDKWaStat.init(SdkCore.appContext);
                }
                SDKWaStat stat = SDKWaStat.instance;
                if (Log.sPrintLog) {
                    // The log line has the form ev_ac=name`key=value`key=value.
                    StringBuilder builder = new StringBuilder();
                    builder.append("ev_ac=");
                    builder.append(pair.first);
                    for (Map.Entry<String, String> entry : pair.second.entrySet()) {
                        builder.append("`");
                        builder.append(entry.getKey());
                        builder.append("=");
                        builder.append(entry.getValue());
                    }
                    Log.d("SDKWaStat", builder.toString());
                }
                if ((Boolean) SdkCore.invoke(10006, "stat", true) && !SdkCore.statDisabled) {
                    synchronized (stat.lock) {
                        if (stat.events == null) {
                            stat.events = new ArrayList<>();
                        }
                        Date date = new Date(System.currentTimeMillis());
                        // The timestamp is written into the buffered detail map itself.
                        pair.second.put("tm", stat.timeFormat.format(date));
                        stat.events.add(stat.new StatEvent(pair.first, pair.second));
                    }
                }
                continue;
            }
            // mStat is replaced with each buffered pair in turn before the callback runs, so after
            // the loop it holds the last pair.
            task.mStat = pair;
            this.callback.onReceiveValue(task);
        }

        // The buffer is cleared even when stats are disabled and nothing was recorded, so those
        // events are dropped.
        pendingStats.clear();
    }
}
