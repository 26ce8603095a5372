/*
 * Records class names of a plugin's running activities, services and broadcast receivers in three
 * lists, so callers can ask whether anything is still running.
 */
package com.zalriria.android.puppet_runtime;

import java.util.ArrayList;
import java.util.List;

public class PuppetPluginStatus {

    private List<String> runningActivity = new ArrayList<>();
    private List<String> runningService = new ArrayList<>();
    private List<String> runningBroadcastReceiver = new ArrayList<>();

    public boolean isRunning() {
        // Stays true while any of the three lists holds at least one name.
        return runningActivity.size() > 0 || runningService.size() > 0 || runningBroadcastReceiver.size() > 0;
    }

    public void addActivity(String className) {
        // Duplicates are kept, so a name added twice needs two removeActivity calls, and the same
        // holds for services and receivers.
        runningActivity.add(className);
    }

    public void removeActivity(String className) {
        // List.remove drops only the first match and does nothing if the name is absent.
        runningActivity.remove(className);
    }

    public void addService(String className) {
        runningService.add(className);
    }

    public void removeService(String className) {
        runningService.remove(className);
    }

    public void addBroadcastReceiver(String className) {
        runningBroadcastReceiver.add(className);
    }

    public void removeBroadcastReceiver(String className) {
        runningBroadcastReceiver.remove(className);
    }
}
