/*
 * Drives one navigation entry through the four statuses, handing every visual change to the bound
 * render strategy. bindData loads the title or logo, registers the item's report with TVNavHelper,
 * builds its backgrounds and applies a starting status. selectNav, sleepNav, wakeNav and focusNav
 * then move the item between statuses, and focusing notifies the item's select listener. Logo
 * items redraw their image on each change, other items their text.
 */
package com.zalriria.android.tvvideokit.nav.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.nav.model.TVNavItemModel;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

public class TVNavVerticalItemView extends TVBaseNavItemView {
    private Drawable focusDrawable;
    private Drawable normalDrawable;

    public TVNavVerticalItemView(Context context) {
        super(context);
    }

    @Override
    void bindData(TVNavItemModel data) {
        TVLog.i(TAG, "bindData", data.getTitle());
        updateNav();
        // Buttons and tabs are queued in separate tracker lists so sendTracker can report them
        // with different calls.
        if (data.isButton()) {
            TVNavHelper.getIns().addNavFunctionTracker(data.getReport());
        } else {
            TVNavHelper.getIns().addNavTracker(data.getReport());
        }
        // Built before onStatus below, because updateBackground hands both drawables to the
        // strategy.
        focusDrawable = getFocusBackground(data);
        normalDrawable = getNormalBackground(data);

        // status: 0 sleep, 1 wake, 2 focus, 3 selected
        int defaultStatus = 0;
        if (data.isDefaultFocused()) {//表示是默认值
            defaultStatus = 3;
        } else if (data.isWake()) {
            defaultStatus = 1;
        }
        // Clearing the stored status keeps onStatus from skipping the render when a reused view is
        // bound to data with the same status as before.
        currentStatus = -1;
        onStatus(defaultStatus);
        // A default-focused item reports itself selected at once, with isUserSelect passed as
        // true.
        if (defaultStatus == 3 && null != data.getOnItemSelectListener()) {
            data.getOnItemSelectListener().onSelected(this, data, true);
        }
    }

    @Override
    public void onStatus(int status) {
        // The prefix icon is redrawn even when the status has not changed.
        updatePrefixIcon(status);
        // A repeated status is skipped except sleep (0): two focusNav calls render once, two
        // sleepNav calls render twice.
        if (status == currentStatus && status != 0) return;
        super.onStatus(status);
        if (null != data && data.isHasLogo()) {
            updateImage(status);
        } else {
            updateText(status);
        }
        updateBackground(status);
    }

    @Override
    public TVNavItemModel getData() {
        return data;
    }

    @Override
    public void selectNav() {
        onStatus(3);
    }

    @Override
    public void sleepNav() {
        onStatus(0);
    }

    @Override
    public void wakeNav(boolean force) {
        if (null != data) {
            // Waking ends the default-focus state, so a later bindData starts from wake or sleep
            // instead of selected.
            data.setDefaultFocused(false);
        }
        // Example: a selected item (3) stays selected unless force is true; an item already awake
        // (1) is left alone even with force.
        if ((force || currentStatus != 3) && currentStatus != 1) {
            onStatus(1);
        }
    }

    @Override
    public void focusNav() {
        onStatus(2);
        if (null != data && null != data.getOnItemSelectListener()) {
            data.getOnItemSelectListener().onFocus(this, data);
            // Buttons only get onFocus; tabs also count as selected when focused, with
            // isUserSelect false.
            if (!data.isButton()) {
                data.getOnItemSelectListener().onSelected(this, data, false);
            }
        }
    }

    @Override
    public boolean isButton() {
        if (null != data) {
            return data.isButton();
        }
        return false;
    }

    private void updateNav() {
        if (null == data) return;
        if (data.isHasLogo()) {
            loadImage(data);
        } else {
            loadText(data);
        }
    }

    private void loadText(TVNavItemModel data) {
        if (null != renderStrategy) {
            renderStrategy.loadText(getContext(), data);
        }
    }

    private void loadImage(TVNavItemModel data) {
        if (null != renderStrategy) {
            renderStrategy.loadImage(getContext(), data);
        }
    }

    private void updateText(int status) {
        if (null != renderStrategy) {
            renderStrategy.renderText(data, status);
        }
    }

    private void updateImage(int status) {
        if (null != renderStrategy) {
            renderStrategy.renderImage(getContext(), data, status);
        }
    }

    private void updatePrefixIcon(int status) {
        if (null != renderStrategy && null != data) {
            renderStrategy.renderLogo(getContext(), data, status);
        }
    }

    private void updateBackground(int status) {
        if (null != renderStrategy) {
            renderStrategy.renderBackground(normalDrawable, focusDrawable, status);
        }
    }

    /**
     * The strategy's drawable wins; otherwise a gradient from the model's focus start and end
     * colors, with corners from values_dp_8, running top-left to bottom-right.
     */
    private Drawable getFocusBackground(TVNavItemModel data) {
        if (null != renderStrategy) {
            Drawable drawable = renderStrategy.getFocusBackground(data);
            if (null != drawable) return drawable;
        }
        return DrawableUtil.Builder.create()
                .setStartColor(data.getFocusStartBgColor())
                .setEndColor(data.getFocusEndBgColor())
                .setRadii(ViewsUtil.getDimen(R.dimen.values_dp_8))
                .setOrientation(GradientDrawable.Orientation.TL_BR)
                .build();
    }

    private Drawable getNormalBackground(TVNavItemModel data) {
        if (null != renderStrategy) {
            // Unlike the focus background there is no built fallback, so without a strategy
            // drawable the normal background is null.
            Drawable drawable = renderStrategy.getNormalBackground(data);
            if (null != drawable) return drawable;
        }
        return null;
    }
}
