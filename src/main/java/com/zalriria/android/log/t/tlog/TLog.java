/*
 * Turns per-level log calls into native writes. Each level method passes a number from 0 (logV) to
 * 4 (logE). logW and logE also fold a throwable's type, message and stack frames into the content.
 * log() fills in missing appender and module names and then hands the line to TLogNative. The
 * native handle is taken from the initializer at construction, and a write is dropped when that
 * handle is absent, the library is not open, or the content is empty.
 */
package com.zalriria.android.log.t.tlog;

import android.text.TextUtils;

import java.util.Locale;

public class TLog {
    private TLogNative logNative;

    /**
     * A null initializer leaves logNative null, so every later call does nothing. The handle is
     * read only once, here, so an initializer that has not run init() yet also yields null, and
     * writes stay dropped even after it does.
     */
    public TLog(TLogInitializer initializer) {
        if (null != initializer) {
            logNative = initializer.getLogNative();
        }
    }

    public void logV(String appender, String module, String content) {
        log(0, appender, module, content);
    }

    public void logD(String appender, String module, String content) {
        log(1, appender, module, content);
    }

    public void logI(String appender, String module, String content) {
        log(2, appender, module, content);
    }

    public void logW(String appender, String module, String content, Throwable throwable) {
        // A null throwable keeps the content as it is; otherwise the content is replaced by the
        // formatted exception text.
        log(3, appender, module, null != throwable ? getExceptionMsg(content, throwable) : content);
    }

    public void logE(String appender, String module, String content, Throwable throwable) {
        log(4, appender, module, null != throwable ? getExceptionMsg(content, throwable) : content);
    }

    public void appenderFlush(boolean isSync) {
        if (null != logNative) {
            logNative.appenderFlushData(isSync);
        }
    }

    public void appenderClose() {
        if (null != logNative && logNative.isSoOpen()) {
            logNative.appenderCloseData();
        }
    }

    /**
     * A message longer than 10240 chars is cut to 10240 chars plus "...". The header is a tab, the
     * message, a tab, the class name, two spaces, getMessage() and CRLF; a null message or
     * description is appended as "null". One "at" line follows per stack frame. The length check
     * runs before each frame, so the text may run one frame past 30720 chars before the "total"
     * line ends it. For example, a 40,000-char message becomes 10,243 chars.
     */
    private String getExceptionMsg(String msg, Throwable e) {
        if (null == e) {
            return null;
        }
        String exceptionMsg = msg;
        if (!TextUtils.isEmpty(msg) && msg.length() > 10240) {
            exceptionMsg = String.format("%s...", msg.substring(0, 10240));
        }
        StringBuilder builder = new StringBuilder();
        String errDesc = e.getMessage();
        String errType = e.getClass().getName();
        builder.append("\t").append(exceptionMsg).append("\t").append(errType).append("  ").append(errDesc).append("\r\n");
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        if (null != stackTraceElements) {
            for (StackTraceElement element : stackTraceElements) {
                if (builder.length() >= 30720) {
                    // We missed Caused By if message exceed max length.
                    builder.append(String.format(Locale.getDefault(), "\t... total %d.\r\n", stackTraceElements.length));
                    break;
                }
                builder.append("\tat  ").append(element).append("\r\n");
            }
        }

        return builder.toString();
    }

    /**
     * Empty content is dropped. With no appender given, the module supplies it: "net.http" gives
     * appender "net" and module "http", and "net" gives "net" for both. An empty module gives
     * appender "module" and then module "tag".
     */
    private void log(int level, String prefix, String module, String content) {
        if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(prefix)) {
                if (TextUtils.isEmpty(module)) {
                    prefix = "module";
                } else {
                    if (module.contains(".")) {
                        prefix = module.substring(0, module.indexOf("."));
                        module = module.substring(module.indexOf(".") + 1);
                    } else {
                        prefix = module;
                    }
                }
            }

            if (TextUtils.isEmpty(module)) {
                module = "tag";
            }

            if (null != logNative && logNative.isSoOpen()) {
                logNative.writeCodeLog(level, prefix, module, content);
            }
        }
    }
}
