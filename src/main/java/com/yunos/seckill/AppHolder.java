package com.yunos.seckill;

import android.content.Context;

import com.yunos.tv.core.CoreApplication;

/**
 * The seckill module's shared state: the application, the list page and item the user last
 * stood on (so the list comes back to it from the detail page) and how many detail pages live.
 */
public class AppHolder {

    /** Detail pages alive; the list keeps its saved place while one is open. */
    public static int mDetailActivityCount = 0;

    private static int mPageIndexSave = 0;
    private static int mItemIndexSave = 0;

    public static Context getContext() {
        return CoreApplication.getApplication();
    }

    /** The running application's package, sent as the page a started app was opened from. */
    public static String getAppName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static int getmPageIndexSave() {
        return mPageIndexSave;
    }

    public static void setmPageIndexSave(int pageIndex) {
        mPageIndexSave = pageIndex;
    }

    public static int getmItemIndexSave() {
        return mItemIndexSave;
    }

    public static void setmItemIndexSave(int itemIndex) {
        mItemIndexSave = itemIndex;
    }
}
