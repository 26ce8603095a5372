/*
 * Drives a shop page: the constructor inflates the layout and starts three task or mission
 * displays, and getHomePageData requests the page JSON. The response goes through parsePageData,
 * parseTemplate and startRender, and ends up either as a single TangramFragment in fl_all or as a
 * ViewPager of tabs under a navigation bar. The tab adapter is given this helper, whose
 * getFragmentForIndex builds and wires each tab's fragment. onSelect and onPageSelected keep
 * currentTabIndex in step and animate the background gradient between tabs. A static list of weak
 * references counts live instances, so only a helper created when no other is alive arms the
 * exit-confirm request on back press; onDestroy unregisters the instance and stops its handlers
 * and displays.
 */
package com.zalriria.android.tvtaoshop;

import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.lego.task.TaskProcessor;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.mission.MissionDisplay;
import com.garvotra.membership.mission.MissionFilter;
import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.superlego.GarvoTraSuperLegoHelper;
import com.zalriria.android.superlego.adapter.HomeViewPagerAdapter;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.model.NavigationBarMO;
import com.zalriria.android.superlego.util.ErrorDailogUtil;
import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.tvtaoshop.fragment.ShopFragment;
import com.zalriria.android.ui3.widget.UI3ImgToast;
import com.zalriria.android.venueprotocol.PageColorProtocolHelper;
import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayer;
import com.zalriria.android.venueprotocol.view.floatlayer.FloatLayerGenerator;
import com.zalriria.android.venueprotocol.view.floatlayer.ShopBenefitLayer;
import com.zalriria.android.venueprotocol.view.homeheader.HomeHeaderBtnsView;
import com.zalriria.android.venueprotocol.view.navigationbar.NavigationBarItemView;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.android.venuewares.VMConfig;
import com.zalriria.tvtangram.tangram.TangramBuilder;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * Plays three listener roles at once: as the pager's page listener it tracks the selected tab, as
 * the navigation bar's select listener it switches pages, background colour and image, and as the
 * page-colour helper it is handed to fragments so they can reset the page colour.
 */
public class NewGarvoTraShopHelper extends SuperLegoHelper implements ViewPager.OnPageChangeListener, NavigationBarItemView.OnSelectListener, PageColorProtocolHelper {

    public static final String TAG = NewGarvoTraShopHelper.class.getSimpleName();

    public static final String PAGE_NAME = "Page_Shop";

    /**
     * Request name and version sent by getHomePageData for the shop home page.
     */
    public static final String APK_HOME_API = "mtop.taobao.garvotra.shop.getNewHome";

    public static final String APK_HOME_API_VERSION = "1.0";

    /**
     * Request name and version sent by getSuperComponentPageData when a component page is loaded
     * by pageId.
     */
    public static final String APK_SUPER_COMPONENT_API = "mtop.taobao.garvotra.tangram.page.getPage";

    public static final String APK_SUPER_COMPONENT_API_VERSION = "1.0";
    private static final String STRUCTURE_FLOOR = "floor_layout";
    /**
     * Value of structure.type that makes startRender build the tabbed layout; any other type, or
     * no structure at all, falls back to setNormalData.
     */
    private static final String STRUCTURE_NAVIGATION_BAR = "navigation_bar";
    private TaskDisplay taskDisplay;
    private MissionDisplay missionDisplay;

    /**
     * Cleared once getFragmentForIndex builds a tangram_shop tab.
     */
    private boolean isNeedUTReport = true;
    /*店铺id*/
    private String shopId;
    /*卖家编码*/
    private String sellerId;

    /*appkey*/
    private String appkey;

    /*garvotra_extra*/
    private String garvotraExtra;
    private String target;
    private String nav;
    private boolean hide;
    private String safeId;
    private String currentBg;
    /**
     * Set only when VMConfig.DEBUG is on, at the moment getHomePageData starts.
     */
    long startRequestHomePageTime;
    private Handler handler;
    /**
     * This instance's own entry in RECORDS; remove() drops it by identity, so the same reference
     * object must be kept for the whole life of the helper.
     */
    WeakReference<NewGarvoTraShopHelper> weak;
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay2;

    /**
     * Collects every task that taskDisplay2's filter rejects, meaning any type other than
     * easter-egg, shop-visit and shop-follow; each acceptTasks call appends to it and nothing here
     * clears it.
     */
    private List<ITaskItem> pendingTasks = new ArrayList<>();

    public com.garvotra.game.dreamcity.core.task.TaskDisplay getTaskDisplay2() {
        return taskDisplay2;
    }

    public List<ITaskItem> getPendingTasks() {
        return pendingTasks;
    }

    /**
     * Static registry with one weak reference per constructed helper. onDestroy removes the entry;
     * a helper collected without onDestroy leaves a cleared reference behind, which getValidCounts
     * skips.
     */
    static List<WeakReference<NewGarvoTraShopHelper>> RECORDS =
            new ArrayList<>();

    /**
     * 仅当没有其他存活实例时才拦截回退，弹出退出确认
     */
    private static boolean INTERCEPT_BACK = false;

    /**
     * Counts only entries whose referent is still reachable. For example, three entries with one
     * already cleared give 2.
     */
    static int getValidCounts() {
        int ret = 0;
        for (int i = 0; i < RECORDS.size(); i++) {
            if (RECORDS.get(i).get() != null) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * List.remove(Object) compares with equals, which for WeakReference is identity, so only this
     * helper's own entry goes; a second call finds nothing and changes nothing.
     */
    static void remove(NewGarvoTraShopHelper helper) {
        RECORDS.remove(helper.weak);
    }

    /**
     * The activity must be a FragmentActivity, or the cast throws ClassCastException. The live
     * count is taken before this instance is added to RECORDS, so it is zero only when no other
     * helper is alive; only then is the static INTERCEPT_BACK flag armed and the red coupon index
     * reset. init() also runs before registration, so the views and displays exist before the
     * instance is counted.
     */
    public NewGarvoTraShopHelper(Activity activity) {
        FloatLayer.setId(R.id.hh_header);
        this.superLegoActivity = (FragmentActivity) activity;
        if(getValidCounts() == 0){
            INTERCEPT_BACK = true;
            TangramFragment.setRedCouponIndex(-1);
        }
        // Bound to the constructing thread's looper, so the render that parseTemplate posts runs
        // on that thread.
        handler = new Handler();
        init();
        weak = new WeakReference<>(this);
        RECORDS.add(weak);
    }

    /**
     * Metrics are initialised before inflation, and initView must run on the inflated superView
     * before anything else uses the view fields.
     */
    private void init() {
        if (GarvoTraSuperLegoHelper.isDebug) {
            startOpenPageTime = System.currentTimeMillis();
        }
        TangramBuilder.switchLog(false);
        listPosition = new HashSet<>();
        TangramViewMetrics.initWith(superLegoActivity.getApplicationContext());
        // Inflated without a parent, so no container's layout params apply; getSuperView hands
        // this root out for the caller to attach.
        superView = (ConstraintLayout) LayoutInflater.from(superLegoActivity).inflate(R.layout.tvtaocomponent_activity_layout_new_shop, null);
        initView(superView);
        initTaskDisplay();
    }

    /**
     * Creates and starts three displays, each with a filter that keeps only shop-related tasks and
     * stamps the current shopId on visit and follow tasks. shopId is read each time a filter runs,
     * not when the filter is created, so setShopId called after construction still affects later
     * filtering. Every filter returns null for a null list and an empty list when nothing matches;
     * all three use the same top margin and a right margin of 0.
     */
    private void initTaskDisplay() {
        taskDisplay = new TaskDisplay();
        taskDisplay.init(superLegoActivity, new TaskProcessor() {
            @Override
            public List<MissionData> acceptTasks(List<MissionData> missionDataList) {
                if (missionDataList != null) {
                    List<MissionData> result = new ArrayList<>();
                    for (MissionData data : missionDataList) {
                        // Both checks test the same two types, so every task kept here has its
                        // scene value set to shopId whenever shopId is non-null.
                        if (data.getTaskType() == MissionData.TaskType.SHOP_VISIT || data.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                            if ((data.getTaskType() == MissionData.TaskType.SHOP_FOLLOW || data.getTaskType() == MissionData.TaskType.SHOP_VISIT)
                                    && shopId != null) {
                                data.setSceneValue(shopId);
                            }
                            result.add(data);
                        }
                    }
                    return result;
                }
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(superLegoActivity, 88);
            }

            @Override
            public Map<String, String> getStartTaskParams(final MissionData missionData) {
                return null;
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }
        });
        taskDisplay.start();

        missionDisplay = new MissionDisplay();
        missionDisplay.init(superLegoActivity, new MissionFilter() {
            @Override
            public List<MissionInfo> acceptTasks(List<MissionInfo> missionDataList) {
                if (missionDataList != null) {
                    List<MissionInfo> result = new ArrayList<>();
                    for (MissionInfo data : missionDataList) {
                        // Mission types are matched as strings; a null missionType fails both
                        // equals calls, so that mission is dropped.
                        if ("VISIT_SHOP".equals(data.missionType)
                                || "FOLLOW_SHOP".equals(data.missionType)) {
                            result.add(data);
                        }
                    }
                    return result;
                }
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(superLegoActivity, 88);
            }

            @Override
            public Map<String, String> getStartTaskParams(final MissionInfo missionData) {
                return null;
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }
        });
        missionDisplay.start();

        taskDisplay2 = new com.garvotra.game.dreamcity.core.task.TaskDisplay();
        taskDisplay2.init(superLegoActivity, new com.garvotra.game.dreamcity.core.task.TaskProcessor() {
            @Override
            public List<ITaskItem> acceptTasks(List<ITaskItem> missionDataList) {
                if (missionDataList != null) {
                    List<ITaskItem> result = new ArrayList<>();
                    for (ITaskItem data : missionDataList) {
                        // Easter-egg tasks pass through unchanged. Visit and follow tasks get a
                        // custom scene value only when shopId is set and differs from the task's
                        // own; a task whose scene value is already "42", with shopId "42", is left
                        // alone.
                        if ((data.getType() == ITaskItem.TaskType.EASTER_EGG || data.getType() == ITaskItem.TaskType.SHOP_VISIT || data.getType() == ITaskItem.TaskType.SHOP_FOLLOW)) {
                            if ((data.getType() == ITaskItem.TaskType.SHOP_FOLLOW || data.getType() == ITaskItem.TaskType.SHOP_VISIT)
                                    && shopId != null && !shopId.equals(data.getSceneValue())) {
                                data.setCustomSceneValue(shopId);
                            }
                            result.add(data);
                        } else {
                            /*其他类型的任务暂存*/
                            pendingTasks.add(data);
                        }
                    }
                    return result;
                }
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(superLegoActivity, 88);
            }

            @Override
            public Map<String, String> getStartTaskParams(final ITaskItem missionData) {
                return null;
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }
        });
        taskDisplay2.start();
    }

    /**
     * Caches view references from the inflated layout. Navigation bar items are capped at the
     * values_dp_304 width, and both the bar and the header may pass focus outward.
     */
    private void initView(ConstraintLayout superView) {
        clRootContainer = superView.findViewById(R.id.cl_root_container);
        clRootContainer.setNeedFocuseNB(false);
        imgHeaderBg = superView.findViewById(R.id.img_header_bg);
        imgBg = superView.findViewById(R.id.img_bg);
        vpContent = superView.findViewById(R.id.vp_content);
        nbContainer = superView.findViewById(R.id.nb_container);
        nbContainer.setMaxItemWidth(superView.getResources().getDimensionPixelOffset(R.dimen.values_dp_304));
        nbContainer.setCanFindFocusOut(true);
        nbContainer.setClipChildren(true);
        flAll = superView.findViewById(R.id.fl_all);
        hhHeader = superView.findViewById(R.id.hh_header);
        hhHeader.setCanFindFocusOut(true);
        splash = superView.findViewById(R.id.splash);
    }

    /**
     * Sends shopId and sellerId only when set, nav as given or the string "false" when null, and
     * business fixed to shop_page. Without a request helper it returns at once, so no request is
     * sent and no splash is shown.
     */
    @Override
    public void getHomePageData() {
        if (VMConfig.DEBUG) {
            startRequestHomePageTime = System.currentTimeMillis();
        }
        if (getMtopRequestHelper() == null) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        if (shopId != null) {
            params.put("shopId", shopId);
        }

        if (sellerId != null) {
            params.put("sellerId", sellerId);
        }

        if (nav != null) {
            params.put("nav", nav);
        } else {
            params.put("nav", "false");
        }
        params.put("business", "shop_page");

        getMtopRequestHelper().mtopRequest(APK_HOME_API, APK_HOME_API_VERSION, params, showLoading(), false,
                new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        if (GarvoTraSuperLegoHelper.isDebug) {
                            long endTime = System.currentTimeMillis();
                            Log.i(TAG, "request shopInfo done time : " + (endTime - startOpenPageTime));
                        }
                        // On success the page is parsed and rendered first, then apiMarked and
                        // hideSplash run. onError calls the same two before the error dialog,
                        // which it opens with retry on.
                        parsePageData(jsonObject);
                        apiMarked();

                        hideSplash();
                    }

                    @Override
                    public boolean onError(int i, String s, String s1) {
                        apiMarked();

                        hideSplash();

                        // Skips the dialog when the activity reference has been cleared.
                        if (superLegoActivity == null) return true;
                        ErrorDailogUtil.alertSupperLegoHomePageError(NewGarvoTraShopHelper.this, "前方拥堵，刷新一下试试", getImageLoadHelper(), true);
                        return true;
                    }
                });

        showSplash();
    }

    /**
     * Builds three JSON query strings and returns them in the fixed order login, global switch
     * config, score switch, which differs from the order they are built in; callers that index the
     * result must use the returned order. The login block uses the key "appkey" and the score
     * block "appKey".
     */
    public String[] getQueryParams() throws JSONException, PackageManager.NameNotFoundException {

        /**
         * 登录信息
         */
        JSONObject jsonObjectLogin = new JSONObject();
        JSONObject jsonObjectLoginData = new JSONObject();
        jsonObjectLoginData.put("appkey", "APP_KEY_PLACEHOLDER");
        jsonObjectLoginData.put("source", "garvotra");
        jsonObjectLogin.put("type", "login2_3");
        jsonObjectLogin.put("queryParams", jsonObjectLoginData);

        /**
         * 积分开关
         */
        JSONObject jsonObjectScore = new JSONObject();
        JSONObject jsonObjectScoreData = new JSONObject();
        jsonObjectScoreData.put("appKey", "APP_KEY_PLACEHOLDER");
        jsonObjectScoreData.put("source", "garvotra");
        jsonObjectScore.put("type", "scoreSwitch");
        jsonObjectScore.put("queryParams", jsonObjectScoreData);

        /**
         * 开关数据
         */
        JSONObject jsonObjectSwitch = new JSONObject();
        jsonObjectSwitch.put("type", "globalJsonConfig");

        String[] queryParams = new String[]{jsonObjectLogin.toString(), jsonObjectSwitch.toString(),
                jsonObjectScore.toString()};
        return queryParams;
    }

    /**
     * Stores pageId before the null check, so getPageId reports the last requested page even when
     * no request goes out. Asks for the first batch of five items, start 0 and count 5.
     */
    @Override
    public void getSuperComponentPageData(final String pageId) {
        this.pageId = pageId;
        if (getMtopRequestHelper() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageId", pageId);
        map.put("start", "0");
        map.put("count", "5");
        getMtopRequestHelper().mtopRequest(APK_SUPER_COMPONENT_API, APK_SUPER_COMPONENT_API_VERSION, map, showLoading(), false,
                new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        parsePageData(jsonObject);
                    }

                    @Override
                    public boolean onError(int i, String s, String s1) {
                        // A DOWNLINE error shows the server's own message s1 with retry off; any
                        // other error shows the generic message with retry on.
                        if ("DOWNLINE".equals(s)) {
                            ErrorDailogUtil.alertSupperLegoComponentPageError(NewGarvoTraShopHelper.this, s1, getImageLoadHelper(), false);
                        } else {
                            ErrorDailogUtil.alertSupperLegoComponentPageError(NewGarvoTraShopHelper.this, "前方拥堵，刷新一下试试", getImageLoadHelper(), true);
                        }
                        return true;
                    }
                });
    }

    private void parsePageData(final JSONObject jsonObject) {
        parsePageData(jsonObject, false);
    }

    /**
     * Returns on null without touching homePageData. Otherwise homePageData is replaced before
     * parsing, so tabs built later get the newest response even if template loading or rendering
     * fails. Any exception thrown while parsing is swallowed, so a malformed response leaves the
     * screen as it was.
     */
    private void parsePageData(final JSONObject jsonObject, final boolean local) {
        if (jsonObject == null) return;
        homePageData = jsonObject;
        try {
            parseTemplate(homePageData, local);
        } catch (Exception ignore) {

        }
    }

    /**
     * With no virtualViewTemplate entries, rendering starts at once on the calling thread.
     * Otherwise each entry's type is mapped to its template URL, all types are initialised
     * together, and rendering is posted once the callback reports. Rendering goes ahead whether or
     * not every template loaded; the ones that succeeded are registered with VenueProtocol first.
     */
    private void parseTemplate(final JSONObject jsonObject, final boolean local) {
        JSONArray templates = jsonObject.optJSONArray("virtualViewTemplate");
        if (templates == null || templates.length() == 0) {
            startRender(jsonObject, local);
            return;
        }
        TemplateManager.getInstance(superLegoActivity).setUtHelperWeakReference(getUtHelper());
        final List<String> type = new ArrayList<>();
        for (int i = 0; i < templates.length(); i++) {
            JSONObject temp = templates.optJSONObject(i);
            // Null entries are skipped, so they are neither mapped nor counted in type.
            if (temp == null) continue;
            String url = temp.optString("template");
            String name = temp.optString("type");
            TemplateManager.getInstance(superLegoActivity).mapTypeUrl(name, url);
            type.add(name);
        }
        TemplateManager.getInstance(superLegoActivity).initTemplates(type, new TemplateManager.TemplateInitCallback() {
            @Override
            public void onInitResult(boolean result, List<String> success) {
                if (success != null) {
                    for (String s : success) {
                        VenueProtocol
                                .getInstance()
                                .registerVirtualViewTemplate(s, TemplateManager.getInstance(superLegoActivity).getTemplate(s));
                    }
                }
                // Posting to handler moves rendering, which touches views and fragments, onto the
                // thread that built this helper, whichever thread delivers the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startRender(jsonObject, local);
                    }
                });

                // A template_problem event is sent only when some types failed. Nothing is sent
                // when the type list is empty or when the success count equals the type count.
                // With types [a,b,c] and success [a,c], the event carries types=[a,b,c] and
                // supports=[a,c]; with success null, supports is an empty array.
                if (getUtHelper() != null) {
                    if (type == null || type.isEmpty()) return;
                    if (success != null && success.size() == type.size()) return;
                    // This local hides the outer jsonObject only inside this block; the render
                    // posted above has already captured the page data.
                    JSONObject jsonObject = new JSONObject();
                    JSONArray tArray = new JSONArray();
                    for (String s : type) {
                        tArray.put(s);
                    }
                    JSONArray sArray = new JSONArray();
                    if (success != null) {
                        for (String s : success) {
                            sArray.put(s);
                        }
                    }
                    try {
                        jsonObject.put("types", tArray);
                        jsonObject.put("supports", sArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getUtHelper().utCustomHit("shophelper", "template_problem", jsonObject);
                }
            }
        });
    }

    /**
     * Applies the page in a fixed order: ad-layer pre-check, report exposure, background style,
     * the body as tabs or as a single fragment, and finally the header. An exception at any step
     * skips the remaining steps and is only printed; for example, a failure inside
     * setNavigationBarData leaves the header unset.
     */
    private void startRender(final JSONObject jsonObject, final boolean local) {
        try {
            // 广告图层特殊初始化内容
            if(!local) {
                // Skipped for local data, so only a network response pre-checks the ad layer.
                FloatLayer.preDetermineAdLayer(jsonObject);
            }
            // The report block is kept in homeReport and passed to utExpose on every render.
            homeReport = jsonObject.optJSONObject(ComponentUtUtil.KEY_REPORT);
            ComponentUtUtil.utExpose(getUtHelper(), homeReport, true);

            setPageStyle(jsonObject);
            JSONObject structure = jsonObject.optJSONObject("structure");
            if (structure != null) {

                if (STRUCTURE_NAVIGATION_BAR.equals(structure.optString("type"))) {
                    // Tabs are built from the structure, with the container array passed
                    // alongside. The else branch and the no-structure branch both render
                    // homePageData, which parsePageData has just set to this same object.
                    setNavigationBarData(NavigationBarMO.resolveFromJson(structure), jsonObject.optJSONArray("container"));
                } else {
                    setNormalData(homePageData);
                }

            } else {
                setNormalData(homePageData);
            }
            // 头部
            JSONObject headerJson = jsonObject.optJSONObject("header");
            // A missing header block makes setHeaderView return without changing the header.
            setHeaderView(headerJson, local);
        } catch (Exception exceptionAll) {
            exceptionAll.printStackTrace();
        }
    }

    /**
     * Wraps the header JSON in a BaseCell holding its style, type and full extras, then injects
     * every helper into the header view before cellInited and postBindView, so binding sees the
     * helpers already set. Returns early when there is no header JSON or no header view.
     */
    private void setHeaderView(JSONObject extras, boolean local) {
        if (extras == null || hhHeader == null)
            return;

        BaseCell cell = new BaseCell();
        {
            cell.style = new Style();
            cell.style.parseWith(extras.optJSONObject("style"));
            cell.stringType = extras.optString("type");
            cell.extras = extras;
        }
        hhHeader.setIsLocalData(local);
        hhHeader.setMtopRequestHelper(getMtopRequestHelper());
        hhHeader.setUserManagerHelper(getUserManagerHelper());
        hhHeader.setImageLoadV2Helper(getImageLoadHelper());
        hhHeader.setUriHandleHelper(getUriHandleHelper());
        hhHeader.setActionHandleHelper(getActionHandleHelper());
        hhHeader.setUtHelper(getUtHelper());
        hhHeader.setApkUpdateHelper(getApkUpdateHelper());
        hhHeader.cellInited(cell);
        hhHeader.postBindView(cell);
    }

    /**
     * Hides the tab pager and shows a single TangramFragment in fl_all; replace discards any
     * fragment already there, so every re-render swaps in a new one. Page data and task cell are
     * set only when data is non-null. The colour helper and visibility hint are applied after
     * commit, which only schedules the transaction, so they are set before it runs.
     */
    public void setNormalData(JSONObject data) {
        vpContent.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = superLegoActivity.getSupportFragmentManager().beginTransaction();
        venueFragment = new TangramFragment();
        venueFragment.setBgImgView(imgHeaderBg, imgBg);
        venueFragment.setDefaultPageLoad(true);
        venueFragment.setVenueActivity(true);
        venueFragment.setFocusChildView(true);
        if (data != null) {
            venueFragment.setPageData(data);
            venueFragment.setTaskCell(taskCell);
        }
        venueFragment.setGarvoTraSuperLegoHelper(this);
        fragmentTransaction.replace(R.id.fl_all, venueFragment);
        fragmentTransaction.commit();
        if (venueFragment != null) {
            venueFragment.setPageColorProtocolHelper(this);
            venueFragment.setUserVisibleHint(true);
        }
        flAll.setVisibility(View.VISIBLE);
    }

    /**
     * -1 means no tab is flagged; otherwise it is the index of the first item whose isZoomPoint is
     * true.
     */
    int zoomIndex = -1;  //首页定位的Tab Index

    /**
     * Set by getFragmentForIndex when the zoom tab's TangramFragment is built; switch2ZoomTab runs
     * it to tell that fragment to take focus ahead.
     */
    Runnable setupFragmentRunnable;

    /**
     * Returns without touching any view when the model is null or has no items. When the bar is
     * hidden, zoomIndex and the focus indices keep their previous values, and no item views are
     * built here.
     */
    public void setNavigationBarData(NavigationBarMO navigationBarMO, JSONArray containerData) {
        if (navigationBarMO == null) return;
        final List<NavigationBarItemMO> data = navigationBarMO.getItems();
        if (data == null || data.size() == 0) {
            return;
        }
        hide = navigationBarMO.isHide();
        if (!hide) {
            nbContainer.setVisibility(View.VISIBLE);
            ShopBenefitLayer.setIsNeedCloseBeforeAction(true);
            nbContainer.setLayout(navigationBarMO.getStyle());
            nbContainer.setUriHandleHelper(getUriHandleHelper());
            nbContainer.initItemView(getImageLoadHelper(), data);
            nbContainer.setUtHelper(getUtHelper());
            nbContainer.setOnSelectListener(this);
            // The last item that needs focus wins. Focus flags on items 1 and 3 with a zoom flag
            // on item 2 give current tab 3 and zoomIndex 2.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isNeedFocused()) {
                    defaultFocusTabIndex = i;
                    currentTabIndex = defaultFocusTabIndex;
                }
            }
            zoomIndex = -1;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isZoomPoint()) {
                    zoomIndex = i;
                    break;
                }
            }
        } else {
            nbContainer.setVisibility(View.INVISIBLE);
            nbContainer.setLayout(navigationBarMO.getStyle());
            ShopBenefitLayer.setIsNeedCloseBeforeAction(false);
        }
        // The adapter is given this helper, whose getFragmentForIndex builds each tab's fragment.
        homeViewPagerAdapter = new HomeViewPagerAdapter(superLegoActivity.getSupportFragmentManager(), this, data);
        vpContent.setAdapter(homeViewPagerAdapter);
        // The selection is set before the listener is added, so this first selection does not
        // reach onPageSelected.
        vpContent.setCurrentItem(currentTabIndex);
        vpContent.addOnPageChangeListener(this);
        // Guarded by the item-view count because the hidden branch never calls initItemView.
        if (nbContainer.getNavigationBarItemViews().size() > 0) {
            nbContainer.getNavigationBarItemViews().get(currentTabIndex).requestFocus();
        }
        // With a zoom tab, that tab's bar view becomes the anchor for UI3ImgToast and the
        // enterView that animationHandler bounces.
        if (zoomIndex >= 0) {
            View accessView = nbContainer.getNavigationBarItemViews().get(zoomIndex);
            UI3ImgToast.locateTargetPos(accessView);
            setEnterView(accessView);
        }
    }

    /**
     * 切换到定位zoomIndex
     */
    public void switch2ZoomTab() {
        // Does nothing when no tab is flagged. Otherwise it runs the prepared fragment setup
        // first, then 1 ms later focuses the radio group child at zoomIndex. Any failure there is
        // swallowed, such as a null child when the group has fewer children than zoomIndex.
        if (zoomIndex < 0) return;
        if (setupFragmentRunnable != null) {
            setupFragmentRunnable.run();
        }
        vpContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    /**
                     * 注意：如果实际tab中有其中站位占用，请注意下方处理
                     */
                    nbContainer.getRadioGroup().getChildAt(zoomIndex).requestFocus();

                } catch (Throwable e) {
                    //DO NOTHING...
                }
            }
        }, 1);
    }

    /**
     * Set by setNavigationBarData to the zoom tab's bar view; message 1 on animationHandler
     * bounces it, and onDestroy clears it.
     */
    View enterView;

    public View getEnterView() {
        return enterView;
    }

    public void setEnterView(View enterView) {
        this.enterView = enterView;
    }

    private FrameLayout flAll;

    /**
     * Parses both gradient colours. If either is missing or malformed, Color.parseColor throws and
     * the previous defaultPageColor is kept, because the catch does nothing. An existing array is
     * updated in place, so anything holding that same array also sees the new values, including
     * currentPageBgColor once showDefaultPageColor has assigned it.
     */
    private void setPageStyle(JSONObject pageData) {
        int[] pageDefaultColor;
        try {
            int bgStartColor = Color.parseColor(pageData.optString("bgStartColor"));
            int bgEndColor = Color.parseColor(pageData.optString("bgEndColor"));
            if (defaultPageColor == null) {
                pageDefaultColor = new int[]{bgStartColor, bgEndColor};
                defaultPageColor = pageDefaultColor;
            } else {
                defaultPageColor[0] = bgStartColor;
                defaultPageColor[1] = bgEndColor;
            }
        } catch (Exception e) {

        }
        bgDrawable = getPageBgDrawable(defaultPageColor);
        // setBackground exists only from API 16; older releases use setBackgroundDrawable.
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

        // bgPic is stored as defaultBgPic even when it is empty, and onSelect falls back to it
        // when a tab has no picture. currentBg changes only when the image is actually displayed.
        defaultBgPic = pageData.optString("bgPic");
        if (!TextUtils.isEmpty(defaultBgPic) && getImageLoadHelper() != null && imgBg != null) {
            currentBg = defaultBgPic;
            getImageLoadHelper().disPlayImage(defaultBgPic, imgBg);
        }

        String headerBgPic = pageData.optString("headerBgPic");
        if (!TextUtils.isEmpty(headerBgPic) && getImageLoadHelper() != null) {
            getImageLoadHelper().disPlayImage(headerBgPic, imgHeaderBg);
        }
    }

    /**
     * Weak link to the last ShopFragment built for a tab, so this helper does not keep it alive.
     * Pause, resume, safeId and follow-style calls all go through it and are skipped once the
     * fragment is collected.
     */
    WeakReference<ShopFragment> shopFragmentCache;
    private long startOpenPageTime;

    private ShopFragment getShopFragmentCache() {
        if (shopFragmentCache != null) {
            return shopFragmentCache.get();
        }
        return null;
    }

    /**
     * Builds the fragment for a tab from the item's type. home_page gets the stored home data;
     * tangram_shop gets a ShopFragment wired with all three displays and the shop identifiers as
     * arguments; any other type gets a TangramFragment that fades the background image on scroll.
     * Afterwards the zoom tab is marked, and the shared helpers are injected into any
     * BaseComponentFragment.
     */
    @Override
    public Fragment getFragmentForIndex(int index, List<NavigationBarItemMO> data) {
        String type = data.get(index).getType();
        Fragment fragment;
        if ("home_page".equals(type)) {
            fragment = new TangramFragment();
            ((TangramFragment) fragment).setPageData(homePageData);
            ((TangramFragment) fragment).setGarvoTraSuperLegoHelper(this);
        } else if ("tangram_shop".equals(type)) {
            fragment = new ShopFragment();
            ((ShopFragment) fragment).setTaskDisplay(taskDisplay);
            ((ShopFragment) fragment).setTaskDisplay(taskDisplay2);
            ((ShopFragment) fragment).setMissionPlay(missionDisplay);
            ((ShopFragment) fragment).setHelper(this);
            ((ShopFragment) fragment).setSwitch2Zoom(new Runnable() {
                @Override
                public void run() {
                    switch2ZoomTab();
                }
            });
            // Each new shop tab replaces the cached reference, so only the latest one receives
            // pause, resume and forwarding calls.
            shopFragmentCache = new WeakReference<>(((ShopFragment) fragment));
            isNeedUTReport = false;
            // The arguments copy the identifiers at build time; setShopId and the other setters
            // called later do not reach this fragment's bundle.
            Bundle bundle = new Bundle();
            bundle.putString("sellerId", sellerId);
            bundle.putString("shopId", shopId);
            bundle.putString("appkey", appkey);
            bundle.putString("garvotraExtra", garvotraExtra);
            bundle.putString("target", target);
            bundle.putBoolean("hide", hide);
            fragment.setArguments(bundle);
        } else {
            fragment = new TangramFragment();
            ((TangramFragment) fragment).setGarvoTraSuperLegoHelper(this);
            ((TangramFragment) fragment).setScrolledChangeListener(new TangramFragment.TangramScrolledChange() {

                @Override
                public void onScrollChanged(final boolean show) {
                    Log.d("kkkkkkkk", "onScrollChanged:" + show);
                    // When show is true the background image fades in over 200 ms, otherwise it
                    // fades out over 300 ms. Both are posted on h, which belongs to the thread
                    // that built this helper.
                    if (show) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                imgBg.animate().alpha(1).setDuration(200).start();
                            }
                        });
                    } else {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                imgBg.animate().alpha(0).setDuration(300).start();
                            }
                        });
                    }
                }
            });
        }
        // Only a TangramFragment at zoomIndex is marked, never a ShopFragment.
        // setupFragmentRunnable keeps the most recent such fragment.
        if (fragment instanceof TangramFragment
                && index == zoomIndex) {
            final TangramFragment tangramFragment = (TangramFragment) fragment;
            tangramFragment.markShop();
            setupFragmentRunnable = new Runnable() {
                @Override
                public void run() {
                    tangramFragment.setShouldFocusAdvance(true);
                }
            };
        }
        // Helpers are read when the tab is built, so a helper set after a tab exists does not
        // reach that tab.
        if (fragment instanceof BaseComponentFragment) {
            ((BaseComponentFragment) fragment).setIndex(index);
            ((BaseComponentFragment) fragment).setIsLoadLocalData(isLoadLocalData);
            ((BaseComponentFragment) fragment).setBizParamsHelper(getBizParamsHelper());
            ((BaseComponentFragment) fragment).setActionHandleHelper(getActionHandleHelper());
            ((BaseComponentFragment) fragment).setImageLoadHelper(getImageLoadHelper());
            ((BaseComponentFragment) fragment).setUriHandleHelper(getUriHandleHelper());
            ((BaseComponentFragment) fragment).setUserManagerHelper(getUserManagerHelper());
            ((BaseComponentFragment) fragment).setUtHelper(getUtHelper());
            ((BaseComponentFragment) fragment).setMtopRequestHelper(getMtopRequestHelper());
            ((BaseComponentFragment) fragment).setExposureSupport(getExposureSupport());
            ((BaseComponentFragment) fragment).setPageColorProtocolHelper(this);
        }
        return fragment;
    }

    /**
     * Bound to the constructing thread's looper; carries the scroll fade posts and is cleared in
     * onDestroy.
     */
    Handler h = new Handler();

    @Override
    public ConstraintLayout getSuperView() {
        return superView;
    }

    /**
     * Returns true when back was consumed. It checks in order: focus in the header moves back to
     * the current tab; a Tangram tab that scrolls to top hands focus to the bar; shop tabs
     * delegate to the shop's helper; last, on the zoom tab and only while armed, the exit-confirm
     * request starts. Anything else returns false, so the activity handles back.
     */
    @Override
    public boolean onBackPressed() {
        if (hhHeader != null && hhHeader.hasFocus()) {
            if (nbContainer != null && nbContainer.getNavigationBarItemViews() != null) {
                // Keeps get() in range; for example, currentTabIndex 2 with only two item views
                // skips this branch.
                if (currentTabIndex < nbContainer.getNavigationBarItemViews().size()) {
                    hhHeader.setChildViewsActivated(false);
                    nbContainer.getNavigationBarItemViews().get(currentTabIndex).requestFocus();
                    return true;
                }
            }
        }
        if (homeViewPagerAdapter != null) {
            Fragment currentFragment = homeViewPagerAdapter.getCurrentFragment();
            // Covers a visible bar or any fragment that is not a shop fragment; the else branch is
            // a shop fragment with the bar hidden, where the shop's helper alone decides.
            if (nbContainer.getVisibility() == View.VISIBLE || !(currentFragment instanceof ShopFragment)) {
                if (currentFragment instanceof TangramFragment) {
                    // When the fragment reports true, the bar's selected item is made focusable
                    // and focused, and back is consumed. When it reports false, control falls
                    // through to the zoom-tab check.
                    if (((TangramFragment) currentFragment).isBackScrollToTop()) {
                        if (nbContainer.getSelectItemView() != null) {
                            nbContainer.getSelectItemView().setFocusable(true);
                            nbContainer.getSelectItemView().requestFocus();
                        }
                        return true;
                    }
                } else {
                    // For a non-Tangram fragment on the default tab whose bar item is not focused,
                    // a shop fragment gets onBackPressed(false) and focus returns to that bar
                    // item.
                    if (defaultFocusTabIndex == currentTabIndex &&
                            !nbContainer.getNavigationBarItemViews().get(defaultFocusTabIndex).isFocused()) {
                        if (currentFragment instanceof ShopFragment) {
                            ((ShopFragment) currentFragment).getGarvoTraShopHelper().onBackPressed(false);
                            nbContainer.getNavigationBarItemViews().get(defaultFocusTabIndex).requestFocus();
                            return true;
                        }
                    }
                }
            } else {
                if (currentFragment instanceof ShopFragment) {
                    GarvoTraFragmentShopHelper garvoTraShopHelper = ((ShopFragment) currentFragment).getGarvoTraShopHelper();
                    // Consumed only if the shop helper exists and reports that it handled back;
                    // the zoom-tab check below is never reached on this path.
                    return garvoTraShopHelper != null && garvoTraShopHelper.onBackPressed(true);
                }
            }
        }
        // The flag is cleared before the request, so the dialog is asked for at most once. The
        // next back press on this tab returns false. Because the flag is static, every live helper
        // shares it.
        if (zoomIndex == currentTabIndex) {
            if(INTERCEPT_BACK) {
                INTERCEPT_BACK = false;
                getExitDialog(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the exit-confirm configuration, sending shopId and sellerId only when non-empty. On
     * success the float layer is shown and any exception is printed. On error with isBackPressed
     * true the activity finishes, so back still leaves the page when the request fails.
     */
    private void getExitDialog(final boolean isBackPressed) {
        HashMap<String, String> tempParas = new HashMap<>();
        if (!TextUtils.isEmpty(sellerId)) {
            tempParas.put("sellerId", sellerId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            tempParas.put("shopId", shopId);
        }
        getMtopRequestHelper().mtopRequest("mtop.taobao.garvotra.shop.getExitConfirm",
                "1.0", tempParas, true, false,
                new MtopRequestHelper.JSONMtopRequestListener() {
                    @Override
                    public void onSuccess(int i, JSONObject jsonObject) {
                        try {
                            showExitFloat(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onError(int i, String s, String s1) {
                        if (isBackPressed) {
                            superLegoActivity.finish();
                            return true;
                        }
                        return true;
                    }
                });
    }

    /**
     * An empty type does nothing. A type that FloatLayerGenerator knows shows its layer, with the
     * helpers and animationHandler attached. float_tooltip with no layer shows a toast built from
     * textList.
     */
    private void showExitFloat(JSONObject jsonObject) {
        // isDestroyed needs API 17, so earlier releases check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (superLegoActivity.isDestroyed() || superLegoActivity.isFinishing()) {
                return;
            }
        } else if (superLegoActivity.isFinishing()) {
            return;
        }
        String type = jsonObject.optString("type");
        if (TextUtils.isEmpty(type)) return;
        FloatLayer layer = FloatLayerGenerator.get(type, superLegoActivity);
        if (layer != null) {
            layer.setImageLoadV2Helper(getImageLoadHelper());
            layer.setUriHandleHelper(getUriHandleHelper());
            layer.setUtHelper(getUtHelper());
            layer.setMtopRequestHelper(getMtopRequestHelper());
            layer.setData(jsonObject);
            layer.setLoginHelper(getUserManagerHelper());
            layer.setH(animationHandler);
            layer.show();
        } else {
            if ("float_tooltip".equals(type)) {
                JSONArray texts = jsonObject.optJSONArray("textList");
                FloatLayerGenerator.showToast(superLegoActivity, texts);
            }
        }
    }

    /**
     * Message code that makes animationHandler finish the activity at once; code 1 bounces the
     * enter view instead.
     */
    private static final int MSG_FINISH = 124;

    /**
     * Created on the constructing thread and passed to exit float layers. Message 1 clears any
     * animation on enterView and runs animation(), which also finishes the activity after 1500 ms;
     * MSG_FINISH finishes immediately; any other code is ignored. When enterView is null, message
     * 1 returns early, so no finish follows.
     */
    Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    View enterView = getEnterView();
                    if (enterView == null) {
                        return;
                    }
                    enterView.clearAnimation();
                    animation(enterView);
                    break;
                case MSG_FINISH:
                    superLegoActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts a 1500 ms vertical bounce in pixels. By fraction of the duration: 0.1 (150 ms) reaches
     * -40, 0.2 (300 ms) 5, 0.3 -20, 0.4 5, 0.5 (750 ms) -10, and it settles back to 0 by the end.
     */
    private void animation(final View view) {
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder translationY = PropertyValuesHolder.ofKeyframe("translationY",
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, -40),
                        Keyframe.ofFloat(.2f, 5),
                        Keyframe.ofFloat(.3f, -20),
                        Keyframe.ofFloat(.4f, 5),
                        Keyframe.ofFloat(.5f, -10),
                        Keyframe.ofFloat(1f, 0f)
                );
                ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, translationY);
                oa.setDuration(1500);
                oa.start();
            }
        });
        // A separate delayed post finishes the activity at 1500 ms, so the finish comes about when
        // the bounce ends; it does not depend on the animator, so cancelling the animation does
        // not stop the finish.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                superLegoActivity.finish();
            }
        }, 1500);
    }

    /**
     * Resumes and shows each display the cached shop fragment exposes, skipping any that is null;
     * the lego display uses activityResume. Nothing happens when no shop fragment is cached or it
     * has been collected.
     */
    @Override
    public void onCurrentPageResume() {
        if (getShopFragmentCache() != null) {
            if (getShopFragmentCache().getTaskDisplay() != null) {
                getShopFragmentCache().getTaskDisplay().resume();
                getShopFragmentCache().getTaskDisplay().show(true);
            }
            if (getShopFragmentCache().getLegoTaskDisplay() != null) {
                getShopFragmentCache().getLegoTaskDisplay().activityResume();
                getShopFragmentCache().getLegoTaskDisplay().show(true);
            }
            if (getShopFragmentCache().getMissionDisplay() != null) {
                getShopFragmentCache().getMissionDisplay().resume();
                getShopFragmentCache().getMissionDisplay().show(true);
            }
        }
    }

    /**
     * Mirror of resume: each display has its timer stopped, is paused and is then hidden, in that
     * order.
     */
    @Override
    public void onCurrentPagePause() {

        if (getShopFragmentCache() != null) {
            if (getShopFragmentCache().getTaskDisplay() != null) {
                getShopFragmentCache().getTaskDisplay().setStopTimer(true);
                getShopFragmentCache().getTaskDisplay().pause();
                getShopFragmentCache().getTaskDisplay().show(false);
            }
            if (getShopFragmentCache().getLegoTaskDisplay() != null) {
                getShopFragmentCache().getLegoTaskDisplay().setStopTimer(true);
                getShopFragmentCache().getLegoTaskDisplay().activityPause();
                getShopFragmentCache().getLegoTaskDisplay().show(false);
            }
            if (getShopFragmentCache().getMissionDisplay() != null) {
                getShopFragmentCache().getMissionDisplay().setStopTimer(true);
                getShopFragmentCache().getMissionDisplay().pause();
                getShopFragmentCache().getMissionDisplay().show(false);
            }
        }
    }

    /**
     * Unregisters from RECORDS so later helpers see the right live count, drops queued work on the
     * handlers, and exits the three displays created in initTaskDisplay. The displays are exited
     * without null checks, so they must have been built by the constructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        remove(this);
        if(h != null) {
            h.removeCallbacksAndMessages(null);
        }
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }

        if( loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
        }
        taskDisplay2.exit();
        taskDisplay.exit();
        missionDisplay.exit();
        setEnterView(null);
        // Drops any render that parseTemplate has already posted, so it cannot run into a
        // destroyed page.
        handler.removeCallbacksAndMessages(null);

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
     * Shared by pageBgChange. The animator is reused, so starting a new transition cancels the one
     * still running.
     */
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Runs from 0 to 1 over 400 ms; each value is the blend fraction for the gradient.
     */
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(400);

    /**
     * Does nothing until a default colour exists. With no current colour, the gradient is set at
     * once and currentPageBgColor stays null, so the next call sets it again instead of animating.
     * Otherwise it animates from the current colour to the default, and currentPageBgColor becomes
     * the same array as defaultPageColor.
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
     * Scratch pair reused on every animation frame; both entries are written before the drawable
     * is built.
     */
    int[] pageBgChangeColor = new int[2];

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentTabIndex in step with swipes and clears the carousel flag, so the next onSelect
     * recolours the background again.
     */
    @Override
    public void onPageSelected(int position) {
        isCarouselBannerShow = false;
        currentTabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Switches the pager to the chosen item and records the item view in the biz params. It then
     * recolours the background unless a carousel banner controls it, swaps the background image,
     * and asks the current Tangram fragment to load its data. Returns at once if the activity is
     * finishing.
     */
    @Override
    public void onSelect(NavigationBarItemView v, NavigationBarItemMO data) {
        if (superLegoActivity.isFinishing()) return;
        currentTabIndex = v.getIndex();
        if (vpContent != null) {
            vpContent.setCurrentItem(currentTabIndex);
        }
        getBizParamsHelper().putBizParams(VMConfig.KEY_NAVIGATIONBAR_ITEM_VIEW, v);

        if (!isCarouselBannerShow) {
            String bgStartColor = v.getBgStartColor();
            String bgEndColor = v.getBgEndColor();
            // If either colour is missing the page goes back to the default gradient; a malformed
            // colour falls back to defaultPageColor below.
            if (TextUtils.isEmpty(bgStartColor) || TextUtils.isEmpty(bgEndColor)) {
                showDefaultPageColor();
            } else {
                int[] newPageBgColor;
                try {
                    newPageBgColor = new int[]{Color.parseColor(bgStartColor), Color.parseColor(bgEndColor)};

                } catch (Exception e) {
                    // newPageBgColor may become the defaultPageColor array itself, or null if no
                    // default was ever parsed.
                    newPageBgColor = defaultPageColor;
                }
                if (currentPageBgColor == null) {
                    compatibleSetBackground(imgBgColor, getPageBgDrawable(newPageBgColor));
                } else {
                    pageBgChange(currentPageBgColor, newPageBgColor);
                }
                currentPageBgColor = newPageBgColor;
            }
        }

        // The old image is cleared only when the picture changes, so selecting the same tab again
        // keeps it on screen while it reloads.
        if (!TextUtils.equals(currentBg, v.getBgPic())) {
            imgBg.setImageDrawable(null);
        }
        currentBg = v.getBgPic();
        if (!TextUtils.isEmpty(currentBg)) {
            // Loads at 1280x720. The URL check drops any result that arrives after another
            // selection has changed currentBg, so a slow load cannot overwrite a newer choice.
            getImageLoadHelper().loadImage(currentBg, 1280, 720, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                    if (TextUtils.equals(currentBg, url)) {
                        imgBg.clearAnimation();
                        imgBg.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String url, View view, Bitmap bitmap) {

                }
            });

        } else {
            // Falls back to defaultBgPic. With neither set, currentBg stays empty and no load
            // starts.
            if (!TextUtils.isEmpty(defaultBgPic)) {
                currentBg = defaultBgPic;
                getImageLoadHelper().loadImage(defaultBgPic, 1280, 720, new ImageLoadV2Helper.SimpleLoadListener() {
                    @Override
                    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                        if (TextUtils.equals(currentBg, url)) {
                            imgBg.clearAnimation();
                            imgBg.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String url, View view, Bitmap bitmap) {

                    }
                });
            }
        }

        // Only Tangram fragments request data here. The hasRequestInfo check means the first API,
        // version and params given to a fragment are kept on later selections.
        Fragment fragment = homeViewPagerAdapter.getCurrentFragment();

        if (fragment instanceof TangramFragment) {
            if (!((TangramFragment) fragment).hasRequestInfo()) {
                ((TangramFragment) fragment).setRequestInfo(v.getRequestApi(), v.getRequestApiVersion(), v.getRequestParams());
            }
            ((TangramFragment) fragment).requestComponentData();
        }
    }

    /**
     * Cancels the running transition and drops its listener, then on each frame blends the start
     * and end colours separately with ArgbEvaluator: fraction 0 gives oldColor and 1 gives
     * newColor. The arrays are held by reference, so if oldColor is the defaultPageColor array,
     * later in-place updates in setPageStyle change the blend's starting point.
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
    public void showBannerPageColor(String bgStartColor, String bgEndColor) {
        //NOTHING TODO
    }

    /**
     * Read each time the task filters and getHomePageData run, but copied into a shop tab's
     * arguments only when that tab is built, so it should be set before getHomePageData.
     */
    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setGarvotraExtra(String garvotraExtra) {
        this.garvotraExtra = garvotraExtra;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * A null value is sent as the string "false" in the home request.
     */
    public void setNav(String nav) {
        this.nav = nav;
    }

    public TaskDisplay getTaskDisplay() {
        return taskDisplay;
    }

    public MissionDisplay getMissionDisplay() {
        return missionDisplay;
    }

    /**
     * Recreates the set if it is null, so callers always receive a set.
     */
    @Override
    public HashSet getListPosition() {
        if (listPosition == null) {
            listPosition = new HashSet();
        }
        return listPosition;
    }

    @Override
    public void getSDKHomePageData() {

    }

    /**
     * Stores safeId and forwards it to the cached shop fragment when one is alive; a shop tab
     * built afterwards does not get it from this call.
     */
    public void setSafeId(String safeId) {
        this.safeId = safeId;
        if (getShopFragmentCache() != null) {
            getShopFragmentCache().setSafeId(safeId);
        }
    }

    public void refreshFollowStyle(boolean isFollow) {
        if (getShopFragmentCache() != null) {
            getShopFragmentCache().refreshFollowStyle(isFollow);
        }
    }

    /**
     * Adapts a plain UserManagerHelper to the V2 interface. If the wrapped helper already
     * implements V2, listener registration is passed straight through; otherwise listeners are
     * kept in a local set and notified of doLogin results. A successful logout also tells the
     * current shop tab's helper.
     */
    private class UserManagerV2HelperWrapper implements UserManagerV2Helper {
        private UserManagerHelper helper;
        /**
         * Created on the first local add. Null means no local listeners, and doLogin then passes
         * the caller's listener through unchanged.
         */
        private HashSet<UserManagerHelper.ResultListener> listeners;
        UserManagerV2HelperWrapper(UserManagerHelper helper) {
            this.helper = helper;
        }

        @Override
        public boolean isLogin() {
            return helper.isLogin();
        }

        @Override
        public String getProfilePhoto() {
            return helper.getProfilePhoto();
        }

        @Override
        public String getNickName() {
            return helper.getNickName();
        }

        @Override
        public void doLogin(String params, final UserManagerHelper.ResultListener listener) {
            // Each registered listener is notified after the caller's own, in HashSet order; a
            // listener added twice is notified once.
            helper.doLogin(params, listeners != null ? new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    if (listeners != null) {
                        for (UserManagerHelper.ResultListener resultListener : listeners) {
                            resultListener.onSuccess();
                        }
                    }
                }

                @Override
                public void onError(int errorCodde, String errorMsg) {
                    if (listener != null) {
                        listener.onError(errorCodde, errorMsg);
                    }
                    if (listeners != null) {
                        for (UserManagerHelper.ResultListener resultListener : listeners) {
                            resultListener.onError(errorCodde, errorMsg);
                        }

                    }
                }
            } : listener);
        }

        @Override
        public void doLogout(final UserManagerHelper.ResultListener listener) {
            // The caller is notified first; then, if the current tab is a shop fragment, its
            // helper's onLogout runs. Errors reach only the caller.
            helper.doLogout(new UserManagerHelper.ResultListener() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    if (homeViewPagerAdapter != null) {
                        Fragment fragment = homeViewPagerAdapter.getCurrentFragment();
                        if (fragment instanceof ShopFragment) {
                            ((ShopFragment) fragment).getGarvoTraShopHelper().onLogout();
                        }
                    }
                }

                @Override
                public void onError(int errorCodde, String errorMsg) {
                    if (listener != null) {
                        listener.onError(errorCodde, errorMsg);
                    }
                }
            });
        }

        @Override
        public void addLoginResultListener(UserManagerHelper.ResultListener resultListener) {
            if (helper instanceof UserManagerV2Helper) {
                ((UserManagerV2Helper) helper).addLoginResultListener(resultListener);
            } else {
                if (listeners == null) {
                    listeners = new HashSet<>();
                }
                listeners.add(resultListener);
            }
        }

        @Override
        public void removeLoginResultListener(UserManagerHelper.ResultListener resultListener) {
            if (helper instanceof UserManagerV2Helper) {
                ((UserManagerV2Helper) helper).removeLoginResultListener(resultListener);
            } else {
                if (listeners != null) {
                    listeners.remove(resultListener);
                }
            }
        }
    }

    /**
     * Always wraps the incoming helper before handing it to the base implementation, so login
     * listeners and the shop tab's logout step go through the wrapper.
     */
    @Override
    public void setUserManagerHelper(UserManagerHelper helper) {
        super.setUserManagerHelper(new UserManagerV2HelperWrapper(helper));
    }


    /**
     * Refreshes the login buttons in each header that is present and initialised; hhHeaderV2 is
     * checked the same way as hhHeader.
     */
    public void refreshLogin() {
        if (hhHeader != null && hhHeader.isInited()) {
            HomeHeaderBtnsView headerBtnsView = hhHeader.getHhbRightLayout();
            if (headerBtnsView != null) {
                headerBtnsView.refreshLogin();
            }
        }

        if (hhHeaderV2 != null && hhHeaderV2.isInited()) {
            HomeHeaderBtnsView headerBtnsView = hhHeaderV2.getHhbRightLayout();
            if (headerBtnsView != null) {
                headerBtnsView.refreshLogin();
            }
        }
    }
}
