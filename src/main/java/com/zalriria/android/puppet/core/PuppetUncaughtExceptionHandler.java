/*
 * Forwards every uncaught throwable, with its thread, to the handler given at construction; when
 * that handler is null, the throwable is dropped and nothing else happens.
 */
package com.zalriria.android.puppet.core;

import java.lang.Thread.UncaughtExceptionHandler;

public class PuppetUncaughtExceptionHandler implements UncaughtExceptionHandler {

    private UncaughtExceptionHandler uncaughtExceptionHandler;

    public PuppetUncaughtExceptionHandler(UncaughtExceptionHandler handler) {
        this.uncaughtExceptionHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.getStackTrace();
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
