/*
 * FragmentActivity base for puppet components. It reports onCreate and onDestroy to
 * PuppetRuntimeStates before the inherited lifecycle step and inherits its context routing from
 * PuppetFragmentActivityWrapper.
 */
package com.zalriria.android.puppet.runtime;

import android.os.Bundle;

import com.zalriria.android.puppet.framework.PuppetRuntimeStates;
import com.zalriria.android.puppet.runtime.generated.PuppetFragmentActivityWrapper;

public class PuppetFragmentActivity extends PuppetFragmentActivityWrapper {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 0: onCreate callback
        PuppetRuntimeStates.onComponentCall(this, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // 1: onDestroy callback
        PuppetRuntimeStates.onComponentCall(this, 1);
        super.onDestroy();
    }

}
