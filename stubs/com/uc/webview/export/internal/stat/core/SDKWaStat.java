// Stand-in for the UC web core SDK's SDKWaStat (outside code that no registry may serve here): keeps the
// counters and events that the setup callbacks record; sends nothing.
package com.uc.webview.export.internal.stat.core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class SDKWaStat {
    public static SDKWaStat instance;

    public final SimpleDateFormat keyDateFormat = new SimpleDateFormat("yyyyMMdd");
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final Object lock = new Object();
    public HashMap<String, CountEntry> counters;
    public ArrayList<StatEvent> events;

    public static synchronized void init(Context context) {
        if (instance == null) instance = new SDKWaStat();
    }

    public class CountEntry {
        public final HashMap<String, String> attrs = new HashMap<String, String>();
        public final HashMap<String, Integer> counts = new HashMap<String, Integer>();
    }

    public class StatEvent {
        public final String name;
        public final HashMap<String, String> attrs;

        public StatEvent(String name, HashMap<String, String> attrs) {
            this.name = name;
            this.attrs = attrs;
        }
    }
}
