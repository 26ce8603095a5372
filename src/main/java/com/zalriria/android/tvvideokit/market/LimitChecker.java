/*
 * Interface declaring a version check against a Context and a check/release pair of calls.
 */
package com.zalriria.android.tvvideokit.market;

import android.content.Context;

public interface LimitChecker {
    boolean isSameEnv(String version, Context context);

    boolean checkFirstShopAccess();

    void releaseFirstShopAccess();
}
