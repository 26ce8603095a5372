/*
 * Hosts a membership scene UI in an activity and gives it the platform services it needs as helper
 * objects: network requests, analytics hits, user and login state, address and URI navigation, and
 * image loading. onCreate builds a SceneHolder from the activityId extra, hands it the helpers and
 * then shows its root view. Later lifecycle events are forwarded to the SceneHolder, so they rely
 * on onCreate having run. Login results reach the scene through shared state.
 * initUserManagerHelper registers this activity as a sync login listener, doLogin stores a
 * one-shot listener, the scene can add lasting listeners, and onLogin fires both kinds.
 */
package com.zalriria.android.games;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.LoginActivity;
import com.ali.auth.third.offline.login.LoginService;
import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.garvotra.membership.exchange.AddressJumpDelegate;
import com.garvotra.membership.ui.SceneHolder;
import com.garvotra.membership.ui.exchange.ExchangeManager;
import com.zalriria.android.layer.view.SuperLegoBaseLayerView;
import com.zalriria.android.tvcommon.imageloader.MImageLoadV2HelperImpl;
import com.zalriria.android.tvmeson.am.TVActivityCount;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV3Helper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseFragmentActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener2;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;
import com.yunos.tvtaobao.homebundle.view.SuperLegolayerView;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TVActivityCount(1)
public class MemberShipActivity extends BaseFragmentActivity implements LoginHelper.SyncLoginListener {
    /**
     * Created in onCreate and used by onResume, onPause and onDestroy without a null check.
     */
    private SceneHolder sceneHolder;
    /**
     * Read from the intent extra "activityId" and null when that extra is missing. It is passed to
     * SceneHolder.init and forwarded unchanged, possibly null, to MyRewardActivity.
     */
    private String activityId = null;
    /**
     * One-shot listener that onLogin fires once and then clears.
     */
    private UserManagerHelper.ResultListener singleResultListener;
    /**
     * Lasting listeners that onLogin notifies on every login result and never removes. Being an
     * ArrayList, it keeps duplicates: a listener added twice is called twice, and one remove call
     * drops only one copy.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag, set before the SceneHolder is created, so anything that reads it during
        // init already sees true.
        VenueProtocolConfig.ISAPK = true;
        activityId = IntentDataUtil.getString(getIntent(),"activityId",null);
        sceneHolder = new SceneHolder(this);
        sceneHolder.init(activityId);
        sceneHolder.setOnMyRewardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("activityId",activityId);
                intent.setClass(MemberShipActivity.this,MyRewardActivity.class);
                startActivity(intent);
            }
        });
        // Argument order matters only to the callee, but building the user helper has a side
        // effect: it registers this activity as a login listener, and onDestroy removes it again.
        sceneHolder.initHelpers(
                new ContextImageLoaderImpl(this),
                initMtopRequestHelper(),
                initUtHelper(),
                initUserManagerHelper(),
                initAddressJumpDelegate(),
                initUriHandleHelper()
        );
        sceneHolder.setSuperLegoListener(new ExchangeManager.SuperLegoListener() {
            @Override
            public SuperLegoBaseLayerView onGetSuperLegoView() {
                return new SuperLegolayerView(MemberShipActivity.this);
            }
        });
        setContentView(sceneHolder.getRootView());
    }

    /**
     * Adapts the scene's request interface to apkMtopRequest. The short overload passes false for
     * both the loading dialog and needLogin.
     */
    private MtopRequestHelper initMtopRequestHelper(){
        MtopRequestHelper helper = new MtopRequestHelper(){

            @Override
            public void mtopRequest(String api, String version, Map<String, String> params, MtopRequestListener requestListener) {
                apkMtopRequest(api,version,params,false,false,requestListener);
            }

            @Override
            public void mtopRequest(String api, String version, Map<String, String> params, boolean isShowLoading, boolean needLogin, MtopRequestListener requestListener) {
                apkMtopRequest(api,version,params,isShowLoading,needLogin,requestListener);
            }
        };

        return helper;
    }

    private UserManagerV3Helper initUserManagerHelper() {
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        UserManagerV3Helper helper = new UserManagerV3Helper(){

            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener loginResultListener) {
                if(loginResultListeners != null){
                    loginResultListeners.add(loginResultListener);
                }
            }

            @Override
            public String getUserId() {
                return User.getUserId();
            }

            @Override
            public void removeLoginResultListener(UserManagerHelper.ResultListener loginResultListener) {
                if(loginResultListeners != null){
                    loginResultListeners.remove(loginResultListener);
                }
            }

            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                // The avatar address is built from the current user id with a fixed 80 by 80 size.
                // The id is taken as User returns it, even when nobody is logged in.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String from, UserManagerHelper.ResultListener loginResultListener) {
                if(User.isLogined()){
                    loginResultListener.onSuccess();
                    return;
                }else{
                    setLoginActivityStartShowing();
                    CoreApplication.getLoginHelper(CoreApplication.getApplication())
                            .startYunosAccountActivity(MemberShipActivity.this, false);

                }
                // Only one pending listener is kept: a later doLogin replaces one that has not
                // fired yet. It is stored only when a login is started, not when onSuccess was
                // already called above.
                singleResultListener = loginResultListener;
            }

            @Override
            public void doLogout(UserManagerHelper.ResultListener logoutResultListener) {
                logout(logoutResultListener);
            }


            // The steps run in a fixed order. Local credentials are dropped at once, the
            // logging-out flag is raised, the server logout starts asynchronously, and then
            // account info is cleared and LOGOUT_ACTION is sent without waiting for the server
            // callback. AccountUtil listeners can therefore see the logout before resultListener
            // does. Both callbacks lower the flag again, so a failed server logout does not leave
            // it set.
            private void logout(final UserManagerHelper.ResultListener resultListener){
                            CredentialManager.INSTANCE.logout();//同步进行框架部分退出
                            LoginService service =MemberSDK.getService(LoginService.class);

                    MemberSDKLoginStatus.setLoggingOut(true);

                    service.logout(new LogoutCallback() { //异步走服务端退出
                        @Override
                        public void onSuccess() {
                            if (null != resultListener) {
                                resultListener.onSuccess();
                            }
                            // After a successful server logout, shows a toast saying the user
                            // logged out, then broadcasts a logged-out state (false).
                            Toast.makeText(MemberShipActivity.this.getApplicationContext(), "成功登出", Toast.LENGTH_SHORT).show();
                            BroadcastLogin.sendBroadcastLogin(MemberShipActivity.this.getApplicationContext(), false);

                            MemberSDKLoginStatus.setLoggingOut(false);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (null != resultListener) {
                                resultListener.onError(code, msg);
                            }

                            MemberSDKLoginStatus.setLoggingOut(false);
                        }
                    });
                    AccountUtil.clearAccountInfo(MemberShipActivity.this.getApplicationContext());
                    AccountUtil.notifyListener(MemberShipActivity.this.getApplicationContext(), AccountUtil.ACTION.LOGOUT_ACTION);
            }
        };

        return helper;
    }

    private AddressJumpDelegate initAddressJumpDelegate(){
        return new AddressJumpDelegate() {
            @Override
            public boolean onJumpAddressUI() {
                // Targets the address screen by class name, so it is resolved only at run time.
                // The method reports true as soon as startActivity returns.
                Intent intent = new Intent();
                intent.setClassName(MemberShipActivity.this, "com.zalriria.android.tvmine.activity.AddressActivity");
                startActivity(intent);
                return true;
            }
        };
    }

    /**
     * Shows the wait dialog only when isLoading is true, and both callbacks close it under the
     * same condition. The response type asked for is JSONObject when the listener is a
     * JSONMtopRequestListener, and String otherwise.
     */
    private void apkMtopRequest(String apiName, String version, Map<String, String> params, final boolean isLoading,boolean needLogin, final MtopRequestHelper.MtopRequestListener requestListener) {
        if (isLoading) {
            OnWaitProgressDialog(true);
        }
        Class<?> cls = String.class;
        if (requestListener instanceof MtopRequestHelper.JSONMtopRequestListener) {
            cls = JSONObject.class;
        }
        BusinessRequest.getBusinessRequest().requestCustom(apiName, version, params, cls,needLogin,new BizRequestListener2(new WeakReference<Context>(this)) {
            @Override
            public boolean onError(int resultCode, String responseString, String msgCode) {
                if (isLoading) {
                    OnWaitProgressDialog(false);
                }
                // With no listener the error is reported as not handled (false). Otherwise the
                // listener's own answer is returned.
                return requestListener != null && requestListener.onError(resultCode, responseString, msgCode);
            }

            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }

            @Override
            public void onSuccess(Object data) {
                if (isLoading) {
                    OnWaitProgressDialog(false);
                }
                if(requestListener!=null){
                    // Empty data becomes an error with code -1, an empty responseString and a
                    // "data is empty, try again later" message in the msgCode slot. For example, a
                    // null or "" response goes to onError, while "{}" as a String goes to
                    // onSuccess with 200. Any non-String object, such as a JSONObject, is passed
                    // on with code 200 without an emptiness check.
                    if(data==null){
                        requestListener.onError(-1,"","数据为空，请稍后再试！");
                    }else{
                        if( data instanceof String){
                            String strData = (String)data;
                            if(TextUtils.isEmpty(strData)){
                                requestListener.onError(-1,"","数据为空，请稍后再试！");
                            }else{
                                requestListener.onSuccess( 200, data);
                            }
                        }else{
                            requestListener.onSuccess( 200, data);
                        }

                    }
                }
            }

        });
    }

    /**
     * The video begin and end hooks do nothing. The utClick and utExpose overloads without a page
     * name pass null as pageName.
     */
    private UTHelper initUtHelper(){
        UTHelper helper = new UTHelper() {

            @Override
            public void utVideoBegin(JSONObject params) {

            }

            @Override
            public void utVideoEnd(JSONObject params) {

            }

            @Override
            public void utClick(String itemId, JSONObject params) {
                utClick(null,itemId,params);
            }

            @Override
            public void utClick(String pageName, String itemId, JSONObject params) {
                try {
                    Map<String, String> exParams = VenueProtocolUtil.JSONtoMap(params);
                    // JSONtoMap can return null; an empty map takes its place so getProperties
                    // always gets a map. A JSONException only prints its stack trace and drops the
                    // hit.
                    if(exParams == null){
                        exParams = new HashMap<>();
                    }
                    String spm = exParams.get("spm");
                    Utils.utControlHit(pageName, itemId, Utils.getProperties(exParams));
                    // The spm parameter is carried to the next page, with an empty string when it
                    // is absent. For example, params {"spm":"a.b.c"} passes "a.b.c", and params
                    // without spm pass "".
                    Utils.updateNextPageProperties(TextUtils.isEmpty(spm)?"":spm);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String pageName, String itemId, JSONObject params) {
                try {
                    Map<String, String> exParams = VenueProtocolUtil.JSONtoMap(params);
                    if(exParams == null){
                        exParams = new HashMap<>();
                    }
                    Utils.utCustomHit(pageName, itemId, Utils.getProperties(exParams));
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String itemId, JSONObject params) {
                utExpose(null,itemId,params);
            }

            @Override
            public void utExpose(String pageName, String itemId, JSONObject params) {
                try {
                    Map<String, String> exParams = VenueProtocolUtil.JSONtoMap(params);
                    if(exParams == null){
                        exParams = new HashMap<>();
                    }
                    Utils.utExposeHit(pageName, itemId, Utils.getProperties(exParams));
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String pageName, JSONObject params) {
                // Uses the page name for both arguments, ignores params, and sends nothing for an
                // empty or null page name.
                if (!TextUtils.isEmpty(pageName)) {
                    Utils.utPageAppear(pageName, pageName);
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject params) {
                try {
                    if (!TextUtils.isEmpty(pageName)) {
                        Map<String, String> exParams = VenueProtocolUtil.JSONtoMap(params);
                        if(exParams == null){
                            exParams = new HashMap<>();
                        }
                        // Page properties are set before the disappear hit is sent for the same
                        // page. An empty page name skips both, and params are not converted in
                        // that case.
                        Utils.utUpdatePageProperties(pageName, exParams);
                        Utils.utPageDisAppear(pageName);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String pageName, JSONObject params) {
                // The three server-side report methods convert the JSONObject through JSONWrapper
                // before handing it to GarvoTraUTUtils.
                GarvoTraUTUtils.tbdmReport(pageName, JSONWrapper.toJSONObject(params));
            }

            @Override
            public void utClick(boolean upload, String spmB, String spmC, JSONObject params) {
                GarvoTraUTUtils.utClickComponentForServer(upload,spmB,spmC,JSONWrapper.toJSONObject(params));
            }

            @Override
            public void utExpose(boolean toExpose, String spmB, String spmC, JSONObject params) {
                GarvoTraUTUtils.utExposeComponentForServer(toExpose, spmB, spmC, JSONWrapper.toJSONObject(params));
            }

            @Override
            public void handleReportData(String pageName, Context context, String aplus_type) {
                // Only "2201" (expose) and "2101" (click) trigger a report. The two checks are
                // separate, but since the codes differ at most one runs, and any other aplus_type
                // is ignored.
                if("2201".equals(aplus_type)){
                    GarvoTraUTUtils.handleExpose(pageName,context);
                }
                if("2101".equals(aplus_type)){
                    GarvoTraUTUtils.handleClick(pageName,context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String pageName, Context context, String aplus_type) {
                return GarvoTraUTUtils.collectParams(pageName,context,aplus_type);
            }
        };

        return helper;
    }

    private UriHandleHelper initUriHandleHelper(){
        UriHandleHelper helper = new UriHandleHelper() {

            @Override
            public boolean handleUri(String uri) {
                // Builds an intent with only data and no action or component. It goes through this
                // class's startActivity override and reports true right after starting.
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                startActivity(intent);
                return true;
            }
        };

        return helper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sceneHolder.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sceneHolder.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initUserManagerHelper, so login results stop reaching this
        // activity and its listeners after destroy.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        sceneHolder.dispose();
    }

    @Override
    public void onLogin(boolean loginSuccess) {
        if (loginSuccess) {
            if (singleResultListener != null) {
                singleResultListener.onSuccess();
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener resultListener : loginResultListeners) {
                    resultListener.onSuccess();
                }
            }
        } else {
            if (singleResultListener != null) {
                singleResultListener.onError(0, "unknown");
                singleResultListener = null;
            }
            if (loginResultListeners != null && loginResultListeners.size() > 0) {
                for (UserManagerHelper.ResultListener resultListener : loginResultListeners) {
                    resultListener.onError(0, "unknown");
                }
            }

        }
    }


    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call from this activity passes through here, including those made by
        // the helpers. Only intents whose component names LoginActivity get the "scene" extra;
        // implicit intents with no component pass unchanged.
        if(intent.getComponent()!=null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())){
            intent.putExtra("scene", "YINGSHIHUIYUAN");
        }

        super.startActivity(intent);
    }

    @Override
    protected boolean isTbs() {
        return false;
    }


}
