package com.yunos.taobaotv.update.manager;

import android.app.Activity;

/**
 * The blurred window background that only the box's own system offers. On other systems there is none, and the
 * update page takes its dimmed background and the no-blur layout.
 */
public class BlurManager {

    private static final BlurManager INSTANCE = new BlurManager();

    public static BlurManager getInstance() {
        return INSTANCE;
    }

    /** True when the window behind the activity was blurred. */
    public boolean blurInYunOS(Activity activity) {
        return false;
    }
}
