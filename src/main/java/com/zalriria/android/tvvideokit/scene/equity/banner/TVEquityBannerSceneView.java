/*
 * Shows a right-side promotional banner for a video: a background image, an action button with
 * separate normal and focused images, and two HTML-formatted text lines. bindVideoItem stores the
 * item and passes it to the view model. onPageCreated then draws the banner from the item's extra
 * data and reports an exposure, but only when the item, its extra data, the parameter captured in
 * init and both image views are all present. Clicking the button either shows a toast, when the
 * user is already on the banner's navigation tab, or routes to the jump URL and reports the click.
 * onClear, which onPageDestroy also runs, drops the images, the item and the focus listener.
 */
package com.zalriria.android.tvvideokit.scene.equity.banner;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.ocean_letter.OceanRouter;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmeson.util.TVUtils;
import com.zalriria.android.tvvideokit.core.BaseDynamicLayout;
import com.zalriria.android.tvvideokit.core.ITVMarket;
import com.zalriria.android.tvvideokit.model.TVEquityInfo;
import com.zalriria.android.tvvideokit.model.TVParameter;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvvideokit.model.VideoBanner;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvvideokit.scene.equity.IEquityScene;
import com.zalriria.android.tvvideokit.utils.TVMarkerTracker;
import com.zalriria.android.tvvideokit.view.TVMarketFrameLayout;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;
import com.yunos.voice.R;

public abstract class TVEquityBannerSceneView extends BaseDynamicLayout<TVEquityBannerViewModel, TVEquityBannerContract.View> implements IEquityScene, TVEquityBannerContract.View {

    /**
     * None of these views is assigned in this class; the methods here null-check them before use,
     * except showADBanner, which depends on the checks made in onPageCreated.
     */
    protected TVMarketFrameLayout rootView;
    protected TVImageView ivBg, ivAction;
    protected TVTextView tvTitleAD, tvContentAd;
    protected ITVMarket.OnFocusCallback focusListener;
    /**
     * Set by bindVideoItem and reset to null by onClear; onPageCreated draws nothing while it is
     * null.
     */
    private TVVideoItem videoItem;
    /**
     * Captured in init; it is only tested for null here, but without it onPageCreated draws
     * nothing.
     */
    private TVParameter parameter;


    public TVEquityBannerSceneView(Context context) {
        super(context);
        // supportAsync returns false in this class, so the layout is loaded synchronously during
        // construction unless a subclass overrides it.
        if (!supportAsync()) {
            syncLoadLayout();
        }
    }

    @Override
    public void init(ViewGroup container) {
        parameter = dataCenter().getParameter();
    }

    @Override
    public void bindVideoItem(TVVideoItem videoItem) {
        // The item is kept even when there is no view model yet, so onPageCreated can still draw
        // it later.
        this.videoItem = videoItem;
        if (viewModel != null) {
            viewModel.bindData(videoItem);

            if (rootView != null) {
                // The market flag from the persistent view model reaches the root only when both
                // the view model and the root exist.
                rootView.setMarket(persistVM().isMarket());
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams getSceneParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onUpdate(TVEquityInfo equityInfo) {

    }

    @Override
    public boolean onVideoKeyDownChanged(int keyCode) {
        // Only D-pad right moves focus into the banner's action button. Every other key returns
        // false, so the caller keeps handling it.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return focusNow();
        }
        return false;
    }

    @Override
    public boolean focusNow() {
        if (ivAction != null) {
            // This returns the result of requestFocus, so it is false when showADBanner made the
            // button unfocusable because one of its images was missing.
            return ivAction.requestFocus();
        }
        return false;
    }


    @Override
    public void onClear() {
        if (null != ivBg) {
            ivBg.setImageDrawable(null);
        }
        if (null != ivAction) {
            ivAction.setImageDrawable(null);
        }
        videoItem = null;
        focusListener = null;
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }


    @Override
    public void onPageCreated() {
        super.onPageCreated();
        // Every view and data reference that showADBanner uses is checked here, because
        // showADBanner dereferences ivBg and ivAction without checking them.
        if (videoItem != null && videoItem.getVideoExtra() != null && parameter != null && ivAction != null && ivBg != null) {
            showADBanner(videoItem.getVideoExtra());
            // The right banner is checked again before reading its report string, because
            // showADBanner may have returned early when the banner was null.
            if (videoItem != null && videoItem.getVideoExtra() != null
                    && videoItem.getVideoExtra().getRightVideoBanner() != null) {
                TVMarkerTracker.expopse_videoevententrance(getContext(), videoItem.getVideoExtra().getRightVideoBanner().getReport());
            }
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        onClear();
    }

    @Override
    public void onActivityInfo() {

    }


    @Override
    public boolean supportAsync() {
        return false;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    @Override
    public void initView() {
        if (rootView != null) {
            // Each of the three callbacks returns false, so none of the dispatch or focus-search
            // events are intercepted at the root.
            rootView.setOnFocusSearchListener(new TVMarketFrameLayout.OnFocusSearchListener() {
                @Override
                public boolean onDispatchIntercept(KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onFocusIntercept(View view, int direction) {
                    return false;
                }

                @Override
                public boolean onPreDispatchIntercept(KeyEvent event) {
                    return false;
                }
            });
        }
    }


    /**
     * Returns without touching any view when there is no extra data or no right banner. Otherwise
     * it posts onEquitySkeletonShowMarket tagged with this context's name, makes both image views
     * visible and loads the background, then sets up the button and the two text lines.
     */
    protected void showADBanner(TVVideoItem.VideoItemExtraBean videoItemExtraBean) {
        if (videoItemExtraBean == null) {
            return;
        }
        VideoBanner rightVideoBanner = videoItemExtraBean.getRightVideoBanner();
        if (rightVideoBanner == null) {
            return;
        }
        OceanEventBus.get().post(new OceanEvent("onEquitySkeletonShowMarket", getContextName(), null));
        final String bgImg = rightVideoBanner.getBgImg();
        final String imageIcon = rightVideoBanner.getButtonImg();
        final String imageIconFocus = rightVideoBanner.getButtonImgFoc();
        final String routerPath = rightVideoBanner.getJumpUrl();
        final String titleContent = rightVideoBanner.getTitleContent();
        final String content = rightVideoBanner.getContent();
        final String report = rightVideoBanner.getReport();
        final String navId = rightVideoBanner.getNavId();
        ivBg.setVisibility(View.VISIBLE);
        ivAction.setVisibility(View.VISIBLE);
        TVImage.show(TVImage.Builder
                .withString(getContext(), bgImg)
                .placeholder(-2), ivBg);
        // The button becomes focusable and clickable only when both the normal and the focused
        // image URLs are non-empty. Otherwise it is made unfocusable, so focusNow and D-pad right
        // cannot land on it.
        if (!TextUtils.isEmpty(imageIcon) && !TextUtils.isEmpty(imageIconFocus)) {
            TVImage.show(TVImage.Builder
                    .withString(getContext(), imageIcon)
                    .size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120))
                    .placeholder(-2), ivAction);
            ivAction.setFocusable(true);
            // Gaining focus swaps in the focused image and losing it restores the normal one, both
            // at the same 320 by 120 dp size as the first load.
            ivAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        TVImage.show(TVImage.Builder
                                .withString(getContext(), imageIconFocus)
                                .size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120)), ivAction);
                    } else {
                        TVImage.show(TVImage.Builder
                                .withString(getContext(), imageIcon)
                                .size(ViewsUtil.getDimen(R.dimen.values_dp_320), ViewsUtil.getDimen(R.dimen.values_dp_120)), ivAction);
                    }
                }
            });
            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectNavID = TVNavHelper.getIns().getSelectNavID();
                    // If the selected navigation id equals the banner's navId and the page is not
                    // in market mode, only the toast is shown: there is no routing and no click
                    // report. For example, with a selected id of A and a navId of A, the toast
                    // appears; in market mode the same click navigates instead.
                    if (TVUtils.equals(selectNavID, navId) && viewModel != null
                            && !persistVM().isMarket()) {
                        viewModel.showMainToast("你已在当前频道");
                        return;
                    }
                    // With an empty jump URL nothing is opened, but the click is still reported
                    // below.
                    if (!TextUtils.isEmpty(routerPath)) {
                        OceanRouter.get()
                                .build(routerPath)
                                .navigation(getContext());
                    }
                    TVMarkerTracker.click_videoevententrance(getContext(), report);
                }
            });
        } else {
            ivAction.setFocusable(false);
        }
        // An empty title or content clears the matching text view rather than leaving the previous
        // banner's text.
        buildTitleData(titleContent, tvTitleAD);
        buildTitleData(content, tvContentAd);
    }


    /**
     * 构建标题数据
     *
     * @param txt
     */
    public void buildTitleData(String txt, TVTextView textView) {
        // Empty text clears the view at once. Non-empty text is converted from HTML off the
        // calling path, and the view is set only when the callback delivers the Spanned result.
        if (TextUtils.isEmpty(txt)) {
            if (null != textView) {
                textView.setText("");
            }
            return;
        }
        //异步处理
        HtmlUtils.getAsyncHtml(txt,new HtmlUtils.Callback() {
            @Override
            public void onResult(Spanned spanned) {
                if (null != textView) {
                    textView.setText(spanned);
                }
            }
        });
    }


}
