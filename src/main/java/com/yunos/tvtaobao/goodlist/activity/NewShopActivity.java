/*
 * Hosts a shop page on a TV screen by building a GarvoTraShopHelper, feeding it request, image,
 * analytics, URI and login adapters, and showing the view it produces. onCreate reads the seller
 * and shop ids from the launching intent and starts two task displays whose processors keep only
 * shop-related tasks and re-point them at this shop. Follow success, login results and lifecycle
 * events are forwarded to the helper and both task displays. Every activity started from here goes
 * through the overridden startActivity, which can append the ids of tasks left pending and lets
 * the lego display process the intent. onDestroy unregisters the login listener and releases the
 * helper and the displays.
 */
package com.yunos.tvtaobao.goodlist.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.WriterException;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.task.TaskProcessor;
import com.zalriria.android.games.dafuweng.bo.CompleteMissionRequest;
import com.zalriria.android.games.dafuweng.bo.CompleteMissionResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvtaoshop.GarvoTraShopHelper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.TKUtils;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.aqm.ActGloballyUnique;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.WeitaoFollowBean;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;
import com.yunos.tvtaobao.biz.util.APKUserInfoDelegate;
import com.yunos.tvtaobao.payment.logout.LogoutActivity;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;

/**
 * Acts as the SyncLoginListener for the login flow the shop view triggers, and as the
 * ShopFollowListener that marks follow tasks done.
 */
@ActGloballyUnique
public class NewShopActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener, GarvoTraShopHelper.ShopFollowListener {

    private static final String TAG = "NewShopActivity";
    /**
     * Holds the listener from the most recent doLogin call until onLogin reports success; it is
     * cleared after one use so a later login does not fire it again.
     */
    private UserManagerHelper.ResultListener loginResultListener;
    private String shopType = "";//店铺类型
    private String sellerId = "";//商家id
    private String shopId = "";//店铺id
    /**
     * Passed to the helper with setTarget before the shop data is requested.
     */
    private String target;
    private GarvoTraShopHelper garvoTraShopHelper;
    private String shopFrom = "";//从哪里过来
    private String activityId;//大富翁的活动id
    private String missionId;//大富翁的任务id
    /**
     * Filled asynchronously by taokeAnalysis; it stays empty until that callback runs, so earlier
     * getPageProperties calls leave out tksafeid.
     */
    private String safeId = "";
    /**
     * Set once in onCreate from the launching intent and read by onBackPressed to choose between
     * the home URI and the default back action.
     */
    private boolean isBackHome = false;
    /**
     * Collects the tasks the main TaskProcessor does not accept; their ids are appended to
     * matching outgoing intents in startActivity.
     */
    private List<ITaskItem> pendingTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapter that lets TaskManagerSL make requests through BusinessRequest; a result code of
        // 200 counts as success and any other code goes to onError with its description.
        RequestDelegateSL requestDelegateSL = new RequestDelegateSL() {

            @Override
            public void requestMtop(String apiName, String apiVersion, Map<String, String> params, final RequestCallback<String> requestCallback) {
                // The false argument sits where apkMtopRequest passes showErrorToast, so these
                // task requests show no error toast of their own.
                BusinessRequest.getBusinessRequest().requestCustom(apiName, apiVersion, params, String.class, false, new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String result, int code, String des) {
                        if (code == 200) {
                            if (requestCallback != null) {
                                requestCallback.onRequestSuccess(result);
                            }
                        } else {
                            if (requestCallback != null) {
                                requestCallback.onError(code, des);
                            }
                        }
                    }
                });
            }
        };

        // Image adapter handed to TaskManagerSL, with callback loading, QR code generation and
        // direct loading into an ImageView.
        IImageLoader imageLoader = new IImageLoader() {

            @Override
            public void load(Context context, String url, boolean scalable, final boolean isGif, final ImgLoadListener imgLoadListener) {
                // An empty or null URL returns without calling the listener, so callers get
                // neither onSuccess nor onFailed.
                if (TextUtils.isEmpty(url))
                    return;

                // Any URL not starting with "http" gets "https:" in front; a protocol-relative
                // value beginning with "//" thus becomes an https URL. The "https" test is already
                // covered by the "http" test.
                if (!url.startsWith("https") && !url.startsWith("http")) {
                    url = "https:" + url;
                }

                MImageLoader.getInstance().displayImage(context, url, new CustomTarget<BitmapDrawable>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // A cleared load is not reported to the listener.
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load is reported to the listener as a failure.
                        if (imgLoadListener != null) {
                            imgLoadListener.onFailed();
                        }

                    }

                    @Override
                    public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                        if(imgLoadListener != null) {
                            // The listener receives the decoded Bitmap rather than the drawable.
                            imgLoadListener.onSuccess(resource.getBitmap());
                        }
                    }
                });
            }

            @Override
            public void generateQRImage(Context context, String url, int width, int height, ImgLoadListener imgLoadListener) {
                try {
                    // Builds the QR bitmap synchronously, so the listener is called before this
                    // method returns, with the bitmap or, on a WriterException, with onFailed.
                    Bitmap clzQRBitmap = QRCodeManager.create2DCode(url, width, height, null);
                    if (imgLoadListener != null) {
                        imgLoadListener.onSuccess(clzQRBitmap);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                    if (imgLoadListener != null) {
                        imgLoadListener.onFailed();
                    }
                }
            }

            @Override
            public void loadInto(Context context, String url, boolean scalable, final boolean isGif, final ImageView imageView) {
                if (TextUtils.isEmpty(url))
                    return;

                // Applies the same "https:" prefix rule as load, and also skips empty URLs
                // silently.
                if (!url.startsWith("https") && !url.startsWith("http")) {
                    url = "https:" + url;
                }

                MImageLoader.getInstance().displayImage(context, url, imageView);
            }
        };

        APKUserInfoDelegate apkUserInfoDelegate = new APKUserInfoDelegate(this);
        TaskManagerSL taskManagerSL = TaskManagerSL.newInstance();
        // The task manager gets its delegates before it is passed to the GarvoTraShopHelper
        // constructor.
        taskManagerSL.initWithDelegates(apkUserInfoDelegate, requestDelegateSL, imageLoader);

        GarvoTraShopHelper.isDebug = Config.isDebug();
        garvoTraShopHelper = new GarvoTraShopHelper(this, taskManagerSL, true);
        final View contentView = garvoTraShopHelper.getShopView();
        // The view comes from the helper and is set before the intent is read, so even an activity
        // with no intent shows the helper's view.
        setContentView(contentView);

        Intent intent = getIntent();
        // Without an intent, onCreate stops here: no ids are read, no task displays are created
        // and no shop data is requested.
        if (intent == null) {
            return;
        }
        shopType = intent.getStringExtra("type");
        sellerId = intent.getStringExtra("sellerId");
        shopId = intent.getStringExtra("shopId");
        target = intent.getStringExtra("target");

        // Task filter for the main task display; it reads the shopId field when called, so the
        // value from the intent applies.
        TaskProcessor taskProcessor = new TaskProcessor() {
            @Override
            public Map<String, String> getStartTaskParams(ITaskItem item) {
                // Returning null adds no extra parameters when a task starts.
                return null;
            }

            @Override
            public List<ITaskItem> acceptTasks(List<ITaskItem> items) {
                // Keeps EASTER_EGG, SHOP_VISIT and SHOP_FOLLOW tasks and moves every other type
                // into pendingTasks; a null list returns null and leaves pendingTasks unchanged.
                if (items != null) {
                    List<ITaskItem> acceptedItems = new ArrayList<>();
                    for (ITaskItem item : items) {
                        if (item.getType() == ITaskItem.TaskType.EASTER_EGG ||
                                item.getType() == ITaskItem.TaskType.SHOP_VISIT ||
                                item.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                            if (item.getType() == ITaskItem.TaskType.SHOP_FOLLOW || item.getType() == ITaskItem.TaskType.SHOP_VISIT) {
                                // A shop task whose scene value differs from this shopId gets this
                                // shopId as its custom scene value, so it counts for the shop
                                // being shown. When shopId is null the task is kept unchanged.
                                if (shopId != null && !shopId.equals(item.getSceneValue())) {
                                    ZpLogger.d(TAG, "replace sceneValue:" + item.getSceneValue() + " to " + shopId);
                                    item.setCustomSceneValue(shopId);
                                }
                            }
                            acceptedItems.add(item);
                        } else {
                            // 其他任务的id在跳转时带给下一个页面
                            pendingTasks.add(item);
                        }
                    }
                    return acceptedItems;
                }
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                // The progress display sits 88 dp below the top edge and touches the right edge.
                return UtilsDistance.dp2px(NewShopActivity.this, 88);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }
        };
        taskDisplay = new com.garvotra.game.dreamcity.core.task.TaskDisplay();
        taskDisplay.init(this, taskProcessor);
        taskDisplay.start();

        // Task filter for the lego task display. Unlike the main filter it keeps only SHOP_VISIT
        // and SHOP_FOLLOW, and drops other types instead of saving them as pending.
        com.garvotra.game.dreamcity.core.lego.task.TaskProcessor legoTaskProcessor = new com.garvotra.game.dreamcity.core.lego.task.TaskProcessor() {
            @Override
            public Map<String, String> getStartTaskParams(MissionData missionData) {
                return null;
            }

            @Override
            public List<MissionData> acceptTasks(List<MissionData> missionDataList) {
                if (missionDataList != null) {
                    List<MissionData> acceptedItems = new ArrayList<>();
                    for (MissionData item : missionDataList) {
                        if (item.getTaskType() == MissionData.TaskType.SHOP_VISIT ||
                                item.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                            if (item.getTaskType() == MissionData.TaskType.SHOP_FOLLOW || item.getTaskType() == MissionData.TaskType.SHOP_VISIT) {
                                // The scene value is set to shopId every time shopId is non-null,
                                // even when it already matches.
                                if (shopId != null) {
                                    item.setSceneValue(shopId);
                                }
                            }
                            acceptedItems.add(item);
                        }
                    }
                    return acceptedItems;
                }
                return null;
            }

            @Override
            public int topMarginForProgressDisplay() {
                // The same 88 offset as the main display, here scaled by Utils.resolve720PxSize
                // instead of dp2px.
                return Utils.resolve720PxSize(NewShopActivity.this, 88.0F);
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }
        };
        legoTaskDisplay = new TaskDisplay();
        legoTaskDisplay.init(this, legoTaskProcessor);
        legoTaskDisplay.start();


        // These extras are read only after both task displays have started. completeMission and
        // initGarvotraShopHelper need them, while the task filters do not.
        shopFrom = intent.getStringExtra("shopFrom");
        activityId = intent.getStringExtra("activityId");
        missionId = intent.getStringExtra("missionId");

        // Must be read before initGarvotraShopHelper starts loading the shop.
        isBackHome = isBackHome();
        initGarvotraShopHelper();
        garvoTraShopHelper.setShopFollowListener(this);
        // Runs after the helper is set up; it sends a request only when activityId and missionId
        // are both present and a user is logged in.
        completeMission();
        taokeAnalysis();
    }

    private void taokeAnalysis() {
        // Requests the safe id using the seller and shop ids read from the intent and the previous
        // page's biz code, then stores the result in safeId for later page properties.
        TKUtils.getTaokeSafeId("", sellerId, shopId, getPreBizCode(), "shop", false, new TKUtils.TaokeSafeCallback() {
            @Override
            public void onTaokeSafeIdResult(String taokeSafeId) {
                safeId = taokeSafeId;
            }
        });
    }

    private void completeMission() {
        if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(missionId) && User.isLogined()) {
            // Reports the mission for the given activity and mission ids; the response callback
            // does nothing with the result.
            CompleteMissionRequest request = new CompleteMissionRequest(activityId, missionId);
            BusinessRequest.getBusinessRequest().baseRequest(request, new RequestListener<CompleteMissionResponse>() {
                @Override
                public void onRequestDone(final CompleteMissionResponse bean, int erroCode, String errorMsg) {
                }
            }, true);
        }

    }

    private void initGarvotraShopHelper() {
        // Uses the app channel as the helper's app key; the same channel is written into the extra
        // JSON below.
        GarvoTraShopHelper.setAppkey(Config.getChannel());
        garvoTraShopHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(this));
        // Both overloads go through apkMtopRequest; the short form turns off the loading dialog
        // and the error toast.
        garvoTraShopHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> properties, MtopRequestListener listener) {
                apkMtopRequest(apiName, version, properties, false, false, listener);
            }

            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> properties, boolean isShowLoading, boolean needExtData, MtopRequestListener listener) {
                apkMtopRequest(apiName, version, properties, isShowLoading, needExtData, listener);
            }
        });
        garvoTraShopHelper.setUtHelper(new UTHelper() {
            @Override
            public void utClick(String ctrlName, JSONObject jsonObject) {
                // The two-argument click passes a null page to the three-argument form, which
                // never uses its page argument.
                utClick(null, ctrlName, jsonObject);
            }

            @Override
            public void utClick(String page, String ctrlName, JSONObject jsonObject) {
                try {
                    // Event properties come from the JSON object; a null map becomes empty so the
                    // hit is still sent. A JSONException is printed and the event is dropped.
                    Map<String, String> propertiesMap = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (propertiesMap == null) {
                        propertiesMap = new HashMap<>();
                    }
                    // Clicks whose control name contains "Button_Module_Coupon" go through TKUtils
                    // with this page's name, the helper's seller and shop ids and the "shop" biz
                    // code. Any other click is a plain control hit.
                    if (!TextUtils.isEmpty(ctrlName) && ctrlName.contains("Button_Module_Coupon")) {
                        TKUtils.utControlHit(getFullPageName(), ctrlName, propertiesMap, "",
                                garvoTraShopHelper.getSellerId(), garvoTraShopHelper.getShopId(), getBizCode(), "shop", false);
                    } else {
                        com.yunos.tv.core.util.Utils.utControlHit(ctrlName, com.yunos.tv.core.util.Utils.getProperties(propertiesMap));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String eventId, String ctrlName, JSONObject jsonObject) {
                try {
                    Map<String, String> propertiesMap = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (propertiesMap == null) {
                        propertiesMap = new HashMap<>();
                    }
                    com.yunos.tv.core.util.Utils.utCustomHit(eventId, ctrlName, com.yunos.tv.core.util.Utils.getProperties(propertiesMap));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String ctrlName, JSONObject jsonObject) {
                // The two-argument exposure uses this activity's page name, "Page_Shop".
                utExpose(getFullPageName(), ctrlName, jsonObject);
            }

            @Override
            public void utExpose(String page, String ctrlName, JSONObject jsonObject) {
                try {
                    Map<String, String> propertiesMap = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (propertiesMap == null) {
                        propertiesMap = new HashMap<>();
                    }
                    com.yunos.tv.core.util.Utils.utExposeHit(page, ctrlName, com.yunos.tv.core.util.Utils.getProperties(propertiesMap));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String page, JSONObject jsonExtData) {
                // The page name is passed as both arguments of the page-appear hit; an empty page
                // sends nothing.
                if (!TextUtils.isEmpty(page)) {
                    com.yunos.tv.core.util.Utils.utPageAppear(page, page);
                }
            }

            @Override
            public void utExitPage(String page, JSONObject jsonExtData) {
                try {
                    if (!TextUtils.isEmpty(page)) {
                        // Properties from the extra data are set on the page before the disappear
                        // hit, so they go out with that page's exit.
                        Map<String, String> propertiesMap = VenueProtocolUtil.JSONtoMap(jsonExtData);
                        if (propertiesMap == null) {
                            propertiesMap = new HashMap<>();
                        }
                        com.yunos.tv.core.util.Utils.utUpdatePageProperties(page, propertiesMap);
                        com.yunos.tv.core.util.Utils.utPageDisAppear(page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String eventId, JSONObject jsonObject) {
                GarvoTraUTUtils.tbdmReport(eventId, JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void utClick(boolean isTaoBao, String page, String address, JSONObject jsonObject) {
                GarvoTraUTUtils.utClickComponentForServer(isTaoBao, page, address, JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void utExpose(boolean isTaoBao, String page, String address, JSONObject jsonObject) {
                GarvoTraUTUtils.utExposeComponentForServer(isTaoBao, page, address, JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void utVideoBegin(JSONObject jsonObject) {

            }

            @Override
            public void utVideoEnd(JSONObject jsonObject) {

            }

            @Override
            public void handleReportData(String data, Context context, String eventID) {
                //手淘曝光
                if ("2201".equals(eventID)) {
                    GarvoTraUTUtils.handleExpose(data, context);
                }
                //手淘点击
                if ("2101".equals(eventID)) {
                    GarvoTraUTUtils.handleClick(data, context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String data, Context context, String eventID) {
                // Parameter extraction is left entirely to GarvoTraUTUtils.
                return GarvoTraUTUtils.collectParams(data, context, eventID);
            }
        });
        garvoTraShopHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String target) {
                // Any target string becomes the data URI of an implicit intent and is reported as
                // handled. The intent still passes through the overridden startActivity.
                Intent intent = new Intent();
                intent.setData(Uri.parse(target));
                startActivity(intent);
                return true;
            }
        });
        // Registers this activity for login results; onDestroy removes it again.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        garvoTraShopHelper.setUserManagerHelper(new UserManagerHelper() {
            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String ut, ResultListener listener) {
                // Opens the account activity and stores the listener; onLogin calls it once the
                // login succeeds.
                setLoginActivityStartShowing();
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(NewShopActivity.this, false);
                loginResultListener = listener;
            }

            @Override
            public void doLogout(ResultListener listener) {
                // Starts the logout screen and does not call the given listener.
                Intent intent = new Intent(NewShopActivity.this, LogoutActivity.class);
                startActivity(intent);
            }
        });

        JSONObject garvotraExtra = new JSONObject();
        try {
            garvotraExtra.put("appKey", Config.getChannel());
            String tvOptions = TvOptionsConfig.getTvOptions();
            // The last character of the TV options string is replaced with "1", so "abc0" becomes
            // "abc1". An empty string makes substring throw; the catch then leaves only appKey in
            // the extra.
            tvOptions = tvOptions.substring(0, tvOptions.length() - 1) + "1";
            garvotraExtra.put("tvOptions", tvOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        garvoTraShopHelper.setGarvotraExtra(garvotraExtra.toString());

        garvoTraShopHelper.setTarget(target);
        // The shop data request runs last, after every helper, the extra JSON and the target have
        // been set on the helper.
        garvoTraShopHelper.requestShopData(sellerId, shopId);
    }

    /**
     * Common request path for the helper. It optionally shows a wait dialog, picks the response
     * type and forwards the outcome to the helper's listener.
     */
    private void apkMtopRequest(String apiName, String version, Map<String, String> requestData, final boolean isShowLoading, final boolean showErrorToast, final MtopRequestHelper.MtopRequestListener listener) {
        if (isShowLoading) {
            OnWaitProgressDialog(true);
        }
        // A JSONMtopRequestListener gets a parsed JSONObject; any other listener gets the raw
        // String.
        Class responseClass = String.class;
        if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {
            responseClass = JSONObject.class;
        }
        // The listener holds this activity through a WeakReference, so a pending request does not
        // keep the activity alive.
        BusinessRequest.getBusinessRequest().requestCustom(apiName, version, requestData, responseClass, showErrorToast, new BizRequestListener2(new WeakReference<>(this)) {
            @Override
            public void onSuccess(Object result) {
                // The wait dialog is closed on both success and error, but only if this call
                // opened it.
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // On success the helper always receives code 200, whatever the server actually
                // returned.
                listener.onSuccess(200, result);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }

            @Override
            public boolean onError(int code, String message, String jsonErrorStr) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // The helper's listener decides the boolean returned to the request layer.
                return listener.onError(code, message, jsonErrorStr);
            }

        });

    }

    private boolean isBackHome() {
        String isBackHomeValue = IntentDataUtil.getString(getIntent(), "isbackhome", null);
        String isJoin = IntentDataUtil.getString(getIntent(), "mmJoinUrl", null);
        ZpLogger.i(TAG, "isBackHome isBackHomeValue  = " + isBackHomeValue + " ,isJoin= "+ isJoin);
        // Only the value "true", in any letter case, counts: "TRUE" gives true, while "yes", an
        // empty string or a missing extra give false. The mmJoinUrl value is only logged.
        boolean isBackHomeBool = !TextUtils.isEmpty(isBackHomeValue) && isBackHomeValue.toLowerCase().equals("true");
        ZpLogger.i(TAG, "isBackHome isbackhome = " + isBackHomeBool);
        return isBackHomeBool;
    }

    @Override
    public void shopFollowSuccess() {
        // Finishes only the first accepted SHOP_FOLLOW task in each display. A display with a null
        // accepted list is skipped.
        if (taskDisplay.getAcceptedTasks() != null) {
            for (ITaskItem taskItem : taskDisplay.getAcceptedTasks()) {
                if (taskItem.getType() == ITaskItem.TaskType.SHOP_FOLLOW) {
                    taskDisplay.manualFinishTask(taskItem);
                    break;
                }
            }
        }

        if (legoTaskDisplay.getAcceptedTasks() != null) {
            for (MissionData taskItem : legoTaskDisplay.getAcceptedTasks()) {
                if (taskItem.getTaskType() == MissionData.TaskType.SHOP_FOLLOW) {
                    legoTaskDisplay.manualFinishTask(taskItem);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        taskDisplay.resume();

        // The lego display uses activityResume and activityPause, while the main display uses
        // resume and pause.
        legoTaskDisplay.activityResume();

        if (garvoTraShopHelper != null) {
            garvoTraShopHelper.onResume();
        }
    }

    /**
     * Both display fields are assigned in onCreate and used by the lifecycle methods,
     * shopFollowSuccess and startActivity.
     */
    private com.garvotra.game.dreamcity.core.task.TaskDisplay taskDisplay;

    private TaskDisplay legoTaskDisplay;

    @Override
    public void onBackPressed() {
        // The helper gets first chance at the back key; if it consumes the key, nothing else
        // happens.
        if (garvoTraShopHelper != null) {
            boolean consumed = garvoTraShopHelper.onBackPressed();
            if (consumed) {
                return;
            }
        }
        if (isBackHome) {
            // Opens the home module with this app's name as from_app. Because the query has
            // module=main, checkIntent returns false and no pending task ids are added. This
            // activity is not finished on this path, since super.onBackPressed is not called.
            String url = "zalriria://home?module=main&from_app=" + getAppName();
            Intent intent = new Intent();
            intent.putExtra("inheritflags", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            ZpLogger.i(TAG, "onBackPressed isBackHome  = " + isBackHome + "; homeUri = " + url + "; intent = " + intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        taskDisplay.pause();
        legoTaskDisplay.activityPause();
    }

    @Override
    protected void onDestroy() {
        // The login listener is removed so a later login does not reach this destroyed activity.
        super.onDestroy();
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        if (taskDisplay != null) {
            taskDisplay.exit();
        }
        if (legoTaskDisplay != null) {
            legoTaskDisplay.exit();
        }
        if (garvoTraShopHelper != null) {
            garvoTraShopHelper.onDestroy();
            // Nulling the helper lets late callbacks, such as the follow-status response, see that
            // the page is gone and skip their work.
            garvoTraShopHelper = null;
        }
    }

    @Override
    public void onLogin(boolean success) {
        // Only a successful login that this page asked for triggers the listener; failures and
        // logins started elsewhere are ignored.
        if (success) {
            if (loginResultListener != null) {
                loginResultListener.onSuccess();
                loginResultListener = null;
                // After login the follow state may differ from what the helper shows, so it is
                // fetched again unless the helper already shows the shop as followed.
                if (garvoTraShopHelper != null && !garvoTraShopHelper.isShopFollowed()) {
                    getFollowStatus();
                }
            }
        }
    }

    private void getFollowStatus() {
        // If the intent had no seller id, the helper's seller id is used and written back to the
        // field for later use.
        if (TextUtils.isEmpty(sellerId)) {
            sellerId = garvoTraShopHelper.getSellerId();
        }
        BusinessRequest.getBusinessRequest().requestWeitaoFollow("1", sellerId, new RequestListener<WeitaoFollowBean>() {
            @Override
            public void onRequestDone(final WeitaoFollowBean weitaoFollowBean, int erroCode, String msg) {

                // A null response or a released helper leaves the follow button unchanged.
                if (weitaoFollowBean != null && garvoTraShopHelper != null) {
                    boolean isFollowed = weitaoFollowBean.isFollow();
                    garvoTraShopHelper.refreshFollowStyle(isFollowed);
                }
            }

        });
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        // spm-cnt is always set. shop_id, seller_id and tksafeid are added only when non-empty, so
        // each key is left out until its value is known.
        properties.put("spm-cnt", "a2o0j.17689445");
        if (!TextUtils.isEmpty(shopId)) {
            properties.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            properties.put("seller_id", sellerId);
        }
        if (!TextUtils.isEmpty(safeId)) {
            properties.put("tksafeid", safeId);
        }
        return properties;
    }

    @Override
    public void startActivity(Intent intent) {
        // Only intents accepted by checkIntent get the pending task ids, joined with commas and
        // ending in one. For example, ids "a" and "b" give "a,b,".
        if (checkIntent(intent) && !pendingTasks.isEmpty()) {
            StringBuilder taskIds = new StringBuilder();
            for (ITaskItem item : pendingTasks) {
                taskIds.append(item.taskId()).append(",");
            }
            intent.putExtra("xyc_taskId", taskIds.toString());
        }
        // Every intent, matching or not, is passed to the lego display before it is started.
        if (legoTaskDisplay != null) {
            legoTaskDisplay.processIntent(intent);
        }
        super.startActivity(intent);
    }

    private boolean checkIntent(Intent intent) {
        // An explicit component decides alone: only the shop-goods activity class matches, and the
        // data URI is not checked. Otherwise a URI whose module query parameter is "detail"
        // matches, and an intent with neither a component nor data does not.
        if (intent.getComponent() != null) {
            return "com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity".equals(intent.getComponent().getClassName());
        }
        if (intent.getData() != null) {
            return "detail".equals(intent.getData().getQueryParameter("module"));
        }
        return false;
    }

    @Override
    public String getPreBizCode() {
        // Used by taokeAnalysis as the previous page's biz code.
        return super.getPreBizCode();
    }

    @Override
    public String getBizCode() {
        // The biz code "shop" is also passed directly for coupon clicks and the safe-id request.
        return "shop";
    }

    @Override
    public String getFullPageName() {
        // The page name used for coupon clicks and for exposures that name no page.
        return "Page_Shop";
    }
}
