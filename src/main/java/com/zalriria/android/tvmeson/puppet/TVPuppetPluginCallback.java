/*
 * Turns the generic plugin result callback into load success and failure calls for the one plugin
 * named at construction. Results for other plugins, and results with any event other than LOAD,
 * are dropped.
 */
package com.zalriria.android.tvmeson.puppet;

import com.zalriria.android.puppet.core.OnPluginCallback;

public abstract class TVPuppetPluginCallback implements OnPluginCallback {
    private String targetName;

    public TVPuppetPluginCallback(String targetName) {
        this.targetName = targetName;
    }

    public abstract void onLoadFail(String action,String message);

    public abstract void onLoadSuccess();

    @Override
    public void onResult(String pluginName, String event, boolean state, String msg) {
        // A null pluginName throws here, since equals is called on it.
        if (pluginName.equals(targetName)) {
            if (state) {
                if ("LOAD".equals(event)) {
                    onLoadSuccess();
                }
            } else {
                if ("LOAD".equals(event)) {
                    onLoadFail(event, msg);
                }
            }
        }
    }
}
