/*
 * Contract for finding, installing and loading dynamic content from two sources, a bundled asset
 * package and the network, each going through a has, request and install step. Loaded content
 * comes back as an IDynamicContainer, either from the installed copy or from a given DynamicInfo.
 */
package com.zalriria.android.tvmeson.dynamic;

public interface IDynamicManager {

    String getChannel();

    void destroy();

    // ==========================================================================================
    // ========================================== 底包动态 ======================================
    // ==========================================================================================

    boolean hasInstalledDynamic();

    DynamicInfo getInstalledDynamicInfo();

    IDynamicContainer loadInstalledDynamicContainer();

    boolean hasAssetDynamic();

    boolean isAssetUpdateDynamic();

    void requestAssetDynamic();

    void installAssetDynamic(OnPluginLoadListener listener);

    void bindDynamicLoadListener(OnDynamicLoadListener listener);

    IDynamicContainer loadDynamicContainer(DynamicInfo info);

    // ==========================================================================================
    // ========================================== 网络动态 ======================================
    // ==========================================================================================

    boolean hasNetDynamic();

    void requestNetDynamic();

    void installNetDynamic(OnPluginLoadListener listener);

    void reset();

    /**
     * Callback passed to installAssetDynamic and installNetDynamic, which receives an update flag
     * together with the resulting DynamicInfo.
     */
    interface OnPluginLoadListener {

        void onLoad(boolean update, DynamicInfo dynamicInfo);

    }

    /**
     * Registered through bindDynamicLoadListener, and receives the DynamicInfo at the fetch,
     * install and load stages.
     */
    interface OnDynamicLoadListener {

        void fetchUpdate(DynamicInfo dynamicInfo);

        void onInstallSuc(DynamicInfo dynamicInfo);

        void onLoadSuc(DynamicInfo dynamicInfo);

    }

}
