/*
 * Hosts a TangramView inside a FrameLayout as a home page fragment. Request info, style support
 * and saved page data are cached in fields so they can be reapplied whenever the view is rebuilt.
 * Setters store their value and forward it only if a TangramView currently exists, and
 * createContainerView pushes the cached values into a freshly built view. Page lifecycle callbacks
 * are relayed to the view, and onPageDestroy saves its page data before detaching it and clearing
 * the reference. Left focus moves, back presses and reloads send a DPAD_LEFT nav focus event
 * through NavHelper.
 */
package com.zalriria.android.tvvideofun.home.lego;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.tvvideofun.R;
import com.zalriria.android.tvvideofun.home.BaseHomeFragment;
import com.zalriria.android.tvvideofun.home.model.TVPageModel;
import com.zalriria.android.tvvideokit.nav.NavHelper;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.tvtangram.tangram.ext.IFocusIntercept;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;

import java.util.Map;

import org.json.JSONObject;

public class TVLegoHomeFragment extends BaseHomeFragment implements IFocusIntercept, TangramView.IBackPressIntercept {

    private FrameLayout frameLayout;
    private TangramView tangramView;
    private IStyleSupport iStyleSupport;
    /**
     * Set only in onPageDestroy from the outgoing view, and replayed into the next view by
     * createContainerView.
     */
    private JSONObject pageData;//缓存数据

    /**
     * Last request info applied. createContainerView reapplies it only when all three are
     * non-null, and checkChange compares new values against it.
     */
    private String requestApi;
    private String requestApiVersion;
    private Map<String, String> requestParams;

    @Override
    protected int getLayoutId() {
        // Returns -1 rather than a layout resource, because the view hierarchy is built in code by
        // createContainerView.
        return -1;
    }

    @Override
    protected View createContainerView(ViewGroup container) {
        // Both views are created lazily and reused. After onPageDestroy clears tangramView, the
        // next call builds a new one and adds it to the existing frameLayout.
        if (frameLayout == null) {
            frameLayout = new FrameLayout(getContext());
            frameLayout.setClipChildren(true);
        }
        if (tangramView == null) {
            tangramView = new TangramView(getContext(), VenueProtocolExtension.getInstance());
            tangramView.setBackPressIntercept(this);
            tangramView.setClipChildren(false);
            frameLayout.addView(tangramView, containerLayoutParams());
        }
        if (requestParams != null && requestApiVersion != null && requestApi != null) {
            tangramView.setRequestInfo(requestApi, requestApiVersion, requestParams);
        }
        if (pageData != null) {
            tangramView.setPageData(pageData);
        }
        // Set unconditionally, so a null iStyleSupport is passed through as well.
        tangramView.setStyleSupport(iStyleSupport);
        tangramView.setFocusIntercept(this);
        return frameLayout;
    }

    protected FrameLayout.LayoutParams containerLayoutParams() {
        // Fixed width from values_dp_1160 and full height, pinned to the right edge of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_1160), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        return layoutParams;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    /**
     * Unlike the other setters, this does not cache the data, so data given before the view exists
     * is not replayed by createContainerView.
     */
    public void setPageData(JSONObject data) {
        if (tangramView != null) {
            tangramView.setPageData(data);
        }
    }

    @Override
    public boolean onFocusNow() {
        if (tangramView != null) {
            return tangramView.focusNow();
        }
        return false;
    }


    @Override
    protected int rootLeftMargin() {
        return getResources().getDimensionPixelSize(R.dimen.values_dp_120);
    }

    @Override
    public boolean onNavFocusLost() {
        super.onNavFocusLost();
        // Returns whether the TangramView took focus, or false when no view exists.
        return onFocusNow();
    }

    @Override
    public void setPageModel(TVPageModel pageModel) {
        super.setPageModel(pageModel);
        // pageModel must be non-null, since its getters are called directly.
        setRequestInfo(pageModel.getRequestApi(), pageModel.getRequestApiVersion(), pageModel.getRequestParams());
    }

    public void setRequestInfo(String requestApi, String requestApiVersion, Map<String, String> requestParams) {
        this.requestApi = requestApi;
        this.requestApiVersion = requestApiVersion;
        this.requestParams = requestParams;
        if (tangramView != null) {
            tangramView.setRequestInfo(requestApi, requestApiVersion, requestParams);
        }
    }

    public void setStyleSupport(IStyleSupport iStyleSupport) {
        this.iStyleSupport = iStyleSupport;
        if (tangramView != null) {
            tangramView.setStyleSupport(iStyleSupport);
        }
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        if (tangramView != null) {
            tangramView.onPageCreate();
            if (pageModel != null) {
                tangramView.setFirstChildFocus(pageModel.isDefault());
            }
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (tangramView != null) {
            tangramView.onPageShow();
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if (tangramView != null) {
            tangramView.onPageHide();
        }
    }


    @Override
    public void refreshPage(TVPageModel pageModel) {
        super.refreshPage(pageModel);
        String requestApi = pageModel.getRequestApi();
        String requestApiVersion = pageModel.getRequestApiVersion();
        Map<String, String> requestParams = pageModel.getRequestParams();
        // When the request info changed, it is stored and the page reloads. Otherwise the page
        // reloads only if the view has no content, and a non-empty view is just scrolled to the
        // top. Each reload first sends a DPAD_LEFT nav focus event.
        if (checkChange(requestApi, requestApiVersion, requestParams)) {
            setRequestInfo(requestApi, requestApiVersion, requestParams);
            if (tangramView != null) {
                NavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                tangramView.reloadCurrentPage();
            }
        } else {
            if (tangramView != null) {
                if (tangramView.isEmpty()) {
                    NavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                    tangramView.reloadCurrentPage();
                } else {
                    tangramView.scrollToTop(false);
                }
            }
        }
    }

    private boolean checkChange(String newApi, String newApiV, Map<String, String> newParams) {
        // Returns true if the api or version differs (TextUtils.equals treats two nulls as equal),
        // or if the stored params are null or differ by Map.equals. Example: stored params null
        // and new params null still returns true, so such a refresh always reloads.
        if (!TextUtils.equals(requestApi, newApi)
                || !TextUtils.equals(requestApiVersion, newApiV)
                || requestParams == null || !requestParams.equals(newParams)
        ) {
            return true;
        }
        return false;
    }


    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (tangramView != null) {
            // Keeps the view's page data only when it has some, so a view without data does not
            // overwrite an earlier cache.
            if (tangramView.getPageData() != null) {
                pageData = tangramView.getPageData();
            }
            tangramView.onPageDestroy();
            // frameLayout is non-null here, because createContainerView builds it before it
            // creates any tangramView.
            frameLayout.removeView(tangramView);
        }
        tangramView = null;
    }

    @Override
    public boolean interceptFocus(View focused, int direction) {
        // Only a left move is consumed: it becomes a DPAD_LEFT nav event, and returning true stops
        // default handling. Other directions return false.
        if (direction == View.FOCUS_LEFT) {
            NavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptBackPress(KeyEvent event) {
        if (tangramView != null) {
            tangramView.scrollToTop(false);
        }
        NavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
        return true;
    }
}
