/*
 * Base view for a home page container: on construction it sets up the shared view and local-data
 * helpers and builds its content, then holds the page model and argument bundle that callers push
 * in. Subclasses choose the layout through getLayoutId, and underNav decides whether it is
 * inflated straight into this view or wrapped in a full-size child offset by rootLeftMargin. init
 * runs inside the constructor, so those overrides execute before the subclass's own field
 * initializers have run. The navigation and focus hooks do nothing and return false unless a
 * subclass overrides them.
 */
package com.zalriria.android.tvvideofun.home.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvvideofun.home.dynamic.model.TVPageModel;
import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvviews.tools.ViewsInit;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public abstract class BaseHomeContainer extends BaseDynamicView implements IHomePage {

    /**
     * Stored as given and handed back only through getArguments; nothing in this class reads it.
     */
    private Bundle arguments;

    public BaseHomeContainer(Context context) {
        this(context, null);
    }

    public BaseHomeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHomeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected TVPageModel pageModel;

    @Override
    public void setPageModel(TVPageModel pageModel) {
        this.pageModel = pageModel;
    }

    @Override
    public void setArguments(Bundle bundle) {
        this.arguments = bundle;
    }

    /**
     * 仅当 id 或 isDefault 发生变化时替换当前 pageModel
     */
    @Override
    public void refreshPage(TVPageModel pageModel) {
        // If either model is null, the current one stays in place. Only the field is swapped;
        // nothing is rebuilt or redrawn here.
        if(this.pageModel == null || pageModel == null) {
            return;
        }
        boolean theSame = this.pageModel.getId().equals(pageModel.getId());
        if(theSame && this.pageModel.isDefault() == pageModel.isDefault()) {
            return;
        }
        this.pageModel = pageModel;

    }

    @Override
    public String getType() {
        return pageModel != null ? pageModel.getType() : null;
    }

    @Override
    public String getNavId() {
        if(pageModel != null) {
            return pageModel.getId();
        }
        return null;
    }

    @Override
    public boolean isCreated() {
        // True only while getLifecycle returns 1, 2 or 3.
        return getLifecycle() >= 1 && getLifecycle() < 4;
    }

    @Override
    public boolean onNavFocusLost() {
        return false;
    }

    @Override
    public void onNavFocus() {

    }

    @Override
    public boolean onFocusNow() {
        return false;
    }

    protected boolean underNav() {
        return false;
    }

    protected abstract int getLayoutId();

    public Bundle getArguments() {
        return arguments;
    }

    private void init() {
        ViewsInit.get().init(getContext());
        LocalDataUtil.getInstance().init(getContext());

        if(underNav()) {
            // Attaches the layout's views directly under this view, with no margin applied.
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        } else {
            // Inflated detached, then added with MATCH_PARENT size and only a left margin, which
            // subclasses can change through rootLeftMargin.
            View containerView = createContainerView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(rootLeftMargin(), 0, 0, 0);
            addView(containerView, params);
        }
    }

    protected int rootLeftMargin() {
        return ViewsUtil.getDimen(R.dimen.values_dp_120);
    }

    protected View createContainerView(ViewGroup parent) {
       return LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
    }

    /**
     * Empty hooks for subclasses; this class never calls them.
     */
    protected void initView() {

    }

    protected void initData() {

    }
}
