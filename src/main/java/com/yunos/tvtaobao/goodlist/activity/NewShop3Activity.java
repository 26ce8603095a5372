/*
 * Hosts a shop page whose content and behavior come from NewGarvoTraShopHelper, with the activity
 * supplying the services that helper calls back into. onCreate first hands network, image and
 * user-info delegates to TaskManagerSL. It then builds the helper, reads shop parameters from the
 * launching intent, wires the request, tracking, URI and account helpers in
 * initGarvotraShopHelper, and finally asks for home page data. Network calls from the helper pass
 * through apkMtopRequest, links it opens go through handleUri and the overridden startActivity,
 * and login results come back through onLogin. Pending login callbacks sit in a single slot plus a
 * list, and onDestroy releases both.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.LoginActivity;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.WriterException;
import com.garvotra.game.dreamcity.core.IImageLoader;
import com.garvotra.game.dreamcity.core.data.model.ITaskItem;
import com.garvotra.game.dreamcity.core.lego.RequestDelegateSL;
import com.garvotra.game.dreamcity.core.lego.UserInfoDelegate;
import com.garvotra.game.dreamcity.core.lego.data.TaskManagerSL;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvmeson.task.ITaskPage;
import com.zalriria.android.tvtaoshop.NewGarvoTraShopHelper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venueprotocol.view.floatlayer.ShopBenefitLayer;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.TKUtils;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.aqm.ActGlobalCount;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.TVANetBusinessServer;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;
import com.yunos.tvtaobao.biz.util.APKUserInfoDelegate;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;
import com.yunos.tvtaobao.payment.qrcode.QRCodeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;

@ActGlobalCount(getCount = 4)
public class NewShop3Activity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener,ITaskPage {
    /**
     * Listeners registered by the shop helper through addLoginResultListener. Each one is told of
     * every successful login in onLogin and stays registered after firing. onDestroy sets the list
     * to null, and after that the add and remove calls in the account helper are skipped by their
     * null checks.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set when doLogin is called with the "login_type_shop" type and never cleared in this class.
     * From then on, every launch of the login activity from this page carries the scene extra
     * added in startActivity.
     */
    private boolean isLoginFromShopRedPackage;
    private String shopType;
    private String sellerId;
    private String shopId;
    private String target;
    /**
     * Default tab index as text, taken from the "position" extra; it is parsed to an int only when
     * non-empty.
     */
    private String position;
    private String nav;
    private NewGarvoTraShopHelper garvoTraSuperLegoHelper;
    UserInfoDelegate delegate;
    private String taskPageName;
    private String activityId;
    private boolean isBackHome;
    private String missionId;
    private String shopFrom;

    /**
     * Order matters here: the ISAPK flag and the TaskManagerSL delegates are set before the helper
     * exists, and the helper must be built before its view can be set as content. If there is no
     * intent, the method returns with only the view in place, so no helpers are wired, no safe id
     * is requested and no data is loaded.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VenueProtocolConfig.ISAPK = true;
        // Bridges TaskManagerSL requests onto BusinessRequest, asking for a String result without
        // a session. Code 200 reports the raw string as success; any other code goes to onError
        // with that code and message. A null callback drops the result silently.
        RequestDelegateSL requestDelegate = new RequestDelegateSL() {
            @Override
            public void requestMtop(String apiName, String apiVersion, Map<String, String> paramMap, final RequestCallback<String> requestCallback) {
                BusinessRequest.getBusinessRequest().requestCustom(apiName,apiVersion,paramMap,String.class,false,new RequestListener<String>(){
                    @Override
                    public void onRequestDone(String data, int code, String msg) {
                        if(code==200){
                            if(requestCallback!=null){
                                requestCallback.onRequestSuccess(data);
                            }
                        }else{
                            if(requestCallback!=null){
                                requestCallback.onError(code,msg);
                            }
                        }
                    }
                });
            }
        };

        IImageLoader imageLoader = new IImageLoader() {
            @Override
            public void load(Context context, String url, boolean isGif, final boolean isCircleImg, final ImgLoadListener imgLoadListener) {
                if (TextUtils.isEmpty(url)){
                    return;
                }
                if (!url.startsWith("https")&&!url.startsWith("http")) {
                    url = "https:" + url;
                }
                MImageLoader.getInstance().displayImage(context, url, new CustomTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                        if (imgLoadListener != null) {
                            imgLoadListener.onSuccess(resource.getBitmap());
                        }
                    }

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
                });
            }

            // Unlike load, the image goes straight into the given view, and no caller is told
            // about success or failure.
            @Override
            public void loadInto(Context context, String url, boolean isGif, boolean isCircleImg, ImageView target) {
                if (TextUtils.isEmpty(url)){
                    return;
                }
                if (!url.startsWith("https")&&!url.startsWith("http")) {
                    url = "https:" + url;
                }

                MImageLoader.getInstance().displayImage(context, url, target);
            }

            @Override
            public void generateQRImage(Context context, String url, int imgWidth, int imgHeight, ImgLoadListener imgLoadListener) {
                Bitmap qrCode = null;
                try {
                    qrCode = QRCodeManager.create2DCode(url, imgWidth, imgHeight, null);
                    if (imgLoadListener != null) {
                        imgLoadListener.onSuccess(qrCode);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                    if (imgLoadListener != null) {
                        imgLoadListener.onFailed();
                    }
                }
            }
        };


        // User info delegate shared with TaskManagerSL; onDestroy disposes it.
        delegate = new APKUserInfoDelegate(this);

        TaskManagerSL.newInstance().initWithDelegates(delegate, requestDelegate, imageLoader);




        // The helper supplies the whole view tree, so setContentView can only follow its
        // construction.
        garvoTraSuperLegoHelper = new NewGarvoTraShopHelper(this);
        setContentView(garvoTraSuperLegoHelper.getSuperView());
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        shopType = intent.getStringExtra("type");
        sellerId = intent.getStringExtra("sellerId");
        shopId = intent.getStringExtra("shopId");
        target = intent.getStringExtra("target");
        position = intent.getStringExtra("position");
        nav = intent.getStringExtra("nav");
        taskPageName = intent.getStringExtra("task_pagename");
        // Installs the request, tracking, URI and account helpers before getHomePageData runs, so
        // the home page request is served by apkMtopRequest.
        initGarvotraShopHelper();
        taokeAnalysis();

        garvoTraSuperLegoHelper.setSellerId(sellerId);
        garvoTraSuperLegoHelper.setShopId(shopId);
        garvoTraSuperLegoHelper.setNav(nav);
        garvoTraSuperLegoHelper.setAppkey(Config.getChannel());
        // An empty or missing position leaves the helper's default tab unchanged.
        if(!TextUtils.isEmpty(position)){
            garvoTraSuperLegoHelper.setDefaultFocusTabIndex(Integer.parseInt(position));
        }

        // Extra JSON for the helper: the channel as appKey, plus the TV options string with its
        // last character replaced by "1", so "1010" becomes "1011". Any exception while building,
        // such as from a null or empty options string, is caught, and keys not yet put are left
        // out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey", Config.getChannel());
            String tvOptions = TvOptionsConfig.getTvOptions();
            tvOptions = tvOptions.substring(0, tvOptions.length() - 1);
            tvOptions += "1";
            jsonObject.put("tvOptions", tvOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }

        garvoTraSuperLegoHelper.setGarvotraExtra(jsonObject.toString());

        garvoTraSuperLegoHelper.setTarget(target);




        // Starts the home page load last, once seller, shop, nav, appkey, extra and target are all
        // set on the helper.
        garvoTraSuperLegoHelper.getHomePageData();

    }

    /**
     * Asks TKUtils for a safe id for this seller and shop in the "shop" scene. The result arrives
     * later through the callback and is stored on the helper, with a guard for a missing helper.
     */
    private void taokeAnalysis() {
        TKUtils.getTaokeSafeId("", sellerId, shopId,
                getPreBizCode(), "shop", false, new TKUtils.TaokeSafeCallback() {


                    @Override
                    public void onTaokeSafeIdResult(String taokeSafeId) {
                        if (garvoTraSuperLegoHelper != null) {
                            garvoTraSuperLegoHelper.setSafeId(taokeSafeId);
                        }
                    }
                });
    }

    /**
     * Single entry point for the helper's network calls. When asked, a waiting dialog is shown
     * before the request and hidden on both success and error before the caller's listener runs.
     * The shop home page API goes through TVANetBusinessServer and returns right after; every
     * other API goes through BusinessRequest.
     */
    private void apkMtopRequest(String methodName, String version, Map<String, String> paramMap, final boolean hasWaitingDialog, boolean needSession, final MtopRequestHelper.MtopRequestListener listener){
        if (hasWaitingDialog) {
            OnWaitProgressDialog(true);
        }
        if("mtop.taobao.garvotra.shop.getHomePage".equals(methodName)){
            TVANetBusinessServer.requestShopNewData(methodName,version,paramMap, new ANetCallback<JSONObject>() {
                @Override
                public void onResult(AResponse<JSONObject> response) {
                    if(hasWaitingDialog){
                        OnWaitProgressDialog(false);
                    }
                    // A response counts as success only when it carries data, which is reported
                    // with code 200. Otherwise its code, error code and message go to onError.
                    if(response.getData()!=null){
                        listener.onSuccess(200,response.getData());
                    }else{
                        listener.onError(response.getCode(),response.getErrorCode(),response.getErrorMsg());
                    }
                }
            });
            return;
        }

        // The listener type decides how the result is parsed: a JSONMtopRequestListener gets a
        // JSONObject, and any other listener gets the raw String.
        Class dataClass;
        if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {
            dataClass = JSONObject.class;
        } else {
            dataClass = String.class;
        }

        // The request listener holds the activity through a weak reference. onError returns
        // whatever the caller's listener returns, and success is always reported with code 200.
        BusinessRequest.getBusinessRequest().requestCustom(methodName, version, paramMap, dataClass, needSession, new BizRequestListener2<Object>(new WeakReference(this)) {

            @Override
            public boolean onError(int errorCode, String retCode, String errorMsg) {
                if (hasWaitingDialog) {
                    OnWaitProgressDialog(false);
                }
                return listener.onError(errorCode, retCode, errorMsg);
            }

            @Override
            public void onSuccess(Object data) {
                if (hasWaitingDialog) {
                    OnWaitProgressDialog(false);
                }
                listener.onSuccess(200, data);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }
        });
    }

    /**
     * Installs every callback helper the shop helper uses: exposure dedupe, image loading,
     * network, tracking, URI handling and account management. It also registers this activity for
     * sync login events, which arrive in onLogin.
     */
    private void initGarvotraShopHelper() {
        garvoTraSuperLegoHelper.setExposureSupport(new DuplicateExposureSupport());
        garvoTraSuperLegoHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(this));
        // Both overloads route into apkMtopRequest; the short form uses no waiting dialog and no
        // session.
        garvoTraSuperLegoHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String methodName, String version, Map<String, String> paramMap, final MtopRequestListener listener) {
                apkMtopRequest(methodName, version, paramMap, false, false, listener);
            }

            @Override
            public void mtopRequest(String methodName, String version, Map<String, String> paramMap, boolean hasWaitingDialog, boolean needSession, final MtopRequestListener listener) {
                apkMtopRequest(methodName, version, paramMap, hasWaitingDialog, needSession, listener);
            }
        });

        garvoTraSuperLegoHelper.setUtHelper(new UTHelper() {
            @Override
            public void utClick(String ctrlName, JSONObject argsJsonObject) {
                // Like the two-argument utExpose, this fills in getFullPageName().
                utClick(getFullPageName(), ctrlName, argsJsonObject);
            }

            // Converts the JSON arguments to a map, using an empty map when conversion yields
            // null. Control names containing "Button_Module_Coupon" go through TKUtils with the
            // full page name, seller, shop and biz code, ignoring the pageName argument. All other
            // names go to Utils.utControlHit under pageName. A JSONException only prints a trace,
            // and nothing is reported.
            @Override
            public void utClick(String pageName, String ctrlName, JSONObject argsJsonObject) {
                try {
                    Map<String, String> args = VenueProtocolUtil.JSONtoMap(argsJsonObject);
                    if (null == args) {
                        args = new HashMap<>();
                    }
                    if(!TextUtils.isEmpty(ctrlName)&&ctrlName.contains("Button_Module_Coupon")){
                        TKUtils.utControlHit(getFullPageName(), ctrlName, args, "",
                                sellerId, shopId, getBizCode(),
                                "shop", false);
                    }else{
                        Utils.utControlHit(pageName, ctrlName, Utils.getProperties(args));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Same null-to-empty argument handling as utClick, reported as a custom event under
            // the given event id.
            @Override
            public void utCustomHit(String pageName, String eventId, JSONObject argsJsonObject) {
                try {
                    Map<String, String> args = VenueProtocolUtil.JSONtoMap(argsJsonObject);
                    if (null == args) {
                        args = new HashMap<>();
                    }
                    Utils.utCustomHit(pageName, eventId, Utils.getProperties(args));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String ctrlName, JSONObject argsJsonObject) {
                utExpose(getFullPageName(), ctrlName, argsJsonObject);
            }

            // Same conversion as utClick, sent as an exposure hit under the given page name; a
            // JSONException prints a trace and sends nothing.
            @Override
            public void utExpose(String pageName, String ctrlName, JSONObject argsJsonObject) {
                try {
                    Map<String, String> args = VenueProtocolUtil.JSONtoMap(argsJsonObject);
                    if (null == args) {
                        args = new HashMap<>();
                    }
                    Utils.utExposeHit(pageName, ctrlName, Utils.getProperties(args));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An empty page name sends nothing; otherwise the name is passed as both arguments of
            // utPageAppear.
            @Override
            public void utEnterPage(String pageName, JSONObject pageJsonObject) {
                if(!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName,pageName);
                }
            }

            // Page properties are updated before utPageDisAppear so they are attached to the page
            // being closed. Empty page names are skipped entirely.
            @Override
            public void utExitPage(String pageName, JSONObject argsJsonObject) {
                try {
                    if(!TextUtils.isEmpty(pageName)) {
                        Map<String, String> args = VenueProtocolUtil.JSONtoMap(argsJsonObject);
                        if (null == args) {
                            args = new HashMap<>();
                        }
                        Utils.utUpdatePageProperties(pageName, args);
                        Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utVideoBegin(JSONObject argsJsonObject) {

            }

            @Override
            public void utVideoEnd(JSONObject argsJsonObject) {

            }

            /**
             * 埋点上报
            */
            @Override
            public void tbdm(String reportName, JSONObject params) {
                // The params are first converted from the view JSON type to the type
                // GarvoTraUTUtils accepts.
                GarvoTraUTUtils.tbdmReport(reportName,JSONWrapper.toJSONObject(params));
            }

            /**
             * 埋点上报（区分server端埋点）
            */
            @Override
            public void utClick(boolean isServer, String pageName, String ctrlName, JSONObject rowJsonObject) {
                // The isServer flag is passed through unchanged, together with the converted row
                // JSON.
                GarvoTraUTUtils.utClickComponentForServer(isServer,pageName,ctrlName,JSONWrapper.toJSONObject(rowJsonObject));
            }

            /**
             * 埋点上报（区分server端埋点）
            */
            @Override
            public void utExpose(boolean isServer, String pageName, String ctrlName, JSONObject rowJsonObject) {
                GarvoTraUTUtils.utExposeComponentForServer(isServer,pageName,ctrlName,JSONWrapper.toJSONObject(rowJsonObject));
            }

            // Only two report order types act: "2201" calls handleExpose and "2101" calls
            // handleClick. Any other value, including null, does nothing.
            @Override
            public void handleReportData(String controlName, Context context, String reportOrderType) {
                if("2201".equals(reportOrderType)){
                    GarvoTraUTUtils.handleExpose(controlName,context);
                }
                if("2101".equals(reportOrderType)){
                    GarvoTraUTUtils.handleClick(controlName,context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String controlName, Context context, String reportOrderType) {
                return GarvoTraUTUtils.collectParams(controlName,context,reportOrderType);
            }
        });

        // Opens any URI the helper asks for and always returns true. The task display sees the
        // intent first. Only for a full-page-back target, as judged by checkIntent, the pending
        // task ids are joined into "xyc_taskId" with a trailing comma, so tasks "a" and "b" give
        // "a,b,". In that same case the mission display then processes the intent. The launch goes
        // through this class's startActivity override.
        garvoTraSuperLegoHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                if(garvoTraSuperLegoHelper.getTaskDisplay()!=null) {
                    garvoTraSuperLegoHelper.getTaskDisplay().processIntent(intent);
                }
                // The intent built here has data but no component, so checkIntent decides by the
                // "module" query parameter.
                boolean isFullPageBack=checkIntent(intent);
                if(garvoTraSuperLegoHelper.getTaskDisplay2()!=null&&isFullPageBack){
                    if(!garvoTraSuperLegoHelper.getPendingTasks().isEmpty()){
                        StringBuilder sb=new StringBuilder();
                        for(ITaskItem task:garvoTraSuperLegoHelper.getPendingTasks()){
                            sb.append(task.taskId());
                            sb.append(",");
                        }
                        intent.putExtra("xyc_taskId",sb.toString());
                    }
                }

                if(garvoTraSuperLegoHelper.getMissionDisplay()!=null&&isFullPageBack){
                    garvoTraSuperLegoHelper.getMissionDisplay().processIntent(intent);
                }

                startActivity(intent);
                return true;
            }
        });

        // Registers for sync login results, which reach onLogin; onDestroy removes this
        // registration.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        garvoTraSuperLegoHelper.setUserManagerHelper(new UserManagerV2Helper() {
            /**
             * 注册登录状态监听
             */
            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener listener) {
                if (loginResultListeners != null) {
                    loginResultListeners.add(listener);
                }
            }

            /**
             * 取消登录状态监听
            */
            @Override
            public void removeLoginResultListener(UserManagerHelper.ResultListener listener) {
                if (loginResultListeners != null) {
                    loginResultListeners.remove(listener);
                }
            }

            /**
             * 判断当前的用户登录状态
             *
             * @return 是否已经登录
             */
            @Override
            public boolean isLogin() {
                return User.isLoginedOnly();
            }

            /**
             * 获取用户的头像地址
             *
             * @return 头像的地址
             */
            @Override
            public String getProfilePhoto() {
                // Builds the avatar address from the current user id, with a fixed 80 by 80 size.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            /**
             * 获取用户的昵称
             *
             * @return 用户的昵称
             */
            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String loginType, final UserManagerHelper.ResultListener listener) {
                if (TextUtils.equals(loginType, "login_type_shop")) {
                    isLoginFromShopRedPackage = true;
                }
                // The listener is stored only when a login is started. An immediate success here
                // leaves it unstored.
                if (User.isLogined()) {
                    listener.onSuccess();
                } else {
                    setLoginActivityStartShowing();
                    setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication())
                            .startYunosAccountActivity(NewShop3Activity.this, false);
                    // A single slot holds the pending listener. A second doLogin before the first
                    // login completes replaces the earlier listener, which is then never called.
                    loginResultListener = listener;
                }
            }

            @Override
            public void doLogout(UserManagerHelper.ResultListener listener) {
                logout(listener);
            }

            // Clears stored credentials and marks the app as logging out before asking the
            // MemberSDK LoginService to log out. Account info is cleared and the logout action is
            // announced right after the call is issued, without waiting for its callback. Either
            // callback clears the logging-out flag. Only success refreshes the follow style, shows
            // a toast and sends the logout broadcast.
            private void logout(final UserManagerHelper.ResultListener resultListener) {
                CredentialManager.INSTANCE.logout();
                LoginService loginService = MemberSDK.getService(LoginService.class);
                MemberSDKLoginStatus.setLoggingOut(true);
                loginService.logout(new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        garvoTraSuperLegoHelper.refreshFollowStyle(false);
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        Toast.makeText(getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(getApplicationContext(), false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (resultListener != null) {
                            resultListener.onError(code, msg);
                        }
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                AccountUtil.clearAccountInfo(getApplicationContext());
                AccountUtil.notifyListener(getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        });

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appKey",Config.getChannel());
            String tvOptions=TvOptionsConfig.getTvOptions();
            tvOptions=tvOptions.substring(0,tvOptions.length()-1);
            tvOptions+="1";
            jsonObject.put("tvOptions",tvOptions );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An explicit component counts only when it is APKShopGoodsActivity. Otherwise, a data URI
     * counts when its "module" query parameter equals "detail", as in "?module=detail". An intent
     * with neither returns false.
     */
    private boolean checkIntent(Intent intent) {
        if (intent.getComponent() != null) {
            return "com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity".equals(intent.getComponent().getClassName());
        } else if (intent.getData() != null) {
            return "detail".equals(intent.getData().getQueryParameter("module"));
        }
        return false;
    }

    /**
     * Listener of the login started by doLogin, waiting for onLogin; null when no such login is
     * pending.
     */
    private UserManagerHelper.ResultListener loginResultListener;

    /**
     * Only a successful login is acted on; a failed one leaves the pending listener in place. The
     * pending listener fires once and is cleared, while each listener in the list fires on every
     * success.
     */
    @Override
    public void onLogin(boolean success) {
        if (success) {
            if (loginResultListener != null) {
                loginResultListener.onSuccess();
                loginResultListener = null;
            }
            if(loginResultListeners!=null&&loginResultListeners.size()>0){
                for(UserManagerHelper.ResultListener loginResultListener:loginResultListeners){
                    loginResultListener.onSuccess();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The sync login listener is removed before super.onDestroy, mirroring its registration in
        // initGarvotraShopHelper.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        ShopBenefitLayer.setIsNeedCloseBeforeAction(true);
        super.onDestroy();
        // Cleanup runs after super.onDestroy. Nulling the list turns later add and remove calls
        // into no-ops. An exception in any step is caught and skips the steps after it.
        try {
            if (loginResultListeners != null) {
                loginResultListeners.clear();
                loginResultListeners = null;
            }
            delegate.dispose();
            loginResultListener = null;
            garvoTraSuperLegoHelper.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 店铺红包触发的登录，标记登录场景
    @Override
    public void startActivity(Intent intent) {
        // Adds the "scene" extra only when the shop login flag is set and the explicit component
        // is LoginActivity. Intents without a component, such as those built in handleUri, pass
        // through unchanged.
        if (isLoginFromShopRedPackage && intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.putExtra("scene", "SHOPREDENVELOPE");
        }
        super.startActivity(intent);
    }

    /**
     * No task bundle is supplied to the task framework.
     */
    @Override
    public Bundle getTaskData() {
        return null;
    }

    /**
     * Comes from the "task_pagename" extra; it is null when that extra is absent or the activity
     * had no intent.
     */
    @Override
    public String getTaskPageName() {
        return taskPageName;
    }

    /**
     * The helper gets the first chance to handle back. When it returns true, the default back
     * behavior is skipped.
     */
    @Override
    public void onBackPressed() {
        if(garvoTraSuperLegoHelper.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean isTbs() {
        return false;
    }

}
