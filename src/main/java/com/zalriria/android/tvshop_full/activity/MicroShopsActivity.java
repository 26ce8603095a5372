/*
 * An activity that hosts MicroShopsFragment in a bare FrameLayout and gives the fragment's
 * MicroShopHelper host-side implementations for network requests, image loading, URI routing,
 * login and logout, and analytics. onCreate builds the helper and reads shopId and sellerId from
 * the intent; onPostCreate then creates the fragment, passes it those ids and the helper, and puts
 * it into the container. Requests can show a waiting dialog and deliver either a JSONObject or a
 * raw JSON string, depending on the listener's type. A failure that the listener does not handle
 * shows an error dialog. onDestroy releases the helper.
 */
package com.zalriria.android.tvshop_full.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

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
import com.zalriria.android.tvtaoshop.MicroShopHelper;
import com.zalriria.android.tvtaoshop.fragment.MicroShopsFragment;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicroShopsActivity extends BaseActivity {

    private MicroShopsFragment fragment;


    private String shopId;
    private String sellerId;

    MicroShopHelper shopHelper;
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is fully configured here, before onPostCreate hands it to the fragment.
        initHelper();
        shopId = getIntent().getStringExtra("shopId");
        sellerId = getIntent().getStringExtra("sellerId");
        FrameLayout fl = new FrameLayout(this);
        // The container gets this id so the fragment transaction in onPostCreate can target it.
        fl.setId(R.id.id_place_holder_1);
        setContentView(fl);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragment = new MicroShopsFragment();
        fragment.setInitShopData(shopId, sellerId);
        fragment.setHelper(shopHelper);
        // commitAllowingStateLoss lets the transaction go ahead even after the state has been
        // saved, at the cost of the change being lost if the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_place_holder_1, fragment).commitAllowingStateLoss();
    }


    private void initHelper() {
        shopHelper = new MicroShopHelper();
        // Both overloads go through sdkMtopRequest. The short form uses no loading dialog and no
        // JSON post.
        shopHelper.setMtopRequestHelper(new MtopRequestHelper() {
            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> api_params, MtopRequestListener listener) {
                sdkMtopRequest(apiName, version, api_params, false, false, listener);
            }

            @Override
            public void mtopRequest(String apiName, String version, Map<String, String> api_params, boolean isShowLoading, boolean isJsonPost, MtopRequestListener listener) {
                sdkMtopRequest(apiName, version, api_params, isShowLoading, isJsonPost, listener);
            }
        });
        initImageLoadHelper();
        initUriHandleHelper();
        shopHelper.setUserManagerHelper(new UserManagerHelper() {
            @Override
            public boolean isLogin() {
                return UserManager.isLogin();
            }

            @Override
            public String getProfilePhoto() {
                // Builds the avatar URL from the current user id at a fixed 80 by 80 size.
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + UserManager.getUserId() + "&width=80&height=80";
            }

            @Override
            public String getNickName() {
                return UserManager.getNickName();
            }

            @Override
            public void doLogin(String origin, ResultListener listener) {

                // Before opening the login screen, stores a bridge listener in RtEnv under this
                // key. The bridge passes success and error on to the caller's listener and ignores
                // a null listener.
                RtEnv.set("key_dologin_resultlistener", new OnLoginListener() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String subCode) {
                        if (listener != null) {
                            listener.onError(code, subCode);
                        }
                    }
                });
                Intent intent = new Intent(MicroShopsActivity.this, FullLoginActivity.class);
                intent.putExtra("scene", "VSHOPREDENVELOPE");
                startActivity(intent);
            }

            @Override
            public void doLogout(ResultListener listener) {
                // The result is passed straight to listener, so callers must supply a non-null
                // one.
                UserManager.logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }
                }, MicroShopsActivity.this, false);
            }
        });

        initUtHelper();
    }

    /**
     * mtop接口请求
     */
    private void sdkMtopRequest(String apiName, String version, Map<String, String> api_params, final boolean isShowLoading, boolean isJsonPost, final MtopRequestHelper.MtopRequestListener listener) {
        // A JSON post needs a logged-in user. Otherwise the login screen is opened and the request
        // is dropped without calling the listener.
        if (isJsonPost && !UserManager.isLogin()) {
            Intent intent = new Intent(MicroShopsActivity.this, FullLoginActivity.class);
            intent.putExtra("scene", "VSHOPREDENVELOPE");
            startActivity(intent);
            return;
        }
        if (api_params == null) {
            api_params = new HashMap<>();
        }
        // The listener's type decides whether the success payload is a parsed JSONObject or the
        // raw jsonData string.
        final boolean isJson = listener instanceof MtopRequestHelper.JSONMtopRequestListener;
        // The request gets its own copy of the parameters, and a null map is replaced by an empty
        // one first.
        RequestCustom requestCustom = new RequestCustom(apiName, version, new HashMap<>(api_params));
        // needWua is set to true for every request sent through this method.
        requestCustom.needWua = true;
        if (isShowLoading) {
            MicroShopsActivity.this.OnWaitProgressDialog(true);
        }
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // A result that arrives after the activity has started finishing is dropped.
                if (MicroShopsActivity.this.isFinishing()) {
                    return;
                }
                if (isShowLoading) {
                    MicroShopsActivity.this.OnWaitProgressDialog(false);
                }
                // A null response calls neither onSuccess nor onError on the listener.
                if (networkResponse != null) {
                    if (isJson) {
                        try {
                            // Uses the already parsed object when there is one, otherwise parses
                            // jsonData. A parse failure is logged and reported to the listener
                            // as an error.
                            JSONObject jsonData = networkResponse.object instanceof JSONObject ? (JSONObject) networkResponse.object : new JSONObject(networkResponse.jsonData);
                            listener.onSuccess(i, jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError(i, networkResponse.errorCode, networkResponse.errorMsg);
                        }
                    } else {
                        // Listeners that are not JSON listeners receive the raw jsonData string.
                        listener.onSuccess(i, networkResponse.jsonData);
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if (isShowLoading) {
                    MicroShopsActivity.this.OnWaitProgressDialog(false);
                }
                // A false return from the listener means it did not handle the error, so the
                // activity shows an error dialog with the server's message.
                if (!listener.onError(i, networkResponse.errorCode, networkResponse.errorMsg)) {
                    MicroShopsActivity.this.showErrorDialog(networkResponse.errorMsg, true);
                }
            }
        }, requestCustom);
    }

    private void initUriHandleHelper() {
        shopHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // Every URI is passed to the parser and reported as handled by returning true.
                GarvoTraSDKInnerUri.parse(MicroShopsActivity.this, uri);
                return true;
            }
        });
    }

    @Override
    public String getPageName() {
        return "Page_MicroShops";
    }

    /**
     * 图片加载实现
     */
    private void initImageLoadHelper() {
        shopHelper.setImageLoadHelper(new MImageLoadV2HelperImpl(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shopHelper != null) {
            // The helper is released after the base class has run its own teardown.
            shopHelper.onDestroy();
        }
    }

    private void initUtHelper() {
        shopHelper.setUtHelper(new SDKUtHelper(this) {
            @Override
            public void utClick(String controlName, JSONObject params) {
                // The overloads without a page name pass null as the page name.
                utClick(null, controlName, params);
            }

            @Override
            public void utClick(String pageName, String controlName, JSONObject params) {
                try {
                    Map<String, String> paramsMap = VenueProtocolUtil.JSONtoMap(params);
                    if (paramsMap == null) {
                        paramsMap = new HashMap<>();
                    }
                    UTAnalyUtils.utbcContronl(pageName, controlName, paramsMap);
                    // The spm value from the params becomes the next page's properties. When it is
                    // missing or empty, "" is set instead, which replaces any earlier value.
                    String nextPageSpm = paramsMap.get("spm");
                    if (TextUtils.isEmpty(nextPageSpm)) {
                        UTAnalyUtils.updateNextPageProperties("");
                    } else {
                        UTAnalyUtils.updateNextPageProperties(nextPageSpm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String tag, String controlName, JSONObject params) {
                try {
                    Map<String, String> paramsMap = VenueProtocolUtil.JSONtoMap(params);
                    if (paramsMap == null) {
                        paramsMap = new HashMap<>();
                    }
                    UTAnalyUtils.utCustomHit(tag, controlName, paramsMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utExpose(String controlName, JSONObject params) {
                utExpose(null, controlName, params);
            }

            @Override
            public void utExpose(String pageName, String controlName, JSONObject params) {
                try {
                    Map<String, String> paramsMap = VenueProtocolUtil.JSONtoMap(params);
                    if (paramsMap == null) {
                        paramsMap = new HashMap<>();
                    }
                    UTAnalyUtils.utExposeHit(pageName, controlName, paramsMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utEnterPage(String pageName, JSONObject params) {
                if (!TextUtils.isEmpty(pageName)) {
                    // The page name is passed for both arguments, and an empty name reports
                    // nothing.
                    UTAnalyUtils.utPageAppear(pageName, pageName);
                }

            }

            @Override
            public void utExitPage(String pageName, JSONObject params) {
                try {
                    if (!TextUtils.isEmpty(pageName)) {
                        // The page properties, merged with the common parameters, are updated
                        // before the disappear event is sent.
                        Map<String, String> utParams = VenueProtocolUtil.JSONtoMap(params);
                        UTAnalyUtils.utUpdatePageProperties(pageName, UTAnalyUtils.addCommonParams(utParams, null));

                        UTAnalyUtils.pageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String tag, JSONObject params) {
                // The params are converted to the JSONObject type that UTAnalyUtils expects before
                // reporting.
                UTAnalyUtils.tbdmReport(MicroShopsActivity.this, tag, JSONWrapper.toJSONObject(params));
            }

            @Override
            public void utClick(boolean isSPM, String param, String controlName, JSONObject params) {
                UTAnalyUtils.utClickComponentForServer(isSPM, param, controlName, JSONWrapper.toJSONObject(params));
            }

            @Override
            public void utExpose(boolean isSPM, String param, String controlName, JSONObject params) {
                UTAnalyUtils.utExposeComponentForServer(isSPM, param, controlName, JSONWrapper.toJSONObject(params));
            }

            @Override
            public void handleReportData(String actionType, Context context, String param) {
                // Only these two values of param trigger a report, and any other value does
                // nothing.
                if ("2201".equals(param)) {
                    UTAnalyUtils.handleExpose(actionType, context);
                }
                if ("2101".equals(param)) {
                    UTAnalyUtils.handleClick(actionType, context);
                }
            }

            @Override
            public Map<String, String> getParamsFromReportData(String actionType, Context context, String param) {
                // Collects the parameters through UTAnalyUtils.collectParams and returns its map.
                return UTAnalyUtils.collectParams(actionType, context, param);
            }
        });
    }
}
