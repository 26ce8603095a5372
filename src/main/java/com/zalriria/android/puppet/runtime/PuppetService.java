/*
 * Service base that reports creation and destruction to PuppetRuntimeStates, with context calls
 * routed through PuppetServiceWrapper.
 */
package com.zalriria.android.puppet.runtime;

import com.zalriria.android.puppet.framework.PuppetRuntimeStates;
import com.zalriria.android.puppet.runtime.generated.PuppetServiceWrapper;

public abstract class PuppetService extends PuppetServiceWrapper {

    @Override
    public void onCreate() {
        // 0: onCreate callback
        PuppetRuntimeStates.onComponentCall(this, 0);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Destruction is reported after super.onDestroy, which is the reverse of the order used in
        // onCreate.
        super.onDestroy();
        // 1: onDestroy callback
        PuppetRuntimeStates.onComponentCall(this, 1);
    }
}
