/*
 * Registers and commits a "pageload" measurement with AppMonitor. init must run first: it
 * registers four dimensions and four measures and sets INITED. It also hooks LifeCallBack into the
 * Application's activity lifecycle and starts FpsMonitor. Until then, report drops every call.
 * report takes the page name and measures from the given map, fills the other dimensions from
 * app-wide values, and always adds current heap use.
 */
package com.zalriria.android.tvcommon.apm;

import android.app.Application;
import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;

import java.io.InputStream;
import java.util.Map;

public class ReportUtil {

    public final static String KEY1 = "channelName";
    public final static String KEY2 = "version";
    public final static String KEY3 = "debug";
    public final static String KEY4 = "sdkpage";
    public final static String KEY_1 = "pageTime";
    public final static String KEY_2 = "MemInfo";
    public final static String KEY_3 = "initTime";
    public final static String KEY_4 = "fps";
    /**
     * Set only by init; it makes repeated init calls return early and lets report commit.
     */
    private static boolean INITED;

    /**
     * Command line for the process started by cpuLoad.
     */
    private static String[] DATA = {"/system/bin/cat", "/proc/cpuinfo"};


    public static void init(Context context) {
        if (INITED) return;

        DimensionSet dimensionSet = DimensionSet.create()
                .addDimension(KEY1)
                .addDimension(KEY2)
                .addDimension(KEY3)
                .addDimension(KEY4)
                ;

        // The "zalriria"/"pageload" pair must match the one used by commit in report.
        AppMonitor.register("zalriria", "pageload", MeasureSet.create().addMeasure(KEY_1).addMeasure(KEY_2).addMeasure(KEY_3).addMeasure(KEY_4), dimensionSet);

        // Set before looking up the Application, so report works even when no Application is found
        // and no page times are collected.
        INITED = true;

        // Uses the context itself if it is an Application, otherwise its application context; if
        // neither is an Application, no lifecycle callbacks are registered.
        Application application = null;
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            Context baseContext = context.getApplicationContext();
            if (baseContext instanceof Application) {
                application = (Application) baseContext;
            }
        }

        if (application != null) {
            application.registerActivityLifecycleCallbacks(LifeCallBack.getInstance());
        }

        FpsMonitor.init();
    }

    public static void report(Map<String, Object> map) {
        if (!INITED) return;

        DimensionValueSet dim = DimensionValueSet.create();
        dim.setValue(KEY1, BaseConstant.appkey);
        dim.setValue(KEY2, DeviceUtil.getSdkVersion());
        dim.setValue(KEY3, DeviceUtil.DEBUG + "");
        // The page value must be a String because of the cast; when the map has no page name,
        // "no_page" is used.
        if (map.containsKey(KEY4)) {
            dim.setValue(KEY4, (String) map.get(KEY4));
        } else {
            dim.setValue(KEY4, "no_page");
        }


        // The memory measure is always set; the other three are set only when present in the map.
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        appendKey(map, measureValueSet, KEY_1);
        measureValueSet.setValue(KEY_2, getMem());
        appendKey(map, measureValueSet, KEY_3);
        appendKey(map, measureValueSet, KEY_4);

        AppMonitor.Stat.commit("zalriria", "pageload", dim, measureValueSet);
    }

    /**
     * Values must be boxed Doubles: casting an Object to double unboxes a Double, and other types
     * such as Long throw ClassCastException.
     */
    private static void appendKey(Map<String, Object> from, MeasureValueSet to, String key) {
        if (from.containsKey(key)) {
            to.setValue(key, (double) from.get(key));
        }
    }

    // Used heap memory in MB
    private static double getMem() {
        Runtime runtime = Runtime.getRuntime();
        long totalMem = runtime.totalMemory();
        long freeMem = runtime.freeMemory();
        long maxMem = runtime.maxMemory();
        long usedMem = totalMem - freeMem;
        // This reduces to usedMem. Example: 64 MB total and 16 MB free give 48 MB, returned as
        // 48.0.
        long retainMem = maxMem - (maxMem - usedMem);

        return retainMem / 1024f / 1024f;
    }

    /**
     * Reads the process's standard output in 1 KB chunks; any failure is caught and whatever text
     * was read so far, possibly "", is returned.
     */
    private static String cpuLoad() {
        byte[] temp = new byte[1024];
        Process process = null;
        String result = "";

        try {
            process = new ProcessBuilder(DATA).start();
            InputStream inputStream = process.getInputStream();
            int hasRead;
            while ((hasRead = inputStream.read(temp)) != -1) {
                result += new String(temp, 0, hasRead);
            }
            inputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

}
