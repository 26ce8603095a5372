/*
 * Backs the banner scene; its lifecycle hooks only defer to the base class and bindData does
 * nothing. showMainToast first offers the message to the kit builder's toast and, when that
 * declines, shows a shadow toast on the view's root.
 */
package com.zalriria.android.tvvideokit.scene.shop.banner;

import android.content.Context;

import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

public class TVShopBannerViewModel extends BaseDynamicViewModel<TVShopBannerContract.View> {
    /**
     * Duration passed to the fallback shadow toast.
     */
    private final int JUMP_DURATION = 3000;
    public TVShopBannerViewModel(TVShopBannerContract.View view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
    }

    @Override
    public void onPageShow(Context context) {
        super.onPageShow(context);
    }

    @Override
    public void onPageHide(Context context) {
        super.onPageHide(context);
    }

    @Override
    public void onPageDestroy(Context context) {
        super.onPageDestroy(context);
    }

    public void bindData(TVVideoItem videoItem) {

    }

    public void showMainToast(final String message) {
        // A true result means the kit builder showed the message itself, so the shadow toast is
        // skipped. view.getRoot() must be non-null here.
        if (getKitBuilder().toast(view.getRoot().getContext(), message)) return;
        TVShadowToastView toastView = getKitBuilder().buildShadowToastView(view.getRoot().getContext());
        toastView.setData(
                new TVShadowToastView.Data().setMainTip(message)
        );
        TVToast.buildCustom(view.getRoot(), toastView)
                .duration(JUMP_DURATION)
                .build()
                .show();
    }
}
