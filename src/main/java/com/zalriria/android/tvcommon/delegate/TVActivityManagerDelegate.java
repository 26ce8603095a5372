/*
 * Adapts IActivityManager by forwarding each top-activity query to the instance from
 * TVActivityManager.get(), looked up at call time.
 */
package com.zalriria.android.tvcommon.delegate;

import android.app.Activity;

import com.zalriria.android.tvalibaselib.util.IActivityManager;
import com.zalriria.android.tvmeson.am.TVActivityManager;

public class TVActivityManagerDelegate implements IActivityManager {
    @Override
    public Activity getTopActivity() {
        return TVActivityManager.get().getTopActivity();
    }
}
