/*
 * Hosts a shop page on a TV screen. onCreate wires a task manager and a shop helper with delegates
 * for network requests, images, analytics, URI handling and login, reads seller, shop and source
 * values from the launch Intent, then asks the helper for the shop data. Requests the helper and
 * the task manager make through their request delegates all reach the private mtopRequest, which
 * may send the user to log in, toggles a wait dialog and hands JSON listeners parsed data. A
 * TaskDisplay keeps only shop-visit and shop-follow missions and follows the activity lifecycle,
 * D-pad keys and every started Intent. It finishes a follow mission when the helper reports a
 * follow, and after a login the follow state is fetched again.
 */
package com.zalriria.android.tvshop_full.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.garvotra.game.dreamcity.core.lego.data.model.MissionData;
import com.garvotra.game.dreamcity.core.lego.task.TaskDisplay;
import com.garvotra.game.dreamcity.core.lego.task.TaskProcessor;
import com.zalriria.android.tvalibaselib.request.RequestCustom;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.imageloader.MImageLoadV2HelperImpl;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.imageloader.MTargetBitmap;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.GarvoTraSDkOptions;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvshop_full.request.RequestShopFollStatus;
import com.zalriria.android.tvtaoshop.GarvoTraShopHelper;
import com.zalriria.android.tvtaoshop.adapter.ShopGoodsAdapter;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * <p>
 * 官方化店铺
 */
public class GarvoTraShopActivity extends BaseFragmentActivity implements GarvoTraShopHelper.ShopFollowListener {
    private static final String TAG = "GarvoTraShopActivity";
    private GarvoTraShopHelper garvoTraShopHelper;
    /**
     * Stays null when the Intent has no non-empty sellerId, and getFollowStatus may later fill it
     * from the helper.
     */
    private String sellerId;
    private String shopId;
    private String target;
    private String eurl;
    /**
     * Filled asynchronously by the TKUtil callback in onCreate, so it stays null until that
     * callback has run.
     */
    private String safeId;
    /**
     * Stays null when the launch Intent is missing, which is why the lifecycle and key handlers
     * check it before use.
     */
    private TaskDisplay taskDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These static flags are set before the helper is built on the next lines, and as statics
        // they reach every helper and adapter, not just this screen's.
        GarvoTraShopHelper.isDebug = false;
        GarvoTraShopHelper.lowMemMode = BaseConstant.simpleMode;
        ShopGoodsAdapter.lowMemMode = BaseConstant.simpleMode;
        RequestDelegateSL requestDelegateSL = new RequestDelegateSL() {
            @Override
            public void requestMtop(String apiName, String version, Map<String, String> props, final RequestCallback<String> callback) {
                // Task-manager requests always go out with no wait dialog and no login
                // requirement, and the raw response string is passed on unparsed.
                GarvoTraShopActivity.this.mtopRequest(apiName, version, props, false, false, new MtopRequestHelper.MtopRequestListener<String>() {
                    @Override
                    public void onSuccess(int i, String jsonData) {
                        if (callback != null) {
                            callback.onRequestSuccess(jsonData);
                        }
                    }

                    @Override
                    public boolean onError(int i, String errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(i, errorMsg);
                        }

                        // Returning true marks the error as handled, so mtopRequest does not open
                        // its own error dialog for task-manager requests.
                        return true;
                    }
                });
            }
        };
        IImageLoader iImageLoader = new IImageLoader() {
            public void load(Context context, String imageUrl, boolean asGif, boolean asAvatar, IImageLoader.ImgLoadListener imgLoadListener) {
                // Only the Bitmap inside the loaded drawable is handed on; a failure reaches the
                // listener with no details.
                MImageLoader.getInstance().displayImage(context, imageUrl, new MTargetBitmap() {
                            public void onSuccess(BitmapDrawable drawable) {
                                if (imgLoadListener != null) {
                                    imgLoadListener.onSuccess(drawable.getBitmap());
                                }
                            }

                            public void onFailed(Drawable drawable) {
                                if (imgLoadListener != null) {
                                    imgLoadListener.onFailed();
                                }
                            }
                        });
            }

            public void loadInto(Context context, String url, boolean testDraw, boolean shouldTryAgain, ImageView imageView) {
                // Only the context, URL and target view are forwarded; the testDraw and
                // shouldTryAgain flags are not used.
                MImageLoader.getInstance().displayImage(context, url, imageView);
            }

            /**
             * 加载二维码
             *
             * @param width  宽
             * @param height 高
             */
            @Override
            public void generateQRImage(Context context, String content, int width, int height, ImgLoadListener imgLoadListener) {

            }
        };
        // The task manager gets all three delegates before it is passed to the helper, whose view
        // then becomes the whole content of the screen.
        SDKUserInfoDelegate sdkUserInfoDelegate = new SDKUserInfoDelegate(this);
        TaskManagerSL taskManagerSL = TaskManagerSL.newInstance();
        taskManagerSL.initWithDelegates(sdkUserInfoDelegate, requestDelegateSL, iImageLoader);
        garvoTraShopHelper = new GarvoTraShopHelper(this, taskManagerSL, false);
        setContentView(garvoTraShopHelper.getShopView());
        Intent intent = getIntent();
        // Without an Intent, onCreate stops here, so the task display, the helper setup, the
        // shop-data request and the follow listener are all skipped.
        if (intent == null) {
            return;
        }
        sellerId = intent.getStringExtra("sellerId");
        shopId = intent.getStringExtra("shopId");
        target = intent.getStringExtra("target");
        from = intent.getStringExtra("from");
        eurl = intent.getStringExtra("eurl");
        String biz = intent.getStringExtra("bizcode");
        TvBuyLog.d(TAG, "shop " + "  bizCode:" + biz + "      eurl:" + eurl);
        // The last flag tells TKUtil whether a non-empty eurl came with the Intent. The safe ID
        // arrives later through the callback, not as a return value.
        TKUtil.getTaokeSafeId("", sellerId, shopId, biz, "shop", !TextUtils.isEmpty(eurl), new TkDelegate.TkSafeCallback() {
            @Override
            public void onSuccess(String s) {
                safeId = s;
            }
        });
        initTaskDisplay();
        // initGarvotraShopHelper ends by requesting shop data, and the follow listener is registered
        // only after that request has been issued.
        initGarvotraShopHelper();
        garvoTraShopHelper.setShopFollowListener(this);
    }

    private void initTaskDisplay() {
        taskDisplay = new TaskDisplay();
        taskDisplay.init(this, new TaskProcessor() {
            @Override
            public List<MissionData> acceptTasks(List<MissionData> tasks) {
                // Keeps only shop-visit and shop-follow missions and tags each one with this
                // shop's ID when it is known. Other missions are dropped, and a null list is
                // passed back as null.
                if (tasks!=null){
                    List<MissionData> missionDataList = new ArrayList<>();
                    for (MissionData data: tasks){
                        if (data.getTaskType()== MissionData.TaskType.SHOP_VISIT||data.getTaskType()==MissionData.TaskType.SHOP_FOLLOW){
                            if ((data.getTaskType()== MissionData.TaskType.SHOP_FOLLOW||data.getTaskType()== MissionData.TaskType.SHOP_VISIT)&&shopId!=null){
                                data.setSceneValue(shopId);
                            }

                            missionDataList.add(data);
                        }
                    }
                    return missionDataList;
                }
                return null;
            }

            @Override
            public int rightMarginForProgressDisplay() {
                return 0;
            }

            @Override
            public int topMarginForProgressDisplay() {
                // The top margin is 88 run through Utils.resolve720PxSize for this screen, and the
                // right margin stays 0.
                return Utils.resolve720PxSize(GarvoTraShopActivity.this,88);
            }

            @Override
            public Map<String, String> getStartTaskParams(MissionData missionData) {
                return null;
            }
        });
        // start runs only after init has registered the processor that filters the missions.
        taskDisplay.start();
    }

    private void initGarvotraShopHelper() {
        // The app key is set on the helper class before any request; the same key also goes into
        // bizExtra further down.
        GarvoTraShopHelper.setAppkey(CommonConstans.appkey);
        garvoTraShopHelper.setImageLoadHelper(new MImageLoadV2HelperImpl(this));
        // Both overloads route to this activity's mtopRequest. The short form uses no wait dialog
        // and no login requirement, and the long form passes the helper's choices through.
        MtopRequestHelper mtopRequestHelper = new MtopRequestHelper() {
            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> props, MtopRequestListener listener) {
                GarvoTraShopActivity.this.mtopRequest(apiName,version,props,false,false,listener);
            }

            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> props, boolean needWaitProgressDialog, boolean needLogin, MtopRequestListener listener) {
                GarvoTraShopActivity.this.mtopRequest(apiName,version,props,needWaitProgressDialog,needLogin,listener);
            }
        };
        garvoTraShopHelper.setMtopRequestHelper(mtopRequestHelper);
        garvoTraShopHelper.setUtHelper(new SDKUtHelper(this){
            @Override
            public void utClick(String controlName, JSONObject ut) {
                try {
                    // A null map from the conversion becomes an empty one, so the from value can
                    // still be recorded.
                    Map<String,String> properties = VenueProtocolUtil.JSONtoMap(ut);
                    if (properties==null){
                        properties = new HashMap<>();
                    }
                    if (!TextUtils.isEmpty(from)){
                        properties.put("from", from);
                    }
                    // Clicks whose control name contains Button_Module_Coupon go through TKUtil
                    // with the helper's current seller and shop IDs. All other clicks go through
                    // UTAnalyUtils.
                    if (!TextUtils.isEmpty(controlName)&&controlName.contains("Button_Module_Coupon")){
                        TKUtil.utControlHit(GarvoTraShopActivity.this.getPageName(), controlName, properties, "",
                                garvoTraShopHelper.getSellerId(),garvoTraShopHelper.getShopId(),"shop","shop",false);
                    }else{
                        UTAnalyUtils.utbcContronl(controlName, properties);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String controlName, JSONObject ut) {
                try {
                    Map<String,String> properties = VenueProtocolUtil.JSONtoMap(ut);
                    if (properties==null){
                        properties = new HashMap<>();
                    }
                    if (!TextUtils.isEmpty(from)){
                        properties.put("from", from);
                    }
                    // Exposures always go through UTAnalyUtils under this page's name, with from
                    // added when present.
                    UTAnalyUtils.utExposeHit(GarvoTraShopActivity.this.getPageName(), controlName, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        garvoTraShopHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uriString) {
                try {
                    Uri uri = Uri.parse(uriString);
                    // When the host is shopActivity and from is set, from is added as a query
                    // parameter and the URI goes to GarvoTraSDKInnerUri.parse. For example,
                    // from=home yields an extra from=home pair. Every other URI gets _fr=shop
                    // instead and goes to parseBiz with the shop tag.
                    if ("shopActivity".equals(uri.getHost())&&!TextUtils.isEmpty(from)){
                        Uri.Builder uriBuilder = uri.buildUpon().appendQueryParameter("from",from);
                        GarvoTraSDKInnerUri.parse(GarvoTraShopActivity.this,uriBuilder.toString());
                        return true;
                    }else{
                        Uri.Builder uriBuilder = uri.buildUpon().appendQueryParameter("_fr","shop");
                        uri = uriBuilder.build();
                        uriString = uri.toString();
                    }
                } catch (Exception e) {
                }
                // If parsing or building throws, the unchanged string still reaches parseBiz, and
                // the method always reports the URI as handled.
                GarvoTraSDKInnerUri.parseBiz(GarvoTraShopActivity.this, uriString,"shop");
                return true;
            }
        });
        garvoTraShopHelper.setUserManagerHelper(new UserManagerHelper() {
            @Override
            public String getNickName() {
                return UserManager.getNickName();
            }

            @Override
            public String getProfilePhoto() {
                // The avatar address is built from the current user ID, with width and height both
                // set to 80.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.getUserId() + "&width=80&height=80";
            }

            @Override
            public boolean isLogin() {
                return UserManager.isLogin();
            }

            @Override
            public void doLogin(String env, final ResultListener resultListener) {
                // The result listener is stored in RtEnv under this key before the login screen
                // starts.
                RtEnv.set("key_dologin_resultlistener", new OnLoginListener() {
                    @Override
                    public void onSuccess() {
                        // After a successful login, the follow state is re-queried only if the
                        // helper does not already show the shop as followed.
                        if (garvoTraShopHelper!=null&&!garvoTraShopHelper.isShopFollowed()){
                            getFollowStatus();
                        }
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (resultListener != null) {
                            resultListener.onError(errorCode, errorMsg);
                        }
                    }
                });
                Intent intent = new Intent(GarvoTraShopActivity.this, FullLoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void doLogout(final ResultListener resultListener) {
                // Logout results are passed straight to resultListener, with no null check here,
                // unlike doLogin.
                UserManager.logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        resultListener.onSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        resultListener.onError(errorCode, errorMsg);
                    }
                }, GarvoTraShopActivity.this, false);

            }
        });
        JSONObject bizExtra = new JSONObject();
        try {
            bizExtra.put("appKey", CommonConstans.appkey);
            String tvOptions = GarvoTraSDkOptions.getTvOptions();
            // The last character of the options string is replaced with 1. For example, a value
            // ending in 0 ends in 1. An empty string makes substring throw; the catch then leaves
            // out tvOptions but keeps appKey.
            tvOptions = tvOptions.substring(0, tvOptions.length() - 1) + "1";
            bizExtra.put("tvOptions", tvOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        garvoTraShopHelper.setGarvotraExtra(bizExtra.toString());
        // Empty IDs become null before the data request, so an Intent value of "" reaches the
        // helper as null.
        shopId = TextUtils.isEmpty(shopId) ? null : shopId;
        sellerId = !TextUtils.isEmpty(sellerId) ? sellerId : null;
        garvoTraShopHelper.setTarget(target);
        garvoTraShopHelper.requestShopData(sellerId, shopId);
    }
    /**
     * 请求接口
     */
    private void mtopRequest(String api, String version, Map<String, String> props, final boolean isShowLoading, boolean isRequireLogin, final MtopRequestHelper.MtopRequestListener listener) {
        // When login is required but the user is logged out, the login screen opens and the
        // request is never sent; the listener gets no callback.
        if (isRequireLogin && !UserManager.isLogin()) {
            Intent intent = new Intent(this, FullLoginActivity.class);
            startActivity(intent);
            return;
        }
        if (isShowLoading) {
            OnWaitProgressDialog(true);
        }
        // props is copied into a new HashMap, so it must be non-null.
        RequestCustom request = new RequestCustom(api, version, new HashMap<>(props));
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqCode, NetworkResponse result) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // A JSON listener (the shop helper's) takes the data parsed, as MicroShopsActivity's request does.
                if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {
                    try {
                        // A null response body reaches the JSON listener as null. Text that is not
                        // valid JSON is reported through onError with no error code.
                        listener.onSuccess(reqCode, result.jsonData == null ? null : new JSONObject(result.jsonData));
                    } catch (JSONException e) {
                        listener.onError(reqCode, null, e.getMessage());
                    }
                } else {
                    listener.onSuccess(reqCode, result.jsonData);
                }
            }

            @Override
            public void onError(int reqCode, NetworkResponse result) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // A listener returning false leaves the error unhandled, and an error dialog opens
                // that intercepts back. The error is logged in either case.
                if (!listener.onError(reqCode, result.errorCode, result.errorMsg)) {
                    showErrorDialogAndInterceptBack(result.errorMsg, true);
                }
                Log.e(TAG, "request errorCode: " + result.errorCode + " ,errorMsg: " + result.errorMsg);
            }
        }, request);
    }

    /**
     * Only the first accepted SHOP_FOLLOW mission is finished. The listener is registered only on
     * the path where taskDisplay was created.
     */
    @Override
    public void shopFollowSuccess() {
        //关注成功
        List<MissionData> missionDatas = taskDisplay.getAcceptedTasks();
        if (missionDatas!=null){
            for (MissionData data:missionDatas){
                if (data.getTaskType()== MissionData.TaskType.SHOP_FOLLOW){
                    if (taskDisplay!=null){
                        taskDisplay.manualFinishTask(data);
                    }
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (taskDisplay!=null){
            taskDisplay.activityResume();
        }
        if (garvoTraShopHelper!=null){
            // The task display resumes before the helper does.
            garvoTraShopHelper.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // The helper gets the first chance at back, for example to close its own overlay, and the
        // activity closes only when the helper returns false.
        if(garvoTraShopHelper!=null&&garvoTraShopHelper.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (taskDisplay!=null){
            taskDisplay.activityPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is nulled after destroy, so a follow-status reply that arrives late returns
        // early in getFollowStatus.
        super.onDestroy();
        if (taskDisplay!=null){
            taskDisplay.exit();
        }
        if (garvoTraShopHelper!=null){
            garvoTraShopHelper.onDestroy();
            garvoTraShopHelper = null;
        }
    }
    /**
     * 请求是否关注店铺状态接口
     */
    private void getFollowStatus() {
        // Falls back on the helper's seller ID when the Intent gave none, and keeps that value in
        // the field for later calls.
        if (TextUtils.isEmpty(sellerId)) {
            sellerId = garvoTraShopHelper.getSellerId();
        }
        RequestShopFollStatus request = new RequestShopFollStatus("1", sellerId);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int reqCode, NetworkResponse result) {
                if (garvoTraShopHelper==null){
                    return;
                }
                if (!TextUtils.isEmpty(result.jsonData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.jsonData);
                        // A missing follow key reads as false. Failed requests are ignored and the
                        // follow style stays as it was.
                        garvoTraShopHelper.refreshFollowStyle(jsonObject.optBoolean("follow"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(int reqCode, NetworkResponse result) {

            }
        }, request);
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Shop, seller and safe IDs are added only when non-empty. The safe ID is included only
        // after its asynchronous callback has filled it.
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.13871097");
        if (!TextUtils.isEmpty(shopId)) {
            properties.put("shop_id", shopId);
        }
        if (!TextUtils.isEmpty(sellerId)) {
            properties.put("seller_id", sellerId);
        }
        if (!TextUtils.isEmpty(safeId)){
            properties.put("tksafeid",safeId);
        }
        return properties;
    }
    @Override
    public void startActivity(Intent intent) {
        // Every Intent started from here, including the login screens opened by mtopRequest and
        // doLogin, passes through the task display first.
        if (taskDisplay!=null){
            taskDisplay.processIntent(intent);
        }
        super.startActivity(intent);
    }

    private boolean checkIntent(Intent intent) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (taskDisplay!=null) {
            // Only D-pad up and down resume the task display. Every key still reaches the base
            // handler.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                taskDisplay.resume(true);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public String getPageName() {
        // This name is passed to the analytics calls above and to TKUtil coupon clicks.
        return "Page_Shop_Bkbm";
    }
}
