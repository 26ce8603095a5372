/*
 * Styles navigation tabs in four states by setting the container alpha and toggling fake bold on
 * the tab text: sleep is 0.25 and regular, wake is 0.7 and regular, select and focus are fully
 * opaque and bold. The image methods apply the same alpha levels to the icon container only. Each
 * method returns without changes when a view argument is null.
 */
package com.zalriria.android.tvvideofun.home.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvvideokit.nav.NavRenderStrategy;

/**
 * 导航渲染SDK实现
 */
public class TVNavSDKStrategy implements NavRenderStrategy {

    @Override
    public void renderTextSleep(FrameLayout container, TextView mTabName) {
        if (null == container || null == mTabName) {
            return;
        }
        container.setAlpha(0.25f);
        // Fake bold is a paint flag on the existing font, so no typeface is loaded for the bold
        // look.
        mTabName.getPaint().setFakeBoldText(false);
    }

    @Override
    public void renderTextWake(FrameLayout container, TextView mTabName) {
        if (null == container || null == mTabName) {
            return;
        }
        container.setAlpha(0.7f);
        mTabName.getPaint().setFakeBoldText(false);
    }

    @Override
    public void renderTextSelect(FrameLayout container, TextView mTabName) {
        if (null == container || null == mTabName) {
            return;
        }
        container.setAlpha(1.0f);
        mTabName.getPaint().setFakeBoldText(true);
    }

    /**
     * Focus uses exactly the same values as select, so to make a focused tab look different from a
     * selected one, change one of these two methods.
     */
    @Override
    public void renderTextFocus(FrameLayout container, TextView mTabName) {
        if (null == container || null == mTabName) {
            return;
        }
        container.setAlpha(1.0f);
        mTabName.getPaint().setFakeBoldText(true);
    }

    @Override
    public void renderImageSleep(FrameLayout mTabIconContainer) {
        if(null == mTabIconContainer){
            return;
        }
        // Icon alpha matches the text container alpha for each state, so text tabs and icon tabs
        // dim by the same amount.
        mTabIconContainer.setAlpha(0.25f);
    }

    @Override
    public void renderImageWake(FrameLayout mTabIconContainer) {
        if(null == mTabIconContainer){
            return;
        }
        mTabIconContainer.setAlpha(0.7f);
    }

    @Override
    public void renderImageSelect(FrameLayout mTabIconContainer) {
        if(null == mTabIconContainer){
            return;
        }
        mTabIconContainer.setAlpha(1.0f);
    }

    @Override
    public void renderImageFocus(FrameLayout mTabIconContainer) {
        if(null == mTabIconContainer){
            return;
        }
        mTabIconContainer.setAlpha(1.0f);
    }
}
