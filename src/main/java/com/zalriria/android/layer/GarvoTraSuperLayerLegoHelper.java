/*
 * Builds and drives a layered TV page from server JSON. A constructor inflates a ConstraintLayout
 * and binds its views, then getHomePageData, getSDKHomePageData or getSuperComponentPageData
 * fetches the page. parsePageData stores the page as homePageData, and parseTemplate registers any
 * virtual-view templates before rendering. startRender hands off to setPageStyle, which paints the
 * background and calls parsePage. parsePage picks a navigation-bar ViewPager, a floor list with a
 * right-hand fragment, or a single fragment, then binds the header and shows a video ad or float
 * layer. Selections, banner colours and back presses update shared state such as currentTabIndex,
 * currentPageBgColor and venueFragment, while preCheckHolder gates UI work and onDestroy releases
 * the activity, handler and task manager.
 */
package com.zalriria.android.layer;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.libra.Utils;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.superlego.adapter.HomeViewPagerAdapter;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.model.FloorMO;
import com.zalriria.android.superlego.model.NavigationBarMO;
import com.zalriria.android.superlego.util.ErrorDailogUtil;
import com.zalriria.android.superlego.widget.SuperLegoConstraintLayout;
import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.superlego.widget.SuperLegoLayout;
import com.zalriria.android.superlego.widget.SuperLegoViewPager;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.action.ShowFloatAction;
import com.zalriria.android.venueprotocol.helpers.ActionDialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.BizParamsHelper;
import com.zalriria.android.venueprotocol.helpers.DialogDismissHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.android.venueprotocol.view.floor.FloorCell;
import com.zalriria.android.venueprotocol.view.floor.FloorItemView;
import com.zalriria.android.venueprotocol.view.floor.model.FloorItemMO;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.android.venueprotocol.view.videoad.VideoAdUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.RtlHelper;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for ViewPager page changes and for navigation-bar and floor item
 * selections. It also passes itself to fragments as the PageColorProtocolHelper, so banner and
 * default colour changes from a fragment come back to showBannerPageColor and showDefaultPageColor
 * here.
 */
public class GarvoTraSuperLayerLegoHelper extends SuperLegoHelper implements ViewPager.OnPageChangeListener, NavigationBarItemView.OnSelectListener, FloorItemView.OnSelectListener, PageColorProtocolHelper {

    static {
        // Runs once, when the class is first loaded and before any instance exists. It passes 1080
        // to Utils.setUedScreenWidth and turns RtlHelper off, so these global settings apply to
        // every instance and to anything else that reads them.
        Utils.setUedScreenWidth(1080);
        RtlHelper.setEnable(false);
    }

    public static final String TAG = "GarvoTraSuperLegoHelper";
    /**
     * When true, init records startOpenPageTime. The request timing logs use VMConfig.DEBUG
     * instead, so the two switches are independent.
     */
    public static boolean isDebug = false;
    /**
     * Set through setSupportView. When true, the SDK error dialog is suppressed, parsePage and
     * setNormalData do not move focus, the scroll listener is attached to the venue fragment, and
     * back presses scroll that fragment to the top.
     */
    private boolean isSupportView;
    private ComponentPageLoadCallback pageLoadCallback;

    /**
     * Endpoint used only by getHomePageData(String), which sends the caller's "type" as its single
     * parameter.
     */
    public static final String APK_HOME_API = "mtop.taobao.garvotra.tangram.float.getMock";
    public static final String APK_HOME_API_VERSION = "1.0";

    /**
     * Used by getSuperComponentPageData together with pageId, the bundle's parent parameters and a
     * fixed first page of five items.
     */
    public static final String APK_SUPER_COMPONENT_API = "mtop.taobao.garvotra.tangram.page.getPage";//超级组件接口
    public static final String APK_SUPER_COMPONENT_API_VERSION = "1.0";//超级组件接口版本号

    public static final String APK_HOME_LITE_API = "mtop.taobao.garvotra.tangram.page.apkHomeLite";

    /**
     * Used by getSDKHomePageData, which sends it with an empty parameter map.
     */
    public static final String SDK_HOME_API = "mtop.taobao.garvotra.tangram.page.sdkHomepage";
    public static final String SDK_HOME_API_VERSION = "1.0";

    /**
     * The "type" of the page's "structure" object is compared with these two values in parsePage.
     * Any other type falls through to setNormalData.
     */
    private static final String STRUCTURE_NAVIGATION_BAR = "navigation_bar";
    private static final String STRUCTURE_FLOOR = "floor_layout";

    /**
     * Left-hand floor list. setFloorData fills it and shows it, and parsePage clears and hides it
     * when the page has no structure.
     */
    private FloorCell floorCell;
    private FrameLayout flRight;
    /**
     * Main-looper handler that parseTemplate uses to post rendering. onDestroy clears its queue
     * and sets it to null, so template callbacks that arrive afterwards post nothing.
     */
    private Handler handler;
    /**
     * When set and added, its child FragmentManager hosts the page fragments instead of the
     * activity's. preCheckHolder also refuses UI work while it is set but not added.
     */
    public DialogFragment dialogFragment;

    /**
     * Assigned in init only when isDebug is true.
     */
    public long startOpenPageTime;
    /**
     * Stamped when a home request starts under VMConfig.DEBUG. The SDK success callback subtracts
     * it to log elapsed milliseconds.
     */
    long startRequestHomePageTime;
    long startLoadLocalDataTime;
    public long endRequestTime;
    public long endDrawTabsTime;

    /**
     * Shared by every background colour transition. pageBgChange cancels and reuses it, so a new
     * colour change always interrupts one still running.
     */
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(400);
    /**
     * Scratch array that holds the interpolated start and end colours for the current animation
     * frame. It is rewritten on every frame instead of being allocated each time.
     */
    int[] pageBgChangeColor = new int[2];

    /**
     * Passing -1 to init selects the default layer layout, and no task manager is attached.
     */
    public GarvoTraSuperLayerLegoHelper(FragmentActivity activity) {
        superLegoActivity = activity;
        init(-1);
    }

    /**
     * Same as the single-argument constructor, but stores the task manager first. setTaskCell,
     * onCurrentPageResume and onDestroy then use it.
     */
    public GarvoTraSuperLayerLegoHelper(FragmentActivity activity, TaskManagerSL legoTaskManager) {
        superLegoActivity = activity;
        this.legoTaskManager = legoTaskManager;
        init(-1);
    }


    /**
     * Uses the caller's layout instead of the default one. The layout's root must be a
     * ConstraintLayout, and it must contain the view ids that initView looks up.
     */
    public GarvoTraSuperLayerLegoHelper(FragmentActivity activity, int layoutId) {
        superLegoActivity = activity;
        init(layoutId);
    }

    /**
     * The -1 value is the "no custom layout" marker shared with the constructors. The inflated
     * view has no parent; callers get it from getSuperView and attach it themselves.
     */
    private void init(int layoutId) {
        if (isDebug) {
            startOpenPageTime = System.currentTimeMillis();
        }
        handler = new Handler(Looper.getMainLooper());
        // Tangram metrics are initialised from the application context before inflation, so the
        // Tangram views in the layout can use them.
        TangramViewMetrics.initWith(superLegoActivity.getApplicationContext());
        if (layoutId != -1) {
            superView = (ConstraintLayout) LayoutInflater.from(superLegoActivity).inflate(layoutId, null);
        } else {
            superView = (ConstraintLayout) LayoutInflater.from(superLegoActivity).inflate(R.layout.tvtaocomponent_lego_layer_layout, null);
        }
        initView(superView);
    }


    /**
     * The casts assume each id maps to the stated widget type, or a ClassCastException follows.
     * srhLayout is used straight away, so the layout must contain srh_layout.
     */
    private void initView(View contentView) {
        splash = contentView.findViewById(R.id.splash);
        vpContent = (SuperLegoViewPager) contentView.findViewById(R.id.vp_content);
        nbContainer = (NavigationBarCell) contentView.findViewById(R.id.nb_container);
        clRootContainer = (SuperLegoConstraintLayout) contentView.findViewById(R.id.cl_root_container);
        imgBgColor = (ImageView) contentView.findViewById(R.id.img_bg_color);
        imgBg = (ImageView) contentView.findViewById(R.id.img_bg);
        imgLinearGradient = (ImageView) contentView.findViewById(R.id.img_linear_gradient);
        tvBtnFocusTip = (TextView) contentView.findViewById(R.id.tv_btn_focus_tip);
        srhLayout = (SuperLegoLayout) contentView.findViewById(R.id.srh_layout);
        floorCell = (FloorCell) contentView.findViewById(R.id.fc_contaniner);
        flRight = (FrameLayout) contentView.findViewById(R.id.fl_right);
        imgHeaderBg = (ImageView) contentView.findViewById(R.id.img_header_bg);
        imgHeaderBgV2 = (ImageView) contentView.findViewById(R.id.img_header_bg_v2);

        // Gives srhLayout the header background, navigation bar, ViewPager and right container. It
        // receives these before any data arrives, and setHeaderView later adds the header itself.
        srhLayout.setHeaderBgImageView(imgHeaderBg);
        srhLayout.setNavBarView(nbContainer);
        srhLayout.setViewPager(vpContent);
        srhLayout.setFlRightView(flRight);
    }

    @Override
    public Activity getSuperLegoActivity() {
        return superLegoActivity;
    }

    @Override
    public String getPageId() {
        return pageId;
    }


    /**
     * 获取首页数据
     */
    public void getHomePageData(String type) {
        // Timing is only captured under VMConfig.DEBUG. Unlike the SDK request, this request shows
        // no splash and no loading indicator.
        if (VMConfig.DEBUG) {
            startRequestHomePageTime = System.currentTimeMillis();
        }
        // With no request helper, the method returns before sending anything, so no page is
        // rendered.
        if (getMtopRequestHelper() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        getMtopRequestHelper().mtopRequest(APK_HOME_API, APK_HOME_API_VERSION, params, false, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public boolean onError(int retType, String retCode, String msg) {
                // Failures are only answered with true. No dialog is shown and no state changes,
                // so the page stays as it was.
                return true;
            }

            @Override
            public void onSuccess(int action, JSONObject data) {
                // Success goes through the remote-data path, because parsePageData(JSONObject)
                // passes isLocalData as false.
                parsePageData(data);
            }
        });
    }

    @Override
    public void getSDKHomePageData() {
        if (VMConfig.DEBUG) {
            startRequestHomePageTime = System.currentTimeMillis();
        }
        if (getMtopRequestHelper() == null) {
            return;
        }
        // The splash is shown before the request and hidden in both callbacks. A request that
        // never calls back leaves the splash up.
        showSplash();
        Map<String, String> params = new HashMap<>();
        getMtopRequestHelper().mtopRequest(SDK_HOME_API, SDK_HOME_API_VERSION, params, showLoading(), false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public boolean onError(int retType, String retCode, String msg) {
                // Both callbacks mark the API call, hide the splash and clear isLoadLocalData
                // before doing anything else, so later fragments see the data as remote.
                apiMarked();
                hideSplash();
                isLoadLocalData = false;
                // The error dialog is offered only for a standalone page. When embedded as a
                // support view, a failure just leaves the page empty.
                if (!isSupportView) {
                    ErrorDailogUtil.alertSupperLegoPageError(GarvoTraSuperLayerLegoHelper.this, "前方拥堵，刷新一下试试", getImageLoadHelper(), true, ErrorDailogUtil.Type.sdkHome);
                }
                return true;
            }

            @Override
            public void onSuccess(int action, JSONObject data) {
                apiMarked();
                hideSplash();
                isLoadLocalData = false;
                // Resetting the banner flag lets the next navigation selection repaint the page
                // background with its own colours.
                isCarouselBannerShow = false;
                if (VMConfig.DEBUG) {
                    Log.d(TAG, "endRequestHomePageTime:" + (System.currentTimeMillis() - startRequestHomePageTime));
                }
                parsePageData(data);
                if (VMConfig.DEBUG) {
                    Log.d(TAG, "loadEndRequestHomePageTime:" + (System.currentTimeMillis() - startRequestHomePageTime));
                }
            }
        });
    }

    /**
     * Set through setBundle. When present, it supplies parentPageId, parentPageType and bizContext
     * for the super-component request; a key missing from the bundle is put into the map as null.
     */
    private Bundle bundle;

    @Override
    public void getSuperComponentPageData(final String pageId) {
        // Visible headers are marked as not initialised, so the next setHeaderView binds them
        // again with the new page.
        if (hhHeaderV2 != null && hhHeaderV2.getVisibility() == View.VISIBLE) {
            hhHeaderV2.setInited(false);
        }
        if (hhHeader != null && hhHeader.getVisibility() == View.VISIBLE) {
            hhHeader.setInited(false);
        }
        // The page id is stored before the helper check. refreshData and the header binding reuse
        // it even when this call sends no request.
        this.pageId = pageId;
        if (getMtopRequestHelper() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (bundle != null) {
            params.put("parentPageId", bundle.getString("parentPageId"));
            params.put("parentPageType", bundle.getString("parentPageType"));
            params.put("bizContext", bundle.getString("bizContext"));
        }
        if (!TextUtils.isEmpty(pageId)) {
            params.put("pageId", pageId);
        }
        // The request always asks for the first five items, starting at index 0.
        params.put("start", "0");
        params.put("count", "5");
        showSplash();
        getMtopRequestHelper().mtopRequest(APK_SUPER_COMPONENT_API, APK_SUPER_COMPONENT_API_VERSION, params, showLoading(), false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public boolean onError(int retType, String retCode, String msg) {
                apiMarked();
                hideSplash();
                // Server codes choose the dialog. DOWNLINE shows the server message as a
                // component-page error, FAIL_BIZ_DOWNLINE shows a venue page error, and
                // FAIL_BIZ_PAGE_NOT_FOUND uses the notFound error type. Any other code shows a
                // fixed message with the retry flag set to true.
                if ("DOWNLINE".equals(retCode)) {
                    ErrorDailogUtil.alertSupperLegoComponentPageError(GarvoTraSuperLayerLegoHelper.this, msg, getImageLoadHelper(), false);
                } else if ("FAIL_BIZ_DOWNLINE".equals(retCode)) {
                    ErrorDailogUtil.alertSupperLegoPageError(GarvoTraSuperLayerLegoHelper.this, msg, getImageLoadHelper(), false, ErrorDailogUtil.Type.venue);
                } else if ("FAIL_BIZ_PAGE_NOT_FOUND".equals(retCode)) {
                    ErrorDailogUtil.alertSupperLegoPageError(GarvoTraSuperLayerLegoHelper.this, msg, getImageLoadHelper(), ErrorDailogUtil.ErrorType.notFound, ErrorDailogUtil.Type.venue);
                } else {
                    ErrorDailogUtil.alertSupperLegoComponentPageError(GarvoTraSuperLayerLegoHelper.this, "前方拥堵，刷新一下试试", getImageLoadHelper(), true);
                }
                // The callback runs after the dialog has been requested, and receives the pageId
                // argument captured by this call rather than the field.
                if (pageLoadCallback != null) {
                    pageLoadCallback.onPageLoadError(pageId, retCode, msg);
                }
                return true;
            }

            @Override
            public void onSuccess(int action, final JSONObject data) {
                apiMarked();
                hideSplash();
                // The callback fires once parsing has started. Template loading and background
                // image loading may still finish asynchronously afterwards.
                parsePageData(data);
                if (pageLoadCallback != null) {
                    pageLoadCallback.onPageLoadSuccess(pageId);
                }
            }
        });
    }

    /**
     * Entry point for data that came from the network. Both request methods and refreshPage use
     * it, so startRender runs FloatLayer.preDetermineAdLayer and parsePage can show a video ad or
     * float layer.
     */
    public void parsePageData(JSONObject pageData) {
        parsePageData(pageData, false);
    }

    /**
     * Rendering waits for virtual-view templates. With no "virtualViewTemplate" array, or an empty
     * one, it renders at once on the caller's thread. Otherwise it maps each entry's type to its
     * template URL, initialises all the types, registers the supported ones with VenueProtocol,
     * and posts the render to the main thread.
     */
    private void parseTemplate(final JSONObject pageData, final boolean isLocalData) {
        // TemplateManager receives the current UT helper, presumably for its own reporting, before
        // any template is requested.
        TemplateManager.getInstance(superLegoActivity).setUtHelperWeakReference(getUtHelper());
        JSONArray jaVirtualViewTemplate = pageData.optJSONArray("virtualViewTemplate");
        if (jaVirtualViewTemplate == null || jaVirtualViewTemplate.length() == 0) {
            startRender(pageData, isLocalData);
            return;
        }
        final List<String> requestTypes = new ArrayList<>();
        for (int i = 0; i < jaVirtualViewTemplate.length(); i++) {
            JSONObject itemObj = jaVirtualViewTemplate.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so requestTypes may be shorter than
            // the array.
            if (itemObj != null) {
                String url = itemObj.optString("template");
                String templateType = itemObj.optString("type");
                TemplateManager.getInstance(superLegoActivity).mapTypeUrl(templateType, url);
                requestTypes.add(templateType);
            }
        }
        TemplateManager.getInstance(superLegoActivity).initTemplates(requestTypes, new TemplateManager.TemplateInitCallback() {
            @Override
            public void onInitResult(boolean success, List<String> supportTypes) {
                // Only the types TemplateManager reports as supported are registered. Rendering
                // still goes ahead even if some, or all, failed.
                if (supportTypes != null) {
                    for (String type : supportTypes) {
                        VenueProtocol.getInstance().registerVirtualViewTemplate(type, TemplateManager.getInstance(superLegoActivity).getTemplate(type));
                    }
                }
                // The field is copied because onDestroy can set it to null. If it is already null,
                // the render is never posted.
                final Handler mainHandler = handler;
                if (mainHandler != null) mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs again inside the posted task because the activity may
                        // have finished, or the dialog may have been removed, while templates
                        // loaded.
                        if (!preCheckHolder()) {
                            return;
                        }
                        startRender(pageData, isLocalData);
                    }
                });
                // report templates that could not be initialized
                if (getUtHelper() != null && requestTypes != null && !requestTypes.isEmpty()) {
                    // A problem is reported when the supported list is missing or its size differs
                    // from the request. For example, requesting [a, b, c] with [a, b] supported
                    // sends types [a, b, c] and supports [a, b] under the
                    // "layerlego"/"template_problem" hit.
                    if (supportTypes == null || supportTypes.size() != requestTypes.size()) {
                        JSONObject map = new JSONObject();
                        JSONArray req = new JSONArray();
                        for (String requestType : requestTypes) {
                            req.put(requestType);
                        }
                        JSONArray run = new JSONArray();
                        if (supportTypes != null) {
                            for (String supportType : supportTypes) {
                                run.put(supportType);
                            }
                        }
                        try {
                            map.put("types", req);
                            map.put("supports", run);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getUtHelper().utCustomHit("layerlego", "template_problem", map);
                    }
                }
            }
        });
    }

    private void startRender(JSONObject pageData, boolean isLocalData) {
        // The ad layer is pre-determined only for network data; cached local data skips it.
        // homeReport is kept for onSelect, which gives it to the venue fragment when a floor item
        // is chosen.
        if (!isLocalData) {
            FloatLayer.preDetermineAdLayer(pageData);
        }
        homeReport = pageData.optJSONObject(ComponentUtUtil.KEY_REPORT);
        JSONObject header = pageData.optJSONObject("header");
        setPageStyle(pageData, header, isLocalData);
    }

    /**
     * Runs after the page background is ready. It records the task card, then builds the content
     * in one of three ways: a navigation-bar ViewPager, a floor list with a right-hand fragment,
     * or a single right-hand fragment built from homePageData, which parsePageData set to this
     * same page. It then binds the header and handles the ad or float layer.
     */
    public void parsePage(JSONObject pageData, boolean isLocalData, JSONObject header) {
        JSONObject structure = pageData.optJSONObject("structure");
        JSONObject taskCell = pageData.optJSONObject("missionCard");
        setTaskCell(taskCell, isLocalData);
        if (structure != null) {
            if (STRUCTURE_NAVIGATION_BAR.equals(structure.optString("type"))) {
                NavigationBarMO navigationBarMO = NavigationBarMO.resolveFromJson(structure);
                JSONArray containers = pageData.optJSONArray("container");
                setNavigationBarData(navigationBarMO, containers);
            } else if (STRUCTURE_FLOOR.equals(structure.optString("type"))) {
                FloorMO floorMO = FloorMO.resolveFromJson(structure);
                setFloorData(floorMO);
            } else {
                setNormalData(homePageData);
            }
        } else {
            // With no structure, the right container and the floor list are cleared and hidden
            // first. setNormalData then makes the right container visible again with a new
            // fragment.
            flRight.clearFocus();
            flRight.removeAllViews();
            flRight.setVisibility(View.GONE);
            floorCell.clear();
            floorCell.setVisibility(View.GONE);
            setNormalData(homePageData);
        }
        setHeaderView(header, isLocalData);
        // Local data never shows ads; it goes straight to the float-layer callback with code 12.
        // For network data, the float layer is only requested when parseVideoAdv returns false.
        if (isLocalData) {
            FloatLayer.triggerCb(12);
        } else if (!parseVideoAdv(pageData)) {
            parseFloatLayer(pageData);
        }
        // If nothing in the window holds focus after building, focus goes to the header, so a
        // remote control always has a starting point. This is skipped in support-view mode.
        if (!isSupportView && superLegoActivity != null && superLegoActivity.getWindow().getDecorView().findFocus() == null) {
            if (hhHeader != null) {
                hhHeader.requestFocus();
            }
        }
    }

    /**
     * A null page is ignored. Otherwise the page is stored as homePageData before template
     * parsing, because later steps and getFragmentForIndex read it from that field.
     */
    private void parsePageData(JSONObject pageData, final boolean isLocalData) {
        if (pageData == null) {
            return;
        }
        if (!preCheckHolder()) {
            return;
        }
        homePageData = pageData;
        parseTemplate(pageData, isLocalData);
    }

    /**
     * Returns false when the activity is gone, which onDestroy ensures, or is finishing. It also
     * returns false when a dialog fragment has been set but is not added, so no fragment
     * transactions or views are touched on a dead host.
     */
    protected boolean preCheckHolder() {
        if (superLegoActivity == null) {
            return false;
        }
        if (superLegoActivity.isFinishing()) {
            return false;
        }
        return dialogFragment == null || dialogFragment.isAdded();
    }

    private boolean parseVideoAdv(JSONObject pageData) {
        // Returns true when the video ad takes over the ad slot. That happens when the ad is
        // shown, or when it is outside its time window and its media is only downloaded. Returns
        // false when there is no ad, a number fails to parse, or another play is not yet allowed;
        // in those cases parsePage requests the float layer instead.
        if (pageData.has("videoAdvertise")) {
            JSONObject videoAdv = pageData.optJSONObject("videoAdvertise");
            String playUrl = videoAdv.optString("playurl");
            String size = videoAdv.optString("size");
            String startTime = videoAdv.optString("startTime");
            String endTime = videoAdv.optString("endTime");
            // size, startTime and endTime must be numeric strings; otherwise the ad is skipped and
            // the float layer is still requested.
            long mediaSize;
            long st;
            long et;
            try {
                mediaSize = Long.parseLong(size);
                st = Long.parseLong(startTime);
                et = Long.parseLong(endTime);
            } catch (NumberFormatException e) {
                return false;
            }
            // Inside the valid window the ad plays only if FloatLayer allows another play, and the
            // play time is recorded right after showing, for the next check.
            if (VideoAdUtil.validTime(st, et)) {
                boolean allowed = FloatLayer.nextVideoAddPlayAllowed(superLegoActivity);
                if (allowed) {
                    showVideoAd(videoAdv);
                    FloatLayer.writeVideoAdPlayTime(superLegoActivity);
                    return true;
                }
                return false;
            }
            // Outside the window, the media at playurl is downloaded ahead of time, using the
            // parsed size, and the float layer is still suppressed for this page.
            VideoAdUtil.downloadIfNeeded(playUrl, superLegoActivity, mediaSize);
            return true;
        }
        return false;
    }

    private void showVideoAd(JSONObject videoAdv) {
        // Creates the "float_adv" layer and gives it the ad JSON and the same helpers as any other
        // float layer before showing it.
        FloatLayer layerView = FloatLayerGenerator.get("float_adv", superLegoActivity);
        layerView.setData(videoAdv);
        layerView.setImageLoadV2Helper(getImageLoadHelper());
        layerView.setUriHandleHelper(getUriHandleHelper());
        layerView.setUtHelper(getUtHelper());
        layerView.setExposureSupport(getExposureSupport());
        layerView.setMtopRequestHelper(getMtopRequestHelper());
        layerView.show();
    }

    /**
     * Does nothing without a "floatLayout" object. Otherwise every key of "requestParams" becomes
     * a string parameter, the API version defaults to "1.0" when empty, and the records saved from
     * the previous float response are sent back as "floatRecords".
     */
    private void parseFloatLayer(JSONObject pageData) {
        if (pageData.has("floatLayout")) {
            JSONObject floatLayout = pageData.optJSONObject("floatLayout");
            String requestApi = floatLayout.optString("requestApi");
            String requestApiVersion = floatLayout.optString("apiVersion");
            JSONObject requestParams = floatLayout.optJSONObject("requestParams");
            if (TextUtils.isEmpty(requestApiVersion)) {
                requestApiVersion = "1.0";
            }
            Map<String, String> params = new HashMap<>();
            if (requestParams != null) {
                Iterator<String> iterator = requestParams.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, requestParams.optString(key));
                }
            }
            String oldFloatRecords = FloatLayer.getRecords(superLegoActivity);
            if (!TextUtils.isEmpty(oldFloatRecords)) {
                params.put("floatRecords", oldFloatRecords);
            }
            getFloatData(requestApi, requestApiVersion, params);
        }
    }

    public void getFloatData(String requestApi, String requestApiVersion, Map<String, String> params) {
        if (getMtopRequestHelper() == null) {
            return;
        }
        // The result arrives as a raw string and is parsed here. A request failure triggers the
        // float-layer callback with code 12. A parse failure is only printed, so nothing is shown
        // and the stored records stay as they were.
        getMtopRequestHelper().mtopRequest(requestApi, requestApiVersion, params, false, false, new MtopRequestHelper.MtopRequestListener<String>() {
            @Override
            public boolean onError(int retType, String retCode, String msg) {
                FloatLayer.triggerCb(12);
                return true;
            }

            @Override
            public void onSuccess(int action, String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    showFloatLayer(data);
                    // The new records are stored after the layer is shown. The next
                    // parseFloatLayer call sends them with its request.
                    FloatLayer.writeRecords(data.optString("floatRecords"), superLegoActivity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showFloatLayer(JSONObject data) {
        // A null response or an unknown "type" both end with the code 12 callback. A failed
        // preCheckHolder returns without calling back.
        if (data == null) {
            FloatLayer.triggerCb(12);
            return;
        }
        String type = data.optString("type");
        if (!FloatLayerGenerator.typeValid(type)) {
            FloatLayer.triggerCb(12);
            return;
        }
        if (!preCheckHolder()) {
            return;
        }
        FloatLayer layerView = FloatLayerGenerator.get(type, superLegoActivity);
        // When the generator has no layer for a valid type, only "float_tooltip" produces output:
        // a toast of its "textList". Any other type shows nothing.
        if (layerView != null) {
            layerView.setImageLoadV2Helper(getImageLoadHelper());
            layerView.setUriHandleHelper(getUriHandleHelper());
            layerView.setUtHelper(getUtHelper());
            layerView.setExposureSupport(getExposureSupport());
            layerView.setMtopRequestHelper(getMtopRequestHelper());
            layerView.setData(data);
            layerView.show();
        } else {
            if ("float_tooltip".equals(type)) {
                JSONArray tooltips = data.optJSONArray("textList");
                FloatLayerGenerator.showToast(superLegoActivity, tooltips);
            }
        }
    }

    /**
     * Stores the task card for the fragments created later. The activity id comes from the card's
     * "activityId" or, when that is empty, from the first entry of "items". Any exception while
     * reading is swallowed, and the task manager is only updated when both it and a non-empty id
     * exist.
     */
    private void setTaskCell(JSONObject taskCell, boolean isLocalData) {
        if (taskCell == null) {
            return;
        }
        this.taskCell = taskCell;
        String taskActivityId = null;
        try {
            taskActivityId = this.taskCell.optString("activityId");
            // fall back to the first item's activityId
            if (TextUtils.isEmpty(taskActivityId)) {
                JSONArray jaItems = this.taskCell.optJSONArray("items");
                if (jaItems != null && jaItems.length() > 0) {
                    JSONObject childCell = jaItems.optJSONObject(0);
                    if (childCell != null) {
                        taskActivityId = childCell.optString("activityId");
                    }
                }
            }
        } catch (Exception e) {

        }
        if (legoTaskManager != null && !TextUtils.isEmpty(taskActivityId)) {
            TaskManagerSL.updateTaskManagerId(legoTaskManager, taskActivityId);
        }
    }

    /**
     * Wraps the header JSON in a BaseCell: it parses the "style", copies the "type" string, and
     * keeps the whole header as extras. The "top_header_venue_v2" type shows the v2 header and its
     * background. Any other type hides them and attaches the standard header to srhLayout. A null
     * header, or a null target header view, leaves the headers untouched.
     */
    private void setHeaderView(JSONObject header, boolean isLocalData) {
        if (header == null) {
            return;
        }
        BaseCell headerCell = new BaseCell();
        headerCell.style = new Style();
        headerCell.style.parseWith(header.optJSONObject("style"));
        String headerType = header.optString("type");
        headerCell.stringType = header.optString("type");
        headerCell.extras = header;
        if ("top_header_venue_v2".equals(headerType)) {
            if (hhHeaderV2 == null) {
                return;
            }
            llHeaderV2.setVisibility(View.VISIBLE);
            imgHeaderBgV2.setVisibility(View.VISIBLE);
            initHeader(hhHeaderV2, headerCell, isLocalData);
        } else {
            if (hhHeader == null) {
                return;
            }
            imgHeaderBgV2.setVisibility(View.GONE);
            llHeaderV2.setVisibility(View.GONE);
            srhLayout.setHeaderView(hhHeader);
            initHeader(hhHeader, headerCell, isLocalData);
        }
    }

    /**
     * All helpers are set before cellInited and postBindView, so the cell has them when it
     * initialises and binds. The call order is cellInited first, then postBindView.
     */
    public void initHeader(HomeHeaderViewCell headerViewCell, BaseCell headerCell, boolean isLocalData) {
        headerViewCell.setVisibility(View.VISIBLE);
        headerViewCell.setPageId(pageId);
        headerViewCell.setIsLocalData(isLocalData);
        headerViewCell.setMtopRequestHelper(getMtopRequestHelper());
        headerViewCell.setUserManagerHelper(getUserManagerHelper());
        headerViewCell.setImageLoadV2Helper(getImageLoadHelper());
        headerViewCell.setUriHandleHelper(getUriHandleHelper());
        headerViewCell.setActionHandleHelper(getActionHandleHelper());
        headerViewCell.setUtHelper(getUtHelper());
        headerViewCell.setApkUpdateHelper(getApkUpdateHelper());
        headerViewCell.cellInited(headerCell);
        headerViewCell.postBindView(headerCell);
    }

    /**
     * Parses bgStartColor and bgEndColor into defaultPageColor. The existing array is updated in
     * place, so currentPageBgColor, which may point to it, sees the new values. A parse failure
     * keeps the previous colours. The root background is set before parsePage runs, and parsePage
     * waits for the "bgPic" download when there is one, so content appears after the background
     * image.
     */
    private void setPageStyle(final JSONObject pageData, final JSONObject header, final boolean isLocalData) {
        try {
            int startColor = Color.parseColor(pageData.optString("bgStartColor"));
            int endColor = Color.parseColor(pageData.optString("bgEndColor"));
            if (defaultPageColor == null) {
                defaultPageColor = new int[]{startColor, endColor};
            } else {
                defaultPageColor[0] = startColor;
                defaultPageColor[1] = endColor;
            }
        } catch (Exception e) {

        }
        bgDrawable = getPageBgDrawable(defaultPageColor);
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (clRootContainer != null)
                clRootContainer.setBackground(bgDrawable);
        } else {
            if (clRootContainer != null)
                clRootContainer.setBackgroundDrawable(bgDrawable);
        }
        showDefaultPageColor();
        defaultBgPic = pageData.optString("bgPic");
        if (!TextUtils.isEmpty(defaultBgPic) && getImageLoadHelper() != null && imgBg != null) {
            // parsePage runs from both the complete and failed callbacks, so a broken image URL
            // still renders the page, only later.
            getImageLoadHelper().loadImage(defaultBgPic, new ImageLoadV2Helper.ImageViewLoadListener(imgBg) {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                    imgBg.setImageBitmap(loadedBitmap);
                    parsePage(pageData, isLocalData, header);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap loadedBitmap) {
                    parsePage(pageData, isLocalData, header);
                }
            });
        } else {
            parsePage(pageData, isLocalData, header);
        }
        String headerBgPic = pageData.optString("headerBgPic");
        // The header background goes to imgHeaderBgV2 for a v2 header and to imgHeaderBg
        // otherwise, matching the header view that setHeaderView will show.
        String headerType = header != null ? header.optString("type") : null;
        if ("top_header_venue_v2".equals(headerType)) {
            if (!TextUtils.isEmpty(headerBgPic) && getImageLoadHelper() != null && imgHeaderBg != null) {
                getImageLoadHelper().disPlayImage(headerBgPic, imgHeaderBgV2);
            }
        } else {
            if (!TextUtils.isEmpty(headerBgPic) && getImageLoadHelper() != null && imgHeaderBg != null) {
                getImageLoadHelper().disPlayImage(headerBgPic, imgHeaderBg);
            }
        }
        JSONObject style = pageData.optJSONObject("style");
        if (style != null) {
            // The "linearGradient" array is read by position: index 1 is the start colour, index 2
            // the end colour, index 3 the height in dp; index 0 is not read here. For example
            // ["x", "#FF000000", "#00000000", "120"] gives a top-to-bottom gradient 120 dp tall.
            // Any missing index or bad value is caught and printed.
            JSONArray linearGradient = style.optJSONArray("linearGradient");
            if (linearGradient != null) {
                try {
                    if (linearGradient.length() > 0) {
                        String strHeight = null;
                        strHeight = linearGradient.getString(3);
                        if (strHeight != null) {
                            int height = 0;
                            ViewGroup.LayoutParams lp = imgLinearGradient.getLayoutParams();
                            if (lp != null) {
                                height = Style.dp2px(Double.parseDouble(strHeight));
                                lp.height = height;
                            }
                        }
                        GradientDrawable gd = getGradientDrawable(linearGradient.getString(1), linearGradient.getString(2));
                        if (gd != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imgLinearGradient.setBackground(gd);
                            } else {
                                imgLinearGradient.setBackgroundDrawable(gd);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the tabbed layout. The navigation bar is configured and shown, the default and
     * "my_page" tab indexes are found, the starting tab is chosen, and a HomeViewPagerAdapter is
     * attached whose fragments come from getFragmentForIndex. A null model or an empty item list
     * leaves the bar hidden.
     */
    public void setNavigationBarData(NavigationBarMO navigationBarMO, JSONArray container) {
        if (navigationBarMO == null) {
            return;
        }
        List<NavigationBarItemMO> items = navigationBarMO.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        nbContainer.setVisibility(View.VISIBLE);
        nbContainer.setLayout(navigationBarMO.getStyle());
        nbContainer.setUriHandleHelper(getUriHandleHelper());
        nbContainer.initItemView(getImageLoadHelper(), items);
        nbContainer.setUtHelper(getUtHelper());
        nbContainer.setOnSelectListener(this);

        // The last item flagged needFocused wins, and so does the last "my_page" item. For
        // example, with [home_page, tangram_page (needFocused), my_page] and firstFocusTabIndex
        // -1, defaultFocusTabIndex is 1, currentTabIndex is 1 and myFragmentIndex is 2.
        for (int i = 0; i < items.size(); i++) {
            NavigationBarItemMO item = items.get(i);
            if (item.isNeedFocused()) {
                defaultFocusTabIndex = i;
            }
            if ("my_page".equals(item.getType())) {
                myFragmentIndex = i;
            }
        }

        currentTabIndex = firstFocusTabIndex == -1 ? defaultFocusTabIndex : firstFocusTabIndex;

        // Fragments go into the dialog's child manager when the page is hosted in an added
        // DialogFragment, and into the activity's manager otherwise.
        FragmentManager fragmentManager = null;
        if (dialogFragment != null && dialogFragment.isAdded()) {
            fragmentManager = dialogFragment.getChildFragmentManager();
        } else {
            fragmentManager = superLegoActivity.getSupportFragmentManager();
        }
        homeViewPagerAdapter = new HomeViewPagerAdapter(fragmentManager, this, items);
        vpContent.setAdapter(homeViewPagerAdapter);
        vpContent.setCurrentItem(currentTabIndex);
        // The listener is added after setCurrentItem, so the initial selection does not reach
        // onPageSelected.
        vpContent.addOnPageChangeListener(this);
        if (nbContainer.getNavigationBarItemViews().size() > 0) {
            // If the starting index is past the last item view, it falls back to the default focus
            // tab before focus is requested.
            if (currentTabIndex >= nbContainer.getNavigationBarItemViews().size()) {
                currentTabIndex = defaultFocusTabIndex;
            }
            nbContainer.getNavigationBarItemViews().get(currentTabIndex).requestFocus();
        }
    }

    @Override
    public Fragment getFragmentForIndex(int index, List<NavigationBarItemMO> items) {
        Fragment fragment = null;
        NavigationBarItemMO item = items.get(index);
        String type = item.getType();
        if ("home_page".equals(type)) {
            fragment = new TangramFragment();
            ((TangramFragment) fragment).setPageData(homePageData);
            ((TangramFragment) fragment).setTaskCell(taskCell);
            ((TangramFragment) fragment).setGarvoTraSuperLegoHelper(this);
        } else if ("tangram_page".equals(type)) {
            fragment = new TangramFragment();
            ((TangramFragment) fragment).setTaskCell(taskCell);
            ((TangramFragment) fragment).setGarvoTraSuperLegoHelper(this);
        } else if ("my_page".equals(type)) {
            if (onMyFragmentCallBack != null) {
                fragment = onMyFragmentCallBack.getMyFragment();
            } else {
                fragment = new Fragment();
            }
        } else {
            fragment = new TangramFragment();
            ((TangramFragment) fragment).setTaskCell(taskCell);
            ((TangramFragment) fragment).setGarvoTraSuperLegoHelper(this);
        }
        if (fragment instanceof BaseComponentFragment) {
            ((BaseComponentFragment) fragment).setIsLoadLocalData(isLoadLocalData);
            ((BaseComponentFragment) fragment).setDialogDismissHelper(dialogDismissHelper);
            ((BaseComponentFragment) fragment).setPageDialog(isPageDialog);
            ((BaseComponentFragment) fragment).setPageColorProtocolHelper(this);
        }
        return fragment;
    }

    /**
     * Builds the floor layout. The ViewPager is hidden, a new TangramFragment with a left floor is
     * put into the right container and fed homePageData and the task card, and the floor list is
     * filled and shown. A null model, empty items or a failed preCheckHolder leave the layout
     * unchanged.
     */
    public void setFloorData(FloorMO floorMO) {
        if (floorMO == null) {
            return;
        }
        List<FloorItemMO> items = floorMO.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        if (!preCheckHolder()) {
            return;
        }
        vpContent.setVisibility(View.GONE);
        FragmentManager fragmentManager = null;
        if (dialogFragment != null && dialogFragment.isAdded()) {
            fragmentManager = dialogFragment.getChildFragmentManager();
        } else {
            fragmentManager = superLegoActivity.getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        venueFragment = new TangramFragment();
        venueFragment.setLayer(true);
        if (venueFragment != null) {
            venueFragment.setBizParamsHelper(getBizParamsHelper());
            venueFragment.setActionHandleHelper(getActionHandleHelper());
            venueFragment.setImageLoadHelper(getImageLoadHelper());
            venueFragment.setUriHandleHelper(getUriHandleHelper());
            venueFragment.setUserManagerHelper(getUserManagerHelper());
            venueFragment.setUtHelper(getUtHelper());
            venueFragment.setMtopRequestHelper(getMtopRequestHelper());
            venueFragment.setExposureSupport(getExposureSupport());
            venueFragment.setDialogDismissHelper(dialogDismissHelper);
            venueFragment.setPageDialog(isPageDialog);
            venueFragment.setPageColorProtocolHelper(this);
        }
        venueFragment.setHasLeftFloor(true);
        venueFragment.setPageData(homePageData);
        venueFragment.setTaskCell(taskCell);
        venueFragment.setBgImgView(imgHeaderBg, imgBg);
        venueFragment.setVenueActivity(true);
        venueFragment.setFocusChildView(true);
        venueFragment.setGarvoTraSuperLegoHelper(this);
        // replace swaps out whatever fragment is already in the fl_right container, so no separate
        // remove is needed here.
        transaction.replace(R.id.fl_right, venueFragment);
        // commitAllowingStateLoss does not throw if the host has already saved its state, as in
        // setNormalData.
        transaction.commitAllowingStateLoss();
        floorCell.initItemView(items);
        floorCell.setUtHelper(getUtHelper());
        floorCell.setOnSelectListener(this);
        floorCell.setLayout(floorMO.getStyle());
        floorCell.setVisibility(View.VISIBLE);
        flRight.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the page as a single TangramFragment in the right container. The previous venue
     * fragment is removed in the same transaction as the new one is added. A null pageData gives a
     * fragment with no page data or task card.
     */
    public void setNormalData(JSONObject pageData) {
        if (!preCheckHolder()) {
            return;
        }
        vpContent.setVisibility(View.GONE);
        FragmentManager fragmentManager = null;
        if (dialogFragment != null && dialogFragment.isAdded()) {
            fragmentManager = dialogFragment.getChildFragmentManager();
        } else {
            fragmentManager = superLegoActivity.getSupportFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (venueFragment != null) {
            if (transaction != null) {
                transaction.remove(venueFragment);
            }
            venueFragment = null;
        }
        venueFragment = new TangramFragment();
        venueFragment.setLayer(true);
        venueFragment.setBgImgView(imgHeaderBg, imgBg);
        venueFragment.setImgLinearGradient(imgLinearGradient);
        venueFragment.setDefaultPageLoad(true);
        venueFragment.setVenueActivity(true);
        venueFragment.setFocusChildView(true);
        if (pageData != null) {
            venueFragment.setPageData(pageData);
            venueFragment.setTaskCell(taskCell);
        }
        venueFragment.setGarvoTraSuperLegoHelper(this);
        transaction.replace(R.id.fl_right, venueFragment);
        transaction.commitAllowingStateLoss();
        // The transaction is only scheduled by commitAllowingStateLoss, so these helpers are set
        // before the fragment is attached, while the main thread is still in this method.
        if (venueFragment != null) {
            venueFragment.setBizParamsHelper(getBizParamsHelper());
            venueFragment.setActionHandleHelper(getActionHandleHelper());
            venueFragment.setImageLoadHelper(getImageLoadHelper());
            venueFragment.setUriHandleHelper(getUriHandleHelper());
            venueFragment.setUserManagerHelper(getUserManagerHelper());
            venueFragment.setUtHelper(getUtHelper());
            venueFragment.setMtopRequestHelper(getMtopRequestHelper());
            venueFragment.setExposureSupport(getExposureSupport());
            venueFragment.setPageColorProtocolHelper(this);
            venueFragment.setUserVisibleHint(true);
            venueFragment.setDialogDismissHelper(dialogDismissHelper);
            venueFragment.setPageDialog(isPageDialog);
        }
        flRight.setVisibility(View.VISIBLE);
        // In support-view mode, the stored scroll listener is passed on and focus is left alone.
        // Otherwise focus moves into the right container.
        if (isSupportView) {
            if (venueFragment != null && tangramScrolledChange != null) {
                venueFragment.setScrolledChangeListener(tangramScrolledChange);
            }
        } else {
            flRight.requestFocus();
        }
    }

    @Override
    public void getHomePageData() {

    }

    @Override
    public ConstraintLayout getSuperView() {
        return superView;
    }

    @Override
    public void onPageSelected(int position) {
        // A page swipe ends any banner colour override, so the next navigation selection repaints
        // the background.
        isCarouselBannerShow = false;
        currentTabIndex = position;
    }

    @Override
    public void onSelect(NavigationBarItemView itemView, NavigationBarItemMO navigationBarItemMO) {
        if (superLegoActivity.isFinishing()) {
            return;
        }
        currentTabIndex = itemView.getIndex();
        if ("my_page".equals(navigationBarItemMO.getType())) {
            if (onMyFragmentCallBack != null) {
                onMyFragmentCallBack.getReportDone(navigationBarItemMO.getReport());
            }
        }
        if (vpContent != null) {
            vpContent.setCurrentItem(currentTabIndex);
        }
        getBizParamsHelper().putBizParams(VMConfig.KEY_NAVIGATIONBAR_ITEM_VIEW, itemView);
        if (!isCarouselBannerShow) {
            String bgStartColor = itemView.getBgStartColor();
            String bgEndColor = itemView.getBgEndColor();
            if (!TextUtils.isEmpty(bgStartColor) && !TextUtils.isEmpty(bgEndColor)) {
                // Unparseable colours fall back to the default array. If that array is already the
                // current one, nothing is repainted. The first paint is applied directly; later
                // ones animate from the current colours.
                int[] pageBgColor = null;
                try {
                    pageBgColor = new int[2];
                    pageBgColor[0] = Color.parseColor(bgStartColor);
                    pageBgColor[1] = Color.parseColor(bgEndColor);

                } catch (Exception e) {
                    pageBgColor = defaultPageColor;
                }
                if (currentPageBgColor != pageBgColor) {
                    if (currentPageBgColor == null) {
                        compatibleSetBackground(imgBgColor, getPageBgDrawable(pageBgColor));
                    } else {
                        pageBgChange(currentPageBgColor, pageBgColor);
                    }
                    currentPageBgColor = pageBgColor;
                }
            } else {
                showDefaultPageColor();
            }
        }
        // The item's own picture wins. Otherwise the page-level "bgPic" from setPageStyle is
        // restored. If both are empty, the image stays as it was.
        String bgPic = itemView.getBgPic();
        if (!TextUtils.isEmpty(bgPic)) {
            getImageLoadHelper().disPlayImage(bgPic, imgBg);
        } else if (!TextUtils.isEmpty(defaultBgPic)) {
            getImageLoadHelper().disPlayImage(defaultBgPic, imgBg);
        }
        Fragment fragment = homeViewPagerAdapter.getCurrentFragment();
        if (fragment instanceof TangramFragment) {
            TangramFragment homeFragment = (TangramFragment) fragment;
            // The request API, version and params are copied from the tab only on the first
            // selection. requestComponentData is still called on every selection.
            if (!homeFragment.hasRequestInfo()) {
                homeFragment.setRequestInfo(itemView.getRequestApi(), itemView.getRequestApiVersion(), itemView.getRequestParams());
            }
            homeFragment.requestComponentData();
        }
    }

    @Override
    public void onSelect(FloorItemView itemView, FloorItemMO floorItemMO) {
        if (superLegoActivity.isFinishing()) {
            return;
        }
        venueFragment.scrollToTop();
        venueFragment.removeLastFocusView();
        venueFragment.bgImgInChange();
        if (!TextUtils.isEmpty(itemView.getRequestApi())) {
            venueFragment.setHasNextPage(true);
            venueFragment.clearData();
            venueFragment.clearCacheData();
            clRootContainer.setFocusFirstChild(true);
            venueFragment.setReport(homeReport);
            venueFragment.setRequestApi(itemView.getRequestApi());
            venueFragment.setRequestApiVersion(itemView.getRequestApiVersion());
            venueFragment.setRequestParams(itemView.getRequestParams());
            venueFragment.requestComponentDataNotShowLoading();
        }
    }

    @Override
    public void showBannerPageColor(String bgStartColor, String bgEndColor) {
        isCarouselBannerShow = true;
        try {
            int[] pageBgColor = new int[2];
            pageBgColor[0] = Color.parseColor(bgStartColor);
            pageBgColor[1] = Color.parseColor(bgEndColor);
            if (currentPageBgColor == null) {
                compatibleSetBackground(imgBgColor, getPageBgDrawable(pageBgColor));
            } else {
                pageBgChange(currentPageBgColor, pageBgColor);
            }
            currentPageBgColor = pageBgColor;
        } catch (Exception e) {
            currentPageBgColor = defaultPageColor;
            compatibleSetBackground(imgBgColor, getPageBgDrawable(currentPageBgColor));
        }
    }

    /**
     * Each frame interpolates both gradient ends from the old to the new colours, with a fraction
     * going from 0 to 1 over 400 ms, and sets a fresh drawable built from pageBgChangeColor. Any
     * running transition and its listener are removed first, so only one transition updates
     * imgBgColor at a time.
     */
    private void pageBgChange(final int[] oldColor, final int[] newColor) {
        valueAnimator.cancel();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                pageBgChangeColor[0] = (int) argbEvaluator.evaluate(fraction, oldColor[0], newColor[0]);
                pageBgChangeColor[1] = (int) argbEvaluator.evaluate(fraction, oldColor[1], newColor[1]);
                compatibleSetBackground(imgBgColor, getPageBgDrawable(pageBgChangeColor));
            }
        });
        valueAnimator.start();
    }

    @Override
    public void showDefaultPageColor() {
        // Does nothing until setPageStyle has parsed default colours. The first paint is applied
        // directly; later ones animate, and the current colours then point to the default array
        // itself.
        if (defaultPageColor != null) {
            if (currentPageBgColor == null) {
                bgDrawable = getPageBgDrawable(defaultPageColor);
                compatibleSetBackground(imgBgColor, bgDrawable);
            } else {
                pageBgChange(currentPageBgColor, defaultPageColor);
                currentPageBgColor = defaultPageColor;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (hhHeader != null && hhHeader.hasFocus() && nbContainer != null && nbContainer.getNavigationBarItemViews() != null && currentTabIndex < nbContainer.getNavigationBarItemViews().size()) {
            hhHeader.setChildViewsActivated(false);
            nbContainer.getNavigationBarItemViews().get(currentTabIndex).requestFocus();
            return true;
        }
        if (homeViewPagerAdapter != null) {
            Fragment fragment = homeViewPagerAdapter.getCurrentFragment();
            if (fragment instanceof TangramFragment) {
                // isBackScrollToTop is checked first, so a scrolled tab returns focus to its own
                // tab button before a second press can jump to the default tab.
                if (((TangramFragment) fragment).isBackScrollToTop()) {
                    if (nbContainer.getSelectItemView() != null) {
                        nbContainer.getSelectItemView().setFocusable(true);
                        nbContainer.getSelectItemView().requestFocus();
                    }
                    return true;
                } else if (defaultFocusTabIndex != currentTabIndex && nbContainer.getNavigationBarItemViews().size() > 0 && nbContainer.getNavigationBarItemViews().get(defaultFocusTabIndex) != null) {
                    nbContainer.getNavigationBarItemViews().get((defaultFocusTabIndex)).requestFocus();
                    return true;
                }
            } else {
                // On the "my_page" tab, the callback's scroll check decides the outcome. If it
                // succeeds but no tab is selected, no branch returns and the method ends with
                // false.
                if (onMyFragmentCallBack != null && currentTabIndex == myFragmentIndex && onMyFragmentCallBack.onScrollToTopListener()) {
                    if (nbContainer.getSelectItemView() != null) {
                        nbContainer.getSelectItemView().setFocusable(true);
                        nbContainer.getSelectItemView().requestFocus();
                        return true;
                    }
                } else if (defaultFocusTabIndex != currentTabIndex && nbContainer.getNavigationBarItemViews().size() > 0 && nbContainer.getNavigationBarItemViews().get(defaultFocusTabIndex) != null) {
                    nbContainer.getNavigationBarItemViews().get((defaultFocusTabIndex)).requestFocus();
                    return true;
                }
            }

        } else if (venueFragment != null && isSupportView) {
            venueFragment.scrollToTop();
            return true;
        }
        return false;
    }

    @Override
    public void onCurrentPageResume() {
        // Resumes the visible tab fragment, refreshes tasks, and resumes the venue fragment. With
        // both layouts absent, only the task refresh runs.
        if (homeViewPagerAdapter != null && homeViewPagerAdapter.getCurrentFragment() != null && homeViewPagerAdapter.getCurrentFragment() instanceof TangramFragment) {
            ((TangramFragment) homeViewPagerAdapter.getCurrentFragment()).onPageResume();
        }
        if (legoTaskManager != null) {
            legoTaskManager.refreshTasks();
        }
        if (venueFragment != null) {
            venueFragment.onPageResume();
        }
    }

    @Override
    public void onCurrentPagePause() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onDestroy() {
        // Teardown order: float callbacks are removed and biz params cleared while helpers still
        // exist, then the activity is set to null so preCheckHolder fails for any late callback.
        // Finally, the task manager is disposed and the handler's queue is emptied, so a posted
        // template render never runs.
        super.onDestroy();
        FloatLayer.removeFloatLayerCallback();
        BizParamsHelper bizParamsHelper = getBizParamsHelper();
        if (bizParamsHelper != null) {
            bizParamsHelper.clear();
        }
        if (nbContainer != null) {
            nbContainer.onDestroy();
        }
        superLegoActivity = null;

        pageLoadCallback = null;
        TangramBuilder.destory();
        if (legoTaskManager != null) {
            legoTaskManager.dispose();
        }
        legoTaskManager = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private OnMyFragmentCallBack onMyFragmentCallBack;

    public void setOnMyFragmentCallBack(OnMyFragmentCallBack onMyFragmentCallBack) {
        this.onMyFragmentCallBack = onMyFragmentCallBack;
    }

    /**
     * Builds a top-to-bottom two-colour gradient. Returns null, after printing the error, when
     * either colour string cannot be parsed, so callers must check for null.
     */
    public static GradientDrawable getGradientDrawable(String startColor, String endColor) {
        try {
            int[] intColors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intColors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void requestHeader() {
        // Only the v2 header is asked to request its data, and only while it is visible.
        if (hhHeaderV2 != null && hhHeaderV2.getVisibility() == View.VISIBLE) {
            hhHeaderV2.requestHeader();
        }
    }

    /**
     * Must be called before getSuperComponentPageData for the parent page parameters to be sent.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Reloads the super-component page when the login state changed, or when the user is still
     * logged in but the user id changed. For example, false then true reloads; true then true with
     * ids u1 then u2 reloads; false then false does nothing, and an empty afterUserId does
     * nothing.
     */
    public void refreshData(boolean beforeLogin, String beforeUserId, String afterUserId) {
        boolean afterLogin = getUserManagerHelper().isLogin();
        if (afterLogin == beforeLogin) {
            if (afterLogin && !TextUtils.isEmpty(afterUserId) && !afterUserId.equals(beforeUserId)) {
                getSuperComponentPageData(pageId);
            }
        } else {
            getSuperComponentPageData(pageId);
        }
    }

    /**
     * Notified by getSuperComponentPageData after each response. Success is reported once parsing
     * has started, and errors are reported after the error dialog has been requested.
     */
    public interface ComponentPageLoadCallback {

        void onPageLoadSuccess(String pageId);

        void onPageLoadError(String pageId, String errorCode, String errorMsg);

    }

    public boolean isSupportView() {
        return isSupportView;
    }

    public void setSupportView(boolean supportView) {
        isSupportView = supportView;
    }

    /**
     * Stored so setNormalData can pass it to fragments created later in support-view mode, and
     * applied at once to the current venue fragment.
     */
    public void setScrolledChangeListener(TangramFragment.TangramScrolledChange tangramScrolledChange) {
        this.tangramScrolledChange = tangramScrolledChange;
        if (venueFragment != null) {
            venueFragment.setScrolledChangeListener(tangramScrolledChange);
        }
    }

    private TangramFragment.TangramScrolledChange tangramScrolledChange;


    /**
     * Used by getFragmentForIndex to supply the "my_page" fragment, by onSelect to pass that tab's
     * report, and by onBackPressed to ask whether the fragment has scrolled back to the top.
     */
    public interface OnMyFragmentCallBack {
        boolean onScrollToTopListener();

        Fragment getMyFragment();

        void getReportDone(JSONObject report);
    }

    public void setPageLoadCallback(ComponentPageLoadCallback pageLoadCallback) {
        this.pageLoadCallback = pageLoadCallback;
    }

    /**
     * Besides changing where fragments are hosted, this installs a dismiss helper that closes the
     * given dialog, unless an ActionDialogDismissHelper is already set. The helper captures the
     * parameter, not the field.
     */
    public void setDialogFragment(final DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
        if (!(dialogDismissHelper instanceof ActionDialogDismissHelper)) {
            DialogDismissHelper helper = new DialogDismissHelper() {
                @Override
                public boolean dismiss() {
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                        return true;
                    }
                    return false;
                }
            };
            setDialogDismissHelper(helper);
        }
    }

    public void refreshPage(BaseAction action) {
        // Only ShowFloatAction triggers a request; other actions are ignored. A success re-parses
        // the whole page as network data.
        if (action instanceof ShowFloatAction) {
            ShowFloatAction floatAction = (ShowFloatAction) action;
            getMtopRequestHelper().mtopRequest(floatAction.getRequestApi(), floatAction.getRequestApiVersion(), floatAction.getRequestParams(), false, false, new MtopRequestHelper.JSONMtopRequestListener() {
                @Override
                public boolean onError(int retType, String retCode, String msg) {
                    // An empty message is replaced with a fixed fallback text. The toast is
                    // skipped when retType is 901, and false is returned for every error.
                    if (TextUtils.isEmpty(msg)) {
                        msg = "服务器异常";
                    }
                    if (retType != 901) {
                        UI3Toast.makeToast(superLegoActivity, msg).show();
                    }
                    return false;
                }

                @Override
                public void onSuccess(int action, JSONObject data) {
                    parsePageData(data);
                }
            });
        }
    }
}
