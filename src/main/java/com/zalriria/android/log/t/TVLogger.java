/*
 * Routes log calls at five severities, plus JSON and file output, to the printer set held in a
 * LogConfig. Each entry method first runs a gate check and turns its arguments into one string. It
 * then calls a per-level helper that passes a fixed numeric level to printLog, which builds the
 * combined tag and hands the entry to the printer set. The config is either passed in directly or
 * built from a deep copy of the central config, overlaid with a Builder's tag and formatters. File
 * output takes a separate path that writes to a strategy's printer and then to the printer set.
 */
package com.zalriria.android.log.t;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.log.ILogger;
import com.zalriria.android.log.formatter.ObjectFormatter;
import com.zalriria.android.log.printer.ILogFileStrategy;
import com.zalriria.android.log.t.formatter.BundleFormatter;
import com.zalriria.android.log.t.formatter.IntentFormatter;
import com.zalriria.android.log.t.formatter.JsonFormatter;
import com.zalriria.android.log.t.model.LogConfig;

import java.util.HashMap;

class TVLogger implements ILogger {
    /**
     * Read by every gate and output step; when it is null, each logging method returns at its
     * first check and flush does nothing.
     */
    private final LogConfig config;

    /**
     * Keeps the given config object itself, so later changes made to that object elsewhere also
     * affect this logger's output.
     */
    TVLogger(LogConfig config) {
        this.config = config;
    }

    TVLogger(Builder builder) {
        // Starts from a deep copy of the central config, so a per-logger tag or formatter never
        // changes the shared one. Of the builder's own fields, a non-empty tag and the json,
        // intent and bundle formatters it was given are applied here.
        LogConfig config = LogConfig.DeepCopyConfiguration(TVLogImpl.logCenter != null ? TVLogImpl.logCenter.getLogConfig() : null);
        if (!TextUtils.isEmpty(builder.getTag())) {
            config.setTag(builder.getTag());
        }
        if (builder.getJsonFormatter() != null) {
            config.setJsonFormatter(builder.getJsonFormatter());
        }
        if (builder.getIntentFormatter() != null) {
            config.setIntentFormatter(builder.getIntentFormatter());
        }
        if (builder.getBundleFormatter() != null) {
            config.setBundleFormatter(builder.getBundleFormatter());
        }
        this.config = config;
    }

    <T> void v(T... messages) {
        // Untagged calls check only the enable flag here; the ignore list is not consulted because
        // there is no tag to match.
        if (assertLog()) return;
        // An empty varargs array prints nothing rather than an empty line.
        if (messages.length == 0) return;
        // A single argument is passed without a separator, while several are each followed by one
        // space, so v("a", 5) prints "a 5 " with a trailing space.
        if (messages.length == 1){
            vLog(null,formatObject(messages[0]));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        vLog(null,sb.toString());
    }

    <T> void v(String tag, T... messages) {
        // Tagged calls check the ignore list here; the enable flag is checked later in printLog,
        // so a disabled config still stops them.
        if (assertLog(tag)) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            vLog(tag,formatObject(messages[0]));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        vLog(tag,sb.toString());
    }

    /**
     * Plain strings skip formatObject, so a null message reaches the printer set as null rather
     * than as "NULL".
     */
    void v(String message) {
        if (assertLog()) return;
        vLog(null,message);
    }

    void v(String tag, String message) {
        if (assertLog(tag)) return;
        vLog(tag,message);
    }

    /**
     * Levels 0 to 4 go to v, d, i, w and e in that order; json also uses 2.
     */
    private void vLog(String tag, String message) {
        printLog(tag, 0,message,null);
    }

    <T> void d(T... messages) {
        // Same flow as the v overloads; only the level that dLog passes differs.
        if (assertLog()) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            dLog(null,formatObject(messages[0]));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        dLog(null,sb.toString());
    }

    <T> void d(String tag, T... messages) {
        if (assertLog(tag)) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            dLog(tag,formatObject(messages[0]));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        dLog(tag,sb.toString());
    }

    void d(String message) {
        if (assertLog()) return;
        dLog(null,message);
    }

    void d(String tag, String message) {
        if (assertLog(tag)) return;
        dLog(tag,message);
    }

    private void dLog(String tag, String message) {
        printLog(tag, 1,message,null);
    }

    <T> void i(T... messages) {
        // Same flow as the v overloads, sent at level 2.
        if (assertLog()) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            iLog(null,formatObject(messages[0]));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        iLog(null,sb.toString());
    }

    <T> void i(String tag, T... messages) {
        if (assertLog(tag)) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            iLog(tag,formatObject(messages[0]));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        iLog(tag,sb.toString());
    }

    void i(String message) {
        if (assertLog()) return;
        iLog(null,message);
    }

    void i(String tag, String message) {
        if (assertLog(tag)) return;
        iLog(tag,message);
    }

    private void iLog(String tag, String message) {
        printLog(tag, 2,message,null);
    }

    <T> void w(T... messages) {
        if (assertLog()) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            // Varargs warnings carry no throwable; only the Throwable overloads below attach one.
            wLog(null,formatObject(messages[0]),null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        wLog(null,sb.toString(),null);
    }

    <T> void w(String tag, T... messages) {
        if (assertLog(tag)) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            wLog(tag,formatObject(messages[0]),null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        wLog(tag,sb.toString(),null);
    }

    void w(String message) {
        if (assertLog()) return;
        wLog(null,message,null);
    }

    void w(String tag, String message) {
        if (assertLog(tag)) return;
        wLog(tag,message,(Throwable)null);
    }

    void w(Throwable throwable) {
        if (assertLog()) return;
        // A throwable on its own is logged with an empty string as the message, not null.
        wLog(null,"",throwable);
    }

    void w(String tag, Throwable throwable) {
        if (assertLog(tag)) return;
        wLog(tag,"",throwable);
    }

    void w(String tag, String message, Throwable throwable) {
        if (assertLog(tag)) return;
        wLog(tag,message,throwable);
    }

    private void wLog(String tag, String message, Throwable throwable) {
        printLog(tag, 3,message,throwable);
    }

    <T> void e(T... messages) {
        if (assertLog()) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            // Error overloads follow the warning ones, with level 4 instead of 3.
            eLog(null,formatObject(messages[0]),null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        eLog(null,sb.toString(),null);
    }

    <T> void e(String tag, T... messages) {
        if (assertLog(tag)) return;
        if (messages.length == 0) return;
        if (messages.length == 1){
            eLog(tag,formatObject(messages[0]),null);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (T message : messages) {
            sb.append(formatObject(message));
            sb.append(" ");
        }
        eLog(tag,sb.toString(),null);
    }

    void e(String message) {
        if (assertLog()) return;
        eLog(null,message,(Throwable)null);
    }

    void e(String tag, String message) {
        if (assertLog(tag)) return;
        eLog(tag,message,(Throwable)null);
    }

    void e(Throwable throwable) {
        if (assertLog()) return;
        // As with w, a lone throwable is sent with an empty string as the message.
        eLog(null,"",throwable);
    }

    void e(String tag, Throwable throwable) {
        if (assertLog(tag)) return;
        eLog(tag,"",throwable);
    }

    void e(String tag, String message, Throwable throwable) {
        if (assertLog(tag)) return;
        eLog(tag,message,throwable);
    }

    private void eLog(String tag, String message, Throwable throwable) {
        printLog(tag, 4,message,throwable);
    }

    void json(String message) {
        // The string is handed to jsonLog unchanged; any formatting happens there.
        if (assertLog()) return;
        jsonLog(null,message);
    }

    void json(String tag, String message) {
        if (assertLog(tag)) return;
        jsonLog(tag,message);
    }

    @Override
    public void file(ILogFileStrategy logFileStrategy, String tag, int level, String message, Throwable throwable) {
        // A null strategy is ignored without output. No ignore-list check is made on this path,
        // but fileLog still checks the enable flag.
        if (logFileStrategy == null) return;
        fileLog(logFileStrategy,tag, level,message, throwable);
    }

    void flush(LogCenter tvLogImpl) {
        // The LogCenter argument is not read; only this logger's own printer set is flushed.
        if (this.config == null || this.config.getLogPrinterSet() == null) return;
        this.config.getLogPrinterSet().flush();
    }

    private void jsonLog(String tag,  String message) {
        // Repeats the enable check already made by json(). JSON is sent at level 2 and goes
        // through the json formatter only while logcat output is enabled; otherwise the raw string
        // is passed on.
        if (assertLog()) return;
        printLog(tag, 2,
                config.isLogcatEnable() ? config.getJsonFormatter().format(message) : message,null);
    }

    private void fileLog(ILogFileStrategy logFileStrategy, String tag, int level, String message, Throwable throwable) {
        if (assertLog()) return;
        // Joins tags the same way as printLog.
        String realTag = TextUtils.isEmpty(tag) ? this.config.getTag() : this.config.getTag() + "-" + tag;
        // The strategy's printer receives only the combined tag. The printer set's printLogOther
        // then gets both the combined and the bare tag, so one entry can reach both outputs.
        logFileStrategy.getPrinter().print(level,realTag,message,throwable);
        if (this.config.getLogPrinterSet() != null) {
            this.config.getLogPrinterSet().printLogOther(level, realTag, tag, message, throwable);
        }
    }

    private void printLog(String tag, int level, String message, Throwable throwable) {
        // Every level method ends here. The repeated enable check is what stops tagged calls when
        // logging is off, because they only checked the ignore list.
        if (assertLog()) return;
        // With config tag "App" and tag "Net", the combined tag is "App-Net"; an empty or null tag
        // leaves just "App".
        String realTag = TextUtils.isEmpty(tag) ? this.config.getTag() : this.config.getTag() + "-" + tag;
        // Without a printer set, the message is dropped without error.
        if (this.config.getLogPrinterSet() != null) {
            this.config.getLogPrinterSet().printLog(level,realTag,tag,message,throwable);
        }
    }

    /**
     * Intent and Bundle values always use their configured formatters, even with logcat disabled.
     * Other objects use a registered object formatter only while logcat is enabled and otherwise
     * fall back to toString.
     */
    private <T> String formatObject(T object) {
        // Null items become the text "NULL", so one null in a varargs call does not end the line.
        if (object == null) return "NULL";
        String message;
        if (object instanceof String) {
            message = (String)object;
        } else if (object instanceof Intent){
            message = this.config.getIntentFormatter().format((Intent)object);
        } else if (object instanceof Bundle) {
            message = this.config.getBundleFormatter().format((Bundle)object);
        } else {
            if (this.config.isLogcatEnable()) {
                ObjectFormatter objectFormatter = this.config.getObjectFormatter(object);
                // When no formatter is registered for the object's type, toString is used.
                if (objectFormatter == null) {
                    message = object.toString();
                } else {
                    message = objectFormatter.format(object);
                }
            } else {
                message = object.toString();
            }
        }
        return message;
    }

    private boolean assertLog(String tag) {
        // True means skip: the config is missing or the tag is on the ignore list.
        return this.config == null || this.config.getIgnoreTags().contains(tag);
    }

    private boolean assertLog() {
        // True means skip: the config is missing or logging is disabled.
        return this.config == null || !this.config.isEnable();
    }

    /**
     * Holds per-logger overrides in the inherited LogConfig fields. The setters return the Builder
     * so calls can chain, as in new Builder().setTag("Net").d(obj), which logs with the combined
     * tag built from the central tag and "Net".
     */
    public static class Builder extends LogConfig {
        @Override
        public Builder setTag(String tag) {
            // An empty tag here leaves the central tag in place, because the constructor applies
            // only a non-empty one.
            this.tag = tag;
            return this;
        }

        public Builder setJsonFormatter(JsonFormatter formatter) {
            this.jsonFormatter = formatter;
            return this;
        }

        public Builder setIntentFormatter(IntentFormatter formatter) {
            this.intentFormatter = formatter;
            return this;
        }

        public Builder setBundleFormatter(BundleFormatter formatter) {
            this.bundleFormatter = formatter;
            return this;
        }

        @Override
        public <T> Builder addObjectFormatter(Class<T> clazz, ObjectFormatter<? super T> formatter) {
            // The map is created on first use; a second formatter for the same class replaces the
            // first.
            if (objectFormatters == null) {
                objectFormatters = new HashMap<>();
            }
            objectFormatters.put(clazz, formatter);
            return this;
        }

        @Override
        public Builder logcatEnable(boolean enable) {
            this.isLogcatEnable = enable;
            return this;
        }


        /**
         * Each logging call builds a new logger, which deep-copies the central config again. A
         * Builder reused for many calls therefore repeats that copy on every one, but it also
         * picks up any central config changes made between calls.
         */
        public <T> void v(T... messages) {
            build().v(messages);
        }

        public <T> void v(String tag, T... messages) {
            build().v(tag, messages);
        }

        public void v(String message) {
            build().v(message);
        }

        public void v(String tag, String message) {
            build().v(tag, message);
        }

        public <T> void d(T... messages) {
            build().d(messages);
        }

        public <T> void d(String tag, T... messages) {
            build().d(tag, messages);
        }

        public void d(String message) {
            build().d(message);
        }

        public void d(String tag, String message) {
            build().d(tag, message);
        }

        public <T> void i(T... messages) {
            build().i(messages);
        }

        public <T> void i(String tag, T... messages) {
            build().i(tag, messages);
        }

        public void i(String message) {
            build().i(message);
        }

        public void i(String tag, String message) {
            build().i(tag, message);
        }

        public <T> void w(T... messages) {
            build().w(messages);
        }

        public <T> void w(String tag, T... messages) {
            build().w(tag, messages);
        }

        public void w(String message) {
            build().w(message);
        }

        public void w(Throwable throwable) {
            build().w(throwable);
        }

        public void w(String tag, Throwable throwable) {
            build().w(tag, throwable);
        }

        public void w(String tag, String message) {
            build().w(tag, message);
        }

        public void w(String tag, String message, Throwable throwable) {
            build().w(tag, message, throwable);
        }

        public <T> void e(T... messages) {
            build().e(messages);
        }

        public <T> void e(String tag, T... messages) {
            build().e(tag, messages);
        }

        public void e(String message) {
            build().e(message);
        }

        public void e(Throwable throwable) {
            build().e(throwable);
        }

        public void e(String tag, Throwable throwable) {
            build().e(tag, throwable);
        }

        public void e(String tag, String message) {
            build().e(tag, message);
        }

        public void e(String tag, String message, Throwable throwable) {
            build().e(tag, message, throwable);
        }

        /**
         * Uses the json formatter set on this Builder when one was given, otherwise the one copied
         * from the central config.
         */
        public void json(String message) {
            build().json(message);
        }

        public void json(String tag, String message) {
            build().json(tag, message);
        }

        /**
         * Package-private like TVLogger itself, so callers outside this package log only through
         * the delegating methods above.
         */
        TVLogger build() {
            return new TVLogger(this);
        }
    }
}
