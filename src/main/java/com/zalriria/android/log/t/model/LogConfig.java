/*
 * Completes and copies logger configuration held in fields inherited from ILogConfig. create fills
 * each unset field with a default, taking formatters and directories from LogFactory, and builds
 * the printer set last from the completed config; initLogPrinter builds only the printer set. The
 * two DeepCopyConfiguration overloads build a new LogConfig from an existing one, one reading
 * fields directly and the other through ILogConfig getters.
 */
package com.zalriria.android.log.t.model;

import android.content.Context;
import android.text.TextUtils;

import com.zalriria.android.log.model.ILogConfig;
import com.zalriria.android.log.t.factory.LogFactory;
import com.zalriria.android.log.t.printer.LogPrinterSet;

import java.util.HashMap;

/**
 * <p>Description: 日志config
 */
public class LogConfig extends ILogConfig {

    /**
     * Only null or empty fields are touched, so values set before the call survive. With a null
     * context, the two directories stay empty unless already set, while the other defaults still
     * apply.
     */
    public LogConfig create(Context context) {
        if (jsonFormatter == null) {
            jsonFormatter = LogFactory.createJson();
        }
        if (intentFormatter == null) {
            intentFormatter = LogFactory.createIntent();
        }
        if (bundleFormatter == null) {
            bundleFormatter = LogFactory.createBundle();
        }

        if (objectFormatters == null) {
            objectFormatters = new HashMap<>();
        }
        if (TextUtils.isEmpty(fileDir) && context != null) {
            fileDir = LogFactory.createFileDir(context, "TVLog");
        }
        if (TextUtils.isEmpty(cacheFileDir) && context != null) {
            cacheFileDir = LogFactory.createCacheDir(context, "TVLog");
        }
        if (TextUtils.isEmpty(namePrefix)) {
            namePrefix = "TVLog";
        }
        // Comes last so that init receives the config with formatters, directories and prefix
        // already filled in; an existing printer set is kept and not initialised again.
        if (logPrinterSet == null) {
            logPrinterSet = new LogPrinterSet();
            logPrinterSet.init(this);
        }
        return this;
    }

    /**
     * Unlike create, this sets no defaults, so the printer set is initialised with whatever fields
     * are present at the time.
     */
    public LogConfig initLogPrinter() {
        if (logPrinterSet == null) {
            logPrinterSet = new LogPrinterSet();
            logPrinterSet.init(this);
        }
        return this;
    }


    /**
     * Assigns each source field to a fresh LogConfig, so object fields such as formatters, tag
     * lists, the formatter map and the printer set are the same instances as in the source. A null
     * source yields a config holding only the class's initial values, without create applied. A
     * null literal argument selects this overload, since LogConfig is more specific than
     * ILogConfig.
     */
    public static LogConfig DeepCopyConfiguration(LogConfig logConfig) {
        LogConfig config = new LogConfig();
        if (logConfig == null) {
            return config;
        }
        config.tag = logConfig.tag;
        config.jsonFormatter = logConfig.jsonFormatter;
        config.intentFormatter = logConfig.intentFormatter;
        config.bundleFormatter = logConfig.bundleFormatter;
        config.ignoreTags = logConfig.ignoreTags;
        config.logcatIgnoreTags = logConfig.logcatIgnoreTags;
        config.objectFormatters = logConfig.objectFormatters;
        config.logPrinterSet = logConfig.logPrinterSet;
        config.isEnable = logConfig.isEnable;
        config.isLogcatEnable = logConfig.isLogcatEnable;
        config.withStackTrace = logConfig.withStackTrace;
        config.withHead = logConfig.withHead;
        config.logLevel = logConfig.logLevel;
        config.logScene = logConfig.logScene;
        config.fileDir = logConfig.fileDir;
        config.cacheFileDir = logConfig.cacheFileDir;
        config.namePrefix = logConfig.namePrefix;
        config.appVersion = logConfig.appVersion;
        config.appKey = logConfig.appKey;
        config.maxAliveDate = logConfig.maxAliveDate;
        config.appInfo = logConfig.appInfo;
        config.useSlice = logConfig.useSlice;
        return config;
    }

    /**
     * Copies the same field list as the overload above but reads through the ILogConfig getters,
     * so it accepts any ILogConfig subclass.
     */
    public static LogConfig DeepCopyConfiguration(ILogConfig logConfig) {
        LogConfig config = new LogConfig();
        if (logConfig == null) {
            return config;
        }
        config.tag = logConfig.getTag();
        config.jsonFormatter = logConfig.getJsonFormatter();
        config.intentFormatter = logConfig.getIntentFormatter();
        config.bundleFormatter = logConfig.getBundleFormatter();
        config.ignoreTags = logConfig.getIgnoreTags();
        config.logcatIgnoreTags = logConfig.getLogcatIgnoreTags();
        config.objectFormatters = logConfig.getObjectFormatters();
        config.logPrinterSet = logConfig.getLogPrinterSet();
        config.isEnable = logConfig.isEnable();
        config.isLogcatEnable = logConfig.isLogcatEnable();
        config.withStackTrace = logConfig.isWithStackTrace();
        config.withHead = logConfig.isWithHead();
        config.logLevel = logConfig.getLogLevel();
        config.logScene = logConfig.getLogScene();
        config.fileDir = logConfig.getFileDir();
        config.cacheFileDir = logConfig.getCacheFileDir();
        config.namePrefix = logConfig.getNamePrefix();
        config.appVersion = logConfig.getAppVersion();
        config.appKey = logConfig.getAppKey();
        config.maxAliveDate = logConfig.getMaxAliveDate();
        config.appInfo = logConfig.getAppInfo();
        config.useSlice = logConfig.isUseSlice();
        return config;
    }
}
