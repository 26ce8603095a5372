/*
 * Market layout base that creates its presenter from every constructor through loadPresenter. Each
 * page lifecycle callback runs the superclass handling first and is then forwarded to the
 * presenter when one exists. A separate hasInit flag ensures the presenter's onPageCreated fires
 * once per create–destroy cycle.
 */
package com.zalriria.android.tvvideokit.core;

import android.content.Context;
import android.util.AttributeSet;

public abstract class AbsMVPMarketLayout<T extends AbsMarketPresenter<?>> extends AbsMarketLayout {

    protected T presenter;
    private boolean hasInit = false;

    public AbsMVPMarketLayout(Context context) {
        super(context);
        // loadPresenter runs during construction, before subclass field initializers, so
        // implementations cannot rely on subclass fields.
        initView();
    }

    public AbsMVPMarketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AbsMVPMarketLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        presenter = loadPresenter();
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Repeated onPageCreated calls reach the presenter only once until onPageDestroy resets
        // the flag.
        if (hasInit) return;
        hasInit = true;
        if (presenter != null) {
            presenter.onPageCreated(getContext());
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (presenter != null) {
            presenter.onPageShow(getContext());
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (presenter != null) {
            presenter.onPageHide(getContext());
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        hasInit = false;
        if (presenter != null) {
            presenter.onPageDestroy(getContext());
        }
    }

    protected abstract T loadPresenter();

}
