/*
 * Exposes the holder's activityLife.pluginActivity object, cast to PuppetPluginActivity, to
 * callers.
 */
package com.zalriria.android.puppet_runtime;

import com.zalriria.android.puppet_runtime.generated.GeneratedHolderActivity;

public class PuppetHolderActivity extends GeneratedHolderActivity {

    public PuppetPluginActivity getPluginActivity() {

        return (PuppetPluginActivity) activityLife.pluginActivity;
    }
}
