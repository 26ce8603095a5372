package com.zalriria.android.tvvideokit.core;

import android.view.View;

import com.zalriria.android.tvvideokit.adapter.TVRecyclerHolderPool;
import com.zalriria.android.tvvideokit.constants.TVMarkets;
import com.zalriria.android.tvvideokit.core.arch.ViewModel;
import com.zalriria.android.tvvideokit.view.helper.IViewKitBuilder;
import com.zalriria.android.tvvideokit.view.helper.TVCommonViewKitBuilder;

/**
 * The model that lives as long as its container (PersistentHelper): the page environment
 * ("sdk", "apk" or the market "gouwuping"), the view kit, the shared DataCenter, the root view and
 * the shared view-holder pool.
 */
public class PersistentViewModel extends ViewModel {
    private String env;
    private IViewKitBuilder kitBuilder;
    private final DataCenter dataCenter = new DataCenter();
    private View rootContainer;
    private TVRecyclerHolderPool holderPool;

    public void setEnv(String env) {
        this.env = env;
    }

    public String getEnv() {
        return env;
    }

    public boolean isMarket() {
        return TVMarkets.SCENE_MARKET.equals(env);
    }

    public boolean isAPK() {
        return TVMarkets.SCENE_APK.equals(env);
    }

    public boolean isSDK() {
        return TVMarkets.SCENE_SDK.equals(env);
    }

    public void setKitBuilder(IViewKitBuilder kitBuilder) {
        this.kitBuilder = kitBuilder;
    }

    /**
     * The registered kit, else the common one.
     */
    public IViewKitBuilder getKitBuilder() {
        if (kitBuilder == null) {
            kitBuilder = new TVCommonViewKitBuilder();
        }
        return kitBuilder;
    }

    public DataCenter dataCenter() {
        return dataCenter;
    }

    public void bindRootContainer(View rootContainer) {
        this.rootContainer = rootContainer;
    }

    public View getRootContainer() {
        return rootContainer;
    }

    public void bindHolderPool(TVRecyclerHolderPool holderPool) {
        this.holderPool = holderPool;
    }

    @Override
    protected void onCleared() {
        rootContainer = null;
        holderPool = null;
    }
}
