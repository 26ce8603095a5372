/*
 * Home view based on TVMarketResolver that names TVMarketContainer as its default dynamic manager.
 * It forwards IHome commands to the inherited dynamicContainer. Each call is forwarded only when
 * the container implements IHome, or is a TVMarketContainer for the upgrade listener; otherwise
 * the call is silently dropped.
 */
package com.zalriria.android.tvvideofun.home;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvvideofun.home.dynamic.TVMarketContainer;
import com.zalriria.android.tvvideokit.dynamic.TVMarketResolver;

public class TVMarketView extends TVMarketResolver implements IHome {
    private static final String TAG = "TVMarketView";
    /**
     * Static and shared across all instances; TVHomeFragment writes both before constructing a
     * view.
     */
    public static boolean isSDK = false;
    public static String channel = "";

    public TVMarketView(Context context) {
        super(context);
    }

    public TVMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fully qualified class name of TVMarketContainer, returned as the default dynamic manager
     * name.
     */
    protected String acquireDefaultDynamicManagerName() {
        return TVMarketContainer.class.getName();
    }

    @Override
    public void selectNav(String navId, String payload, String from) {
        if(dynamicContainer instanceof IHome) {
            ((IHome)dynamicContainer).selectNav(navId, payload, from);
        }
    }

    @Override
    public void selectDefaultNav() {
        if(dynamicContainer instanceof IHome) {
            ((IHome)dynamicContainer).selectDefaultNav();
        }
    }

    /**
     * Reaches the container only if it is a TVMarketContainer at call time; otherwise the listener
     * is dropped.
     */
    public void setOnUpgradeClickListener(OnUpgradeClickListener onUpgradeClickListener) {
        if(dynamicContainer instanceof TVMarketContainer) {
            ((TVMarketContainer)dynamicContainer).setOnUpgradeClickListener(onUpgradeClickListener);
        }
    }

    @Override
    public void setUpgradeLogo(boolean from) {
        if(dynamicContainer instanceof IHome) {
            ((IHome)dynamicContainer).setUpgradeLogo(from);
        }
    }

    @Override
    public void showUpgradeTips() {
        if(dynamicContainer instanceof IHome) {
            ((IHome)dynamicContainer).showUpgradeTips();
        }
    }

    @Override
    public void refreshArgs(Bundle bundle) {
        if(dynamicContainer instanceof IHome) {
            ((IHome)dynamicContainer).refreshArgs(bundle);
        }
    }

    @Override
    public void setStartActivityType(String type) {
        if(dynamicContainer instanceof IHome) {
            ((IHome)dynamicContainer).setStartActivityType(type);
        }
    }

    /**
     * Arguments are passed on only when the current container implements IHome; otherwise they are
     * discarded, not kept for later.
     */
    @Override
    public void setArguments(Bundle args) {
        if(dynamicContainer instanceof IHome) {
            ((IHome)dynamicContainer).setArguments(args);
        }
    }

    /**
     * Fixed answers: dev mode is always on and market mode always off.
     */
    protected boolean isDevMode() {
        return true;
    }

    protected boolean isMarket() {
        return false;
    }

    /**
     * Click callback for the upgrade control, given the clicked view.
     */
    public interface OnUpgradeClickListener {
        void onClick(View view);
    }
}
