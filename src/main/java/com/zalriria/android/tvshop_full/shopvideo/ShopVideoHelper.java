/*
 * Builds a paged shop screen and acts as its SuperLegoHelper and page-change listener; page 0 is a
 * ShopVideoFragment and each later page is a TangramFragment opened from an action-bar tab. The
 * constructor inflates the layout, reads shop, seller, video and scene values from the activity's
 * intent, and prepares the pager. getHomePageData requests the home page; on a first load it also
 * creates three task displays and the action bar, and the response goes through parseTemplate,
 * which registers any listed virtual-view templates and then calls startRender to bind the header,
 * page count, background and video data. Tab selections switch pages, give each TangramFragment
 * its request once and load it after a 500 ms debounce, while follow events finish matching follow
 * tasks. loadMoreVideo pages further videos, and onDestroy clears both handlers and exits the
 * displays.
 */
package com.zalriria.android.tvshop_full.shopvideo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.lego.task.TaskProcessor;
import com.garvotra.membership.data.model.MissionInfo;
import com.garvotra.membership.mission.MissionDisplay;
import com.garvotra.membership.mission.MissionFilter;
import com.zalriria.android.layer.view.SuperLegoDialogFragment;
import com.zalriria.android.superlego.fragment.TangramFragment;
import com.zalriria.android.superlego.widget.SuperLegoHelper;
import com.zalriria.android.superlego.widget.SuperLegoViewPager;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvmeson.task.ITaskPage;
import com.zalriria.android.tvmeson.task.TaskCellManager;
import com.zalriria.android.tvmeson.util.TVLongPressLogin;
import com.zalriria.android.tvvideokit.model.TVVideoData;
import com.zalriria.android.tvvideokit.model.TVVideoItem;
import com.zalriria.android.tvshop_full.shopvideo.fragment.ShopVideoFragment;
import com.zalriria.android.tvshop_full.shopvideo.view.ActionBarConstraintLayout;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.page.TVPageStateAdapter;
import com.zalriria.android.venueprotocol.TemplateManager;
import com.zalriria.android.venueprotocol.VenueProtocol;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.view.actionbar.OnActionSelectListener;
import com.zalriria.android.venueprotocol.view.actionbar.OnShopFollowListener;
import com.zalriria.android.venueprotocol.view.actionbar.TVActionBarView;
import com.zalriria.android.venueprotocol.view.actionbar.model.TVActionBarNavigationModel;
import com.zalriria.android.venueprotocol.view.navigationbar.model.NavigationBarItemMO;
import com.zalriria.tvtangram.tangram.util.TangramViewMetrics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rca.rc.zalriria.R;

/**
 * Implements FocusHandler and listens to page changes on its own ViewPager; all state is per
 * instance and tied to the one activity given to the constructor.
 */
public class ShopVideoHelper extends SuperLegoHelper implements FocusHandler, ViewPager.OnPageChangeListener {

    /**
     * Host activity: its intent supplies the launch ids, its fragment manager backs the page
     * adapter, and it is passed to every task display.
     */
    protected FragmentActivity superLegoActivity;

    /**
     * Mission display that keeps only VISIT_SHOP and FOLLOW_SHOP missions; it is created in
     * initTaskDisplay, so it stays null until the first non-refresh getHomePageData.
     */
    private MissionDisplay missionDisplay;
    private TaskDisplay taskDisplay;
    /**
     * Second task display from the core.task package; its filter also keeps EASTER_EGG tasks and
     * sends every other type to pendingTasks.
     */
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay2;
    /**
     * Handler built in init on the constructing thread's looper; it runs the debounced tab load
     * and the post-template render, and onDestroy clears it.
     */
    private Handler handler;

    /**
     * These six values are read from the intent in initView and feed the home-page request;
     * parseTemplate later overwrites shopId and sellerId with the response's values.
     */
    private String sellerId;
    private String shopId;
    private String videoId;
    private String videoType;
    private String scene;
    private String jumpStr;
    /**
     * Background of the video page: the response's bgPic, or defaultBgPic when that is empty;
     * shown again whenever the shop logo is selected.
     */
    private String bgPicShop;
    private String crtBgPic = "";
    /**
     * Keeps a single home-page request in flight; every path through the response callback resets
     * it.
     */
    private boolean isRequestIng = false;
    private TVActionBarView actionBarView;
    private ActionBarConstraintLayout aclRoot;
    private SuperLegoViewPager vpContent;
    private TVPageStateAdapter pageStateAdapter;
    /**
     * Pending debounced tab load; non-null from scheduling until it runs, so repeated calls reuse
     * and reschedule the same runnable.
     */
    private Runnable requestDelayRunnable;
    /**
     * The page-0 fragment, replaced each time the adapter builds it; refresh, render, stop and
     * dialog callbacks all go through this field.
     */
    private ShopVideoFragment shopVideoFragment;
    /**
     * Tasks that taskDisplay2's filter rejected, appended in delivery order and exposed through
     * getPendingTasks.
     */
    private List<ITaskItem> pendingTasks = new ArrayList<>();
    /**
     * When non-null, switch2ZoomTab runs it before focusing the zoom tab.
     */
    Runnable setupFragmentRunnable;

    public com.garvotra.game.dreamcity.core.task.TaskDisplay getTaskDisplay2() {
        return taskDisplay2;
    }

    public List<ITaskItem> getPendingTasks() {
        return pendingTasks;
    }

    /**
     * Runs all of init here, so the view tree, adapter and intent values exist as soon as the
     * helper is constructed; task displays and the action bar wait for getHomePageData.
     */
    public ShopVideoHelper(FragmentActivity superLegoActivity) {
        this.superLegoActivity = superLegoActivity;
        init();
    }

    /**
     * superView must be inflated before initView looks up its children; inflating with a null
     * parent means the root gets layout params only when it is added to a container.
     */
    private void init() {
        handler = new Handler();
        TangramViewMetrics.initWith(superLegoActivity.getApplicationContext());
        superView = (ConstraintLayout) LayoutInflater.from(superLegoActivity).inflate(R.layout.tvshop_full_layout_shopvideo, null);
        initView(superView);
    }

    /**
     * Path most recently requested for the background; empty until the first showBackgroundImage
     * call, and compared against finished loads so stale bitmaps are dropped.
     */
    private String backgroundImage = "";

    /**
     * Creates and starts three independent displays whose filters choose which delivered tasks
     * this page shows; each filter returns null for a null list and otherwise a new, possibly
     * empty, list. getHomePageData calls this on every non-refresh load, assigning fresh displays
     * to the fields.
     */
    private void initTaskDisplay() {
        taskDisplay = new TaskDisplay();
        taskDisplay.init(superLegoActivity, new TaskProcessor() {
            @Override
            public int topMarginForProgressDisplay() {
                // The progress display is placed 88 units down on the scale resolved by
                // Utils.resolve720PxSize, with no right margin.
                return Utils.resolve720PxSize(superLegoActivity, 88.0F);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }

            @Override
            public List<MissionData> acceptTasks(List<MissionData> list) {
                List<MissionData> missionDataList = null;
                if (list != null) {
                    missionDataList = new ArrayList<>();
                    for (MissionData data : list) {
                        // Only shop visit and follow tasks pass; each passing task gets this
                        // shop's id as its scene value when shopId is known.
                        if (data.getTaskType() == MissionData.TaskType.SHOP_VISIT || data.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                            if (data.getTaskType() == MissionData.TaskType.SHOP_FOLLOW || data.getTaskType() == MissionData.TaskType.SHOP_VISIT) {
                                if (shopId != null) {
                                    data.setSceneValue(shopId);
                                }
                            }
                            missionDataList.add(data);
                        }
                    }
                }
                return missionDataList;
            }

            @Override
            public Map<String, String> getStartTaskParams(MissionData data) {
                return null;
            }
        });
        taskDisplay.start();

        missionDisplay = new MissionDisplay();
        missionDisplay.init(superLegoActivity, new MissionFilter() {
            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(superLegoActivity, 88.0F);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }

            @Override
            public List<MissionInfo> acceptTasks(List<MissionInfo> list) {
                List<MissionInfo> missionDataList = null;
                if (list != null) {
                    missionDataList = new ArrayList<>();
                    for (MissionInfo data : list) {
                        // Matching uses the raw missionType strings, so a mission with a null type
                        // fails both equals checks and is dropped.
                        if ("VISIT_SHOP".equals(data.missionType) || "FOLLOW_SHOP".equals(data.missionType)) {
                            missionDataList.add(data);
                        }
                    }
                }
                return missionDataList;
            }

            @Override
            public Map<String, String> getStartTaskParams(MissionInfo data) {
                return null;
            }
        });
        missionDisplay.start();
        taskDisplay2 = new com.garvotra.game.dreamcity.core.task.TaskDisplay();
        taskDisplay2.init(superLegoActivity, new com.garvotra.game.dreamcity.core.task.TaskProcessor() {
            @Override
            public List<ITaskItem> acceptTasks(List<ITaskItem> list) {
                List<ITaskItem> missionDataList = null;
                if (list != null) {
                    missionDataList = new ArrayList<>();
                    for (ITaskItem data : list) {
                        // Example: a delivery of EASTER_EGG, SHOP_FOLLOW and one task of another
                        // type returns the first two and appends the third to pendingTasks.
                        if (data.getType() == ITaskItem.TaskType.EASTER_EGG ||
                                data.getType() == ITaskItem.TaskType.SHOP_VISIT
                                || data.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                            // The custom scene value is set only when shopId is known and differs
                            // from the task's own, e.g. a task with scene "A" on shop "B" gets
                            // "B"; EASTER_EGG tasks keep theirs.
                            if ((data.getType() == ITaskItem.TaskType.SHOP_FOLLOW || data.getType() == ITaskItem.TaskType.SHOP_VISIT)
                                    && shopId != null && !shopId.equals(data.getSceneValue())) {
                                data.setCustomSceneValue(shopId);
                            }
                            missionDataList.add(data);
                        } else {
                            pendingTasks.add(data);
                        }
                    }
                }
                return missionDataList;
            }

            @Override
            public int topMarginForProgressDisplay() {
                return Utils.resolve720PxSize(superLegoActivity, 88.0F);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }

            @Override
            public Map<String, String> getStartTaskParams(ITaskItem data) {
                return null;
            }
        });
        taskDisplay2.start();
    }


    /**
     * Reads the launch values and sets up the pager; it returns early only when inflation produced
     * no view.
     */
    private void initView(View view) {
        if (view == null) {
            return;
        }
        aclRoot = view.findViewById(R.id.acl_root);
        vpContent = view.findViewById(R.id.vp_content);
        imgBg = view.findViewById(R.id.img_bg);
        // Absent extras stay null; getHomePageData still sends shopId and sellerId, but sends
        // videoId, scene and jumpStr only when they are non-empty.
        if (superLegoActivity != null) {
            Intent intent = superLegoActivity.getIntent();
            shopId = intent.getStringExtra("shopId");
            sellerId = intent.getStringExtra("sellerId");
            videoId = intent.getStringExtra("videoId");
            videoType = intent.getStringExtra("videoType");
            scene = intent.getStringExtra("scene");
            jumpStr = intent.getStringExtra("jumpStr");
        }
        // Fallback shop background used by startRender when the response carries no bgPic.
        defaultBgPic = "https://gw.alicdn.com/imgextra/i2/O1CN016mgkZo1g76EJJGn9M_!!6000000004094-2-tps-1920-540.png";

        // Page 0 is always the video fragment and page n is Tangram tab n-1, matching the +1
        // applied when a tab is selected, e.g. tab index 2 is page 3.
        pageStateAdapter = new TVPageStateAdapter(superLegoActivity.getSupportFragmentManager()) {
            @Override
            public Fragment buildFragment(int position) {
                if (position == 0) {
                    return buildShopVideoFragment();
                }
                return buildTangramFragment(position - 1);
            }

        };
        // Only the video page exists until startRender raises the count to the action bar's page
        // number once a header arrives.
        pageStateAdapter.setMaxNum(1);
        // Keeps up to three pages on each side of the current one alive, so nearby tab fragments
        // keep their loaded state.
        vpContent.setOffscreenPageLimit(3);
        vpContent.setAdapter(pageStateAdapter);
        // onPageSelected below shows or hides the task view as pages change.
        vpContent.addOnPageChangeListener(this);
    }

    /**
     * The null check makes this idempotent: the bar and both listeners are attached once, although
     * every non-refresh getHomePageData calls it.
     */
    private void initActionView() {
        if (actionBarView != null) {
            return;
        }
        actionBarView = new TVActionBarView(getSuperLegoActivity());
        // Adds the bar as a full-size child of aclRoot and also registers it with that root layout
        // through setActionBarView.
        aclRoot.addView(actionBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        aclRoot.setActionBarView(actionBarView);
        actionBarView.setOnActionSelectListener(new OnActionSelectListener() {
            @Override
            public void onActionSelect(String type, Object object) {
                // The shop logo returns to the video page and restores the shop background and the
                // long-press login tip.
                if ("shoplogo".equals(type)) {
                    if (vpContent != null) {
                        vpContent.setCurrentItem(0);
                    }
                    showBackgroundImage(bgPicShop);
                    TVLongPressLogin.getInstance().showLoginPressTip(superLegoActivity, null);
                } else if ("itemlogo".equals(type)) {

                } else if ("tab".equals(type)) {
                    // For tabs the object must be a TVActionBarNavigationModel, since it is cast
                    // without a check.
                    if (vpContent == null) {
                        return;
                    }
                    TVActionBarNavigationModel navigationModel = (TVActionBarNavigationModel) object;
                    // Page index is tab index plus one because page 0 is the video page.
                    vpContent.setCurrentItem(navigationModel.getIndex() + 1);
                    // The fragment is looked up after the page change; non-Tangram results skip
                    // request setup, background and loading.
                    Fragment fragment = pageStateAdapter.getFragment(vpContent.getCurrentItem());
                    if (fragment instanceof TangramFragment) {
                        TangramFragment tangramFragment = (TangramFragment) fragment;
                        // Request info is assigned only once per fragment, so later selections
                        // keep the first api, version and params.
                        if (!tangramFragment.hasRequestInfo()) {
                            tangramFragment.setRequestInfo(navigationModel.getRequestApi(), navigationModel.getRequestApiVersion(), navigationModel.getRequestParams());
                        }
                        showBackgroundImage(navigationModel.getBgPic());
                        TVLongPressLogin.getInstance().hideLoginPressTip(superLegoActivity);
                        // Loading is debounced rather than immediate, so quickly stepping through
                        // tabs loads only the tab that ends up current.
                        delayRequestTangramData();
                    }
                }
            }
        });

        // Only a follow (isFollow true) does anything; unfollow events are ignored.
        actionBarView.setOnShopFollowListener(new OnShopFollowListener() {
            @Override
            public void onShopFollow(boolean isFollow) {
                if (isFollow) {
                    // Reports completion to TaskCellManager by type, then closes the accepted
                    // follow task in each display; taskDisplay2 and taskDisplay are used without
                    // null checks, which holds because getHomePageData runs initTaskDisplay before
                    // initActionView creates this listener.
                    TaskCellManager.getInstance().doCompleteTask("FOLLOW_SHOP", null);
                    // only the first matching task of each display is finished
                    List<ITaskItem> taskItemList = taskDisplay2.getAcceptedTasks();
                    if (taskItemList != null) {
                        for (ITaskItem data : taskItemList) {
                            if (data.getType() != ITaskItem.TaskType.SHOP_FOLLOW) {
                                continue;
                            }
                            taskDisplay2.manualFinishTask(data);
                            break;
                        }
                    }

                    List<MissionData> missionDataList = taskDisplay.getAcceptedTasks();
                    if (missionDataList != null) {
                        for (MissionData data : missionDataList) {
                            if (data.getTaskType() != MissionData.TaskType.SHOP_FOLLOW) {
                                continue;
                            }
                            taskDisplay.manualFinishTask(data);
                            break;
                        }
                    }
                    // The mission display is closed with accomplishMission instead of
                    // manualFinishTask.
                    if (missionDisplay != null) {
                        List<MissionInfo> missionInfoList = missionDisplay.getAcceptedTasks();
                        if (missionInfoList != null) {
                            for (MissionInfo data : missionInfoList) {
                                if (!"FOLLOW_SHOP".equals(data.missionType)) {
                                    continue;
                                }
                                missionDisplay.accomplishMission(data);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Debounces tab loading by 500 ms: the runnable is reused while pending and each call removes
     * and reposts it, so calls at 0, 200 and 400 ms give one load near 900 ms for whichever page
     * is current then.
     */
    private void delayRequestTangramData() {
        if (requestDelayRunnable == null) {
            requestDelayRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The page is looked up when the runnable runs, not when it was scheduled;
                        // if that page is the video fragment the cast throws and the catch only
                        // prints it.
                        TangramFragment tangramFragment = (TangramFragment) pageStateAdapter.getFragment(vpContent.getCurrentItem());
                        // Skips the request when the fragment already holds data, so returning to
                        // a loaded tab does not reload it.
                        if (!tangramFragment.hasPageData()) {
                            tangramFragment.requestComponentData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the field after the try lets the next call build a fresh runnable,
                    // even when loading threw.
                    requestDelayRunnable = null;
                }
            };
        }
        handler.removeCallbacks(requestDelayRunnable);
        handler.postDelayed(requestDelayRunnable, 500);
    }

    /**
     * Shows imgPath as the page background, ignoring repeats and discarding loads that a newer
     * request has replaced.
     */
    private void showBackgroundImage(final String imgPath) {
        // Backgrounds are skipped entirely when DEGRADE is 1 or below API 19 (KITKAT).
        if (VenueProtocolConfig.DEGRADE == 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The same non-empty path as the current one is a no-op, so reselecting a tab does not
        // reload its image; an empty current path always proceeds.
        if (!TextUtils.isEmpty(backgroundImage) && backgroundImage.equals(imgPath)) {
            return;
        }
        imgBg.removeCallbacks(null);
        // The old bitmap is cleared only when a background was requested before, so the first call
        // leaves whatever imgBg already shows.
        if (!TextUtils.isEmpty(backgroundImage)) {
            imgBg.setImageBitmap(null);
        }
        // Recorded before loading so the callbacks can compare their path with the newest request.
        backgroundImage = imgPath;
        // The load is posted to imgBg's queue and starts on the UI thread after the current work
        // finishes.
        imgBg.post(new Runnable() {
            @Override
            public void run() {
                getImageLoadHelper().loadImage(imgPath, new ImageLoadV2Helper.ImageViewLoadListener(imgBg) {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        // Drops results for superseded paths, e.g. selecting tab A then B quickly
                        // ignores A's bitmap because backgroundImage now holds B's path.
                        if (s.equals(backgroundImage)) {
                            imgBg.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, Bitmap loadedImage) {
                        // A null path, or a failure for the current path, clears the view;
                        // failures of stale paths leave the newer image alone.
                        if (s == null || s.equals(backgroundImage)) {
                            imgBg.setImageBitmap(null);
                        }
                    }
                });
            }
        });
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    /**
     * Forwards the long press only when the current page is the video fragment; Tangram pages
     * ignore it here.
     */
    public void onLongPress() {
        Fragment fragment = pageStateAdapter.getFragment(vpContent.getCurrentItem());
        if (fragment instanceof ShopVideoFragment) {
            ((ShopVideoFragment) fragment).onVideoLongPress();
        }
    }

    /**
     * Last parsed home-page response; it is null until the first parse, which is why only the
     * first load asks for an error dialog.
     */
    private JSONObject pageData;

    /**
     * setRefresh picks the mode: a first load parses templates and renders the page, while a
     * refresh only feeds the new data to the existing video fragment.
     */
    @Override
    public void getHomePageData() {
        if (isRequestIng) {
            return;
        }
        isRequestIng = true;
        Map<String, Serializable> requestData = new HashMap<>();
        requestData.put("shopId", shopId);
        requestData.put("sellerId", sellerId);
        // videoType is sent only together with a non-empty videoId.
        if (!TextUtils.isEmpty(videoId)) {
            requestData.put("videoId", videoId);
            requestData.put("videoType", videoType);
        }
        if (!TextUtils.isEmpty(scene)) {
            requestData.put("scene", scene);
        }
        if (!TextUtils.isEmpty(jumpStr)) {
            requestData.put("jumpStr", jumpStr);
        }
        TVANet.getInstance().request(TVANet.getRequest()
                .needLoading(true)
                .needErrorDialog(pageData == null ? true : false)
                .setParams(new ARequestParams("mtop.taobao.garvotra.shop.getHomePage", "3.0", requestData))
                .setNetCallback(new ANetCallback<JSONObject>() {
                    @Override
                    public void onResult(AResponse<JSONObject> response) {
                        // A finishing or missing activity ends the request without touching the
                        // UI, clearing the flag so a later call can request again.
                        if (superLegoActivity == null || superLegoActivity.isFinishing()) {
                            isRequestIng = false;
                            return;
                        }
                        if (response.getData() != null) {
                            // In refresh mode the data is used only when the video fragment
                            // exists; otherwise it is neither parsed nor rendered.
                            if (isRefresh) {
                                if (shopVideoFragment != null) {
                                    shopVideoFragment.initPageData(response.getData());
                                    isRequestIng = false;
                                    return;
                                }
                            } else {
                                parseTemplate(response.getData());
                            }
                        }
                        isRequestIng = false;
                    }
                }));
        // Refreshes reuse the displays and bar from the first load; on a first load they are
        // created here, with the task displays first because the bar's follow listener uses them.
        if (!isRefresh) {
            initTaskDisplay();
            initActionView();
        }
    }

    /**
     * Stores the response, takes shopId and sellerId from it, then either renders at once or first
     * loads the virtual-view templates it lists.
     */
    private void parseTemplate(final JSONObject pageData) {
        this.pageData = pageData;
        shopId = pageData.optString("shopId");
        sellerId = pageData.optString("sellerId");
        JSONArray templateArray = pageData.optJSONArray("virtualViewTemplate");
        // A missing or empty template list renders straight away without touching TemplateManager.
        if (templateArray == null || templateArray.length() == 0) {
            startRender(pageData);
            return;
        }
        TemplateManager.getInstance(superLegoActivity).setUtHelperWeakReference(getUtHelper());
        final List<String> types = new ArrayList<>();
        // Entries that are not objects are skipped; each kept entry maps its type to its template
        // before all types are initialised together.
        for (int i = 0; i < templateArray.length(); i++) {
            JSONObject templateItem = templateArray.optJSONObject(i);
            if (templateItem != null) {
                String template = templateItem.optString("template");
                String type = templateItem.optString("type");
                TemplateManager.getInstance(superLegoActivity).mapTypeUrl(type, template);
                types.add(type);
            }
        }
        // Only successfully initialised types are registered; rendering is posted to handler
        // whatever the outcome, so failed types simply stay unregistered.
        TemplateManager.getInstance(superLegoActivity).initTemplates(types, new TemplateManager.TemplateInitCallback() {
            @Override
            public void onInitResult(boolean isSuccess, List<String> successType) {
                if (successType != null) {
                    for (String type : successType) {
                        VenueProtocol.getInstance().registerVirtualViewTemplate(type,
                                TemplateManager.getInstance(superLegoActivity).getTemplate(type));
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startRender(pageData);
                    }
                });
                if (getUtHelper() != null) {
                    // A report is sent only when some listed type failed, judged by count: types
                    // [a, b, c] with success [a, c] sends types [a, b, c] and supports [a, c], and
                    // a null success list sends an empty supports array.
                    if (types.isEmpty() || (successType != null && successType.size() == types.size())) {
                        return;
                    }
                    //模版库缺失上报
                    JSONObject dataObj = new JSONObject();
                    JSONArray templateArray = new JSONArray();
                    for (String item : types) {
                        templateArray.put(item);
                    }
                    JSONArray validArray = new JSONArray();
                    if (successType != null) {
                        for (String item : successType) {
                            validArray.put(item);
                        }
                    }
                    try {
                        dataObj.put("types", templateArray);
                        dataObj.put("supports", validArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent through the UT helper under "shophelper" with both lists as data.
                    getUtHelper().utCustomHit("shophelper", "template_problem", dataObj);
                }
            }
        });
    }

    /**
     * Any exception stops the rest of the render and is only printed, so a failing header bind
     * also skips the video data and background.
     */
    private void startRender(JSONObject pageData) {
        try {
            // Background height is reset to WRAP_CONTENT and the drawable cleared before the new
            // background is requested.
            ViewGroup.LayoutParams layoutParams = imgBg.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgBg.setLayoutParams(layoutParams);
            imgBg.setImageDrawable(null);
            String header = pageData.optString("header");
            if (!TextUtils.isEmpty(header)) {
                // The header is a JSON string parsed with JSON.parseObject; an empty header leaves
                // the bar's visibility and the single video page as they were.
                actionBarView.bindData(JSON.parseObject(header));
                actionBarView.setVisibility(View.VISIBLE);
                pageStateAdapter.setMaxNum(actionBarView.getPageNum());
                pageStateAdapter.notifyDataSetChanged();
            }
            // Uses this.pageData, which parseTemplate set to this same object before rendering.
            if (shopVideoFragment != null) {
                shopVideoFragment.setSuperLegoHelper(this);
                shopVideoFragment.initPageData(this.pageData);
            }
            bgPicShop = pageData.optString("bgPic");
            if (TextUtils.isEmpty(bgPicShop)) {
                bgPicShop = defaultBgPic;
            }
            showBackgroundImage(bgPicShop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter whenever page 0 is built; it replaces shopVideoFragment and
     * re-registers the dialog callbacks, which read the field and so always reach the newest
     * fragment. The task displays are read at build time, so a fragment built before
     * initTaskDisplay gets null displays.
     */
    private Fragment buildShopVideoFragment() {
        shopVideoFragment = new ShopVideoFragment();
        shopVideoFragment.setActionBarView(actionBarView);
        shopVideoFragment.setFocusChildView(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shopVideoFragment != null) {
                    shopVideoFragment.onLegoDialogShow(false);
                }
            }
        });
        setShowCallback(new SuperLegoDialogFragment.ShowCallback() {
            @Override
            public void show(JSONObject extraData) {
                if (shopVideoFragment != null) {
                    shopVideoFragment.onLegoDialogShow(true);
                }
            }
        });
        shopVideoFragment.setLegoTaskDisplay(taskDisplay);
        shopVideoFragment.setTaskDisplay(taskDisplay2);
        shopVideoFragment.setMissionDisplay(missionDisplay);
        shopVideoFragment.setSuperLegoHelper(this);
        shopVideoFragment.setAclRoot(aclRoot);
        // The fragment triggers switch2ZoomTab through this runnable.
        shopVideoFragment.setSwitch2Zoom(new Runnable() {
            @Override
            public void run() {
                switch2ZoomTab();
            }
        });
        return shopVideoFragment;
    }

    /**
     * Creates a tab page wired with this helper and the base helper's collaborators; its request
     * info is assigned later, when the tab is selected.
     */
    private Fragment buildTangramFragment(int index) {
        TangramFragment tangramFragment = new TangramFragment();
        tangramFragment.setTaskCell(taskCell);
        tangramFragment.setGarvoTraSuperLegoHelper(this);
        tangramFragment.setScrolledChangeListener(new TangramFragment.TangramScrolledChange() {
            @Override
            public void onScrollChanged(boolean isScrolled) {
                Log.d("kkkkkkkk", "onScrollChanged:" + isScrolled);
                // true fades the background in over 200 ms; false fades it out over 300 ms, both
                // posted through h.
                if (isScrolled) {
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
        tangramFragment.setIsLoadLocalData(isLoadLocalData);
        tangramFragment.setBizParamsHelper(getBizParamsHelper());
        tangramFragment.setActionHandleHelper(getActionHandleHelper());
        tangramFragment.setImageLoadHelper(getImageLoadHelper());
        tangramFragment.setUriHandleHelper(getUriHandleHelper());
        tangramFragment.setUserManagerHelper(getUserManagerHelper());
        tangramFragment.setDialogDismissHelper(dialogDismissHelper);
        tangramFragment.setUtHelper(getUtHelper());
        tangramFragment.setMtopRequestHelper(getMtopRequestHelper());
        tangramFragment.setExposureSupport(getExposureSupport());
        return tangramFragment;
    }

    @Override
    public ConstraintLayout getSuperView() {
        return superView;
    }

    /**
     * Tells the action bar the page is shown again; before initActionView there is no bar to
     * notify.
     */
    @Override
    public void onCurrentPageResume() {
        if (actionBarView != null) {
            actionBarView.onPageChangedShow(true);
        }
    }

    /**
     * Counterpart of onCurrentPageResume, marking the bar's page as hidden.
     */
    @Override
    public void onCurrentPagePause() {
        if (actionBarView != null) {
            actionBarView.onPageChangedShow(false);
        }
    }

    /**
     * Stops playback only when the video fragment has been built.
     */
    public void onStopPlayer() {
        if (shopVideoFragment != null) {
            shopVideoFragment.stopPlayer();
        }
    }

    /**
     * Removes all callbacks queued on the two handlers, so pending debounced loads, template
     * renders and fades do not run after destroy, then exits the three displays and drops the
     * enter view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (h != null) {
            h.removeCallbacksAndMessages(null);
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.taskDisplay2 != null) {
            this.taskDisplay2.exit();
        }
        if (this.taskDisplay != null) {
            this.taskDisplay.exit();
        }
        if (this.missionDisplay != null) {
            this.missionDisplay.exit();
        }
        setEnterView(null);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public Fragment getFragmentForIndex(int index, List<NavigationBarItemMO> tabs) {
        return null;
    }

    @Override
    public void getSuperComponentPageData(String requestApiParams) {
    }

    @Override
    public void getSDKHomePageData() {
    }

    @Override
    public Activity getSuperLegoActivity() {
        return superLegoActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only activities implementing ITaskPage get the task view toggled: shown on the video page
     * and hidden on every tab page.
     */
    @Override
    public void onPageSelected(int position) {
        if (superLegoActivity instanceof ITaskPage) {
            if (position == 0) {
                TaskCellManager.getInstance().showTaskView(superLegoActivity);
            } else {
                TaskCellManager.getInstance().hideTaskView(superLegoActivity);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns true when the page consumed back: the video fragment decides for itself, and a
     * scrolled Tangram page scrolls to top first, so a second press returns false and the caller
     * handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (vpContent != null && pageStateAdapter != null) {
            Fragment fragment = pageStateAdapter.getFragment(vpContent.getCurrentItem());
            if (fragment instanceof ShopVideoFragment) {
                return ((ShopVideoFragment) fragment).onBackPressed();
            } else if (fragment instanceof TangramFragment) {
                if (((TangramFragment) fragment).canScrollToTop()) {
                    ((TangramFragment) fragment).scrollToTop(true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void shopInfoRequestFocus() {
        if (actionBarView != null) {
            actionBarView.requestFocusByIndex(-1);
        }
    }

    /**
     * Radio-group child to focus for the zoom tab; a negative value means none, making
     * switch2ZoomTab a no-op until setZoomIndex sets one.
     */
    int zoomIndex = -1;
    public void switch2ZoomTab() {
        if (zoomIndex < 0) {
            return;
        }
        if (setupFragmentRunnable != null) {
            setupFragmentRunnable.run();
        }
        // Focus is requested in a later pass of the pager's queue rather than inside this call; a
        // missing child or container error is swallowed.
        vpContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    nbContainer.getRadioGroup().getChildAt(zoomIndex)
                            .requestFocus();
                } catch (Throwable t) {
                }
            }
        }, 1);
    }

    /**
     * Held for other code through the getter and cleared in onDestroy.
     */
    View enterView;

    public View getEnterView() {
        return enterView;
    }

    public void setEnterView(View enterView) {
        this.enterView = enterView;
    }

    public void setZoomIndex(int zoomIndex) {
        this.zoomIndex = zoomIndex;
    }

    /**
     * Set before calling getHomePageData to choose refresh mode; false selects the first-load
     * path.
     */
    private boolean isRefresh = false;

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }


    /**
     * True when the pager's current page is the video fragment; false while the adapter does not
     * exist.
     */
    public boolean isShopVideoFragment() {
        return pageStateAdapter != null && pageStateAdapter.getFragment(vpContent.getCurrentItem()) instanceof ShopVideoFragment;
    }

    /**
     * Separate Handler for the scroll fades, created at field initialisation and cleared in
     * onDestroy.
     */
    Handler h = new Handler();

    /**
     * Last requested video page; starting at 2 means the first loadMoreVideo asks for page 3.
     */
    private int pageNo = 2;
    private boolean loadMoreData = false;

    /**
     * Example: the first call sends pageNo 3; if the response has no list, pageNo goes back to 2
     * and the next call retries 3, while on success it stays 3 and the next call asks for 4.
     * Requests send 10 items per page, skip the cache, and are ignored while one is in flight.
     */
    public void loadMoreVideo(final OnLoadMoreCallback loadMoreCallback) {
        if (loadMoreData) {
            return;
        }
        loadMoreData = true;
        pageNo++;
        Map<String, Serializable> params = new HashMap<>();
        params.put("sellerId", sellerId);
        params.put("shopId", shopId);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        TVANet.getInstance().request(TVANet.getRequest()
                .setParams(new ARequestParams("mtop.taobao.garvotra.shop.getShopHomepageVideoList", "1.0", params))
                .setCacheStrategy(CacheStrategy.none())
                .needWua(false).setNetCallback(new ANetCallback<TVVideoData>() {
                    @Override
                    public void onResult(AResponse<TVVideoData> response) {
                        Log.i("TIMER", "MarketView VideoContent End");
                        TVVideoData tvVideoData = response.getData();
                        // The callback fires only with a non-null list; on empty data it is
                        // skipped and the page number rolled back.
                        if (tvVideoData != null && tvVideoData.getList() != null) {
                            if (loadMoreCallback != null) {
                                loadMoreCallback.onLoadMore(tvVideoData.getList());
                            }
                        } else {
                            pageNo--;
                        }
                        // The flag is cleared on both outcomes so another load can start.
                        loadMoreData = false;
                    }
                }));
    }

    /**
     * Receives each successfully loaded page of video items from loadMoreVideo.
     */
    public interface OnLoadMoreCallback {
        void onLoadMore(List<TVVideoItem> videoItemBeanList);
    }
}
