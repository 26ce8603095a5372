/*
 * Base for a home tab page that builds its content view at construction, keeps the tab's page
 * model and argument Bundle, and answers the IHomePage queries from them. Most IHomePage hooks are
 * empty or return false here and are left for subclasses. The constructor calls init, which clears
 * the children and either inflates the layout straight into this view or inflates it detached and
 * adds it at full size with a left margin.
 */
package com.zalriria.android.tvvideokit.home;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.tvvideokit.core.BaseDynamicView;
import com.zalriria.android.tvvideokit.model.TVPageModel;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.util.Map;

public abstract class BaseHomeContainer extends BaseDynamicView implements IHomePage {
    protected View rootView;
    protected TVPageModel pageModel;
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

    @Override
    public void setPageModel(TVPageModel pageModel) {
        this.pageModel = pageModel;
    }

    @Override
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setCustomData(Map<String, Object> data) {
        // 子类实现
    }

    @Override
    public void refreshPage(TVPageModel pageModel) {
        // The stored model is replaced only when both models exist and the id or the default flag
        // differs. A null incoming model, or one that matches on both, leaves the old one in
        // place.
        if (this.pageModel != null && pageModel != null) {
            // 这两个参数判断 nav 是否需要更新
            if (!this.pageModel.getId().equals(pageModel.getId()) || this.pageModel.isDefault() != pageModel.isDefault()) {
                this.pageModel = pageModel;
            }
        }
    }

    @Override
    public void onPageInvisible() {
        // 子类实现
    }

    @Override
    public void clearPage() {
        // 子类实现
    }

    @Override
    public void refreshArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    public boolean onFocusNow() {
        return false;
    }

    @Override
    public void onNavFocus() {
        // 子类实现
    }

    @Override
    public boolean onNavFocusLost() {
        return false;
    }

    @Override
    public String getType() {
        return pageModel != null ? pageModel.getType() : null;
    }

    @Override
    public String getNavId() {
        return pageModel != null ? pageModel.getId() : null;
    }

    @Override
    public boolean isCreated() {
        // 生命周期处于已创建且未销毁的阶段
        return getLifecycle() >= 1 && getLifecycle() < 4;
    }

    public Bundle getArguments() {
        return arguments;
    }

    protected int rootLeftMargin() {
        return ViewsUtil.getDimen(R.dimen.values_dp_120);
    }

    protected boolean underNav() {
        return false;
    }

    /**
     * Runs from the constructor, so overrides of underNav, getLayoutId, rootLeftMargin and
     * createContainerView execute before subclass fields are initialised.
     */
    protected void init() {
        removeAllViews();
        if (underNav()) {
            // Inflating with a root attaches the layout to this view and returns this view itself,
            // so rootView is the container here and no margin is applied.
            this.rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        } else {
            this.rootView = createContainerView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(rootLeftMargin(), 0, 0, 0);
            addView(rootView, lp);
        }
    }

    protected View createContainerView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
    }

    protected abstract int getLayoutId();

    protected void initView() {
        // 子类实现
    }

    protected void initData() {
        // 子类实现
    }
}
