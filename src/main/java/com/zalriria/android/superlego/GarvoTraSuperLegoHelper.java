/*
 * Builds and runs one page screen. It inflates a fixed layout, requests page JSON through TVANet,
 * and turns the response into a header, a body and optional overlays. All three request paths
 * (home, SDK home and the component page by id) end in parsePageData when the activity is still
 * alive. That call registers any virtual-view templates and then reaches startRender on the main
 * looper. startRender applies the page colours, the mission card, one of three body layouts
 * (navigation-bar tabs in a ViewPager, a floor list beside a right-hand fragment, or a single
 * fragment), the header, and then a video ad or a float layer. Several fields are shared across
 * these steps and the later focus, colour and back-key handling: homePageData, isLoadLocalData,
 * taskCell, currentTabIndex, currentPageBgColor and venueFragment. onDestroy clears the activity
 * and the handler, so callbacks that arrive later do nothing.
 */
package com.zalriria.android.superlego;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.ActionHandleHelper;
import com.zalriria.android.venueprotocol.helpers.ApkUpdateHelper;
import com.zalriria.android.venueprotocol.helpers.BizParamsHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadHelper;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.uitl.CustomServiceManager;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.android.venueprotocol.view.floor.FloorCell;
import com.zalriria.android.venueprotocol.view.floor.FloorItemView;
import com.zalriria.android.venueprotocol.view.floor.model.FloorItemMO;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCell;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderViewCellV3;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarCell;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.android.venueprotocol.view.videoad.VideoAdUtil;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.support.ExposureSupport;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;
import com.zalriria.tvtangram.wireless.vaf.virtualview.Helper.RtlHelper;
import com.yunos.voice.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One object acts as pager listener, navigation-bar and floor selection listener, and page-colour
 * protocol for the fragments it creates, so tab changes and banner colours all come back to the
 * same state held here.
 */
public class GarvoTraSuperLegoHelper extends SuperLegoHelper implements
        ViewPager.OnPageChangeListener,
        NavigationBarItemView.OnSelectListener,
        FloorItemView.OnSelectListener,
        PageColorProtocolHelper {

    /**
     * Millisecond timestamps from System.currentTimeMillis. In this class startOpenPageTime is
     * written by init when isDebug is true, and startRequestHomePageTime is written at the start
     * of each home request when VMConfig.DEBUG is true.
     */
    public long endDrawTabsTime;
    public long endRequestTime;
    public long startOpenPageTime;
    long startRequestHomePageTime;

    public final static String TAG = "GarvoTraSuperLegoHelper";
    public static boolean isDebug;
    static {
        Utils.setUedScreenWidth(1080);
        RtlHelper.setEnable(false);
        isDebug = VMConfig.DEBUG;
    }
    /**
     * Name and version pairs passed to ARequestParams. The lite home API has no version constant
     * of its own and is sent with APK_HOME_API_VERSION in getHomePageData(boolean).
     */
    public static final String APK_HOME_API = "mtop.taobao.garvotra.tangram.page.apkHomepage";
    public static final String APK_HOME_API_VERSION = "2.0";
    public static final String APK_HOME_LITE_API = "mtop.taobao.garvotra.tangram.page.apkHomeLite";
    public static final String SDK_HOME_API = "mtop.taobao.garvotra.tangram.page.sdkHomepage";
    public static final String SDK_HOME_API_VERSION = "1.0";

    /**
     * Used only by getSuperComponentPageData, which also records this pair in currentApi and
     * currentApiVersion.
     */
    public static final String APK_SUPER_COMPONENT_API = "mtop.taobao.garvotra.tangram.page.getPage";
    public static final String APK_SUPER_COMPONENT_API_VERSION = "2.0";

    /**
     * 页面结构类型
     */
    private final static String STRUCTURE_NAVIGATION_BAR= "navigation_bar";
    /**
     * Compared against structure.type in startRender; any other value, or a page without a
     * structure object, falls through to setNormalData.
     */
    private final static String STRUCTURE_FLOOR = "floor_layout";

    /**
     * Supplies the native fragments for the my_page, video_activity and jhs tabs, and takes report
     * and back-key hooks for my_page; when it is null those tabs get a blank Fragment.
     */
    private OnMyFragmentCallBack onMyFragmentCallBack;

    /**
     * Holds a network (non-cache) home response that arrived while autoStartRender was false;
     * startAutoRender renders it once and then drops it.
     */
    private JSONObject homeDataCacheOBJ;

    /**
     * When true, startRender skips its focus fallback, setNormalData attaches
     * tangramScrolledChange instead of requesting focus, and onBackPressed scrolls venueFragment
     * to the top.
     */
    private boolean isSupportView;
    private boolean smoothChangePage = true;
    private boolean autoStartRender = true;
    /**
     * Notified only from getSuperComponentPageData, on success or on error; onDestroy sets it to
     * null.
     */
    private ComponentPageLoadCallback pageLoadCallback;

    /**
     * Source of the optional parentPageId, parentPageType and bizContext request parameters; it is
     * read on every getSuperComponentPageData call.
     */
    private Bundle bundle;

    /**
     * The API name and version of the last component-page request; currentRequestParam holds the
     * same parameters with every value turned into a string.
     */
    private String currentApi;
    private String currentApiVersion;
    private Map<String, String> currentRequestParam;

    /**
     * Views taken from the inflated layout in initView; floorCell and flRight belong to the floor
     * and normal layouts, and maskView is handed to the V3 header.
     */
    private FloorCell floorCell;
    private FrameLayout flRight;
    private ImageView imgLinearGradientVideoBg;
    private View maskView;
    /**
     * Only the component-page request reports to this callback; the home requests do not.
     */
    public  void setPageLoadCallback(ComponentPageLoadCallback pageLoadCallback) {
        this.pageLoadCallback = pageLoadCallback;
    }

    /**
     * Bound to the main looper so the template callback, which may arrive on another thread,
     * renders on the UI thread; onDestroy clears its queue and sets it to null.
     */
    private Handler handler;

    /**
     * All view setup happens here through init, so getSuperView and every view field are ready
     * before any data request is made.
     */
    public GarvoTraSuperLegoHelper(FragmentActivity superLegoActivity) {
        super();
        this.superLegoActivity = superLegoActivity;
        init();
    }

    /**
     * This variant also binds a task manager. setTaskCell retargets it with the page's activity
     * id, onCurrentPageResume refreshes it and onDestroy disposes it.
     */
    public GarvoTraSuperLegoHelper(FragmentActivity superLegoActivity, TaskManagerSL legoSL) {
        super();
        this.superLegoActivity = superLegoActivity;
        this.legoTaskManager = legoSL;
        init();
    }

    private void init() {
        if (isDebug) {
            startOpenPageTime = System.currentTimeMillis();
        }
        // Created before inflation so later callbacks can always post to it until onDestroy.
        handler = new Handler(Looper.getMainLooper());
        // Tangram metrics are initialised from the application context before the layout is
        // inflated and its cells are measured.
        TangramViewMetrics.initWith(superLegoActivity.getApplicationContext());
        // Inflated with a null parent, so the root's layout params only take effect once the
        // caller attaches getSuperView to a container.
        superView = (ConstraintLayout) LayoutInflater.from(superLegoActivity).inflate(R.layout.tvtaocomponent_lego_activity_layout, null);
        initView(superView);
    }

    /**
     * Binds ids to both inherited and own fields and then wires srhLayout to the header, the
     * navigation bar, the pager and the right frame. Every findViewById result is used without a
     * null check, so the layout must contain all these ids.
     */
    private void initView(View view) {
        imgLinearGradientVideoBg = (ImageView) view.findViewById(R.id.img_linear_gradient_video_bg);
        splash = (ImageView) view.findViewById(R.id.splash);
        vpContent = (SuperLegoViewPager) view.findViewById(R.id.vp_content);
        nbContainer = (NavigationBarCell) view.findViewById(R.id.nb_container);
        clRootContainer = (SuperLegoConstraintLayout) view.findViewById(R.id.cl_root_container);
        imgBgColor = (ImageView) view.findViewById(R.id.img_bg_color);
        imgBg = (ImageView) view.findViewById(R.id.img_bg);
        imgLinearGradient = (ImageView) view.findViewById(R.id.img_linear_gradient);
        hhHeader = (HomeHeaderViewCell) view.findViewById(R.id.hh_header);
        tvBtnFocusTip = (TextView) view.findViewById(R.id.tv_btn_focus_tip);
        hhHeaderV3 = (HomeHeaderViewCellV3) view.findViewById(R.id.hh_header_v3);
        srhLayout = (SuperLegoLayout) view.findViewById(R.id.srh_layout);
        floorCell = (FloorCell) view.findViewById(R.id.fc_contaniner);
        flRight = (FrameLayout) view.findViewById(R.id.fl_right);
        maskView = view.findViewById(R.id.mask);
        imgHeaderBg = (ImageView) view.findViewById(R.id.img_header_bg);
        imgHeaderBgV2 = (ImageView) view.findViewById(R.id.img_header_bg_v2);
        // Must follow the lookup of tvBtnFocusTip, since the header keeps the view it is given
        // here.
        hhHeader.setBtnFocusTip(tvBtnFocusTip);
        llHeaderV2 = (LinearLayout) view.findViewById(R.id.ll_header_v2);
        hhHeaderV2 = (HomeHeaderViewCell) view.findViewById(R.id.hh_header_v2);
        hhHeaderV2.setCanFindFocusOut(true);
        srhLayout.setHeaderBgImageView(imgHeaderBg);
        srhLayout.setHeaderView(hhHeader);
        srhLayout.setNavBarView(nbContainer);
        // The navigation bar is paired with the V3 header in APK builds and with the classic
        // header otherwise; onBackPressed uses the same ISAPK split when it restores a hidden
        // header.
        if (VenueProtocolConfig.ISAPK) {
            nbContainer.setHhHeaderV3(hhHeaderV3);
        } else {
            nbContainer.setHhHeader(hhHeader);
        }
        nbContainer.setImgLinearGradientVideoBg(imgLinearGradientVideoBg);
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
     * With false, getHomePageData() keeps network data in homeDataCacheOBJ instead of rendering
     * it, until startAutoRender is called.
     */
    public void setAutoStartRender(boolean autoStartRender) {
        this.autoStartRender = autoStartRender;
    }

    /**
     * Renders any held response as network data (isLoadLocalData false). If nothing is held, it
     * only switches the flag, so the next response renders straight away.
     */
    public void startAutoRender() {
        autoStartRender = true;
        if (homeDataCacheOBJ != null) {
            parsePageData(homeDataCacheOBJ, false);
            homeDataCacheOBJ = null;
        }
    }

    /**
     * Sends the APK home request with caching off and hands the raw response to the caller's
     * callback; nothing on this helper is touched.
     */
    public static void getHomePageData(ANetCallback<JSONObject> callback) {
        TVANet.getInstance().request(TVANet.getRequest()
                .setCacheStrategy(CacheStrategy.none())
                .setParams(new ARequestParams(APK_HOME_API, APK_HOME_API_VERSION))
                .setNetCallback(callback));
    }

    /**
     * Home load that respects autoStartRender, unlike getHomePageData(boolean), which always
     * renders.
     */
    @Override
    public void getHomePageData() {
        if (VMConfig.DEBUG) {
            startRequestHomePageTime = System.currentTimeMillis();
        }

        // Without an mtop helper the method returns before the splash is shown, so no splash is
        // left on screen.
        if (getMtopRequestHelper() == null) {
            return;
        }
        showSplash();
        getHomePageData(new ANetCallback<JSONObject>() {
            @Override
            public void onResult(AResponse<JSONObject> response) {
                // After onDestroy superLegoActivity is null, so a response that comes late is
                // dropped here.
                if (superLegoActivity != null && !superLegoActivity.isFinishing()) {
                    hideSplash();
                    if (response.getData() != null) {
                        // With auto render on, cached and network responses both render and the
                        // held copy is cleared; with it off, only network data is held, so a
                        // cached response in that state is discarded.
                        if (autoStartRender) {
                            parsePageData(response.getData(), response.isCache());
                            homeDataCacheOBJ = null;
                        } else {
                            if (!response.isCache()) {
                                homeDataCacheOBJ = response.getData();
                            }
                        }
                    } else {
                        // No data: the state is marked as not local and the home error dialog is
                        // shown with a retry message.
                        isLoadLocalData = false;
                        ErrorDailogUtil.alertSupperLegoHomePageError(GarvoTraSuperLegoHelper.this, "前方拥堵，刷新一下试试", getImageLoadHelper(), true);
                    }
                }

            }
        });
    }

    /**
     * Uses the inherited pageCacheStrategy, so the callback may deliver cached data;
     * response.isCache() then becomes isLoadLocalData for the whole render.
     */
    @Override
    public void getSDKHomePageData() {
        if (VMConfig.DEBUG) {
            startRequestHomePageTime = System.currentTimeMillis();
        }

        if (getMtopRequestHelper() == null) {
            return;
        }

        showSplash();

        TVANet.getInstance().request(TVANet.getRequest()
                .setCacheStrategy(pageCacheStrategy)
                .setParams(new ARequestParams(SDK_HOME_API, SDK_HOME_API_VERSION))
                .needLoading(showLoading())
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        if (superLegoActivity != null && !superLegoActivity.isFinishing()) {
                            apiMarked();
                            hideSplash();
                            // Clears the banner flag so the next tab selection applies its own
                            // background colours again.
                            isCarouselBannerShow = false;
                            if (response.getData() != null) {
                                parsePageData(response.getData(), response.isCache());
                            } else {
                                isLoadLocalData = false;
                                ErrorDailogUtil.alertSupperLegoHomePageError(GarvoTraSuperLegoHelper.this, "前方拥堵，刷新一下试试", getImageLoadHelper(), true);
                            }
                        }

                    }
                }));
    }

    /**
     * Sent once as needAnchor. A successful response sets it back to null so reloads do not resend
     * it; after a failure it stays set for the next try.
     */
    private String anchorParam;

    public void setAnchorParam(String anchorParam) {
        this.anchorParam = anchorParam;
    }

    @Override
    public void getSuperComponentPageData(final String pageId) {
        // Visible headers are marked as not initialised so the coming render binds them again.
        if (hhHeaderV2 != null && hhHeaderV2.getVisibility() == View.VISIBLE) {
            hhHeaderV2.setInited(false);
        }
        if (hhHeader != null && hhHeader.getVisibility() == View.VISIBLE) {
            hhHeader.setInited(false);
        }
        // The id is stored before the helper check, so reloadCurrentPage and refreshData reuse it
        // even when this request is skipped.
        this.pageId = pageId;
        if (getMtopRequestHelper() == null) {
            return;
        }

        Map<String,Serializable> params = new HashMap<>();
        if (bundle != null) {
            // Bundle values that are empty or the literal text "null" are left out; for example,
            // parentPageId "null" adds no key, while "123" adds parentPageId=123.
            if(!TextUtils.isEmpty(bundle.getString("parentPageId")) && !"null".equals(bundle.getString("parentPageId"))) {
                params.put("parentPageId",bundle.getString("parentPageId"));
            }
            if(!TextUtils.isEmpty(bundle.getString("parentPageType")) && !"null".equals(bundle.getString("parentPageType"))) {
                params.put("parentPageType",bundle.getString("parentPageType"));
            }
            if(!TextUtils.isEmpty(bundle.getString("bizContext")) && !"null".equals(bundle.getString("bizContext"))) {
                params.put("bizContext",bundle.getString("bizContext"));
            }


        }
        if(!TextUtils.isEmpty(pageId)) {
            params.put("pageId",pageId);
        }

        if (anchorParam != null) {
            params.put("needAnchor", anchorParam);
        }
        // Every component-page request asks for the same first window: start 0 and count 5.
        params.put("start", "0");
        params.put("count", "5");

        this.currentApi = APK_SUPER_COMPONENT_API;
        this.currentApiVersion = APK_SUPER_COMPONENT_API_VERSION;

        // A string copy of the parameters; none of the values put above can be null, because each
        // one is checked before it is added.
        currentRequestParam = new HashMap<String, String>();
        for (Map.Entry<String, Serializable> entry : params.entrySet()) {
            currentRequestParam.put(entry.getKey(), entry.getValue() + "");
        }

        showSplash();
        TVANet.getInstance().request(TVANet.getRequest()
                .setCacheStrategy(CacheStrategy.none())
                .setParams(new ARequestParams(APK_SUPER_COMPONENT_API, APK_SUPER_COMPONENT_API_VERSION, params))
                .needLoading(showLoading())
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        // The same liveness guard as the home requests; a finished or destroyed
                        // activity ignores the response.
                        if (superLegoActivity != null && !superLegoActivity.isFinishing()) {
                            apiMarked();
                            hideSplash();
                            if (response.getData() != null) {
                                anchorParam = null;
                                parsePageData(response.getData(), response.isCache());
                                if (pageLoadCallback != null) {
                                    pageLoadCallback.onPageLoadSuccess(pageId);
                                }
                            } else {
                                isLoadLocalData = false;
                                String errorCode = response.getErrorCode();
                                String errorMessage = response.getErrorMsg();
                                // Error codes choose the dialog: DOWNLINE gives the component
                                // dialog with the server message, FAIL_BIZ_DOWNLINE the venue page
                                // dialog, FAIL_BIZ_PAGE_NOT_FOUND the not-found venue dialog, and
                                // anything else a retryable retry message.
                                if ("DOWNLINE".equals(errorCode)) {
                                    ErrorDailogUtil.alertSupperLegoComponentPageError(GarvoTraSuperLegoHelper.this, errorMessage, getImageLoadHelper(), false);
                                } else if ("FAIL_BIZ_DOWNLINE".equals(errorCode)) {
                                    ErrorDailogUtil.alertSupperLegoPageError(GarvoTraSuperLegoHelper.this, errorMessage, getImageLoadHelper(), false, ErrorDailogUtil.Type.venue);
                                }else if ("FAIL_BIZ_PAGE_NOT_FOUND".equals(errorCode)) {
                                    ErrorDailogUtil.alertSupperLegoPageError(GarvoTraSuperLegoHelper.this, errorMessage, getImageLoadHelper(), ErrorDailogUtil.ErrorType.notFound, ErrorDailogUtil.Type.venue);
                                } else { //前方拥堵
                                    ErrorDailogUtil.alertSupperLegoComponentPageError(GarvoTraSuperLegoHelper.this, "前方拥堵，刷新一下试试", getImageLoadHelper(), true);
                                }

                                // The load callback gets the raw error code and message whichever
                                // dialog was shown.
                                if (pageLoadCallback != null) {
                                    pageLoadCallback.onPageLoadError(pageId, errorCode, errorMessage);
                                }

                            }
                        }

                    }
                }));
    }

    /**
     * Shorthand that always treats the data as network data.
     */
    private void parsePageData(final JSONObject pageData) {
        parsePageData(pageData, false);
    }

    /**
     * Registers the page's virtual-view templates before rendering, because cells that use them
     * cannot be built until the templates are known.
     */
    private void parseTemplate(final JSONObject pageData, final boolean isLoadLocalData) {
        try {
            long startParse = System.currentTimeMillis();
            long endParse = System.currentTimeMillis();
            // The UT helper is handed to the template manager first, so it can report while
            // loading templates.
            TemplateManager.getInstance(superLegoActivity).setUtHelperWeakReference(getUtHelper());
            JSONArray vvArray = pageData.optJSONArray("virtualViewTemplate");
            // With no template list, rendering happens at once on the calling thread.
            if (vvArray == null || vvArray.length() == 0) {
                startRender(pageData, isLoadLocalData);
                return;
            }
            int length = vvArray.length();
            final List<String> types = new ArrayList<>();
            // Null entries are skipped; each other entry maps its type to its template URL, and
            // the type is added to the list to initialise.
            for (int i = 0; i < length; i++) {
                JSONObject vvTemplate = vvArray.optJSONObject(i);
                if (vvTemplate == null) {
                    continue;
                }
                String url = vvTemplate.optString("template");
                String type = vvTemplate.optString("type");
                TemplateManager.getInstance(superLegoActivity).mapTypeUrl(type, url);
                types.add(type);
            }
            // Rendering waits for this callback. Supported templates are registered, and then
            // startRender is posted to the main handler whether or not initialisation succeeded.
            TemplateManager.getInstance(superLegoActivity).initTemplates(types, new TemplateManager.TemplateInitCallback() {
                @Override
                public void onInitResult(boolean result, final List<String> supports) {
                    if (supports != null) {
                        for (String supportType : supports) {
                            VenueProtocol.getInstance().registerVirtualViewTemplate(supportType, TemplateManager.getInstance(superLegoActivity).getTemplate(supportType));
                        }
                    }
                    // A null handler means onDestroy has run, so nothing is rendered.
                    if (handler == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (superLegoActivity == null) {
                                return;
                            }
                            startRender(pageData, isLoadLocalData);
                        }
                    });
                    // Sends a template_problem UT hit when some templates failed; for example,
                    // types ["a","b"] with supports ["a"] sends both lists. Supports of null
                    // counts as a failure and is sent as an empty array.
                    if (getUtHelper() != null && types != null && !types.isEmpty()) {
                        if (supports == null || supports.size() != types.size()) {
                            JSONObject jc = new JSONObject();
                            JSONArray jt = new JSONArray();
                            for (String type : types) {
                                jt.put(type);
                            }
                            JSONArray js = new JSONArray();
                            if (supports != null) {
                                for (String support : supports) {
                                    js.put(support);
                                }
                            }
                            try {
                                jc.put("types", jt);
                                jc.put("supports", js);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getUtHelper().utCustomHit("legohelper", "template_problem", jc);
                        }
                    }

                }
            });

        } catch (Exception ignore) {

        }
    }

    /**
     * The single place where parsed page data reaches the views; the order below lets fragments
     * created here see taskCell and the page colours.
     */
    private void startRender(final JSONObject pageData, final boolean isLoadLocalData) {
        if (!isLoadLocalData) {
            // Ad-layer setup runs only for network data; cached renders skip it.
            FloatLayer.preDetermineAdLayer(pageData);
        }
        // Kept in homeReport so that floor selections can pass the same report to venueFragment
        // later.
        homeReport = pageData.optJSONObject(ComponentUtUtil.KEY_REPORT);
        // 上传 ut 信息
        ComponentUtUtil.utEnterPage(getUtHelper(), homeReport);

        JSONObject headObject = pageData.optJSONObject("header");
        setPageStyle(pageData, headObject);
        JSONObject structureObject = pageData.optJSONObject("structure");

        JSONObject missionCell = pageData.optJSONObject("missionCard");
        // Runs before the body is built so that setFloorData, setNormalData and
        // getFragmentForIndex pass the current mission card to their fragments.
        setTaskCell(missionCell, isLoadLocalData);
        if (structureObject != null) {
            String type = structureObject.optString("type");
            if (STRUCTURE_NAVIGATION_BAR.equals(type)) {
                NavigationBarMO navigationBarMO = NavigationBarMO.resolveFromJson(structureObject);
                JSONArray navigationBarArray = pageData.optJSONArray("container");
                setNavigationBarData(navigationBarMO, navigationBarArray);
            } else if (STRUCTURE_FLOOR.equals(type)) {
                FloorMO floorMO = FloorMO.resolveFromJson(structureObject);
                setFloorData(floorMO);
            } else {
                // homePageData is the same object as pageData here, because parsePageData sets it
                // before the templates are parsed.
                setNormalData(homePageData);
            }
        } else {
            // Without a structure, the floor and the right frame are cleared first; setNormalData
            // then makes flRight visible again with a new fragment.
            flRight.clearFocus();
            flRight.removeAllViews();
            flRight.setVisibility(View.GONE);
            floorCell.clear();
            floorCell.setVisibility(View.GONE);
            setNormalData(homePageData);
        }
        // The header is built after the body, so its focus and visibility settings apply on top of
        // the body's.
        setHeaderView(headObject, isLoadLocalData);
        // Cached data neither shows an ad nor requests a float layer; it fires the FloatLayer
        // callback with the same code as the float-layer failure paths.
        if (isLoadLocalData) {
            FloatLayer.triggerCb(12);
        } else {
            // A video ad takes precedence; the float layer is requested only when parseVideoAdv
            // returns false.
            boolean hasAdv = parseVideoAdv(pageData);
            if (!hasAdv) {
                parseFloatLayer(pageData);
            }
        }

        // If nothing in the window holds focus after a network render, focus falls back to the
        // classic header.
        if(!isLoadLocalData && !isSupportView && superLegoActivity != null) {
            final View focusView = superLegoActivity.getWindow().getDecorView().findFocus();
            if(focusView == null && hhHeader != null) {
                hhHeader.requestFocus();
            }
        }
    }

    /**
     * Entry point for all three requests. isLoadLocalData and homePageData are set here because
     * setNavigationBarData and getFragmentForIndex read them later.
     */
    public void parsePageData(final JSONObject pageData, final boolean isLoadLocalData) {
        if (pageData == null) {
            return;
        }
        if (superLegoActivity == null) {
            return;
        }
        this.isLoadLocalData = isLoadLocalData;
        homePageData = pageData;
        parseTemplate(pageData, isLoadLocalData);
    }

    /**
     * The ad is shown only when its time window is valid and FloatLayer allows another play, and
     * the method then returns true. Inside the window but not allowed returns false. Outside the
     * window the video is downloaded by size and true is returned.
     */
    private boolean parseVideoAdv(JSONObject pageData) {
        if (pageData.has("videoAdvertise")) {
            JSONObject videoAdObj = pageData.optJSONObject("videoAdvertise");
            if (videoAdObj == null) {
                return false;
            }
            final String playUrl = videoAdObj.optString("playurl");
            String sizeStr = videoAdObj.optString("size");
            String validFrom = videoAdObj.optString("startTime");
            String validTo = videoAdObj.optString("endTime");
            // size, startTime and endTime must be numeric strings. Long.parseLong throws
            // NumberFormatException on an empty or non-numeric value, and the ad is then skipped.
            long size;
            boolean valid;
            try {
                size = Long.parseLong(sizeStr);
                valid = VideoAdUtil.validTime(Long.parseLong(validFrom), Long.parseLong(validTo));
            } catch (NumberFormatException e) {
                return false;
            }
            if (valid) {
                if (FloatLayer.nextVideoAddPlayAllowed(superLegoActivity)) {
                    showVideoAd(videoAdObj);
                    // The play time is saved after showing, and the next nextVideoAddPlayAllowed
                    // check reads it.
                    FloatLayer.writeVideoAdPlayTime(superLegoActivity);
                    return true;
                } else {
                    return false;
                }
            }
            VideoAdUtil.downloadIfNeeded(playUrl, superLegoActivity, size);
            return true;
        }
        return false;
    }

    /**
     * The ad object is itself the layer's data; the helpers are attached before show so the layer
     * can load images and handle clicks.
     */
    private void showVideoAd(JSONObject extra) {
        FloatLayer fl = FloatLayerGenerator.get("float_adv", superLegoActivity);
        fl.setData(extra);
        fl.setImageLoadV2Helper(getImageLoadHelper());
        fl.setUriHandleHelper(getUriHandleHelper());
        fl.setUtHelper(getUtHelper());
        fl.setExposureSupport(getExposureSupport());
        fl.setMtopRequestHelper(getMtopRequestHelper());
        fl.show();
    }

    /**
     * Reads the float-layer request description from the page and starts a request only when the
     * floatLayout key is present; without it no callback is fired.
     */
    private void parseFloatLayer(JSONObject pageData) {
        if (pageData.has("floatLayout")) {
            JSONObject floatLayout = pageData.optJSONObject("floatLayout");
            String api = floatLayout.optString("requestApi");
            String apiVersion = floatLayout.optString("apiVersion");
            JSONObject params = floatLayout.optJSONObject("requestParams");
            // An empty apiVersion defaults to "1.0".
            if (TextUtils.isEmpty(apiVersion)) {
                apiVersion = "1.0";
            }
            HashMap<String, String> temParam = new HashMap<>();
            if (params != null) {
                // requestParams values are flattened to strings with optString, so nested objects
                // reach the request as their string form.
                final Iterator iterator = params.keys();
                while (iterator.hasNext()) {
                    final String key = (String) iterator.next();
                    temParam.put(key, params.optString(key));
                }
            }
            // Saved float records are sent back as floatRecords, and the response's floatRecords
            // then replace them in getFloatData.
            String records = FloatLayer.getRecords(superLegoActivity);
            if (!TextUtils.isEmpty(records)) {
                temParam.put("floatRecords", records);
            }
            getFloatData(api, apiVersion, temParam);
        }
    }

    /**
     * 请求浮层数据
     */

    public void getFloatData(String requestApi, String apiVersion, Map<String, String> requestParams) {
        if (getMtopRequestHelper() == null) {
            return;
        }
        getMtopRequestHelper().mtopRequest(requestApi, apiVersion, requestParams, false, false, new MtopRequestHelper.JSONMtopRequestListener() {
            @Override
            public void onSuccess(int id, JSONObject data) {
                try {
                    showFloatLayer(data);
                    // Records are written only after showFloatLayer returns without throwing; any
                    // exception is printed and the records stay as they were.
                    FloatLayer.writeRecords(data.optString("floatRecords"), superLegoActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(int id, String errorCode, String errorMsg) {
                FloatLayer.triggerCb(12);
                return true;
            }
        });
    }

    /**
     * Null data and unknown types still fire the FloatLayer callback, so anything waiting on it is
     * not left hanging; a destroyed activity returns silently.
     */
    private void showFloatLayer(JSONObject layerData) {
        if (layerData == null) {
            FloatLayer.triggerCb(12);
            return;
        }
        String type = layerData.optString("type");
        if (!FloatLayerGenerator.typeValid(type)) {
            FloatLayer.triggerCb(12);
            return;
        }
        if (superLegoActivity == null) {
            return;
        }
        FloatLayer floatLayer = FloatLayerGenerator.get(type, superLegoActivity);
        if (floatLayer != null) {
            floatLayer.setImageLoadV2Helper(getImageLoadHelper());
            floatLayer.setUriHandleHelper(getUriHandleHelper());
            floatLayer.setUtHelper(getUtHelper());
            floatLayer.setExposureSupport(getExposureSupport());
            floatLayer.setMtopRequestHelper(getMtopRequestHelper());
            floatLayer.setData(layerData);
            floatLayer.show();
        } else {
            if ("float_tooltip".equals(type)) {
                JSONArray data = layerData.optJSONArray("textList");
                FloatLayerGenerator.showToast(superLegoActivity, data);
            }
        }

    }

    /**
     * 设置任务路径
     * @param missionCard
     * @param isLoadLocalData 是否加载本地
     */
    private void setTaskCell(JSONObject missionCard, boolean isLoadLocalData) {
        if (missionCard == null) return;
        taskCell = missionCard;
        String activityId = null;
        try {
            activityId = taskCell.optString("activityId");
            if (TextUtils.isEmpty(activityId)) {
                JSONArray items = taskCell.optJSONArray("items");
                if (items != null && items.length() > 0) {
                    JSONObject jo = items.optJSONObject(0);
                    if (jo != null) {
                        activityId = jo.optString("activityId");
                    }
                }
            }

        } catch (Exception e) {
        }

        // The task manager is updated only when both it and a non-empty activity id exist.
        if (legoTaskManager != null &&!TextUtils.isEmpty(activityId)) {
            TaskManagerSL.updateTaskManagerId(legoTaskManager, activityId);
        }
    }

    /**
     * Builds a BaseCell carrying the header JSON and a service manager, then binds it to one of
     * three header views chosen by header type.
     */
    private void setHeaderView(JSONObject moduleObject, boolean isLoadLocalData) {
        if (moduleObject == null) {
            return;
        }

        BaseCell baseCell = new BaseCell();
        baseCell.serviceManager = new CustomServiceManager();
        // Only helpers that exist are registered, so header cells have to cope with a missing
        // service; the image helper is registered under both the V2 and the V1 class.
        if (getUserManagerHelper() != null) {
            baseCell.serviceManager.register(UserManagerHelper.class, getUserManagerHelper());
        }
        if (getMtopRequestHelper() != null) {
            baseCell.serviceManager.register(MtopRequestHelper.class, getMtopRequestHelper());
        }
        if (getUtHelper() != null) {
            baseCell.serviceManager.register(UTHelper.class, getUtHelper());
        }
        if (getActionHandleHelper() != null) {
            baseCell.serviceManager.register(ActionHandleHelper.class, getActionHandleHelper());
        }
        if (getExposureSupport() != null) {
            baseCell.serviceManager.register(ExposureSupport.class, getExposureSupport());
        }
        if (getImageLoadHelper() != null) {
            baseCell.serviceManager.register(ImageLoadV2Helper.class, getImageLoadHelper());
            baseCell.serviceManager.register(ImageLoadHelper.class, getImageLoadHelper());
        }
        if (getUriHandleHelper() != null) {
            baseCell.serviceManager.register(UriHandleHelper.class, getUriHandleHelper());
        }
        if (getBizParamsHelper() != null) {
            baseCell.serviceManager.register(BizParamsHelper.class, getBizParamsHelper());
        }
        if (getApkUpdateHelper() != null) {
            baseCell.serviceManager.register(ApkUpdateHelper.class, getApkUpdateHelper());
        }

        baseCell.style = new Style();
        baseCell.style.parseWith(moduleObject.optJSONObject("style"));
        String type = moduleObject.optString("type");
        baseCell.stringType = moduleObject.optString("type");
        baseCell.extras = moduleObject;
        // top_header_venue_v2 shows the V2 header row and its background image and binds
        // hhHeaderV2.
        if ("top_header_venue_v2".equals(type)) {
            if (hhHeaderV2 == null) {
                return;
            }
            llHeaderV2.setVisibility(View.VISIBLE);
            imgHeaderBgV2.setVisibility(View.VISIBLE);
            clRootContainer.setHomeHeaderViewCell(hhHeaderV2);
            initHeader(hhHeaderV2, baseCell, isLoadLocalData);
        } else if ("top_header_home_v1".equals(type)) {
            if (hhHeaderV3 == null) {
                return;
            }
            hhHeader.setVisibility(View.GONE);
            hhHeaderV3.setVisibility(View.VISIBLE);
            clRootContainer.setHomeHeaderViewCellV3(hhHeaderV3);
            hhHeaderV3.setViewBelow(srhLayout,maskView);
            imgHeaderBg.setVisibility(View.GONE);
            imgHeaderBgV2.setVisibility(View.GONE);
            llHeaderV2.setVisibility(View.GONE);
            srhLayout.setHeaderViewV3(hhHeaderV3);
            srhLayout.setHeaderView(null);
            initHeader(hhHeaderV3, baseCell, isLoadLocalData);
        } else {
            if (hhHeader == null) {
                return;
            }
            clRootContainer.setHomeHeaderViewCell(hhHeader);
            imgHeaderBgV2.setVisibility(View.GONE);
            llHeaderV2.setVisibility(View.GONE);
            srhLayout.setHeaderView(hhHeader);
            initHeader(hhHeader, baseCell, isLoadLocalData);
        }
    }

    /**
     * Helpers are set before cellInited and postBindView, because the cell uses them while
     * binding; clipping is switched back on for the classic header.
     */
    public void initHeader(HomeHeaderViewCell homeHeaderViewCell, BaseCell baseCell, boolean isLoadLocalData) {
        homeHeaderViewCell.setPageId(pageId);
        homeHeaderViewCell.setIsLocalData(isLoadLocalData);
        homeHeaderViewCell.setMtopRequestHelper(getMtopRequestHelper());
        homeHeaderViewCell.setUserManagerHelper(getUserManagerHelper());
        homeHeaderViewCell.setImageLoadV2Helper(getImageLoadHelper());
        homeHeaderViewCell.setUriHandleHelper(getUriHandleHelper());
        homeHeaderViewCell.setActionHandleHelper(getActionHandleHelper());
        homeHeaderViewCell.setUtHelper(getUtHelper());
        homeHeaderViewCell.setApkUpdateHelper(getApkUpdateHelper());
        homeHeaderViewCell.cellInited(baseCell);
        clRootContainer.setClipChildren(true);
        homeHeaderViewCell.postBindView(baseCell);
    }

    /**
     * Same binding order as the classic header; after it, clipping is turned off on the root,
     * srhLayout and pager so the V3 header can draw past their bounds.
     */
    public void initHeader(HomeHeaderViewCellV3 homeHeaderViewCellV3, BaseCell baseCell, boolean isLoadLocalData) {
        homeHeaderViewCellV3.setPageId(pageId);
        homeHeaderViewCellV3.setIsLocalData(isLoadLocalData);
        homeHeaderViewCellV3.setMtopRequestHelper(getMtopRequestHelper());
        homeHeaderViewCellV3.setUserManagerHelper(getUserManagerHelper());
        homeHeaderViewCellV3.setImageLoadV2Helper(getImageLoadHelper());
        homeHeaderViewCellV3.setUriHandleHelper(getUriHandleHelper());
        homeHeaderViewCellV3.setActionHandleHelper(getActionHandleHelper());
        homeHeaderViewCellV3.setUtHelper(getUtHelper());
        homeHeaderViewCellV3.setApkUpdateHelper(getApkUpdateHelper());
        homeHeaderViewCellV3.cellInited(baseCell);
        homeHeaderViewCellV3.postBindView(baseCell);

        clRootContainer.setClipChildren(false);
        srhLayout.setClipChildren(false);
        vpContent.setClipChildren(false);

        // The navigation bar is pushed down by the header's folded height so the two do not
        // overlap; the cast requires a ConstraintLayout parent.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nbContainer.getLayoutParams();
        params.topMargin = homeHeaderViewCellV3.getFoldedHeight();
        nbContainer.setLayoutParams(params);

    }

    /**
     * Applies page background colours and images, then the optional top gradient from
     * style.linearGradient.
     */
    private void setPageStyle(JSONObject pageObject, JSONObject headObject) {
        // Both colours must parse, or nothing changes. The existing array is overwritten in place,
        // so anything that shares it (currentPageBgColor after showDefaultPageColor) sees the new
        // colours too.
        try {
            int[] bgColor = new int[2];
            int bgStartColor = Color.parseColor(pageObject.optString("bgStartColor"));
            bgColor[0] = bgStartColor;
            int bgEndColor = Color.parseColor(pageObject.optString("bgEndColor"));
            bgColor[1] = bgEndColor;
            if (defaultPageColor == null) {
                defaultPageColor = bgColor;
            } else {
                defaultPageColor[0] = bgColor[0];
                defaultPageColor[1] = bgColor[1];
            }
        } catch (Exception e) {

        }
        // The root background is rebuilt from the default colours even when parsing failed, which
        // keeps the previous default.
        bgDrawable = getPageBgDrawable(defaultPageColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (clRootContainer != null) {
                clRootContainer.setBackground(bgDrawable);
            }
        } else {
            if (clRootContainer != null) {
                clRootContainer.setBackgroundDrawable(bgDrawable);
            }
        }
        showDefaultPageColor();

        defaultBgPic = pageObject.optString("bgPic");
        if (!TextUtils.isEmpty(defaultBgPic)) {
            if (getImageLoadHelper() != null && imgBg != null) {
                // The page background image loads only on KitKat or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getImageLoadHelper().disPlayImage(defaultBgPic, imgBg);
                }
            }
        }

        String headerBgPic = pageObject.optString("headerBgPic");
        // The header type decides the target: V2 headers get headerBgPic in imgHeaderBgV2, and all
        // other types get it in imgHeaderBg.
        if ("top_header_venue_v2".equals(headObject != null ? headObject.optString("type") : null)) {
            if (!TextUtils.isEmpty(headerBgPic)) {
                if (getImageLoadHelper() != null && imgHeaderBg != null) {
                    getImageLoadHelper().disPlayImage(headerBgPic, imgHeaderBgV2);
                }
            }
        } else {
            if (!TextUtils.isEmpty(headerBgPic)) {
                if (getImageLoadHelper() != null && imgHeaderBg != null) {
                    getImageLoadHelper().disPlayImage(headerBgPic, imgHeaderBg);
                }
            }
        }

        JSONObject style = pageObject.optJSONObject("style");
        if (style == null) {
            return;
        }
        // linearGradient is read by position: index 3 is the height in dp and indexes 1 and 2 are
        // the start and end colours. For example, [x,"#FF000000","#00000000","120"] gives a 120dp
        // top-to-bottom fade. An array with fewer than four entries throws, and the gradient is
        // then skipped.
        JSONArray linearGradientArray = style.optJSONArray("linearGradient");
        try {
            if (linearGradientArray != null && linearGradientArray.length() > 0) {
                String height = linearGradientArray.getString(3);
                if (height != null) {
                    ViewGroup.LayoutParams layoutParams = imgLinearGradient.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.height = Style.dp2px(Double.parseDouble(height));
                    }
                }
                GradientDrawable gradientDrawable = getGradientDrawable(linearGradientArray.getString(1), linearGradientArray.getString(2));
                if (gradientDrawable != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imgLinearGradient.setBackground(gradientDrawable);
                    } else {
                        imgLinearGradient.setBackgroundDrawable(gradientDrawable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads straight from the navigation bar; the list is empty until setNavigationBarData has
     * run.
     */
    public List<NavigationBarItemView> getNavigationBarItemViewList() {
        return nbContainer.getNavigationBarItemViews();
    }

    /**
     * 设置导航栏结构数据
     */
    public void setNavigationBarData(NavigationBarMO navigationBarMO, JSONArray navigationBarArray) {
        if (navigationBarMO == null) return;
        List<NavigationBarItemMO> itemMOList = navigationBarMO.getItems();
        if (itemMOList == null || itemMOList.size() == 0) {
            return;
        }
        nbContainer.setVisibility(View.VISIBLE);
        nbContainer.setLayout(navigationBarMO.getStyle());
        nbContainer.setUriHandleHelper(getUriHandleHelper());
        nbContainer.initItemView(getImageLoadHelper(), itemMOList);
        nbContainer.setUtHelper(getUtHelper());
        nbContainer.setOnSelectListener(this);

        // If several items ask for focus, the last one wins; the index of my_page is kept for
        // onBackPressed.
        for (int i = 0; i < itemMOList.size(); i++) {
            NavigationBarItemMO itemMO = itemMOList.get(i);
            if (itemMO.isNeedFocused()) {
                defaultFocusTabIndex = i;
            }
            if ("my_page".equals(itemMO.getType())) {
                myFragmentIndex = i;
            }
        }
        // firstFocusTabIndex of -1 means no tab was asked for, so the tab that requested focus is
        // used.
        currentTabIndex = firstFocusTabIndex == -1 ? defaultFocusTabIndex : firstFocusTabIndex;
        homeViewPagerAdapter = new HomeViewPagerAdapter(superLegoActivity.getSupportFragmentManager(), this, itemMOList);
        // Cached renders build the adapter but leave the pager without one, so onSelect skips
        // setCurrentItem until a network render attaches it.
        if (!isLoadLocalData) {
            vpContent.setAdapter(homeViewPagerAdapter);
            vpContent.setCurrentItem(currentTabIndex);
            vpContent.addOnPageChangeListener(this);
        }
        if (nbContainer.getNavigationBarItemViews().size() > 0) {
            // Clamps an index beyond the tab count; for example, firstFocusTabIndex 5 with 3 tabs
            // falls back to defaultFocusTabIndex. The pager has already been given the unclamped
            // value.
            if(currentTabIndex >= nbContainer.getNavigationBarItemViews().size()){
                currentTabIndex = defaultFocusTabIndex; // 索引超出当前条目数时，使用默认获取焦点的索引
            }
            NavigationBarItemView itemView = nbContainer.getNavigationBarItemViews().get(currentTabIndex);
            itemView.requestFocus();
            // The video background layer is shown only while a video_activity tab is focused;
            // onSelect keeps it in step later.
            if ("video_activity".equals(itemView.getType())) {
                imgLinearGradientVideoBg.setVisibility(View.VISIBLE);
            } else {
                imgLinearGradientVideoBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stored only; nothing in this class reads it.
     */
    public void setSmoothChangePage(boolean smoothChangePage) {
        this.smoothChangePage = smoothChangePage;
    }

    /**
     * Builds a tab's fragment by type. Only "home_page" receives the already loaded page data;
     * other Tangram tabs load their own when selected. "my_page", "video_activity" and "jhs" come from
     * onMyFragmentCallBack, or are an empty Fragment without one. Unknown types fall back to a
     * Tangram tab.
     */
    @Override
    public Fragment getFragmentForIndex(int position, List<NavigationBarItemMO> itemMOList) {
        Fragment fragment;
        NavigationBarItemMO itemMO = itemMOList.get(position);
        String type = itemMO.getType();
        if ("home_page".equals(type)) {
            fragment = new TangramFragment();
            ((TangramFragment) fragment).setPageData(homePageData);
            ((TangramFragment) fragment).setTaskCell(taskCell);
            ((TangramFragment) fragment).setGarvoTraSuperLegoHelper(this);
        } else {
            if ("tangram_page".equals(type)) {
                fragment = new TangramFragment();
                ((TangramFragment) fragment).setTaskCell(taskCell);
                ((TangramFragment) fragment).setGarvoTraSuperLegoHelper(this);
            } else if ("my_page".equals(type)) {
                if (onMyFragmentCallBack != null) {
                    fragment = onMyFragmentCallBack.getMyFragment("my_page", null);
                } else {
                    fragment = new Fragment();
                }
            } else if ("video_activity".equals(type)) {
                if (onMyFragmentCallBack != null) {
                    Bundle param = new Bundle();
                    String requestParams = itemMO.getRequestParams();
                    if (requestParams != null) {
                        try {
                            JSONObject jRequestParams = new JSONObject(requestParams);
                            param.putString("activityId", jRequestParams.optString("activityId"));
                            param.putString("configId", jRequestParams.optString("scene"));
                            param.putString("videoId", jRequestParams.optString("videoId"));
                            param.putString("videoType", jRequestParams.optString("videoType"));
                            param.putString("sellerId", jRequestParams.optString("sellerId"));
                            param.putString("fromShopVideo", jRequestParams.optString("fromShopVideo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    fragment = onMyFragmentCallBack.getMyFragment("video_activity", param);
                } else {
                    fragment = new Fragment();
                }
            } else if (NAVIGATION_BAR_ITEM_TYPE_NATIVE_JHS.equals(type)) {
                if (onMyFragmentCallBack != null) {
                    fragment = onMyFragmentCallBack.getMyFragment(NAVIGATION_BAR_ITEM_TYPE_NATIVE_JHS, null);
                } else {
                    fragment = new Fragment();
                }
            } else {
                fragment = new TangramFragment();
                ((TangramFragment) fragment).setTaskCell(taskCell);
                ((TangramFragment) fragment).setGarvoTraSuperLegoHelper(this);
            }
        }

        // Every component fragment shares this render's local-data flag and reports banner colours
        // back to this helper.
        if (fragment instanceof BaseComponentFragment) {
            ((BaseComponentFragment) fragment).setIsLoadLocalData(this.isLoadLocalData);
            ((BaseComponentFragment) fragment).setPageColorProtocolHelper(this);
        }

        // Every Tangram tab is marked with markHome, including tabs other than home_page.
        if (fragment instanceof TangramFragment) {
            ((TangramFragment) fragment).markHome();
        }
        return fragment;
    }

    /**
     * The floor layout: the pager is hidden, a venue fragment with the full helper set fills
     * fl_right, and floorCell lists the floors on the left.
     */
    public void setFloorData(FloorMO floorMO) {
        if (floorMO == null) return;
        List<FloorItemMO> itemMOList = floorMO.getItems();
        if (itemMOList == null || itemMOList.size() == 0) {
            return;
        }
        if (superLegoActivity == null) {
            return;
        }
        // A finishing activity gets no fragment transaction.
        if (superLegoActivity.isFinishing()) {
            return;
        }
        vpContent.setVisibility(View.GONE);
        FragmentTransaction ft = superLegoActivity.getSupportFragmentManager().beginTransaction();
        venueFragment = new TangramFragment();
        if (venueFragment != null) {
            venueFragment.setBizParamsHelper(getBizParamsHelper());
            venueFragment.setActionHandleHelper(getActionHandleHelper());
            venueFragment.setImageLoadHelper(getImageLoadHelper());
            venueFragment.setUriHandleHelper(getUriHandleHelper());
            venueFragment.setUserManagerHelper(getUserManagerHelper());
            venueFragment.setUtHelper(getUtHelper());
            // Tells the fragment a floor list sits beside it; onSelect(FloorItemView) sets this
            // again before each reload.
            venueFragment.setHasLeftFloor(true);
            venueFragment.setMtopRequestHelper(getMtopRequestHelper());
            venueFragment.setExposureSupport(getExposureSupport());
            venueFragment.setPageColorProtocolHelper(this);
        }
        venueFragment.setPageData(homePageData);
        venueFragment.setTaskCell(taskCell);
        venueFragment.setBgImgView(imgHeaderBg, imgBg);
        venueFragment.setVenueActivity(true);
        venueFragment.setFocusChildView(true);
        venueFragment.setGarvoTraSuperLegoHelper(this);
        ft.replace(R.id.fl_right, venueFragment);
        // The commit is asynchronous and allows state loss, so the fragment may attach after
        // floorCell is already visible.
        ft.commitAllowingStateLoss();
        floorCell.initItemView(itemMOList);
        floorCell.setUtHelper(getUtHelper());
        floorCell.setOnSelectListener(this);
        floorCell.setLayout(floorMO.getStyle());
        floorCell.setVisibility(View.VISIBLE);
        flRight.setVisibility(View.VISIBLE);
    }

    /**
     * The single-fragment layout: any earlier venue fragment is removed and a fresh one is
     * attached at once. Unlike setFloorData, this fragment gets no request helpers here.
     */
    public void setNormalData(JSONObject pageData) {
        if (superLegoActivity == null) {
            return;
        }
        vpContent.setVisibility(View.GONE);
        FragmentTransaction ft = superLegoActivity.getSupportFragmentManager().beginTransaction();
        // The old fragment is removed in the same transaction as the replace, so the two never
        // show together.
        if (venueFragment != null && ft != null) {
            ft.remove(venueFragment);
        }
        venueFragment = null;
        venueFragment = new TangramFragment();
        venueFragment.setBgImgView(imgHeaderBg, imgBg);
        venueFragment.setImgLinearGradient(imgLinearGradient);
        venueFragment.setDefaultPageLoad(false);
        venueFragment.setVenueActivity(true);
        venueFragment.setFocusChildView(true);
        if (pageData != null) {
            venueFragment.setPageData(pageData);
            venueFragment.setTaskCell(taskCell);
        }
        venueFragment.setGarvoTraSuperLegoHelper(this);

        if (venueFragment != null) {
            venueFragment.setPageColorProtocolHelper(this);
        }

        ft.replace(R.id.fl_right, venueFragment);
        // The commit is synchronous, so the fragment is attached before the visibility hint, the
        // scroll listener and the focus request below.
        ft.commitNowAllowingStateLoss();

        if (venueFragment != null) {
            venueFragment.setUserVisibleHint(true);
        }
        flRight.setVisibility(View.VISIBLE);
        // In support-view mode scrolling is reported to the listener and focus is left alone;
        // otherwise the right frame takes focus.
        if(isSupportView){
            if (venueFragment != null && tangramScrolledChange != null) {
                venueFragment.setScrolledChangeListener(tangramScrolledChange);
            }
        } else {
            flRight.requestFocus();
        }
    }

    @Override
    public ConstraintLayout getSuperView() {
        return superView;
    }

    /**
     * A page swipe resets the banner flag and tracks the tab index, so the next onSelect applies
     * the tab's own colours.
     */
    @Override
    public void onPageSelected(int position) {
        isCarouselBannerShow = false;
        currentTabIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Forwards scroll state to the adapter; this listener is added only together with the adapter.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        homeViewPagerAdapter.updateScrollState(state);
    }

    /**
     * Runs when a tab gains selection. It moves the pager, changes the video layer, background
     * colour and image to the tab's values, and starts the tab fragment's data request.
     */
    @Override
    public void onSelect(NavigationBarItemView itemView, NavigationBarItemMO itemMO) {
        if (superLegoActivity.isFinishing()) {
            return;
        }
        currentTabIndex = itemView.getIndex();

        if ("my_page".equals(itemMO.getType())) {
            if (onMyFragmentCallBack != null) {
                onMyFragmentCallBack.getReportDone(itemMO.getReport());
            }
        }
        if (vpContent != null && vpContent.getAdapter() != null) {
            vpContent.setCurrentItem(currentTabIndex);
        }
        if ("video_activity".equals(itemMO.getType())) {
            imgLinearGradientVideoBg.setVisibility(View.VISIBLE);
        } else {
            imgLinearGradientVideoBg.setVisibility(View.GONE);
        }
        // The selected tab view is published under KEY_NAVIGATIONBAR_ITEM_VIEW so other components
        // can find it.
        getBizParamsHelper().putBizParams(VMConfig.KEY_NAVIGATIONBAR_ITEM_VIEW, itemView);

        // While a carousel banner controls the colours, tab colours are skipped.
        if (!isCarouselBannerShow) {
            String startColor = itemView.getBgStartColor();
            String endColor = itemView.getBgEndColor();
            if (!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)) {
                int[] pageColor;
                try {
                    pageColor = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
                } catch (Exception e) {
                    pageColor = defaultPageColor;
                }
                // Arrays are compared by reference, so a newly parsed pair always counts as a
                // change. The first change sets the drawable directly, and later ones animate; for
                // example, "#FF112233"/"#FF445566" fades from the current pair over 400 ms.
                if (currentPageBgColor != pageColor) {
                    if (currentPageBgColor == null) {
                        compatibleSetBackground(imgBgColor, getPageBgDrawable(pageColor));
                    } else {
                        pageBgChange(currentPageBgColor, pageColor);
                    }
                    currentPageBgColor = pageColor;
                }
            } else {
                showDefaultPageColor();
            }
        }

        String currentBgPic = itemView.getBgPic();
        if (TextUtils.isEmpty(currentBgPic)) {
            currentBgPic = defaultBgPic;
        }
        // A tab without its own picture falls back to the page picture. Video tabs, or an empty
        // result, clear and hide the background image.
        if (!TextUtils.isEmpty(currentBgPic) && !"video_activity".equals(itemMO.getType())) {
            // The picture loads only when DEGRADE is 0 and on KitKat or later; otherwise the image
            // view is left as it was.
            if (VenueProtocolConfig.DEGRADE == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imgBg.setVisibility(View.VISIBLE);
                TVImage.show(TVImage.Builder.withString(getSuperLegoActivity(), currentBgPic).keepLast(), imgBg);
            }
        } else {
            imgBg.setImageDrawable(null);
            imgBg.setVisibility(View.GONE);
        }

        // Request info is set only the first time, so each tab keeps its first API; the fragment
        // is then asked to load its data.
        Fragment fragment = homeViewPagerAdapter.getCurrentFragment();
        if (fragment instanceof TangramFragment) {
            TangramFragment tangramFragment = (TangramFragment) fragment;
            if (!tangramFragment.hasRequestInfo()) {
                tangramFragment.setRequestInfo(itemView.getRequestApi(), itemView.getRequestApiVersion(), itemView.getRequestParams());
            }
            tangramFragment.requestComponentData();
        }
    }

    /**
     * Resets the venue fragment's scroll, focus and background, and reloads it only when the floor
     * carries a request API.
     */
    @Override
    public void onSelect(FloorItemView itemView, FloorItemMO itemMO) {
        if (superLegoActivity.isFinishing()) {
            return;
        }
        venueFragment.scrollToTop();
        venueFragment.removeLastFocusView();
        venueFragment.bgImgInChange();
        if(!TextUtils.isEmpty(itemView.getRequestApi())) {
            venueFragment.setHasNextPage(true);
            // Old items and cached data are cleared before the new request info, so the new floor
            // does not mix with the previous one.
            venueFragment.clearData();
            venueFragment.clearCacheData();
            venueFragment.setHasLeftFloor(true);
            clRootContainer.setFocusFirstChild(true);
            venueFragment.setReport(homeReport);
            venueFragment.setRequestInfo(itemView.getRequestApi(), itemView.getRequestApiVersion(), itemView.getRequestParams());
            venueFragment.requestComponentDataNotShowLoading();
        }

    }

    /**
     * Skips the load when the URL matches the last one shown; empty URLs are ignored.
     */
    private void showBgImage(String currentBgPic) {
        if (!TextUtils.isEmpty(currentBgPic)) {
            if (!currentBgPic.equals(this.currentBgPic)) {
                getImageLoadHelper().disPlayImage(currentBgPic, imgBg);
                this.currentBgPic = currentBgPic;
            }
        }
    }

    /**
     * 轮播 banner
     */
    @Override
    public void showBannerPageColor(String startColor, String endColor) {
        isCarouselBannerShow = true;
        int[] pageColor;
        try {
            pageColor = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
            if (currentPageBgColor == null) {
                compatibleSetBackground(imgBgColor, getPageBgDrawable(pageColor));
            } else {
                pageBgChange(currentPageBgColor, pageColor);
            }
            currentPageBgColor = pageColor;
        } catch (Exception e) {
            currentPageBgColor = defaultPageColor;
            compatibleSetBackground(imgBgColor, getPageBgDrawable(currentPageBgColor));
        }
    }

    /**
     * One 400 ms animator and one colour buffer are shared by every transition, so starting a new
     * fade replaces any fade still running.
     */
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(400);
    int[] pageBgChangeColor = new int[2];

    /**
     * The running fade is cancelled and its listener removed first, so only the newest target
     * writes the background.
     */
    private void pageBgChange(final int[] currentPageBgColor, final int[] pageColor) {
        valueAnimator.cancel();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each end colour is interpolated on its own; for example, fraction 0.5 between
                // black and white gives the mid grey for that end.
                float fraction = (float) animation.getAnimatedValue();
                pageBgChangeColor[0] = (Integer) argbEvaluator.evaluate(fraction, currentPageBgColor[0], pageColor[0]);
                pageBgChangeColor[1] = (Integer) argbEvaluator.evaluate(fraction, currentPageBgColor[1], pageColor[1]);
                compatibleSetBackground(imgBgColor, getPageBgDrawable(pageBgChangeColor));
            }
        });
        valueAnimator.start();
    }

    /**
     * With no current colour the default is set directly; otherwise it fades to the default, and
     * currentPageBgColor becomes the same array as defaultPageColor.
     */
    @Override
    public void showDefaultPageColor() {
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

    /**
     * Decides whether this helper consumes the back key, checking in order: headers with focus,
     * the tab pager, then the single venue fragment. Returning false lets the caller handle back
     * itself.
     */
    @Override
    public boolean onBackPressed() {
        // Focus on the V3 header returns to the current tab and the header folds; the index check
        // avoids reading past the tab list.
        if (hhHeaderV3 != null && hhHeaderV3.hasFocus() && nbContainer != null && nbContainer.getNavigationBarItemViews() != null && currentTabIndex < nbContainer.getNavigationBarItemViews().size()) {
            nbContainer.getNavigationBarItemViews().get(currentTabIndex).requestFocus();
            hhHeaderV3.onMinimize();
            return true;
        } else if (hhHeader != null && hhHeader.hasFocus() &&
                nbContainer != null && nbContainer.getNavigationBarItemViews() != null && currentTabIndex < nbContainer.getNavigationBarItemViews().size()) {
            hhHeader.setChildViewsActivated(false);
            nbContainer.getNavigationBarItemViews().get(currentTabIndex).requestFocus();
            return true;
        } else if (homeViewPagerAdapter != null) {
            // A hidden navigation bar is shown again with the header that matches the build type;
            // on a video tab, focus goes back to that tab and back is consumed.
            if (nbContainer != null && nbContainer.getVisibility() == View.GONE) {
                nbContainer.setVisibility(View.VISIBLE);
                if (hhHeaderV3 != null && hhHeaderV3.getVisibility() == View.GONE && VenueProtocolConfig.ISAPK) {
                    hhHeaderV3.setVisibility(View.VISIBLE);
                } else if (hhHeader != null && hhHeader.getVisibility() == View.GONE && !VenueProtocolConfig.ISAPK) {
                    hhHeader.setVisibility(View.VISIBLE);
                }

                if (nbContainer != null) {
                    NavigationBarItemView itemView = nbContainer.getSelectItemView();
                    if (itemView != null && "video_activity".equals(itemView.getType())) {
                        nbContainer.getSelectItemView().setFocusable(true);
                        nbContainer.getSelectItemView().requestFocus();
                        return true;
                    }

                }
            }
            Fragment fragment = homeViewPagerAdapter.getCurrentFragment();
            if (fragment instanceof TangramFragment) {
                // isBackScrollToTop is true when the fragment handled back by scrolling up; the
                // tab bar is then shown again and its selected tab focused.
                if (((TangramFragment) fragment).isBackScrollToTop()) {
                    if (nbContainer.getSelectItemView() != null) {
                        if (hhHeaderV3 != null && nbContainer.getVisibility() == View.GONE) {
                            hhHeaderV3.setVisibility(View.VISIBLE);
                        }
                        if (nbContainer != null && nbContainer.getVisibility() == View.GONE) {
                            nbContainer.setVisibility(View.VISIBLE);
                        }
                        nbContainer.getSelectItemView().setFocusable(true);
                        nbContainer.getSelectItemView().requestFocus();
                    }
                    return true;
                } else {
                    // Otherwise back first jumps to the default tab, and only on that tab does it
                    // fall through to false.
                    if (defaultFocusTabIndex != currentTabIndex && nbContainer.getNavigationBarItemViews().size() > 0 && nbContainer.getNavigationBarItemViews().get(defaultFocusTabIndex) != null) {

                        nbContainer.getNavigationBarItemViews().get(defaultFocusTabIndex).requestFocus();
                        return true;
                    }
                }
            } else {
                // On my_page, back is consumed when the callback reports a scroll to top and a tab
                // is selected; other native tabs jump to the default tab and cancel the current
                // tab's countdown.
                if (onMyFragmentCallBack != null && currentTabIndex == myFragmentIndex && onMyFragmentCallBack.onScrollToTopListener()) {
                    Log.e("onBackPressed", "onMyFragmentCallBack ");
                    if (nbContainer.getSelectItemView() != null) {
                        nbContainer.getSelectItemView().setFocusable(true);
                        nbContainer.getSelectItemView().requestFocus();
                        return true;
                    }
                } else if (defaultFocusTabIndex != currentTabIndex) {
                    Log.e("onBackPressed", "defaultFocusTabIndex ");
                    if (nbContainer.getNavigationBarItemViews().size() > 0 && nbContainer.getNavigationBarItemViews().get(defaultFocusTabIndex) != null) {
                        nbContainer.getNavigationBarItemViews().get(currentTabIndex).cancelCountdown();
                        nbContainer.getNavigationBarItemViews().get(defaultFocusTabIndex).requestFocus();
                        return true;
                    }
                }
            }
        } else {
            // Without tabs, a venue fragment with a media cell that can still scroll is sent to
            // the top, and in support-view mode any venue fragment is.
            if (venueFragment != null && venueFragment.hasMediaCell() && venueFragment.canScrollToTop()) {
                venueFragment.scrollToTop(true);
                return true;
            } else if (venueFragment != null && isSupportView) {
                venueFragment.scrollToTop();
                return true;
            }
        }
        return false;
    }

    /**
     * Resumes the current tab fragment and the venue fragment, and refreshes tasks so progress
     * changed elsewhere shows.
     */
    @Override
    public void onCurrentPageResume() {
        if (homeViewPagerAdapter != null && homeViewPagerAdapter.getCurrentFragment() != null) {
            if (homeViewPagerAdapter.getCurrentFragment() instanceof TangramFragment) {

                ((TangramFragment) homeViewPagerAdapter.getCurrentFragment()).onPageResume();
            }
        }
        if(legoTaskManager != null) {
            legoTaskManager.refreshTasks();
        }

        if (venueFragment != null) {
            venueFragment.onPageResume();
        }
    }

    @Override
    public void onCurrentPagePause() {

    }

    /**
     * Releases shared state and views. Setting superLegoActivity to null makes later network
     * callbacks return early, and clearing the handler drops any render that is still posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatLayer.removeFloatLayerCallback();
        BizParamsHelper bizParamsHelper = getBizParamsHelper();
        if (bizParamsHelper != null) {
            bizParamsHelper.clear();
        }
        if (nbContainer != null) {
            nbContainer.onDestroy();
        }
        if (hhHeader != null) {
            hhHeader.onDestroy();
        }
        if (hhHeaderV2 != null) {
            hhHeaderV2.onDestroy();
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

    public void setOnMyFragmentCallBack(OnMyFragmentCallBack onMyFragmentCallBack) {
        this.onMyFragmentCallBack = onMyFragmentCallBack;
    }

    /**
     * Loads the full or lite home page with loading always shown and the inherited cache strategy.
     * Unlike getHomePageData(), it renders every response and ignores autoStartRender.
     */
    public void getHomePageData(boolean isLite) {
        if (VMConfig.DEBUG) {
            startRequestHomePageTime = System.currentTimeMillis();
        }

        if (getMtopRequestHelper() == null) {
            return;
        }

        String api = isLite ? APK_HOME_LITE_API : APK_HOME_API;
        showSplash();

        TVANet.getInstance().request(TVANet.getRequest()
                .setCacheStrategy(pageCacheStrategy)
                .setParams(new ARequestParams(api, APK_HOME_API_VERSION))
                .needLoading(true)
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        if (superLegoActivity != null && !superLegoActivity.isFinishing()) {
                            hideSplash();
                            isCarouselBannerShow = false;
                            if (response.getData() != null) {
                                parsePageData(response.getData(), response.isCache());
                            } else {
                                isLoadLocalData = false;
                                ErrorDailogUtil.alertSupperLegoHomePageError(GarvoTraSuperLegoHelper.this, "前方拥堵，刷新一下试试", getImageLoadHelper(), true);
                            }
                        }

                    }
                }));

    }

    /**
     * Returns null when either colour fails to parse, so callers must check the result; for
     * example, "#FF000000" and "#00000000" give a top-to-bottom fade.
     */
    public static GradientDrawable getGradientDrawable(String startColor, String endColor) {
        GradientDrawable gradientDrawable = null;
        try {
            int[] colors = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradientDrawable;
    }

    /**
     * Refreshes only the V2 header, and only while it is visible.
     */
    public void requestHeader() {
        if (hhHeaderV2 != null && hhHeaderV2.getVisibility() == View.VISIBLE) {
            hhHeaderV2.requestHeader();
        }
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Refetches the component page with the stored pageId and bundle parameters.
     */
    @Override
    public void reloadCurrentPage() {
        if (!TextUtils.isEmpty(pageId)) {
            getNavigationBarItemViewList().size();
        }
        getSuperComponentPageData(pageId);
    }

    /**
     * Reloads when the login state differs from isTargetLogin, or when the user is still logged in
     * and newUserId is non-empty and differs from userId. For example, true/true with users a and
     * b reloads, while a and a does not.
     */
    public void refreshData(boolean isTargetLogin, String userId, String newUserId) {
        // 监听账号变化，刷新
        boolean isLogin = getUserManagerHelper().isLogin();

        if (isLogin != isTargetLogin) {
            getSuperComponentPageData(pageId);
        } else {
            if (isLogin && !TextUtils.isEmpty(newUserId)) {
                if (!newUserId.equals(userId)) {
                    getSuperComponentPageData(pageId);
                }
            }
        }
    }

    /**
     * Events from getSuperComponentPageData; on error it receives the server's code and message as
     * they arrived.
     */
    public interface ComponentPageLoadCallback {

        void onPageLoadSuccess(String pageId);

        void onPageLoadError(String pageId, String errorCode, String errorMsg);

    }

    /**
     * getMyFragment builds native tabs from a type and optional Bundle, getReportDone receives the
     * my_page report on selection, and onScrollToTopListener decides whether back is consumed on
     * my_page.
     */
    public interface OnMyFragmentCallBack {
        Fragment getMyFragment(String type, Bundle bundle);

        void getReportDone(JSONObject report);

        boolean onScrollToTopListener();
    }

    public boolean isSupportView() {
        return isSupportView;
    }

    public void setSupportView(boolean supportView) {
        isSupportView = supportView;
    }

    private TangramFragment.TangramScrolledChange tangramScrolledChange;

    /**
     * Kept so the listener also reaches venue fragments created later by setNormalData in
     * support-view mode.
     */
    public void setScrolledChangeListener(TangramFragment.TangramScrolledChange listener) {
        this.tangramScrolledChange = listener;
        if (venueFragment != null) {
            venueFragment.setScrolledChangeListener(tangramScrolledChange);
        }
    }

    /**
     * Reads a whole asset into a byte array sized by available(); an open or read failure returns
     * null, and the stream is closed in the finally block.
     */
    private byte[] getAssertsFile(Context context, String filNmae) {
        byte[] result = null;

        AssetManager assetManager = context.getAssets();
        InputStream fin = null;
        try {
            fin = assetManager.open(filNmae);
            if (fin == null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(fin);
            result = new byte[bufferedInputStream.available()];
            bufferedInputStream.read(result);
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {

                }
            }
        }
        return result;
    }
}
