/*
 * Wires a logger configuration to its outputs. create(Context) completes the config, picks a file
 * strategy by log scene (none for 0 and 1; logcat capture with a fallback to 3 for scene 4) and
 * binds it to the config. It then registers lifecycle callbacks (Application context only) and a
 * crash handler, each at most once per instance. Named file strategies are made on demand from the
 * same context and cached by name. logFlush pushes out buffered output from the printer set and
 * those strategies; logClose releases them along with the default strategy and drops the context.
 */
package com.zalriria.android.log.t;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.model.ILogConfig;
import com.zalriria.android.log.printer.ILogFileStrategy;
import com.zalriria.android.log.t.factory.LogFactory;
import com.zalriria.android.log.t.model.LogConfig;
import com.zalriria.android.log.t.moitor.LogcatFailedListener;
import com.zalriria.android.log.t.moitor.LogcatMonitor;
import com.zalriria.android.log.t.tlog.TLogFileStrategy;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;

public class LogCenter {
    public LogConfig getLogConfig() {
        return logConfig;
    }

    // 被动初始化前log配置
    private LogConfig logConfig;

    //文件LOG策略
    public ILogFileStrategy defaultLogStrategy;
    //按名称创建的文件LOG策略
    private HashMap<String, TLogFileStrategy> filePrinterMap = new HashMap<>();
    //Context弱引用
    private WeakReference<Context> contextWeakReference;
    //生命周期监听
    private LogActivityLifecycleListener logActivityLifecycleListener;
    //崩溃监听是否已安装
    private boolean crashWatched;


    public LogCenter() {
    }


    public void setLogConfig(ILogConfig logConfig){
        // A LogConfig is kept by reference, so later changes by the caller reach the center. Any
        // other ILogConfig is turned into a LogConfig through DeepCopyConfiguration.
        if(logConfig instanceof LogConfig){
            this.logConfig = (LogConfig) logConfig;
        } else {
            this.logConfig = LogConfig.DeepCopyConfiguration(logConfig);
        }
    }

    /**
     * 被动初始化
     * 使用默认配置
     */
    public void create(){
        // Context-free setup for when logging starts before init: a default scene-1 config with no
        // file directories. An existing config is kept.
        if (logConfig == null) {
            logConfig = DefaultConfig();
        }
    }

    /**
     * 创建文件Logger
     * @param logName 指定名称
     * @return File Logger Strategy
     */
    public ILogFileStrategy createFilePrinter(String logName) {
        // A strategy is created when the name is empty, unknown or mapped to null; otherwise the
        // cached one is returned. An empty name is never looked up, so each such call builds a new
        // strategy and stores it under that key.
        if (TextUtils.isEmpty(logName) || !filePrinterMap.containsKey(logName) || filePrinterMap.get(logName) == null) {
            if (contextWeakReference != null) {
                Context context = contextWeakReference.get();
                if (context != null) {
                    // Each name gets its own file directory, cache directory and file prefix, all
                    // derived from the name.
                    LogConfig logConfig = DefaultConfig(context, logName);
                    TLogFileStrategy logFileStrategy = new TLogFileStrategy();
                    logFileStrategy.init(context, logConfig);
                    filePrinterMap.put(logName, logFileStrategy);
                    return logFileStrategy;
                }
            }
            // Returns null when create(Context) has not run, when the context was collected, or
            // after logClose dropped the reference.
            return null;
        }
        return filePrinterMap.get(logName);
    }

    public void create(Context context){
        // The reference is weak, so the center does not keep the context alive; named file
        // printers still need it later.
        contextWeakReference = new WeakReference<>(context);
        if (logConfig == null) {
            logConfig = DefaultConfig(context, "TVLog");
        } else {
            logConfig.create(context);
        }
        // Scenes 0 and 1 get no file strategy; 2, 3, 4 and any other value get a TLogFileStrategy.
        if (logConfig.getLogScene() != 1 && logConfig.getLogScene() != 0) {
            defaultLogStrategy = new TLogFileStrategy();
        } else {
            defaultLogStrategy = null;
        }
        switch (logConfig.getLogScene()) {

            case 4:
                logConfig.logcatEnable(true);
                // This runs when logcat cannot be read. It closes the current strategy, switches
                // to scene 3 (logcat on, file strategy kept) and reruns create, which builds and
                // binds a fresh strategy. It then writes an info-level notice through that
                // strategy.
                LogcatMonitor.get().init(defaultLogStrategy, new LogcatFailedListener() {
                    @Override
                    public void onLogcatFailed() {
                        if (defaultLogStrategy != null) {
                            defaultLogStrategy.close();
                            defaultLogStrategy = null;
                        }
                        logConfig.setLogScene(3);
                        // On this rerun registerLifecycle and watchCrash both return early.
                        create(context);
                        if (defaultLogStrategy != null && defaultLogStrategy.getPrinter() != null) {
                            defaultLogStrategy.getPrinter().print(4, logConfig.getTag(), "暂无读取Logcat权限，切换BOTH_CONSOLE_FILE日志读写模式", null);
                        }
                    }
                });
                break;
            case 3:
                logConfig.logcatEnable(true);
                break;
            // Scenes 0 and 2 turn logcat off and fall through; scene 1 leaves the config's logcat
            // setting as it is. For example, scene 2 ends with a file strategy and no logcat, and
            // scene 0 with neither.
            case 0:
            case 2:
                logConfig.logcatEnable(false);
            default:
                break;

        }
        // 加载文件日志策略
        if (defaultLogStrategy == null) {
            System.out.println("当前没有日志文件策略");
        } else {
            System.out.printf("加载%s日志文件策略\n", defaultLogStrategy.getLogType());
            // The strategy is initialized only after the switch, so the config it gets already
            // carries the scene's logcat setting.
            defaultLogStrategy.init(context, logConfig);
        }

        // 日志策略开启
        logConfig.bindPrinter(defaultLogStrategy);

        // Lifecycle tracking needs an Application; any other context skips it and so gets no
        // per-activity flush.
        if(context instanceof Application){
            registerLifecycle((Application) context);
        }

        watchCrash();
    }


    /**
     * 刷新日志打印器输入数据
     */
    public void logFlush(boolean isSync) {
        // 日志打印器 输入缓冲区刷新
        if (logConfig != null && logConfig.getLogPrinterSet() != null) {
            logConfig.getLogPrinterSet().flush();
        }

        // 文件日志打印器 输入缓冲区刷新
        if (filePrinterMap != null) {
            // isSync reaches only the named strategies' printers; the printer set's flush takes no
            // flag.
            Collection<TLogFileStrategy> values = filePrinterMap.values();
            if (!values.isEmpty()) {
                for (TLogFileStrategy strategy : values) {
                    if (strategy != null && strategy.getPrinter() != null) {
                        strategy.getPrinter().flush(isSync);
                    }
                }
            }
        }

    }

    /**
     * 日志打印器终止
     * 释放文件资源占用数据
     */
    public void logClose() {

        // 释放文件日志打印输出端所占用资源
        if(defaultLogStrategy != null) {
            defaultLogStrategy.close();
        }

        // 释放所有日志打印输出端所占用资源
        if (filePrinterMap != null) {
            Collection<TLogFileStrategy> values = filePrinterMap.values();
            if (!values.isEmpty()) {
                for (TLogFileStrategy strategy : values) {
                    strategy.close();
                }
            }
        }

        // Once the context is cleared, createFilePrinter returns null for any name not already
        // cached.
        if(contextWeakReference != null){
            contextWeakReference.clear();
            contextWeakReference = null;
        }
    }

    /**
     * 默认配置生成
     * @return 默认LOG配置
     */
    public static LogConfig DefaultConfig() {
        // The context-free default: tag and prefix TVLog, scene 1, the standard JSON, Intent and
        // Bundle formatters, and printers set up through initLogPrinter.
        return ((LogConfig) new LogConfig().setTag("TVLog")
                .setLogScene(1)
                .setJsonFormatter(LogFactory.createJson())
                .setIntentFormatter(LogFactory.createIntent())
                .setBundleFormatter(LogFactory.createBundle())
                .setNamePrefix("TVLog")).initLogPrinter();
    }

    /**
     * 默认配置生成
     * @return 默认LOG配置
     */
    public static LogConfig DefaultConfig(Context context, String logName) {
        // A per-name file config: only tag, directories and prefix are set here, with no scene or
        // formatters, and then create(context) runs.
        return ((LogConfig) new LogConfig().setTag("TVLog")
                .setFileDir(LogFactory.createFileDir(context, logName))
                .setNamePrefix(logName)
                .setCacheFileDir(LogFactory.createCacheDir(context, logName))).create(context);
    }

    /**
     * 动态加载日志策略
     */
    private ILogFileStrategy loadLogStrategy() {
        try {
            Class<?> clz = Class.forName("com.zalriria.android.log.LogFileStrategy");
            Object instance = clz.newInstance();
            if (instance instanceof ILogFileStrategy) {
                return (ILogFileStrategy) instance;
            }
        } catch (Exception ignored) {

        }
        return null;
    }


    private void registerLifecycle(Application context) {
        // The listener is registered at most once per center and keeps the config held at that
        // moment, even if setLogConfig swaps it later.
        if(logActivityLifecycleListener != null){
            return;
        }
        logActivityLifecycleListener = new LogActivityLifecycleListener(this, logConfig);
        context.registerActivityLifecycleCallbacks(logActivityLifecycleListener);
    }

    private void watchCrash() {
        // The handler is installed once per center and chains. It logs the throwable, flushes
        // synchronously and closes all file strategies, then passes the crash on to the handler
        // set before it, so the usual crash handling still follows.
        if (crashWatched) {
            return;
        }
        crashWatched = true;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                TVLog.e("Fatal Exception", e);
                TVLog.exception(e);
                LogCenter.this.logFlush(true);
                LogCenter.this.logClose();

                if (uncaughtExceptionHandler != null) {
                    uncaughtExceptionHandler.uncaughtException(thread, e);
                }
            }
        });
    }
}
