/*
 * View model for the equity banner; it holds the single main toast that the scene shows.
 * showMainToast first asks the kit builder to show the tip itself and stops if that returns true.
 * Otherwise it builds a shadow toast view, dismisses any previous toast still showing and shows a
 * new custom toast for 3000 ms. onPageDestroy dismisses and forgets the current toast.
 */
package com.zalriria.android.tvvideokit.scene.equity.banner;

import android.content.Context;

import com.zalriria.android.tvvideokit.core.BaseDynamicViewModel;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvviews.toast.TVShadowToastView;
import com.zalriria.android.tvviews.toast.TVToast;

public class TVEquityBannerViewModel extends BaseDynamicViewModel<TVEquityBannerContract.View> {

    /**
     * At most one toast reference is kept; each fallback show replaces it.
     */
    private TVToast mainToast;

    public TVEquityBannerViewModel(TVEquityBannerContract.View view) {
        super(view);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);
    }

    public void bindData(TVVideoItem videoItem) {

    }

    /**
     * 展示主toast
     *
     * @param tip 提示的文本
     */
    public void showMainToast(String tip) {
        // The context comes from the view's root, so the view must already have a root when this
        // runs.
        Context context = view.getRoot().getContext();
        boolean toastRet = persistVM().getKitBuilder().toast(context, tip);
        // When the builder handled the tip, mainToast is left untouched.
        if (toastRet) {
            return;
        }
        TVShadowToastView toastView = persistVM().getKitBuilder().buildShadowToastView(context);
        toastView.setData(new TVShadowToastView.Data().setMainTip(tip));
        if (mainToast != null && mainToast.isShowing()) {
            // A failing dismiss is ignored so the new toast is still built and shown.
            try {
                mainToast.dismiss();
            } catch (Exception e) {
                //ignore
            }
        }
        mainToast = TVToast.buildCustom(getRootView(), toastView)
                .gravity(toastView.getHToastGravity(), toastView.getVToastGravity())
                .offset(toastView.getOffsetLeft(), toastView.getOffsetTop())
                .duration(3000L)
                .build();
        mainToast.show();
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
        dismissMainToast();
    }

    /**
     * 销毁主toast
     */

    private void dismissMainToast() {
        // If dismiss throws, the exception is swallowed and the reference is not cleared.
        try {
            if (mainToast != null && mainToast.isShowing()) {
                mainToast.dismiss();
            }
            mainToast = null;
        } catch (Exception e) {
            //ignore
        }
    }
}
