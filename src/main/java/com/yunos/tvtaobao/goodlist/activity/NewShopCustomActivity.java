/*
 * Hosts a shop page whose layout and data come from a component helper, then requests that page
 * for the seller and page ids taken from the launching intent. Before the request, onCreate wires
 * the helper to the app's services: network calls go through the business request layer, tracking
 * callbacks go to the app's analytics utilities, links open as implicit intents, and login state
 * comes from the current user. Login completion reaches the helper through a listener registered
 * with the login helper in onCreate and removed in onDestroy. The back key and teardown are
 * offered to the helper first.
 */
package com.yunos.tvtaobao.goodlist.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvtaoshop.GarvoTraComponentHelper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.zalriria.biz.ut.GarvoTraUTUtils;
import com.yunos.tvtaobao.payment.logout.LogoutActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;

/**
 * Listens for login results so that a login started by a component can report back to that
 * component.
 */
public class NewShopCustomActivity extends BaseActivity implements LoginHelper.SyncLoginListener {
    private GarvoTraComponentHelper garvoTraComponentHelper;
    private String sellerId;
    private String pageId;
    /**
     * The content view comes from the helper before the intent is read, so the page has a view
     * even if setup stops early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        garvoTraComponentHelper = new GarvoTraComponentHelper(this);
        setContentView(garvoTraComponentHelper.getComponentView());
        Intent intent = getIntent();
        // With no intent, the helpers are never set, the login listener is not registered and no
        // page data is requested.
        if (intent == null) {
            return;
        }
        this.sellerId=intent.getStringExtra("sellerId");
        this.pageId=intent.getStringExtra("pageId");
        this.initGarvoTraComponentHelper();
    }
    /**
     * Every helper must be set before initComponent and requestComponentData, which run last in
     * this method.
     */
    private void initGarvoTraComponentHelper() {

        // 设置图片加载辅助类
        garvoTraComponentHelper.setImageLoadHelper(MImageLoader.getInstance().getImageLoadV2Helper(this));
        // 设置Mtop请求辅助类
        garvoTraComponentHelper.setMtopRequestHelper(new MtopRequestHelper() {
            // The short form turns off both the loading dialog and automatic login.
            @Override
            public void mtopRequest(String mtopApi, String version, Map<String, String> params, MtopRequestListener listener) {
                apkMtopRequest(mtopApi, version, params, false, false, listener);
            }

            @Override
            public void mtopRequest(String mtopApi, String version, Map<String, String> params, boolean isShowLoading, boolean autoLogin, MtopRequestListener listener) {
                apkMtopRequest(mtopApi, version, params, isShowLoading, autoLogin, listener);
            }
        });
        // 设置UT辅助类
        garvoTraComponentHelper.setUtHelper(new UTHelper() {
            @Override
            public void utVideoBegin(JSONObject jsonObject) {

            }

            @Override
            public void utVideoEnd(JSONObject jsonObject) {

            }

            // The two-argument form moves its componentId into the second slot and passes null as
            // the first, so utControlHit gets (null, componentId, properties).
            @Override
            public void utClick(String componentId, JSONObject jsonObject) {
                utClick(null, componentId, jsonObject);
            }

            @Override
            public void utClick(String componentId, String ariticId, JSONObject jsonObject) {
                try {
                    // A null map from the conversion becomes an empty one, so the analytics call
                    // always gets a property map.
                    Map<String, String> utParams = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (utParams == null) {
                        utParams = new HashMap<>();
                    }
                    Utils.utControlHit(componentId, ariticId, Utils.getProperties(utParams));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void utCustomHit(String label, String title, JSONObject jsonObject) {
                try {
                    Map<String, String> utParams = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (utParams == null) {
                        utParams = new HashMap<>();
                    }
                    Utils.utControlHit(label, title, Utils.getProperties(utParams));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Null can only match the String overload, not the boolean one, so this calls the
            // three-argument utExpose below.
            @Override
            public void utExpose(String speceId, JSONObject jsonObject) {
                utExpose(null, speceId, jsonObject);
            }

            @Override
            public void utExpose(String componentId, String speceId, JSONObject jsonObject) {
                try {
                    Map<String, String> utParams = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (utParams == null) {
                        utParams = new HashMap<>();
                    }
                    // The expose hit uses this activity's full page name; the componentId argument
                    // is not used.
                    Utils.utExposeHit(getFullPageName(), speceId, Utils.getProperties(utParams));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String pageId, JSONObject jsonObject) {
                if (!TextUtils.isEmpty(pageId)) {
                    // The same id is passed as both arguments, and an empty id sends no event.
                    Utils.utPageAppear(pageId, pageId);
                }
            }

            @Override
            public void utExitPage(String pageId, JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(pageId)) {
                        Map<String, String> utParams = VenueProtocolUtil.JSONtoMap(jsonObject);
                        if (utParams == null) {
                            utParams = new HashMap<>();
                        }
                        // The page properties are written before the disappear event so that they
                        // go out with that event.
                        Utils.utUpdatePageProperties(pageId, utParams);
                        Utils.utPageDisAppear(pageId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String type,JSONObject data){
                GarvoTraUTUtils.tbdmReport(type, JSONWrapper.toJSONObject(data));
            }
            @Override
            public void utClick(boolean serverType, String type, String label, JSONObject data) {

                GarvoTraUTUtils.utClickComponentForServer(serverType, type, label, JSONWrapper.toJSONObject(data));
            }

            @Override
            public void utExpose(boolean serverType, String event, String arg1, JSONObject data) {

                GarvoTraUTUtils.utExposeComponentForServer(serverType, event, arg1, JSONWrapper.toJSONObject(data));
            }

            @Override
            public void handleReportData(String reportData, Context context, String type) {

                // The type string picks the expose or click handler; any other type is ignored.
                if("2201".equals(type)) {
                    GarvoTraUTUtils.handleExpose(reportData, context);
                }
                if("2101".equals(type)) {
                    GarvoTraUTUtils.handleClick(reportData, context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String strArgs, Context context, String moduleName) {
                return GarvoTraUTUtils.collectParams(strArgs, context, moduleName);
            }
        });
        /**
         *
         * uri处理辅助类
         */
        garvoTraComponentHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // The intent has only data and no target, so the system picks the activity. The
                // method returns true even if nothing can handle the uri.
                Intent tempIntent = new Intent();
                tempIntent.setData(Uri.parse(uri));
                startActivity(tempIntent);
                return true;
            }
        });
        // Registered here, removed in onDestroy; onLogin below is the callback.
        CoreApplication.getLoginHelper(this).addSyncLoginListener(this);
        garvoTraComponentHelper.setUserManagerHelper(new UserManagerHelper() {
            @Override
            public boolean isLogin() {
                return User.isLogined();
            }

            @Override
            public String getProfilePhoto() {
                // Builds an avatar address from the current user id, with width and height fixed
                // at 80.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + User.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return User.getNick();
            }

            @Override
            public void doLogin(String s, ResultListener resultListener) {
                // The result listener is kept in a field and only called later from onLogin, after
                // the account activity reports back.
                setLoginActivityStartShowing();
                CoreApplication.getLoginHelper(CoreApplication.getApplication()).startYunosAccountActivity(NewShopCustomActivity.this, false);
                loginResultListener = resultListener;
            }

            @Override
            public void doLogout(ResultListener resultListener) {
                // The logout screen is opened, but the result listener is never called.
                Intent logoutIntent = new Intent(NewShopCustomActivity.this, LogoutActivity.class);
                startActivity(logoutIntent);
            }
        });

        //一切初始化后再init
        garvoTraComponentHelper.initComponent();
        // Page data is requested last, once every helper is in place.
        garvoTraComponentHelper.requestComponentData(pageId,sellerId);

    }
    /**
     * 默认的mtop请求
     */
    private void apkMtopRequest(final String mtopApi, String apiVersion, final Map<String, String> params, final boolean isShowLoading,
                                final boolean autoLogin, final MtopRequestHelper.MtopRequestListener listener) {
        // Each path that hides the dialog checks the same flag, so it is only hidden if this call
        // showed it.
        if (isShowLoading) {
            OnWaitProgressDialog(true);
        }
        // A JSONMtopRequestListener gets a parsed JSONObject; any other listener gets the raw
        // String.
        Class<?> dataType = String.class;
        if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {

            dataType = JSONObject.class;
        }
        // The request listener holds the activity only through a WeakReference.
        BusinessRequest.getBusinessRequest().requestCustom(mtopApi, apiVersion, params, dataType, autoLogin, new BizRequestListener(new WeakReference<>(this)) {

            @Override
            public boolean onError(int i, String msg) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // The numeric error code is passed both as an int and as its text form, e.g. 404
                // becomes (404, "404", msg).
                return listener.onError(i, String.valueOf(i), msg);
            }

            @Override
            public void onSuccess(Object o) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // Success is always reported with code 200, whatever the server returned.
                listener.onSuccess(200, o);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return true;
            }
        });
    }

    /**
     * Set by doLogin and read by onLogin; it is not cleared after use, so it stays set until
     * another login replaces it.
     */
    private UserManagerHelper.ResultListener loginResultListener;

    /**
     * Only a successful login is passed on; a failed login does not call the stored listener.
     */
    @Override
    public void onLogin(boolean success) {
        if (success) {
            if (loginResultListener != null) {
                loginResultListener.onSuccess();
            }
        }
    }

    @Override
    public Map<String, String> getPageProperties() {

        // Adds a fixed spm-cnt entry to the properties from the base class.
        Map<String, String> pageProperty = super.getPageProperties();
        pageProperty.put("spm-cnt", "a2o0j.19600820");
        return pageProperty;
    }
    @Override
    public void onBackPressed() {
        // The helper gets the back key first; if it handles it, the activity stays open.
        if (garvoTraComponentHelper!=null && garvoTraComponentHelper.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initGarvoTraComponentHelper.
        CoreApplication.getLoginHelper(this).removeSyncLoginListener(this);
        // The null check covers the case where onCreate did not finish.
        if (garvoTraComponentHelper!=null) {
            garvoTraComponentHelper.onDestroy();
        }
    }
    /**
     * Also used as the page name for the exposure hits sent from the tracking helper.
     */
    @Override
    public String getFullPageName() {
        return "Page_Shop_Acitivity";
    }
}
