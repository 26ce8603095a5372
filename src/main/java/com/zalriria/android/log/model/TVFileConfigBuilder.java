/*
 * Collects a second tag, a level and an optional throwable for one file-log write, then hands them
 * with the bound file strategy to ILogger.file. Setters chain and their values persist across
 * print calls, so a throwable set once goes with every later print.
 */
package com.zalriria.android.log.model;

import com.zalriria.android.log.ILogger;
import com.zalriria.android.log.printer.ILogFileStrategy;

public class TVFileConfigBuilder {

    private String secondTag;
    private Throwable throwable;
    /**
     * Defaults to INFO (2) when setLogLevel is never called.
     */
    private int logLevel = TVLogLevel.INFO;
    private ILogFileStrategy fileStrategy;
    private ILogger logger;

    public TVFileConfigBuilder(ILogFileStrategy fileStrategy, ILogger logger) {
        this.fileStrategy = fileStrategy;
        this.logger = logger;
    }

    public String getSecondTag() {
        return secondTag;
    }

    public TVFileConfigBuilder setSecondTag(String tag) {
        this.secondTag = tag;
        return this;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public TVFileConfigBuilder setLogLevel(int level) {
        this.logLevel = level;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public TVFileConfigBuilder setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }


    /**
     * Does nothing when the logger is null; the no-argument form sends empty content.
     */
    public void print(String content) {
        if (logger != null)
            logger.file(fileStrategy, secondTag, logLevel, content, throwable);
    }

    public void print() {
        if (logger != null)
            logger.file(fileStrategy, secondTag, logLevel, "", throwable);
    }

}
