/*
 * Sets up a shop custom page on a TV screen. onCreate makes the component helper and shows its
 * view, reads the seller and page ids from the launching intent, then wires the helpers and starts
 * the first data request. Network calls from the page come back through apkMtopRequest, which can
 * require login, shows and hides a wait dialog, and gives JSON listeners a parsed object. Tracking
 * events get the activity's "from" value added, links go to the inner URI parser, and login state
 * comes from UserManager. Back presses and destroy are passed on to the helper.
 */
package com.zalriria.android.tvshop_full.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.tvalibaselib.request.RequestCustom;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseActivity;
import com.zalriria.android.tvcommon.imageloader.MImageLoadV2HelperImpl;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvtaoshop.GarvoTraComponentHelper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;

import java.util.HashMap;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;

/**
 * Hosts a shop custom page drawn by GarvoTraComponentHelper, driven by the "sellerId" and "pageId"
 * intent extras.
 */
public class GarvoTraShopCustomActivity extends BaseActivity {

    /**
     * Both ids come from intent extras and are null when an extra is absent; they are passed
     * unchanged into the first request.
     */
    private String sellerId;
    private String pageId;
    /**
     * Created in onCreate before the intent check, so it exists even when no intent arrives, and
     * onBackPressed and onDestroy can still forward to it.
     */
    private GarvoTraComponentHelper garvoTraComponentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper must exist before setContentView, because its inflated view is the whole
        // content of this screen.
        garvoTraComponentHelper = new GarvoTraComponentHelper(this);
        setContentView(garvoTraComponentHelper.getComponentView());
        Intent intent = getIntent();
        // With no intent, no helper is wired and no request is sent, so only the empty inflated
        // layout is shown.
        if (intent == null)
            return;
        sellerId = intent.getStringExtra("sellerId");
        pageId = intent.getStringExtra("pageId");

        initGarvoTraComponentHelper();
    }


    /**
     * Order matters here: every helper is set before initComponent, because initComponent
     * registers only the ones that are non-null. The request comes last because its success
     * callback uses the engine that initComponent builds.
     */
    private void initGarvoTraComponentHelper(){
        garvoTraComponentHelper.setImageLoadHelper(new MImageLoadV2HelperImpl(this));
        // The page's own request path (apkMtopRequest) is the helper's mtop helper.
        garvoTraComponentHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> params, MtopRequestListener listener) {
                // The short form always sends with no loading dialog and no login requirement.
                apkMtopRequest(apiName, version, params, false, false, listener);
            }

            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> params, boolean isShowLoading, boolean needLogin, MtopRequestListener listener) {
                apkMtopRequest(apiName, version, params, isShowLoading, needLogin, listener);
            }
        });
        garvoTraComponentHelper.setUtHelper(new SDKUtHelper(this){
            @Override
            public void utClick(String arg, JSONObject jsonObject) {
                try {
                    // JSONtoMap may return null, so an empty map is used and "from" can still be
                    // added; a JSONException is only logged and the click event is then not sent.
                    Map<String, String> argParam = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (argParam == null) argParam = new HashMap<>();
                    if (!TextUtils.isEmpty(GarvoTraShopCustomActivity.this.from)) argParam.put("from", GarvoTraShopCustomActivity.this.from);
                    UTAnalyUtils.utbcContronl(arg, argParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String arg, JSONObject jsonObject){
                try {
                    Map<String, String> argParam = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (argParam == null) argParam = new HashMap<>();
                    if (!TextUtils.isEmpty(GarvoTraShopCustomActivity.this.from)) argParam.put("from", GarvoTraShopCustomActivity.this.from);
                    // Exposure events are tagged with this page's name from getPageName, unlike
                    // clicks.
                    UTAnalyUtils.utExposeHit(GarvoTraShopCustomActivity.this.getPageName(), arg, argParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        garvoTraComponentHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // Always reports the URI as handled, whatever the parser does with it.
                GarvoTraSDKInnerUri.parse(GarvoTraShopCustomActivity.this, uri);
                return true;
            }
        });

        garvoTraComponentHelper.setUserManagerHelper(new UserManagerHelper() {
            @Override
            public boolean isLogin() {
                return UserManager.isLogin();
            }

            @Override
            public String getProfilePhoto() {
                // Builds the avatar address from the current user id at a fixed 80 by 80 size; it
                // is built whether or not a user is logged in.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return UserManager.getNickName();
            }

            @Override
            public void doLogin(String action, final ResultListener resultListener) {
                // The login screen is started with no result callback, so the listener is stored
                // in RtEnv under a fixed key; a later doLogin call overwrites it.
                RtEnv.set("key_dologin_resultlistener", new OnLoginListener() {

                    @Override
                    public void onSuccess() {
                        if(resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if(resultListener != null) {
                            resultListener.onError(errorCode, errorMsg);
                        }
                    }
                });
                Intent intent = new Intent(GarvoTraShopCustomActivity.this, FullLoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void doLogout(final ResultListener resultListener) {
                // The success codes and messages from logout are dropped; the listener only learns
                // that it succeeded.
                UserManager.logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        resultListener.onSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        resultListener.onError(errorCode, errorMsg);
                    }
                }, GarvoTraShopCustomActivity.this, false);
            }
        });

        // initComponent must run before the request, since the response is parsed by the engine
        // that it builds.
        garvoTraComponentHelper.initComponent();
        garvoTraComponentHelper.requestComponentData(pageId, sellerId);

    }


    /**
     * Sends one request through AlibcMtop and reports to the listener on the main callback paths,
     * closing the wait dialog first whenever it was opened.
     */
    private void apkMtopRequest(String api, String version, Map<String, String> map, final boolean isShowLoading, boolean needLogin, final MtopRequestHelper.MtopRequestListener listener) {
        // When login is required and no user is logged in, the login screen opens and the request
        // is dropped; the listener gets no callback at all.
        if (needLogin) {
            if (!UserManager.isLogin()) {
                Intent intent = new Intent(GarvoTraShopCustomActivity.this, FullLoginActivity.class);
                startActivity(intent);
                return;
            }
        }
        if (isShowLoading) {
            OnWaitProgressDialog(true);
        }
        // The String map is copied into a raw HashMap to get the Serializable-valued map that
        // RequestCustom takes; Strings are Serializable, so the values carry over unchanged.
        Map<String, java.io.Serializable> serverMap = new HashMap(map);
        RequestCustom request = new RequestCustom(api, version, serverMap);
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {

            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // A JSON listener (the component helper's) takes the data parsed, as MicroShopsActivity's request does.
                if (listener instanceof MtopRequestHelper.JSONMtopRequestListener) {
                    try {
                        // Null data is passed on as null instead of being parsed; malformed JSON
                        // turns into onError with a null error code and the parser's message.
                        listener.onSuccess(i, networkResponse.jsonData == null ? null : new JSONObject(networkResponse.jsonData));
                    } catch (JSONException e) {
                        listener.onError(i, null, e.getMessage());
                    }
                } else {
                    // Other listeners get the raw jsonData string as is.
                    listener.onSuccess(i, networkResponse.jsonData);
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if (isShowLoading) {
                    OnWaitProgressDialog(false);
                }
                // The network error code and message are passed straight through.
                listener.onError(i, networkResponse.errorCode, networkResponse.errorMsg);
            }
        }, request);
    }

    @Override
    public String getPageName() {
        return "Page_Shop_Acitivity";
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds a fixed tracking key to the base properties, so the map that the base class returns
        // has to be mutable.
        Map<String, String> prop = super.getPageProperties();
        prop.put("spm-cnt", "a2o0j.19600820");
        return prop;
    }

    @Override
    public void onBackPressed() {
        // The helper gets the first chance: if it scrolls the list back to the top, the press is
        // used up and the activity stays open.
        if(garvoTraComponentHelper != null && garvoTraComponentHelper.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper's teardown also destroys the shared Tangram and venue protocol state.
        if(garvoTraComponentHelper != null){
            garvoTraComponentHelper.onDestroy();
        }
    }
}
