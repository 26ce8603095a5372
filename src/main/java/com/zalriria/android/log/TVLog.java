/*
 * Static logging front end that forwards its log calls to an ITVLog backend when one is installed,
 * and otherwise writes to Android logcat if logcat output is enabled. init stores the context and
 * config and initializes the TVLogSLSStore. Only with a non-null config does it load the backend
 * by reflection and pass it to initLogger, which installs it only when the config is enabled.
 * Until then, or if loading fails, each level method falls back to logcat under "TVLog" or
 * "TVLog-" plus the caller's tag. Category helpers route to file prints, and the report methods
 * pass builders to the store under fixed channel names.
 */
package com.zalriria.android.log;

import android.content.Context;
import android.util.Log;

import com.zalriria.android.log.formatter.ObjectFormatter;
import com.zalriria.android.log.model.ILogConfig;
import com.zalriria.android.log.model.TVFileConfigBuilder;
import com.zalriria.android.log.sls.ISLSReport;
import com.zalriria.android.log.sls.ITopActivity;
import com.zalriria.android.log.sls.TVLogSLSBuilder;
import com.zalriria.android.log.sls.TVLogSLSStore;

import java.util.HashMap;
import java.util.Map;

public class TVLog {

    /**
     * Defaults to true so calls made before init, or after init without a config, still reach
     * logcat; it is read only when no backend is installed.
     */
    private static boolean logcatEnable = true;
    private static Context mAppContext;
    /**
     * Null until initLogger installs a backend; every log method checks it first.
     */
    private static ITVLog logger;
    /**
     * Non-null only after init with a config; initLogger does nothing while this is null or
     * reports itself disabled.
     */
    private static ILogConfig mConfig;

    /**
     * Without a config no backend is loaded, so all output goes to logcat.
     */
    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, ILogConfig config) {
        // Runs before initLogger so the store is initialized before its app trace id is read.
        TVLogSLSStore.get().init();
        mAppContext = context;
        mConfig = config;
        if (mConfig != null) {
            initLogger(loadLogger());
            // Set after the backend's init; once a backend is installed the logcat branches are
            // skipped, so this flag no longer changes output.
            logcatEnable = config.isLogcatEnable();
        }
    }

    /**
     * Also callable directly to swap the backend, but it takes effect only after init with an
     * enabled config. Passing null clears the backend and sends output back to logcat. Each call
     * adds a map holding the store's app trace id to the config before the backend sees it.
     */
    public static void initLogger(ITVLog logger) {
        if (mConfig != null && mConfig.isEnable()) {
            TVLog.logger = logger;
            Map<String, String> appInfo = new HashMap<>();
            appInfo.put("appTraceId", TVLogSLSStore.get().getAppTraceId());
            mConfig.addAppInfo(appInfo);
            // loadLogger returns null when the implementation cannot be loaded, so the init call
            // is guarded.
            if (TVLog.logger != null) {
                TVLog.logger.init(mAppContext, mConfig);
            }
        }
    }

    /**
     * Only configures the store and does not depend on init having been given a config.
     */
    public static void initSLS(ISLSReport report, final ITopActivity callback) {
        TVLogSLSStore.get().setSlsReport(report);
        TVLogSLSStore.get().bindTopActivityCallback(callback);
    }

    public static String getTraceId() {
        return TVLogSLSStore.get().getAppTraceId();
    }


    /**
     * Dropped without a backend, since the logcat fallback formats objects with toString only.
     */
    public static <T> void addObjectFormatter(Class<T> cls, ObjectFormatter<T> format) {
        if (logger != null) {
            logger.addObjectFormatter(cls, format);
        }
    }


    /**
     * 打印堆栈信息
     */
    public static void printStackTrace(String reason) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder stackMsg = new StringBuilder();
        // Starting at index 3 leaves out the leading frames of the stack capture and of this
        // method, so the dump begins near the caller.
        for (int i = 3; i < stack.length; i++) {
            stackMsg.append("\tat ").append(stack[i].toString()).append("\n");
        }
        if (logger != null) {
            // Two String arguments select the (tag, msg) overload, so reason becomes the tag.
            logger.i(reason, stackMsg.toString());
        } else if (logcatEnable) {
            Log.i("TVLog-" + reason, stackMsg.toString());
        }
    }

    /**
     * A call with a single String resolves to v(String), not this varargs form, because
     * fixed-arity overloads are chosen first; the same holds for d, i, w and e.
     */
    public static void v(Object... msg) {
        if (logger != null) {
            logger.v(msg);
        } else if (logcatEnable) {
            // Example: v("a", null, 3) with no backend logs "a null 3 " under the tag "TVLog".
            Log.v("TVLog", formatLog(msg));
        }
    }

    public static void v(String tag, Object... msg) {
        if (logger != null) {
            logger.v(tag, msg);
        } else if (logcatEnable) {
            // The tag is "TVLog-" plus the caller's tag; a null tag gives "TVLog-null".
            Log.v("TVLog-" + tag, formatLog(msg));
        }
    }

    public static void v(String msg) {
        if (logger != null) {
            logger.v(msg);
        } else if (logcatEnable) {
            Log.v("TVLog", msg);
        }
    }

    public static void v(String tag, String msg) {
        if (logger != null) {
            logger.v(tag, msg);
        } else if (logcatEnable) {
            Log.v("TVLog-" + tag, msg);
        }
    }

    public static void d(Object... msg) {
        if (logger != null) {
            logger.d(msg);
        } else if (logcatEnable) {
            Log.d("TVLog", formatLog(msg));
        }
    }

    public static void d(String tag, Object... msg) {
        if (logger != null) {
            logger.d(tag, msg);
        } else if (logcatEnable) {
            Log.d("TVLog-" + tag, formatLog(msg));
        }
    }

    public static void d(String msg) {
        if (logger != null) {
            logger.d(msg);
        } else if (logcatEnable) {
            Log.d("TVLog", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (logger != null) {
            logger.d(tag, msg);
        } else if (logcatEnable) {
            Log.d("TVLog-" + tag, msg);
        }
    }

    public static void i(Object... msg) {
        if (logger != null) {
            logger.i(msg);
        } else if (logcatEnable) {
            Log.i("TVLog", formatLog(msg));
        }
    }

    public static void i(String tag, Object... msg) {
        if (logger != null) {
            logger.i(tag, msg);
        } else if (logcatEnable) {
            Log.i("TVLog-" + tag, formatLog(msg));
        }
    }

    public static void i(String msg) {
        if (logger != null) {
            logger.i(msg);
        } else if (logcatEnable) {
            Log.i("TVLog", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logger != null) {
            logger.i(tag, msg);
        } else if (logcatEnable) {
            Log.i("TVLog-" + tag, msg);
        }
    }

    public static void w(Object... msg) {
        if (logger != null) {
            logger.w(msg);
        } else if (logcatEnable) {
            Log.w("TVLog", formatLog(msg));
        }
    }

    public static void w(String tag, Object... msg) {
        if (logger != null) {
            logger.w(tag, msg);
        } else if (logcatEnable) {
            Log.w("TVLog-" + tag, formatLog(msg));
        }
    }


    public static void w(String msg) {
        if (logger != null) {
            logger.w(msg);
        } else if (logcatEnable) {
            Log.w("TVLog", msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logger != null) {
            logger.w(tag, msg);
        } else if (logcatEnable) {
            Log.w("TVLog-" + tag, msg);
        }
    }

    public static void w(Throwable e) {
        if (logger != null) {
            logger.w(e);
        } else if (logcatEnable) {
            // An empty message with the throwable makes Log print just the stack trace.
            Log.w("TVLog", "", e);
        }
    }

    public static void w(String tag, Throwable e) {
        if (logger != null) {
            logger.w(tag, e);
        } else if (logcatEnable) {
            Log.w("TVLog-" + tag, "", e);
        }
    }


    public static void w(String tag, String msg, Throwable e) {
        if (logger != null) {
            logger.w(tag, msg, e);
        } else if (logcatEnable) {
            Log.w("TVLog-" + tag, msg, e);
        }
    }

    public static void e(Object... msg) {
        if (logger != null) {
            logger.e(msg);
        } else if (logcatEnable) {
            Log.e("TVLog", formatLog(msg));
        }
    }

    public static void e(String tag, Object... msg) {
        if (logger != null) {
            logger.e(tag, msg);
        } else if (logcatEnable) {
            Log.e("TVLog-" + tag, formatLog(msg));
        }
    }

    public static void e(String msg) {
        if (logger != null) {
            logger.e(msg);
        } else if (logcatEnable) {
            Log.e("TVLog", msg);
        }
    }

    public static void e(Throwable e) {
        if (logger != null) {
            logger.e(e);
        } else if (logcatEnable) {
            Log.e("TVLog", "", e);
        }
    }

    public static void e(String tag, Throwable e) {
        if (logger != null) {
            logger.e(tag, e);
        } else if (logcatEnable) {
            Log.e("TVLog-" + tag, "", e);
        }
    }

    public static void e(String tag, String msg) {
        if (logger != null) {
            logger.e(tag, msg);
        } else if (logcatEnable) {
            Log.e("TVLog-" + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (logger != null) {
            logger.e(tag, msg, e);
        } else if (logcatEnable) {
            Log.e("TVLog-" + tag, msg, e);
        }
    }

    public static void json(String json) {
        if (logger != null) {
            logger.json(json);
        } else if (logcatEnable) {
            // Without a backend the JSON text is logged unformatted at verbose level.
            Log.v("TVLog", json);
        }
    }

    public static void json(String tag, String json) {
        if (logger != null) {
            logger.json(tag, json);
        } else if (logcatEnable) {
            Log.v("TVLog-" + tag, json);
        }
    }

    /**
     * Does nothing without a backend.
     */
    public static void flush() {
        if (logger != null) {
            logger.flush();
        }
    }


    public static void printOcean(String tag, Object ocean) {
        // Resolves to v(String, Object...) with the message array [tag, ocean]; for example tag
        // "login" and ocean "ok" log "login ok " under "TVLog-Ocean" when there is no backend.
        TVLog.v("Ocean", tag, ocean);
    }


    public static void printOceans(String tag, Object... oceans) {
        // One extra slot puts the tag first, so tag "t" with oceans (x, y) becomes (t, x, y).
        Object[] params = new Object[oceans.length + 1];
        params[0] = tag;
        System.arraycopy(oceans, 0, params, 1, oceans.length);
        // Passing the array itself fills the varargs parameter directly; passing tag and oceans
        // separately would log the oceans array as one object.
        TVLog.v("Ocean", params);
    }

    /**
     * 文件打印
     */
    public static TVFileConfigBuilder file(String tagHead) {
        if (logger != null) {
            return logger.file(tagHead);
        } else {
            // Returning a builder rather than null lets callers chain on the result without a null
            // check; it is built with two null arguments.
            return new TVFileConfigBuilder(null, null);
        }
    }


    public static void exception(Throwable throwable) {
        if (logger != null) {
            // The category helpers below use a file print only when a backend exists and otherwise
            // fall back to logcat under a "TVLog-" tag.
            TVLog.file("Exception")
                    .setLogLevel(4).setSecondTag("Exception").setThrowable(throwable).print();
        } else if (logcatEnable) {
            Log.e("TVLog-" + "Exception", "致命崩溃", throwable);
        }
    }

    public static void performance(String msg) {
        if (logger != null) {
            TVLog.file("Performance")
                    .setLogLevel(1).setSecondTag("Performance").print(msg);
        } else if (logcatEnable) {
            Log.d("TVLog-" + "Performance", msg);
        }
    }

    public static void net(String msg) {
        if (logger != null) {
            // The file tag head is "Net" while the second tag is "NetDebug".
            TVLog.file("Net")
                    .setLogLevel(1).setSecondTag("NetDebug").print(msg);
        } else if (logcatEnable) {
            Log.d("TVLog-" + "Net", msg);
        }
    }

    public static void media(String msg) {
        if (logger != null) {
            // The file print uses Log.VERBOSE, while the logcat fallback below logs at debug
            // level.
            TVLog.file("Media")
                    .setLogLevel(Log.VERBOSE).setSecondTag("Media").print(msg);
        } else if (logcatEnable) {
            Log.d("TVLog-" + "Media", msg);
        }
    }

    /**
     * 公共字段主动更新
     */
    public static void updateSLSCommon(String key, String value) {
        // Updates the store's common fields whether or not a backend is installed.
        TVLogSLSStore.get().updateCommon(key, value);
    }

    public static void reportNormal(TVLogSLSBuilder slsReport) {
        // The three report methods differ only in the channel name they hand to the store.
        TVLogSLSStore.get().report("GARVOTRA_NORMAL", slsReport);
    }

    public static void reportError(TVLogSLSBuilder slsReport) {
        TVLogSLSStore.get().report("GARVOTRA_ERROR", slsReport);
    }


    public static void reportProfiler(TVLogSLSBuilder slsReport) {
        TVLogSLSStore.get().report("GARVOTRA_PROFILER", slsReport);
    }

    private static ITVLog loadLogger() {
        try {
            // Loading by name keeps no compile-time reference to the implementation class; any
            // exception while finding or constructing it is swallowed and null is returned.
            Class<?> clazz = Class.forName("com.zalriria.android.log.t.TVLogImpl");
            Object instance = clazz.newInstance();
            // An instance of any other type also yields null, which leaves output on logcat.
            if (instance instanceof ITVLog) {
                return (ITVLog) instance;
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Appends each argument's toString followed by a space, writing "null" for null entries; an
     * empty array gives an empty string.
     */
    private static String formatLog(Object... objects) {
        StringBuilder builder = new StringBuilder();
        int len = objects.length;
        for (int i = 0; i < len; i++) {
            if (objects[i] == null) {
                builder.append("null");
            } else {
                builder.append(objects[i].toString());
            }
            builder.append(" ");
        }
        return builder.toString();
    }

}
