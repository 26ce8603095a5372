// Stand-in for the UT analytics SDK's UTMCStatConfig (outside code that no registry may serve here):
// holds the context that UTAnalytics is given.
package com.ut.mini.base;

import android.content.Context;

public class UTMCStatConfig {

    private static final UTMCStatConfig INSTANCE = new UTMCStatConfig();
    private volatile Context context;

    public static UTMCStatConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}
