/*
 * Base for dynamic managers that fills the simpler IDynamicManager calls with inert defaults. It
 * reports no asset or network dynamic, its request, reset and destroy calls do nothing, and
 * generateDynamicConfig yields null. The installed-dynamic, install and container-loading methods
 * are left to subclasses, which can also assign the protected channel and assetDynamicJson fields.
 */
package com.zalriria.android.tvmeson.dynamic;

import android.content.Context;

public abstract class DynamicManager implements IDynamicManager {

    /**
     * Starts as an empty string, so getChannel returns non-null unless a subclass assigns null.
     */
    protected String channel = "";
    protected final Context context;
    protected String assetDynamicJson = null;

    public DynamicManager(Context context) {
        this.context = context;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {
    }

    protected String generateDynamicConfig() {
        return null;
    }

    // ==========================================================================================
    // ============================================ 底包动态 =====================================
    // ==========================================================================================

    @Override
    public boolean hasAssetDynamic() {
        return false;
    }

    @Override
    public boolean isAssetUpdateDynamic() {
        return false;
    }

    @Override
    public void requestAssetDynamic() {

    }

    // ==========================================================================================
    // ============================================ 网络动态 =====================================
    // ==========================================================================================

    @Override
    public boolean hasNetDynamic() {
        return false;
    }

    @Override
    public void requestNetDynamic() {

    }

}
