/*
 * Base for a navigation item view whose layout and all drawing come from a pluggable
 * TVNavRenderStrategy. The strategy must be bound before createLayout, which inflates the
 * strategy's layout into this view and then lets the strategy find its child views. Data arrives
 * through onBindData and is passed to the subclass's bindData; each status change is recorded here
 * and mirrored into the bound model.
 */
package com.zalriria.android.tvvideokit.nav.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvvideokit.nav.model.TVNavItemModel;
import com.zalriria.android.tvvideokit.nav.protocol.TVNavItemProtocol;
import com.zalriria.android.tvvideokit.nav.protocol.TVNavRenderStrategy;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;

public abstract class TVBaseNavItemView extends BaseDynamicView implements IViewsLife, TVNavItemProtocol {
    protected final String TAG = this.getClass().getSimpleName();
    protected TVNavItemModel data;
    /**
     * -1 means no status has been applied yet, so it differs from every real status.
     */
    protected int currentStatus = -1;
    protected TVNavRenderStrategy renderStrategy;

    public TVBaseNavItemView(Context context) {
        super(context);
    }

    public TVBaseNavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVBaseNavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindRenderStrategy(TVNavRenderStrategy strategy) {
        this.renderStrategy = strategy;
    }

    @Override
    public void createLayout() {
        // Without a strategy the view stays empty; nothing is inflated.
        if (null == renderStrategy) return;
        View.inflate(getContext(), renderStrategy.itemLayoutId(), this);
        renderStrategy.onInflateFinish(this);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onStatus(int status) {
        currentStatus = status;
        if (null != data) {
            data.setStatus(status);
        }
    }

    @Override
    public void onBindData(ViewsData data) {
        // Data of any other type is ignored and leaves the previous model bound.
        if (data instanceof TVNavItemModel) {
            this.data = (TVNavItemModel) data;
            bindData(this.data);
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void bindData(TVNavItemModel data);

    @Override
    public TVNavItemModel getData() {
        return null;
    }

    /**
     * Empty default bodies let a listener override only the callbacks it needs.
     */
    public static abstract class OnNavItemSelectListener {
        public void onFocus(TVBaseNavItemView view, TVNavItemModel data) {
        }

        public void onSelected(TVBaseNavItemView view, TVNavItemModel data, boolean isUserSelect) {
        }
    }
}
