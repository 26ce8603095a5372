/*
 * Wraps a Context so activity starts aimed at plugin components go through TVPuppet, while other
 * intents, including implicit ones with no component, start through the wrapped Context as usual.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.zalriria.android.tvmeson.puppet.TVPuppet;

public class TVPuppetContextProxy extends ContextWrapper {
    public TVPuppetContextProxy(Context base) {
        super(base);
    }

    @Override
    public void startActivity(Intent intent) {
        // An exception from either path is caught and only printed, so it does not reach the
        // caller.
        try {
            ComponentName cn = intent.getComponent();
            if (cn != null) {
                String clsName = cn.getClassName();
                if (TVPuppet.isPluginComponent(clsName)) {
                    TVPuppet.startActivity(getBaseContext(), intent);
                    return;
                }
            }
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
