/*
 * Holds logging settings (tag, formatters, ignore tags, enable flags, level, output scene, file
 * locations and app metadata) as a fluent builder whose setters return this for chaining. Three
 * flag setters also push their value into an attached printer set, and addLogPrinter and
 * bindPrinter act only when one is attached. Object formatters are found by walking an object's
 * class hierarchy, and getAppInfoStr joins app metadata into a query-style string.
 * DeepCopyConfiguration produces a new instance that shares collection and printer references with
 * its source.
 */
package com.zalriria.android.log.model;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.log.formatter.LogFormatter;
import com.zalriria.android.log.formatter.ObjectFormatter;
import com.zalriria.android.log.printer.ILogFileStrategy;
import com.zalriria.android.log.printer.ILogPrinter;
import com.zalriria.android.log.printer.ILogPrinterSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Log builder
 */
public class ILogConfig {
    /**
     * Same value as LogConstants.TAG; used unless setTag replaces it.
     */
    protected String tag = "TVLog";
    protected String namePrefix;
    protected LogFormatter<String> jsonFormatter;
    protected LogFormatter<Intent> intentFormatter;
    protected LogFormatter<Bundle> bundleFormatter;
    /**
     * Created lazily by addObjectFormatter and null until the first registration, which
     * getObjectFormatter treats as no formatter.
     */
    protected Map<Class<?>, ObjectFormatter<?>> objectFormatters;
    protected String cacheFileDir;
    /**
     * Both tag sets start empty rather than null, so remove and clear calls work on a fresh
     * config.
     */
    protected Set<String> ignoreTags = new HashSet<>();
    protected Set<String> logcatIgnoreTags = new HashSet<>();
    /**
     * Assigned in this class only by DeepCopyConfiguration; while null, the forwarding methods
     * just store their flag or do nothing.
     */
    protected ILogPrinterSet logPrinterSet;
    protected boolean isEnable = true;
    protected boolean isLogcatEnable = true;
    protected boolean withStackTrace;
    protected boolean withHead;
    protected String appVersion;
    protected String appKey;
    protected String fileDir;
    /**
     * Default 2 matches TVLogLevel.INFO.
     */
    protected int logLevel = 2;
    //输出方式，取值见 TVLogScene，default: 3
    protected int logScene = 3;
    protected int maxAliveDate = 2;
    /**
     * Null until setAppInfo or addAppInfo; getAppInfoStr skips it when null or empty.
     */
    protected Map<String, String> appInfo;
    protected boolean useSlice = false;

    public ILogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }


    public ILogConfig setJsonFormatter(LogFormatter<String> jsonFormatter) {
        this.jsonFormatter = jsonFormatter;
        return this;
    }

    public ILogConfig setAppKey(String value) {
        this.appKey = value;
        return this;
    }

    public ILogConfig setIntentFormatter(LogFormatter<Intent> intentFormatter) {
        this.intentFormatter = intentFormatter;
        return this;
    }

    public ILogConfig setBundleFormatter(LogFormatter<Bundle> bundleFormatter) {
        this.bundleFormatter = bundleFormatter;
        return this;
    }

    /**
     * Registers one formatter per exact class, and a second call for the same class replaces the
     * earlier one. Subclasses are served by getObjectFormatter's superclass walk, not by separate
     * entries.
     */
    public <T> ILogConfig addObjectFormatter(Class<T> bundleClass, ObjectFormatter<? super T> objectFormatter) {
        if (objectFormatters == null)
            objectFormatters = new HashMap<>();
        objectFormatters.put(bundleClass, objectFormatter);
        return this;
    }

    public ILogConfig setCacheFileDir(String dir) {
        this.cacheFileDir = dir;
        return this;
    }

    public ILogConfig setAppVersion(String value) {
        this.appVersion = value;
        return this;
    }

    public ILogConfig setFileDir(String value) {
        this.fileDir = value;
        return this;
    }

    public ILogConfig setMaxAliveDate(int value) {
        this.maxAliveDate = value;
        return this;
    }

    public ILogConfig logEnable(boolean isEnable) {
        this.isEnable = isEnable;
        return this;
    }

    /**
     * Keeps the caller's map itself, so a later addAppInfo writes into that map and the caller's
     * own changes appear in getAppInfoStr.
     */
    public ILogConfig setAppInfo(Map<String, String> appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    /**
     * Merges into the existing map, creating a HashMap first if none is set; on duplicate keys the
     * incoming value wins. The argument must not be null, since putAll reads from it.
     */
    public ILogConfig addAppInfo(Map<String, String> appInfo) {
        if (this.appInfo == null)
            this.appInfo = new HashMap<>();
        this.appInfo.putAll(appInfo);
        return this;
    }

    public ILogConfig setLogLevel(int value) {
        this.logLevel = value;
        return this;
    }


    public ILogConfig setLogScene(int value) {
        this.logScene = value;
        return this;
    }


    /**
     * Stores the flag and, when a printer set is attached, updates it immediately; withStackTrace
     * and withHead follow the same pattern.
     */
    public ILogConfig logcatEnable(boolean isLogcatEnable) {
        this.isLogcatEnable = isLogcatEnable;
        if (logPrinterSet != null)
            this.logPrinterSet.logcatEnable(isLogcatEnable);
        return this;
    }

    public ILogConfig setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
        return this;
    }

    public ILogConfig withStackTrace(boolean withStackTrace) {
        this.withStackTrace = withStackTrace;
        if (logPrinterSet != null)
            this.logPrinterSet.withStackTrace(withStackTrace);
        return this;
    }


    public ILogConfig setUseSlice(boolean useSlice) {
        this.useSlice = useSlice;
        return this;
    }

    public ILogConfig withHead(boolean withHead) {
        this.withHead = withHead;
        if (logPrinterSet != null)
            this.logPrinterSet.withHead(withHead);
        return this;
    }

    public ILogConfig addIgnoreTag(String tag) {
        if (ignoreTags == null)
            ignoreTags = new HashSet<>();
        ignoreTags.add(tag);
        return this;
    }

    public ILogConfig addLogcatIgnoreTag(String tag) {
        if (logcatIgnoreTags == null)
            logcatIgnoreTags = new HashSet<>();
        logcatIgnoreTags.add(tag);
        return this;
    }

    /**
     * The printer is dropped without notice when no printer set is attached, so attach one before
     * adding extra printers.
     */
    public ILogConfig addLogPrinter(ILogPrinter extraLogPrinter) {
        if (logPrinterSet != null)
            logPrinterSet.addLogPrinter(extraLogPrinter);
        return this;
    }

    public String getTag() {
        return tag;
    }

    public LogFormatter<String> getJsonFormatter() {
        return jsonFormatter;
    }

    public LogFormatter<Intent> getIntentFormatter() {
        return intentFormatter;
    }

    public LogFormatter<Bundle> getBundleFormatter() {
        return bundleFormatter;
    }

    public ILogPrinterSet getLogPrinterSet() {
        return logPrinterSet;
    }

    public int getMaxAliveDate() {
        return maxAliveDate;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isLogcatEnable() {
        return isLogcatEnable;
    }

    public boolean isWithStackTrace() {
        return withStackTrace;
    }

    public boolean isWithHead() {
        return withHead;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public Map<String, String> getAppInfo() {
        return appInfo;
    }

    /**
     * Builds key=value pairs joined by an ampersand, added only when something already precedes
     * it. Example: appVersion x, appKey y and appInfo {a=b} give AppVersion=x&AppKey=y&a=b; with
     * nothing set the result is an empty string. Entries from appInfo follow the map's iteration
     * order, and values are appended as they are.
     */
    public String getAppInfoStr() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(appVersion)) {
            sb.append("AppVersion=").append(appVersion);
        }
        if (!TextUtils.isEmpty(appKey)) {
            if (sb.length() > 0) sb.append("&");
            sb.append("AppKey=").append(appKey);
        }
        if (appInfo != null && !appInfo.isEmpty()) {
            for (String key : appInfo.keySet()) {
                if (sb.length() > 0) sb.append("&");
                sb.append(key).append("=").append(appInfo.get(key));
            }
        }

        return sb.toString();
    }

    public int getLogLevel() {
        return logLevel;
    }


    public int getLogScene() {
        return logScene;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isUseSlice() {
        return useSlice;
    }

    public Map<Class<?>, ObjectFormatter<?>> getObjectFormatters() {
        return objectFormatters;
    }

    /**
     * Checks the object's own class first, then each superclass up to Object, returning the first
     * registered formatter or null if none matches; interfaces are not consulted. Example: with a
     * formatter for Number, an Integer misses on Integer and hits on Number. The object must be
     * non-null because getClass is called on it.
     */
    public <T> ObjectFormatter<? super T> getObjectFormatter(T object) {
        if (objectFormatters == null)
            return null;
        Class<?> objClass = object.getClass();
        ObjectFormatter<? super T> objectFormatter = null;

        // walk up the class hierarchy until a registered formatter is found
        do {
            // The unchecked cast holds because a formatter registered for a superclass accepts
            // that superclass, and so accepts T as well.
            objectFormatter = (ObjectFormatter<? super T>) objectFormatters.get(objClass);
            objClass = objClass.getSuperclass();
        } while (objectFormatter == null && objClass != null);

        return objectFormatter;
    }

    public String getCacheFileDir() {
        return cacheFileDir;
    }

    public String getFileDir() {
        return fileDir;
    }

    public Set<String> getIgnoreTags() {
        return ignoreTags;
    }

    public void removeIgnoreTag(String tag) {
        ignoreTags.remove(tag);
    }

    public void clearIgnoreTag() {
        ignoreTags.clear();
    }

    public Set<String> getLogcatIgnoreTags() {
        return logcatIgnoreTags;
    }

    public void removeLogcatIgnoreTag(String tag) {
        logcatIgnoreTags.remove(tag);
    }

    public void clearLogcatIgnoreTag() {
        logcatIgnoreTags.clear();
    }

    /**
     * Passes the file strategy to the attached printer set; without one the call has no effect.
     */
    public void bindPrinter(ILogFileStrategy fileStrategy) {
        if (logPrinterSet != null)
            logPrinterSet.bindPrinter(fileStrategy);
    }

    /**
     * copy the configuration's fields into a new instance
     */
    public static ILogConfig DeepCopyConfiguration(ILogConfig target) {
        // A null source yields a config with all defaults.
        ILogConfig config = new ILogConfig();
        if (target == null) {
            return config;
        }
        config.tag = target.tag;
        config.jsonFormatter = target.jsonFormatter;
        config.intentFormatter = target.intentFormatter;
        config.bundleFormatter = target.bundleFormatter;
        // The tag sets, formatter map, printer set and appInfo map are shared with the source
        // rather than duplicated, so adding an ignore tag, or app info once that map exists,
        // through either config changes both.
        config.ignoreTags = target.ignoreTags;
        config.logcatIgnoreTags = target.logcatIgnoreTags;
        config.objectFormatters = target.objectFormatters;
        config.logPrinterSet = target.logPrinterSet;
        config.isEnable = target.isEnable;
        config.isLogcatEnable = target.isLogcatEnable;
        config.withStackTrace = target.withStackTrace;
        config.withHead = target.withHead;
        config.logLevel = target.logLevel;
        config.fileDir = target.fileDir;
        config.cacheFileDir = target.cacheFileDir;
        config.namePrefix = target.namePrefix;
        config.appVersion = target.appVersion;
        config.maxAliveDate = target.maxAliveDate;
        config.logScene = target.logScene;
        config.appKey = target.appKey;
        config.appInfo = target.appInfo;
        config.useSlice = target.useSlice;
        return config;
    }


}
