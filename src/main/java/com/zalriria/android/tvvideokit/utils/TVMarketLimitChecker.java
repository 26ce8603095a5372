/*
 * Process-wide LimitChecker that forwards each check to the checker last passed to register,
 * created through the holder class on the first ins() call. With none registered, or after
 * registering null, both checks return true and releaseFirstShopAccess does nothing.
 */
package com.zalriria.android.tvvideokit.utils;

import android.content.Context;

import com.zalriria.android.tvvideokit.market.LimitChecker;

public class TVMarketLimitChecker implements LimitChecker {
    private TVMarketLimitChecker() {
    }

    public static TVMarketLimitChecker ins() {
        return Holder.instance;
    }

    private LimitChecker limitChecker;

    public void register(LimitChecker limitChecker) {
        this.limitChecker = limitChecker;
    }

    @Override
    public boolean checkFirstShopAccess() {
        return limitChecker != null ? limitChecker.checkFirstShopAccess() : true;
    }

    @Override
    public void releaseFirstShopAccess() {
        if (limitChecker != null) {
            limitChecker.releaseFirstShopAccess();
        }
    }

    @Override
    public boolean isSameEnv(String env, Context context) {
        return limitChecker != null ? limitChecker.isSameEnv(env, context) : true;
    }

    public static final class Holder {
        private static final TVMarketLimitChecker instance = new TVMarketLimitChecker();
    }
}
