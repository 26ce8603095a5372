/*
 * Holds one shared instance that fakes D-pad presses by injecting key events through
 * Instrumentation. The events are sent from a single background thread, because sendKeyDownUpSync
 * may not be called on the main thread.
 */
package com.zalriria.android.venueprotocol.view;

import android.app.Instrumentation;
import android.view.KeyEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KeyActionUtil {

    public void pressKeyCodeDown () {
        pressKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
    }
    public void pressKeyCodeUp () {
        pressKeyCode(KeyEvent.KEYCODE_DPAD_UP);
    }
    public void pressKeyCodeLeft() {
        pressKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public void pressKeyCodeRight() {
        pressKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
    }
    /**
     * Each press is queued on the single worker, so presses run in the order they were submitted.
     * Any failure, such as an injection the system refuses, is printed and dropped.
     */
    public void pressKeyCode (final int keycode) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    getMineInstrumentation().sendKeyDownUpSync(keycode);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private Instrumentation instrumentation;
    private Instrumentation getMineInstrumentation() {
        if (instrumentation == null) {
            instrumentation = new Instrumentation();
        }

        return instrumentation;
    }

    private ExecutorService executorService;
    private ExecutorService getExecutorService() {
        if (executorService == null) {
            // Core size 0, maximum 1 and an unbounded queue mean at most one thread runs tasks one
            // at a time in FIFO order. That thread ends after 10 ms idle, and a new one starts for
            // the next task.
            executorService = new ThreadPoolExecutor(0, 1, 10, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            ((ThreadPoolExecutor)executorService).allowCoreThreadTimeOut(true);
        }
        return executorService;
    }


    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one KeyActionUtil.
     */
    private static final class Holder {
        private static final KeyActionUtil INSTANCE = new KeyActionUtil();
    }

    public static KeyActionUtil getInstance() {
        return Holder.INSTANCE;
    }

    private KeyActionUtil() {

    }
}
