/*
 * Process-wide relay for dynamic environment errors: fetchError pushes a message through a
 * TVComSubject, and its registered observer forwards the message to the current
 * OnDynamicEnvDetectListener. The Holder class creates the single instance on first use, and the
 * constructor runs reset, so the forwarding observer exists before the first fetchError.
 */
package com.zalriria.android.tvmeson.dynamic;

import com.zalriria.android.tvmeson.util.observer.TVComSubject;
import com.zalriria.android.tvmeson.util.observer.TimeOutObserver;

public class TVDynamicEnvDetect {

    private static final class Holder {
        private static final TVDynamicEnvDetect INSTANCE = new TVDynamicEnvDetect();
    }

    private final TVComSubject<String> subject = new TVComSubject<>(true);

    private OnDynamicEnvDetectListener envDetectListener;

    private TVDynamicEnvDetect() {
        reset();
    }

    public void setOnDetectListener(OnDynamicEnvDetectListener envDetectListener) {
        this.envDetectListener = envDetectListener;
    }

    public void fetchError(String error) {
        subject.notifyObservers(error);
    }

    public void reset() {
        subject.clear();
        // The observer reads envDetectListener only when it fires, so a listener set after reset
        // still gets messages; with none set, the message is dropped.
        subject.observe(new TimeOutObserver<String>(true) {
            @Override
            public void update(String error) {
                if (envDetectListener != null) {
                    envDetectListener.onDetect(error);
                }
            }
        });
    }

    public static TVDynamicEnvDetect get() {
        return TVDynamicEnvDetect.Holder.INSTANCE;
    }

    public interface OnDynamicEnvDetectListener {

        void onDetect(String message);

    }

}
