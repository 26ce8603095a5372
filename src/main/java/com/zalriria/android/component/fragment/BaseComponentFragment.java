/*
 * A Fragment base for ViewPager pages that loads data lazily and carries a set of injected helper
 * objects. When default loading is on, onPageLoadData runs right after the view is created.
 * Otherwise it runs only once the view exists and setUserVisibleHint has made the page visible.
 * Hiding the page marks it dismissed and calls onPageDismiss. Subclasses override the empty hooks
 * and use the helpers, which stay null until the host calls their setters.
 */
package com.zalriria.android.component.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.BizParamsHelper;
import com.zalriria.android.venueprotocol.helpers.DialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;

public class BaseComponentFragment extends Fragment implements ViewPager.OnPageChangeListener {
    public static final String TAG = BaseComponentFragment.class.getSimpleName();

    protected ActionHandleHelper actionHandleHelper;
    protected ImageLoadV2Helper imageLoadHelper;
    protected UserManagerHelper userManagerHelper;
    protected UriHandleHelper uriHandleHelper;
    protected UTHelper utHelper;
    protected MtopRequestHelper mtopRequestHelper;
    protected PageColorProtocolHelper pageColorProtocolHelper;
    protected BizParamsHelper bizParamsHelper;
    protected ExposureSupport exposureSupport;
    protected DialogDismissHelper dialogDismissHelper;
    /**
     * isUIVisible and isViewCreated together gate pageLazyLoad; neither one alone starts loading.
     */
    protected boolean isUIVisible;
    protected boolean isViewCreated;
    /**
     * Read in onViewCreated, so it must be set before the view is created to take effect.
     */
    protected boolean isDefaultPageLoad;
    protected boolean isPageDismiss = false;
    protected boolean isLoadLocalData = false;
    protected int index = -1;
    protected boolean isPageDialog = false;


    /**
     * 设置View创建后是否直接加载数据, 否则等页面可见时再加载
     */
    public void setDefaultPageLoad(boolean defaultPageLoad) {
        isDefaultPageLoad = defaultPageLoad;
    }


    /**
     * Empty here; a subclass that needs the SuperLegoHelper overrides it.
     */
    public void bindHelper(SuperLegoHelper helper) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Hook for loading the page's data, called from onViewCreated or pageLazyLoad; it does nothing
     * by default.
     */
    public void onPageLoadData() {

    }

    public void onPageDismiss() {


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the load decision so that pageLazyLoad sees the view as ready.
        isViewCreated = true;
        if (isDefaultPageLoad) {
            // With default loading on, this runs even if the page is not visible, and each later
            // visible hint calls onPageLoadData again, so the hook can run more than once.
            onPageLoadData();
        } else {
            pageLazyLoad();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint that arrives before onViewCreated only records visibility; the load then
        // happens in onViewCreated. Each true hint while the view exists calls onPageLoadData
        // again.
        if (isVisibleToUser) {
            isUIVisible = true;
            isPageDismiss = false;
            pageLazyLoad();
        } else {
            isUIVisible = false;
            isPageDismiss = true;
            // Runs on every false hint, including hints that arrive before the view exists.
            onPageDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // Clearing the flag stops later visibility hints from loading into a destroyed view; the
        // next onViewCreated sets it again.
        isViewCreated = false;
        super.onDestroyView();
    }

    private void pageLazyLoad() {
        if (isViewCreated && isUIVisible) {
            onPageLoadData();
        }
    }

    public void setBizParamsHelper(BizParamsHelper bizParamsHelper) {
        this.bizParamsHelper = bizParamsHelper;
    }

    public void setActionHandleHelper(ActionHandleHelper actionHandleHelper) {
        this.actionHandleHelper = actionHandleHelper;
    }

    public void setImageLoadHelper(ImageLoadV2Helper imageLoadHelper) {
        this.imageLoadHelper = imageLoadHelper;
    }

    public void setUserManagerHelper(UserManagerHelper userManagerHelper) {
        this.userManagerHelper = userManagerHelper;
    }

    public void setUriHandleHelper(UriHandleHelper uriHandleHelper) {
        this.uriHandleHelper = uriHandleHelper;
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setMtopRequestHelper(MtopRequestHelper mtopRequestHelper) {
        this.mtopRequestHelper = mtopRequestHelper;
    }

    public ExposureSupport getExposureSupport() {
        return exposureSupport;
    }

    public void setExposureSupport(ExposureSupport exposureSupport) {
        this.exposureSupport = exposureSupport;
    }

    public ActionHandleHelper getActionHandleHelper() {
        return actionHandleHelper;
    }

    public ImageLoadV2Helper getImageLoadHelper() {
        return imageLoadHelper;
    }

    public UserManagerHelper getUserManagerHelper() {
        return userManagerHelper;
    }

    public UriHandleHelper getUriHandleHelper() {
        return uriHandleHelper;
    }

    public UTHelper getUtHelper() {
        return utHelper;
    }

    public MtopRequestHelper getMtopRequestHelper() {
        return mtopRequestHelper;
    }

    /**
     * Returns the helper stored by setPageColorProtocolHelper.
     */
    public PageColorProtocolHelper getCarouselBannerHelper() {
        return pageColorProtocolHelper;
    }

    public void setPageColorProtocolHelper(PageColorProtocolHelper pageColorProtocolHelper) {
        this.pageColorProtocolHelper = pageColorProtocolHelper;
    }

    public DialogDismissHelper getDialogDismissHelper() {
        return dialogDismissHelper;
    }

    public void setDialogDismissHelper(DialogDismissHelper dialogDismissHelper) {
        this.dialogDismissHelper = dialogDismissHelper;
    }

    public void setPageDialog(boolean pageDialog) {
        isPageDialog = pageDialog;
    }

    public void setIsLoadLocalData(boolean isLoadLocalData) {
        this.isLoadLocalData = isLoadLocalData;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
