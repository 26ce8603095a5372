/*
 * Hosts a home-screen page as a right-aligned TangramView inside a FrameLayout, with a header cell
 * laid over it. Request info, page data and style support can arrive before the TangramView
 * exists; each setter caches its value in a field, and createContainerView replays the cached
 * values into a newly built TangramView. Page lifecycle callbacks are forwarded to the
 * TangramView, and onPageDestroy keeps its page data so a rebuilt view starts filled. refreshPage
 * chooses between a full reload and a scroll to top. Left-direction focus and back presses hand
 * focus to navigation, while an account change reloads the page.
 */
package com.zalriria.android.tvvideofun.home.dynamic.lego;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.android.component.helper.ComponentActionHandleHelper;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.superlego.TangramView;
import com.zalriria.android.superlego.binder.LegoHelperBinder;
import com.zalriria.android.tvmeson.am.TVActivityManager;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvvideokit.home.BaseHomeContainer;
import com.zalriria.android.tvvideokit.model.TVPageModel;
import com.zalriria.android.tvvideokit.nav.TVNavHelper;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolExtension;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.video.cover.VideoCoverCell;
import com.zalriria.tvtangram.tangram.ext.IFocusIntercept;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVLegoHomeView extends BaseHomeContainer implements IFocusIntercept, TangramView.IBackPressIntercept{
    private FrameLayout frameLayout;
    private TangramView tangramView;
    /**
     * Last request settings; createContainerView replays them into a new TangramView and
     * checkChange compares incoming ones against them.
     */
    private String requestApi;
    private String requestApiVersion;
    private Map<String, String> requestParams;

    private HomeHeaderViewCell homeHeaderViewCell;
    /**
     * Outlives onPageDestroy, so a recreated TangramView can be refilled with the last data.
     */
    private JSONObject pageData;
    //外部传入，需要延迟到页面创建后再设置
    private IStyleSupport iStyleSupport;

    /**
     * One-shot value from the "needAnchor" argument; setRequestInfo adds it to the request params
     * and then clears it.
     */
    private String anchorParams = null;
    /**
     * User id stored at the last account-driven reload; null before any such reload or after a
     * logged-out one.
     */
    private String zxwjId = null;

    public TVLegoHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both shorter constructors delegate to the three-argument one.
     */
    public TVLegoHomeView(Context context) {
        this(context, null);
    }

    public TVLegoHomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each child is built only while its field is null, so repeated calls reuse existing views;
     * after onPageDestroy clears tangramView and the header, the next call builds fresh ones.
     */
    @Override
    protected View createContainerView(ViewGroup parent) {
        if(frameLayout == null){
            frameLayout = new FrameLayout(getContext());
            frameLayout.setClipChildren(true);
        }
        if(homeHeaderViewCell == null){
            homeHeaderViewCell = new HomeHeaderViewCell(getContext());
            homeHeaderViewCell.setVisibility(View.GONE);
        }
        if(tangramView == null){
            //优先使用顶部Activity作为context，没有时使用自身的context
            Context context = TVActivityManager.get().getTopActivity();
            if(context == null){
                context = getContext();
            }

            //添加真实视图
            tangramView = new TVLegoTangramView(context, VenueProtocolExtension.getInstance());
            tangramView.setBackPressIntercept(this);
            // One action helper instance is shared by the TangramView and the header cell.
            ComponentActionHandleHelper componentActionHandleHelper = new ComponentActionHandleHelper(LegoHelperBinder.getAbility().getMtopRequestHelper());
            tangramView.setActionHandleHelper(componentActionHandleHelper);
            tangramView.setClipChildren(false);
            setHomeHeaderViewCell(componentActionHandleHelper);
            tangramView.bindHeaderCell(homeHeaderViewCell);
            // Removing all children also detaches an existing header, which the block below then
            // re-adds after the new TangramView.
            frameLayout.removeAllViews();
            frameLayout.addView(tangramView, containerLayoutParams());
        }

        // A header with no parent, whether new or detached above, is added last so it is drawn
        // over the TangramView, right-aligned with a fixed size.
        if (null != homeHeaderViewCell && homeHeaderViewCell.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_1160), getResources().getDimensionPixelSize(R.dimen.values_dp_54));
            params.gravity = Gravity.RIGHT;
            frameLayout.addView(homeHeaderViewCell, params);
        }

        // Cached request info is replayed only when all three parts are set; partial info is not
        // sent.
        if(requestParams != null && requestApiVersion != null && requestApi != null) {
            tangramView.setRequestInfo(requestApi, requestApiVersion, requestParams);
        }
        if(pageData != null) {
            tangramView.setPageData(pageData);
        }
        // Style support and focus interception are reapplied on every call, a null style included.
        tangramView.setStyleSupport(iStyleSupport);
        tangramView.setFocusIntercept(this);

        return frameLayout;
    }


    /**
     * Caches the data for a later createContainerView and applies it now if the TangramView
     * exists.
     */
    public void setPageData(JSONObject jsonData) {
        pageData = jsonData;
        if (null != tangramView) {
            tangramView.setPageData(jsonData);
        }
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }
    /**
     * Fixed width from a dimension resource, full height, pinned to the right edge; the header
     * uses the same width.
     */
    protected FrameLayout.LayoutParams containerLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.values_dp_1160), FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        return params;
    }

    @Override
    protected int rootLeftMargin() {
        return getResources().getDimensionPixelSize(R.dimen.values_dp_120);
    }

    /**
     * Base handling runs first; the result is whatever onFocusNow returns.
     */
    @Override
    public boolean onNavFocusLost() {
        super.onNavFocusLost();
        return onFocusNow();
    }

    /**
     * Routes the model's request settings through setRequestInfo, so pageModel must not be null.
     */
    @Override
    public void setPageModel(TVPageModel pageModel) {
        super.setPageModel(pageModel);
        setRequestInfo(pageModel.getRequestApi(), pageModel.getRequestApiVersion(), pageModel.getRequestParams());
    }

    /**
     * Stores a copy of params so the keys added below never touch the caller's map; null params
     * stay null.
     */
    public void setRequestInfo(String api, String apiVersion, Map<String, String> params) {
        requestApi = api;
        requestApiVersion = apiVersion;
        this.requestParams = params == null ? null : new HashMap<String, String>(params);
        // anchorParams is cleared right after, so needAnchor is applied at most once, and is lost
        // if params were null.
        if(requestParams != null && !TextUtils.isEmpty(anchorParams)){
            requestParams.put("needAnchor", anchorParams);
        }
        anchorParams = null;

        // For pageId "2025", the two nineActivity values from the arguments bundle are copied in,
        // only when both keys are present.
        if(null != requestParams && requestParams.containsKey("pageId") && "2025".equals(requestParams.get("pageId"))) {
            Bundle bundle = getArguments();
            if(null != bundle && bundle.containsKey("nineActivitySellerId") && bundle.containsKey("nineActivityId")) {
                requestParams.put("nineActivitySellerId", bundle.getString("nineActivitySellerId"));
                requestParams.put("nineActivityId", bundle.getString("nineActivityId"));
            }
        }

        // Passes the augmented copy, not the caller's params.
        if (tangramView != null) {
            tangramView.setRequestInfo(api, apiVersion, this.requestParams);
        }
    }

    public void setStyleSupport(IStyleSupport styleSupport) {
        iStyleSupport = styleSupport;
        if(tangramView != null) {
            tangramView.setStyleSupport(styleSupport);
        }
    }

    /**
     * True only when a TangramView exists and its focusNow succeeds.
     */
    @Override
    public boolean onFocusNow() {
        if (tangramView != null) {
            if (tangramView.focusNow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page model's default flag decides first-child focus; skipped when no model is set.
     */
    @Override
    public void onPageCreated() {
        super.onPageCreated();
        if (tangramView != null) {
            tangramView.onPageCreate();
            if (null != pageModel) {
                tangramView.setFirstChildFocus(pageModel.isDefault());
            }
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (tangramView != null) {
            tangramView.onPageShow();
            if(null != homeHeaderViewCell) {
                //刷新头部数据
                tangramView.setHeaderData(tangramView.getPageData());
            }
        }
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        if(null != homeHeaderViewCell){
            homeHeaderViewCell.setVisibility(View.GONE);
        }
        if (tangramView != null) {
            tangramView.onPageHide();
        }
    }
    /**
     * Releases video surfaces of carousel_video_banner cells; positions from the engine are used
     * directly as child indexes, and getChildAt returns null past the child count, which the
     * instanceof check skips.
     */
    @Override
    public void onPageInvisible() {
        super.onPageInvisible();
        if (tangramView != null && tangramView.getContainerEngine() != null) {
            List<Integer> indexs = tangramView.getContainerEngine().findPositionListOfCell("carousel_video_banner");
            for (int i = 0; i< indexs.size();i++){
                int index = indexs.get(i);
                View view =tangramView.getComponentRecyclerView().getChildAt(index);
                if(view instanceof VideoCoverCell){
                    VideoCoverCell videoCell = (VideoCoverCell)view;
                    videoCell.releaseSurface();
                }
            }
        }
    }

    /**
     * pageId "2025" always reloads; otherwise a reload happens when checkChange reports a
     * difference. With no reload, an empty TangramView still reloads and a filled one scrolls to
     * top, e.g. same api, version and params, content present, so only scrollToTop(false) runs.
     */
    @Override
    public void refreshPage(TVPageModel pageModel) {
        super.refreshPage(pageModel);

        //尝试检查是否需要刷新数据
        String api = pageModel.getRequestApi();
        String apiVersion = pageModel.getRequestApiVersion();
        Map<String, String> params = pageModel.getRequestParams();

        // Must run before setRequestInfo overwrites the cached fields it compares against.
        boolean changed = checkChange(api, apiVersion, params);

        boolean toReload = false;

        if (tangramView != null) {
            // Account refresh blocking is lifted on every refresh.
            tangramView.setBlockAccountRefresh(false);
        }

        if(params != null && params.containsKey("pageId") && "2025".equals(params.get("pageId"))) {
            toReload = true;
        } else if(changed) {
            toReload = true;
        }

        if(toReload) {
            setRequestInfo(api, apiVersion, params);
            if (tangramView != null) {
                // Left focus goes to navigation before each reload.
                TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                tangramView.reloadCurrentPage();
            }
        }
        else {
            if (tangramView != null) {
                if (tangramView.isEmpty()) {
                    TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
                    tangramView.reloadCurrentPage();
                }
                else {
                    tangramView.scrollToTop(false);
                }
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal. The stored map may hold keys added by
     * setRequestInfo, so equal model params can still count as changed, and a null stored map
     * counts as changed even against null params.
     */
    private boolean checkChange(String api, String apiVersion, Map<String, String> params) {
        if(!TextUtils.equals(requestApi, api) || !TextUtils.equals(requestApiVersion, apiVersion)) {
            return true;
        }

        if(requestParams == null || !requestParams.equals(params)) {
            return true;
        }

        return false;
    }

    /**
     * Latest page data is saved before destroying; both child references are then dropped, so
     * createContainerView builds new ones.
     */
    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (tangramView != null) {
            if(tangramView.getPageData() != null){
                pageData = tangramView.getPageData();
            }
            tangramView.onPageDestroy();
        }
        tangramView = null;
        if(null != homeHeaderViewCell){
            homeHeaderViewCell = null;
        }
    }

    /**
     * args must be non-null; needAnchor takes effect only if setRequestInfo runs afterwards.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        anchorParams = args.getString("needAnchor");
    }

    /**
     * Same one-shot rule as setArguments, for a refreshed bundle.
     */
    @Override
    public void refreshArguments(Bundle args) {
        super.refreshArguments(args);
        anchorParams = args.getString("needAnchor");
    }

    @Override
    public boolean interceptFocus(View view, int direction) {
        //手动处理left方向按键，直接给导航焦点
        if(direction == View.FOCUS_LEFT){
            TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
            return true;
        }

        // 向上时，头部可见则把焦点交给头部
        HomeHeaderViewCell hvc = homeHeaderViewCell;
        // Other directions, or up while the header is hidden, return false.
        if (View.FOCUS_UP == direction && null != hvc && hvc.isShown()) {
            hvc.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Always consumes back: content scrolls to top, then focus moves to navigation.
     */
    @Override
    public boolean interceptBackPress(KeyEvent event) {
        if(tangramView != null) {
            tangramView.scrollToTop(false);
        }
        TVNavHelper.getIns().sendNavFocusEvent(KeyEvent.KEYCODE_DPAD_LEFT);
        return true;
    }

    /**
     * The event payload is not read; current login state is queried instead. Reloads only when the
     * user id differs from the stored one, e.g. stored null, login as "a" gives a reload and
     * stores "a"; logout then yields null and reloads again. With no TangramView the id is not
     * stored, so the next event compares against the old value.
     */
    public void onAccountStatusChange(OceanEvent<LoginResult> event){
        String curZxwjId = null;
        if(UserManager.get().isLogin()){
            curZxwjId = UserManager.get().getUserId(0);
        }
        if(!TextUtils.equals(zxwjId, curZxwjId)){
            if (tangramView != null) {
                zxwjId = curZxwjId;
                tangramView.reloadCurrentPage();
            }
        }
    }

    /**
     * Wires the header with helpers from LegoHelperBinder plus the given action helper; does
     * nothing without a header, so it must follow header creation as in createContainerView.
     */
    public void setHomeHeaderViewCell(ComponentActionHandleHelper componentActionHandleHelper) {
        if (homeHeaderViewCell == null) {
            return;
        }

        homeHeaderViewCell.setMtopRequestHelper(LegoHelperBinder.getAbility().getMtopRequestHelper());
        homeHeaderViewCell.setUserManagerHelper(LegoHelperBinder.getAbility().getUserManagerHelper());
        homeHeaderViewCell.setImageLoadV2Helper(LegoHelperBinder.getAbility().getImageLoadHelper());
        homeHeaderViewCell.setUriHandleHelper(LegoHelperBinder.getAbility().getUriHandleHelper());
        homeHeaderViewCell.setActionHandleHelper(componentActionHandleHelper);
        homeHeaderViewCell.setUtHelper(LegoHelperBinder.getAbility().getUtHelper());
        homeHeaderViewCell.setApkUpdateHelper(LegoHelperBinder.getAbility().getApkUpdateHelper());
    }
}
