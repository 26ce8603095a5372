package com.zalriria.android.puppet.core.layoutinflater;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Inflater for a plugin's context: a clone of the host inflater bound to that context, so views
 * named in the plugin's layouts are loaded by the plugin's class loader.
 */
public class PuppetLayoutInflater {

    public static LayoutInflater build(LayoutInflater original, Context context, String pluginName) {
        if (original == null) {
            return LayoutInflater.from(context);
        }
        return original.cloneInContext(context);
    }
}
