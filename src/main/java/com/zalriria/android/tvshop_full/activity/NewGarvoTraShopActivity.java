/*
 * Hosts a shop page in a TV activity. onCreate builds a NewGarvoTraShopHelper and shows its view,
 * then (through executeAfterInit) installs image, request, analytics, URI and user helpers into
 * it, copies shop parameters from the launching intent and asks it for the home page data. From
 * then on the helper calls back into this activity for network requests (sdkMtopRequest over
 * AlibcMtop), analytics through UTAnalyUtils, URI navigation, and login or logout. Login listeners
 * are kept in loginResultListeners and notified from an OnLoginListener placed in RtEnv before
 * FullLoginActivity starts. Back presses and destruction are forwarded to the helper.
 */
package com.zalriria.android.tvshop_full.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.android.component.support.DuplicateExposureSupport;
import com.zalriria.android.tvalibaselib.request.RequestCustom;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.base.BaseFragmentActivity;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.imageloader.MImageLoadV2HelperImpl;
import com.zalriria.android.tvcommon.login.activity.FullLoginActivity;
import com.zalriria.android.tvcommon.login.listener.OnLoginListener;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.RtEnv;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.GarvoTraSDkOptions;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvmeson.task.ITaskPage;
import com.zalriria.android.tvtaoshop.NewGarvoTraShopHelper;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.VenueProtocolUtil;
import com.zalriria.android.venueprotocol.helpers.MtopRequestHelper;
import com.zalriria.android.venueprotocol.helpers.UriHandleHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerHelper;
import com.zalriria.android.venueprotocol.helpers.UserManagerV2Helper;
import com.zalriria.android.venuewares.VMConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.tvviews.json.JSONWrapper;

public class NewGarvoTraShopActivity extends BaseFragmentActivity implements ITaskPage {

    private static final String TAG = NewGarvoTraShopActivity.class.getSimpleName();
    private UserManagerV2Helper userManagerV2Helper;
    private String taskPageName;
    private NewGarvoTraShopHelper garvoTraSuperLegoHelper;
    private String shopType;
    private String sellerId;
    private String shopId;
    private String target;
    private String position;
    private String eurl;
    private String nav;
    private String safeId;
    /**
     * Listeners the helper registers through addLoginResultListener; each one gets onSuccess after
     * any doLogin succeeds, but a login error reaches only the listener passed to that doLogin
     * call.
     */
    private List<UserManagerHelper.ResultListener> loginResultListeners = new ArrayList<>();
    private UserManagerHelper.ResultListener singleResultListener;
    private boolean isIntercept = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //关闭默认埋点
        setMaualUTPage(true);
        // These are static flags, so switching them off here affects every other user of these
        // config classes in the process.
        VenueProtocolConfig.ISAPK = false;
        VenueProtocolConfig.DEBUG = false;
        VMConfig.DEBUG = false;

        // The helper is created before executeAfterInit so the content view exists at once, and
        // onDestroy and onBackPressed can use it without a null check; the setup in the runnable
        // only happens when executeAfterInit runs it.
        garvoTraSuperLegoHelper = new NewGarvoTraShopHelper(this);
        setContentView(garvoTraSuperLegoHelper.getSuperView());
        executeAfterInit(new Runnable() {
            @Override
            public void run() {
                initGarvoTraSuperRecommendHelper();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        garvoTraSuperLegoHelper.onDestroy();
    }

    /**
     * Helper初始化的各个环节
     */
    private void initGarvoTraSuperRecommendHelper() {
        //设置去重的曝光监听
        garvoTraSuperLegoHelper.setExposureSupport(new DuplicateExposureSupport());

        // Helpers are installed before the intent is read, so when the intent is null and the
        // method returns early the helper already has its image, request, analytics, URI and user
        // helpers, but getHomePageData is never called.
        initImageLoadHelper();
        initMtopRequestHelper();
        initUtHelper();
        initUriHandleHelper();
        initUserManagerHelper();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        shopType = intent.getStringExtra("type");
        sellerId = intent.getStringExtra("sellerId");
        shopId = intent.getStringExtra("shopId");
        target = intent.getStringExtra("target");
        position = intent.getStringExtra("position");
        eurl = intent.getStringExtra("eurl");
        nav = intent.getStringExtra("nav");
        taskPageName = intent.getStringExtra("task_pagename");
        // Any non-empty eurl marks the safe-id request as a link translation; null and empty both
        // count as absent.
        boolean isTranslateCpsLink = !TextUtils.isEmpty(eurl);
        String bizcode = intent.getStringExtra("bizcode");
        // safeId arrives through this callback and is pushed to the helper there, independently of
        // the setters and the getHomePageData call below.
        TKUtil.getTaokeSafeId("", sellerId, shopId, bizcode, "shop", isTranslateCpsLink, new TkDelegate.TkSafeCallback() {
            @Override
            public void onSuccess(String s) {
                safeId = s;
                if (garvoTraSuperLegoHelper != null) {
                    garvoTraSuperLegoHelper.setSafeId(safeId);

                }
            }
        });


        garvoTraSuperLegoHelper.setSellerId(sellerId);
        garvoTraSuperLegoHelper.setShopId(shopId);
        garvoTraSuperLegoHelper.setNav(nav);
        garvoTraSuperLegoHelper.setAppkey(CommonConstans.appkey);
        // position must be a decimal integer string when present; for example "2" makes tab index
        // 2 the default focus, while a missing or empty extra keeps the helper's own default.
        if(!TextUtils.isEmpty(position)){
            garvoTraSuperLegoHelper.setDefaultFocusTabIndex(Integer.parseInt(position));
        }
        JSONObject garvotraExtra = new JSONObject();
        try {
            garvotraExtra.put("appKey", CommonConstans.appkey);
            // The last character of the options string is replaced with 1, so "abc0" becomes
            // "abc1"; if the string is null or empty the substring call throws, the catch prints
            // it, and the extra holds only appKey.
            String tvOptions = GarvoTraSDkOptions.getTvOptions();

            tvOptions = tvOptions.substring(0, tvOptions.length() - 1);
            garvotraExtra.put("tvOptions", tvOptions + "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        garvoTraSuperLegoHelper.setGarvotraExtra(garvotraExtra.toString());
        garvoTraSuperLegoHelper.setTarget(target);
        // getHomePageData comes last so the request is issued after seller, shop, nav, app key,
        // focus tab, extra and target have all been set.
        garvoTraSuperLegoHelper.getHomePageData();
    }

    private void initUserManagerHelper() {
        // Adapts UserManager to the helper's user interface; the helper uses it to query login
        // state, show avatar and nickname, and drive login and logout.
        userManagerV2Helper = new UserManagerV2Helper() {

            @Override
            public void addLoginResultListener(UserManagerHelper.ResultListener resultListener) {
                if (loginResultListeners != null) {
                    loginResultListeners.add(resultListener);
                }
            }

            @Override
            public void removeLoginResultListener(UserManagerHelper.ResultListener resultListener) {
                if (loginResultListeners != null) {
                    loginResultListeners.remove(resultListener);
                }
            }

            @Override
            public boolean isLogin() {
                return UserManager.isLogin();
            }

            @Override
            public String getProfilePhoto() {
                String userId = UserManager.getUserId();
                // The avatar is requested at a fixed 80 by 80 size, with the current user id
                // appended as a query parameter.
                int width = 80;
                int height = 80;
                return "http://wwc.alicdn.com/avatar/getAvatar.do?userId=" + userId + "&width=" + width + "&height=" + height;
            }

            @Override
            public String getNickName() {
                return UserManager.getNickName();
            }

            @Override
            public void doLogin(String loginType, UserManagerHelper.ResultListener resultListener) {
                // The listener is stored in RtEnv under key_dologin_resultlistener before
                // FullLoginActivity is started; on success the caller's listener runs first and
                // then every registered listener, while on error only the caller's listener is
                // told.
                RtEnv.set("key_dologin_resultlistener", new OnLoginListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "onSuccess");
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                        if (loginResultListeners != null && loginResultListeners.size() > 0) {
                            for (UserManagerHelper.ResultListener listener : loginResultListeners) {
                                listener.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errorDesc) {
                        if (resultListener != null) {
                            resultListener.onError(errCode, errorDesc);
                        }
                    }
                });

                Intent intent = new Intent(NewGarvoTraShopActivity.this, FullLoginActivity.class);

                // Only loginType login_type_shop adds the scene extra SHOPREDENVELOPE; any other
                // type, including null, opens the plain login screen.
                if(TextUtils.equals(loginType,"login_type_shop")){
                    intent.putExtra("scene","SHOPREDENVELOPE");
                }
                startActivity(intent);
            }

            @Override
            public void doLogout(UserManagerHelper.ResultListener resultListener) {
                // On success the follow state is reset before the caller's listener runs; on
                // failure only the listener hears about it.
                UserManager.logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                       garvoTraSuperLegoHelper.refreshFollowStyle(false); //退出登录刷新关注状态为非关注状态
                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (resultListener != null) {
                            resultListener.onError(errorCode, errorMsg);
                        }
                    }
                }, NewGarvoTraShopActivity.this, false);
            }
        };
        garvoTraSuperLegoHelper.setUserManagerHelper(userManagerV2Helper);
    }


    private void initUriHandleHelper() {
        garvoTraSuperLegoHelper.setUriHandleHelper(new UriHandleHelper() {
            @Override
            public boolean handleUri(String uri) {
                // Every URI is passed to GarvoTraSDKInnerUri.parse, and true is returned for any
                // URI regardless of what parse does with it.
                GarvoTraSDKInnerUri.parse(NewGarvoTraShopActivity.this, uri);
                return true;
            }
        });
    }

    private void initUtHelper() {
        // Bridges the helper's analytics calls to UTAnalyUtils. JSON payloads are turned into
        // string maps by VenueProtocolUtil.JSONtoMap, a null map is replaced by an empty one, and
        // a JSONException is printed and that hit dropped.
        garvoTraSuperLegoHelper.setUtHelper(new SDKUtHelper(this) {
            @Override
            public void utClick(String pageName, JSONObject jsonObject) {
                // The two-argument form passes null as pageName and the given page name as arg1 of
                // the three-argument form.
                utClick(null, pageName, jsonObject);
            }

            @Override
            public void utClick(String pageName, String arg1, JSONObject jsonObject) {
                Map<String, String> paramsMap = null;
                try {
                    paramsMap = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (paramsMap == null) {
                        paramsMap = new HashMap<>();
                    }
                    UTAnalyUtils.utbcContronl(pageName, arg1, paramsMap);

                    // After the click is reported, the spm value from the payload (or an empty
                    // string when it is missing or empty) is handed to updateNextPageProperties
                    // for the page opened next.
                    String spm = paramsMap.get("spm");
                    if (TextUtils.isEmpty(spm)) {
                        UTAnalyUtils.updateNextPageProperties("");
                    } else {
                        UTAnalyUtils.updateNextPageProperties(spm);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void utCustomHit(String s, String timeStr, JSONObject jsonObject) {
                Map<String, String> paramsMap = null;
                try {
                    paramsMap = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (paramsMap == null) {
                        paramsMap = new HashMap<>();
                    }
                    UTAnalyUtils.utCustomHit(s, timeStr, paramsMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void utExpose(String pageName, JSONObject jsonObject) {
                // As with utClick, the given page name goes into the arg1 slot and pageName
                // becomes null.
                utExpose(null, pageName, jsonObject);
            }

            @Override
            public void utExpose(String pageName, String arg1, JSONObject jsonObject) {
                Map<String, String> paramsMap = null;
                try {
                    paramsMap = VenueProtocolUtil.JSONtoMap(jsonObject);
                    if (paramsMap == null) {
                        paramsMap = new HashMap<>();
                    }
                    UTAnalyUtils.utExposeHit(pageName, arg1, paramsMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void utEnterPage(String pageName, JSONObject jsonObject) {
                if (!TextUtils.isEmpty(pageName)) {
                    // The page name is used for both arguments and the JSON payload is ignored; an
                    // empty name records nothing.
                    UTAnalyUtils.utPageAppear(pageName, pageName);
                }
            }

            @Override
            public void utExitPage(String pageName, JSONObject jsonObject) {
                try {
                    if (!TextUtils.isEmpty(pageName)) {
                        // Common parameters are added to the payload map, and page properties are
                        // updated before pageDisAppear so they are attached while the page is
                        // still current.
                        Map<String, String> params = VenueProtocolUtil.JSONtoMap(jsonObject);
                        params = UTAnalyUtils.addCommonParams(params, null);
                        UTAnalyUtils.utUpdatePageProperties(pageName, params);
                        UTAnalyUtils.pageDisAppear(pageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void tbdm(String pageName, JSONObject jsonObject) {
                // These server-side variants convert with JSONWrapper.toJSONObject instead of
                // building a string map.
                UTAnalyUtils.tbdmReport(NewGarvoTraShopActivity.this,pageName,JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void utClick(boolean needPrefix, String key, String value, JSONObject jsonObject) {
                UTAnalyUtils.utClickComponentForServer(needPrefix, key, value, JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void utExpose(boolean needPrefix, String key, String value, JSONObject jsonObject) {
                UTAnalyUtils.utExposeComponentForServer(needPrefix, key, value, JSONWrapper.toJSONObject(jsonObject));
            }

            @Override
            public void handleReportData(String s, Context context, String s1) {
                // Only report codes 2201 and 2101 are acted on, routing the string to handleExpose
                // or handleClick respectively; any other code is ignored.
                if ("2201".equals(s1)) {
                    UTAnalyUtils.handleExpose(s, context);
                }
                if ("2101".equals(s1)) {
                    UTAnalyUtils.handleClick(s, context);
                }

            }

            @Override
            public Map<String, String> getParamsFromReportData(String s, Context context, String s1) {
                return UTAnalyUtils.collectParams(s, context, s1);
            }
        });
    }


    private void initMtopRequestHelper() {
        // Both overloads go to sdkMtopRequest; the short form never shows loading and never
        // requires login.
        garvoTraSuperLegoHelper.setMtopRequestHelper(new MtopRequestHelper() {

            @Override
            public void mtopRequest(String api, String version, Map<String, String> paramsMap, MtopRequestListener listener) {
                sdkMtopRequest(api, version, paramsMap, false, false, listener);
            }

            @Override
            public void mtopRequest(String api, String version, Map<String, String> paramsMap, boolean isShowLoading, boolean needLogin, MtopRequestListener listener) {
                sdkMtopRequest(api, version, paramsMap, isShowLoading, needLogin, listener);
            }

        });
    }

    private void initImageLoadHelper() {
        garvoTraSuperLegoHelper.setImageLoadHelper(new MImageLoadV2HelperImpl(this));
    }

    /**
     * Sends an API request through AlibcMtop and converts the response to suit the listener type.
     * A JSONMtopRequestListener gets a JSONObject, taken from networkResponse.object when it
     * already is one or parsed from jsonData, and a parse failure is reported as onError; other
     * listeners get the raw jsonData string.
     */
    private void sdkMtopRequest(String api, String version, Map<String, String> paramsMap, final boolean isShowLoading,
                                boolean needLogin, final MtopRequestHelper.MtopRequestListener listener) {
        // When login is required and the user is not logged in, the login screen opens and the
        // request is dropped without any listener callback.
        if (needLogin && !UserManager.isLogin()) {
            Intent intent = new Intent(NewGarvoTraShopActivity.this, FullLoginActivity.class);
            startActivity(intent);
            return;
        }

        // The dialog is shown only when isShowLoading is set and either the helper asks for
        // loading or no splash is showing; for example, isShowLoading true with the splash showing
        // and showLoading false shows nothing.
        if ((isShowLoading && garvoTraSuperLegoHelper.showLoading()) || (isShowLoading && !garvoTraSuperLegoHelper.splashShowing()))
            OnWaitProgressDialog(true);
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        final boolean isJson = listener instanceof MtopRequestHelper.JSONMtopRequestListener;
        // The params map is copied into a new HashMap, so later changes to the caller's map do not
        // reach the request.
        RequestCustom request = new RequestCustom(api, version, new HashMap<>(paramsMap));

        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestId, NetworkResponse networkResponse) {
                // Hiding depends only on isShowLoading, so it is also called when the dialog was
                // skipped above.
                if (isShowLoading)
                    OnWaitProgressDialog(false);
                // A null response on success calls neither listener method.
                if (networkResponse != null) {
                    if (isJson) {
                        try {
                            JSONObject jsonobject = networkResponse.object instanceof JSONObject ? (JSONObject) networkResponse.object
                                    : new JSONObject(networkResponse.jsonData);
                            listener.onSuccess(requestId, jsonobject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError(requestId, networkResponse.errorCode, networkResponse.errorMsg);
                        }
                    } else {
                        listener.onSuccess(requestId, networkResponse.jsonData);
                    }

                }

            }

            @Override
            public void onError(int requestId, NetworkResponse networkResponse) {
                if (isShowLoading)
                    OnWaitProgressDialog(false);
                // The listener's return value decides the fallback: false makes this activity show
                // the error message in an error dialog.
                boolean result = listener.onError(requestId, networkResponse.errorCode, networkResponse.errorMsg);
                if (!result) {
                    showErrorDialog(networkResponse.errorMsg, true);
                }
                Log.e(TAG, "request errorCode: " + networkResponse.errorCode + " ,errorMsg: " + networkResponse.errorMsg);
            }
        }, request);
    }

    @Override
    public void onBackPressed() {
        // The helper gets the back press first; only when it returns false does the activity
        // handle it normally.
        boolean isProcessed = garvoTraSuperLegoHelper.onBackPressed();
        if (isProcessed) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Bundle getTaskData() {
        return null;
    }

    /**
     * Only the task page name, read from the task_pagename extra, is supplied; page name and task
     * data are null, and taskPageName stays null until the intent has been read.
     */
    @Override
    public String getTaskPageName() {
        return taskPageName;
    }

}
