/*
 * Declares the backend that TVLog forwards to: an init with context and config, leveled calls (v,
 * d, i, w, e) in varargs, tagged and throwable forms, JSON output, flush, per-class object
 * formatters, and a builder for file prints.
 */
package com.zalriria.android.log;

import android.content.Context;

import com.zalriria.android.log.formatter.ObjectFormatter;
import com.zalriria.android.log.model.ILogConfig;
import com.zalriria.android.log.model.TVFileConfigBuilder;

public interface ITVLog {

    /**
     * TVLog calls this once while installing the backend, after adding an app trace id entry to
     * the config.
     */
    void init(Context context, ILogConfig config);

    void v(Object... objects);

    void v(String tag, Object... format);

    void v(String msg);

    void v(String tag, String msg);

    void d(Object ... msg);

    void d(String tag,Object... format);

    void d(String msg);

    void d(String tag, String msg);

    void i(Object... msg);

    void i(String tag,Object... format);

    void i(String msg);

    void i(String tag, String msg);

    void w(Object... msg);

    void w(String tag,Object... format);

    void w(String msg);

    void w(String tag, String msg);

    void w(Throwable e);

    void w(String tag, Throwable e);

    void w(String tag, String msg, Throwable e);

    void e(Object... objects);

    void e(String tag, Object... format);

    void e(String msg);

    void e(Throwable e);

    void e(String tag, Throwable e);

    void e(String tag, String msg);

    void e(String tag, String msg,Throwable e);

    void json(String json);

    void json(String tag, String json);

    void flush();

    <T> void addObjectFormatter(Class<T> cls, ObjectFormatter<T> format);

    /**
     * Returns a builder for one file print; TVLog chains setLogLevel, setSecondTag, setThrowable
     * and print on the result.
     */
    TVFileConfigBuilder file(String tagHead);
}
