/*
 * Wraps the remote calls for a secondary account layer kept alongside the main signed-in user:
 * init, open, select, exit, exit-layer, remove and bind-info lookups, each sent through TVANet
 * with a fixed API name and version. Most response handlers change shared state in the same few
 * steps: they drop the cached init payload in LocalDataUtil, reset UserManager or
 * ZxwjAccountManager, post account events on OceanEventBus, and then call requestZxwjInit(true, …)
 * so the init data is fetched again. requestZxwjInit is the single place that writes that cache,
 * and clearZxwjInitCache is what forces the next call to skip it. clearZxwj gives the shared
 * handling for a failed response (empty data), and getHistoryReconmment and getUserInfo encrypt or
 * decrypt the payloads exchanged with the server.
 */
package com.zalriria.android.tvcommon.zxwj.request;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.auth.third.core.history.AccountHistoryManager;
import com.ali.auth.third.core.model.HistoryAccount;
import com.alibaba.fastjson.JSON;
import com.garvotra.user.dclib.impl.JDESUtil;
import com.zalriria.android.log.TVLog;
import com.zalriria.android.ocean_anno.OceanEvent;
import com.zalriria.android.ocean_letter.OceanEventBus;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.SharePreUtil;
import com.zalriria.android.tvcommon.widget.PopView;
import com.zalriria.android.tvcommon.zxwj.Bean.AccountItem;
import com.zalriria.android.tvcommon.zxwj.Bean.OpenBean;
import com.zalriria.android.tvcommon.zxwj.Bean.RecommendBean;
import com.zalriria.android.tvcommon.zxwj.Bean.RemoveBean;
import com.zalriria.android.tvcommon.zxwj.Bean.UserInfo;
import com.zalriria.android.tvcommon.zxwj.Bean.ZxwjInitBean;
import com.zalriria.android.tvcommon.zxwj.ZxwjAccountManager;
import com.zalriria.android.tvcommon.zxwj.ZxwjActivity;
import com.zalriria.android.tvmeson.login.LoginResult;
import com.zalriria.android.tvmeson.login.UserManager;
import com.zalriria.android.tvmeson.store.LocalDataUtil;
import com.zalriria.android.tvmeson.tracker.TVTracker;
import com.zalriria.android.tvviews.toast.TVTipView;
import com.zalriria.android.tvviews.toast.TVToast;
import com.zalriria.android.tvviews.toast.TVToastView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton reached only through getInstance(); it holds no per-request state, so
 * each request's context and callbacks live only in that request's anonymous callback.
 */
public class ZxwjRequestHelper {

    private static final String TAG = "ZxwjRequestHelper";

    /**
     * Each API name below is paired with its version constant and passed together into
     * ARequestParams to select the remote endpoint.
     */
    public static final String ZXWJ_INIT_API = "mtop.taobao.garvotra.hermes.zxwj.init.info";
    public static final String ZXWJ_INIT_API_VERSION = "1.0";
    public static final String ZXWJ_EXIT_API = "mtop.taobao.garvotra.hermes.zxwj.exit";
    public static final String ZXWJ_EXIT_API_VERSION = "1.0";
    public static final String ZXWJ_RECOMMEND_API = "mtop.taobao.garvotra.hermes.zxwj.recommend";
    public static final String ZXWJ_RECOMMEND_API_VERSION = "1.0";
    public static final String ZXWJ_OPEN_API = "mtop.taobao.garvotra.hermes.zxwj.open";
    public static final String ZXWJ_OPEN_API_VERSION = "1.0";
    public static final String ZXWJ_SELECT_API = "mtop.taobao.garvotra.hermes.zxwj.select.user.layer";
    public static final String ZXWJ_SELECT_API_VERSION = "1.0";
    public static final String ZXWJ_EXIT_USER_LAYER_API = "mtop.taobao.garvotra.hermes.zxwj.exit.user.layer";
    public static final String ZXWJ_EXIT_USER_LAYER_API_VERSION = "1.0";
    public static final String ZXWJ_REMOVE_ACCOUNT_API = "mtop.taobao.garvotra.hermes.zxwj.remove.account";
    public static final String ZXWJ_REMOVE_ACCOUNT_API_VERSION = "1.0";

    /**
     * Event name posted on OceanEventBus with the value true once an init response has been parsed
     * and stored.
     */
    public static final String ZXWJ_INIT_STATUS = "zxwj_init_status";
    public static final String FRAMACT_BONUSLOGIN = "zxwj_bonuslogin";
    public static final String FRAMACT_OTHERLOGIN = "zxwj_otherslogin";
    public static final String ZXWJ_BIND_INFO = "mtop.taobao.garvotra.alipay.getZxwjBindInfo";
    public static final String ZXWJ_BIND_INFO_VERSION = "1.0";


    public static final String ZXWJ_OFF_LINE = "ZXWJ_OFF_LINE";//后台服务异常

    private PopView popView;


    /**
     * Holder idiom: the instance is built when getInstance() first loads this nested class, not
     * when ZxwjRequestHelper itself loads.
     */
    private static final class Holder {
        private static final ZxwjRequestHelper instance = new ZxwjRequestHelper();
    }

    public static ZxwjRequestHelper getInstance() {
        return ZxwjRequestHelper.Holder.instance;
    }

    private ZxwjRequestHelper() {

    }


    /*开户*/

    public void requestZxwjOpen(final Context context, Map<String, Serializable> parameters, final ZxwjRequestHelper.RequestCallback<OpenBean> requestCallback) {

        // Sends the open request and handles the reply. On success it stores the returned user
        // info, reports exposure, announces the account change and calls back onSuccess. On a
        // non-success bean it sends the user to login. When called from ZxwjActivity it shows the
        // message and closes that screen. Whatever the outcome, it ends by forcing a fresh init.
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams(ZXWJ_OPEN_API, ZXWJ_OPEN_API_VERSION, parameters))
                        .setNetCallback(new ANetCallback<OpenBean>() {
                            @Override
                            public void onResult(AResponse<OpenBean> response) {

                                // Dropped before the response is inspected, so the init request at
                                // the end of this handler never reuses data from before the
                                // account was opened.
                                clearZxwjInitCache();
                                if (response != null && response.getData() != null) {
                                    try {
                                        OpenBean openBean = response.getData();
                                        if (openBean != null) {
                                            String msg = openBean.getMessage();
                                            // The order matters: the user info is set on
                                            // ZxwjAccountManager before the status-change event
                                            // and onLoginResult fire, so listeners that read it
                                            // see the new account.
                                            if (openBean.isSuccess()) {
                                                ZxwjAccountManager.get().setUserInfo(openBean.getOpenUserInfoString());

                                                TVTracker.onExpose().withReport(openBean.getReport()).send();

                                                // The event listeners and UserManager receive the
                                                // same result values, so both paths report the same
                                                // outcome.
                                                LoginResult loginResult = new LoginResult(200, 100, null);
                                                OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));//开户成功，发布开户事件
                                                UserManager.get().onLoginResult(200, 100, null);//开户成功，发布开户事件
                                                if (requestCallback != null) {
                                                    requestCallback.onSuccess(openBean);
                                                }
                                            } else {
                                                // A reply that arrives but is not marked success
                                                // does not call requestCallback at all; the user is
                                                // routed to login with UserManager's stored login
                                                // callback instead.
                                                UserManager.get().toLogin(context, 100, UserManager.get().getLoginCallback());
                                            }

                                            //如果方法是从zxwjActivity调用：提示开户结果并关闭zxwjActivity
                                            if( context!=null && context instanceof ZxwjActivity){
                                                // Success uses TVToastView and failure uses
                                                // TVTipView to show the server message. In both
                                                // cases the activity is finished, and finish is also
                                                // called when it is already finishing.
                                                Activity activity = (Activity) context;
                                                if(!activity.isFinishing()){
                                                    if (openBean.isSuccess()){
                                                        Toast toast = new Toast(context);
                                                        TVToastView toastView = new TVToastView(context);
                                                        toastView.setData(msg, null);
                                                        toast.setDuration(Toast.LENGTH_SHORT);
                                                        toast.setView(toastView);
                                                        toast.show();
                                                        // The new UID is kept in two places, the in-memory
                                                        // BaseConstant field and SharedPreferences, so it
                                                        // stays available after a restart; requestZxwjInit
                                                        // writes the same pair.
                                                        BaseConstant.zxwjZpUid = openBean.getZxwjZpUid();
                                                        SharePreUtil.saveString(context, BaseConstant.zxwjZpUidKey, openBean.getZxwjZpUid());
                                                    }else {
                                                        Toast toast = new Toast(context);
                                                        toast.setDuration(Toast.LENGTH_SHORT);
                                                        TVTipView tv = new TVTipView(context);
                                                        tv.setData(msg);
                                                        toast.setView(tv);
                                                        toast.show();
                                                    }
                                                    ((ZxwjActivity) context).finish();
                                                }else {
                                                    ((ZxwjActivity) context).finish();
                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                        // Any exception thrown while handling a successful reply
                                        // is only printed, so requestCallback may get neither
                                        // onSuccess nor onError in that case.
                                        e.printStackTrace();
                                    }
                                } else {
                                    // An empty-data reply goes through clearZxwj, which may open
                                    // login and finish an Activity context. onError is skipped
                                    // only when the response itself is null.
                                    clearZxwj(response, context);
                                    if (requestCallback != null && response != null) {
                                        requestCallback.onError(response.getCode(), response.getErrorCode(), response.getErrorMsg());
                                    }
                                }
                                // Runs on every path, including the exception path, and always
                                // bypasses the cache because that cache was cleared at the top of
                                // this handler.
                                requestZxwjInit(true,null);
                            }
                        })
        );
    }

    /*切换多人小屏*/

    public void requestZxwjSelectAccount(final Context context, final boolean isLogin, Map<String, Serializable> parameters, final ANetCallback<RecommendBean> callback) {

        // A null map is replaced so that ARequestParams always gets a map.
        if (null == parameters) {
            parameters = new HashMap<String, Serializable>();
        }
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams(ZXWJ_SELECT_API, ZXWJ_SELECT_API_VERSION, parameters))
                        .setNetCallback(new ANetCallback<RecommendBean>() {

                            @Override
                            public void onResult(AResponse<RecommendBean> response) {

                                // The caller's callback receives the raw response first, before
                                // any cleanup, so it cannot see the reset state at that moment.
                                callback.onResult(response);
                                // Only an empty reply carrying the ZXWJ_OFF_LINE error code clears
                                // the init cache, the cached user under 200 and the init bean.
                                // Other failures change no local state here.
                                if (response.getData() == null && ZXWJ_OFF_LINE.equals(response.getErrorCode())) {//服务异常，
                                    clearZxwjInitCache();
                                    UserManager.get().clearCache(200);
                                    ZxwjAccountManager.get().setZxwjInitBean(null);
                                }
                            }
                        })
        );
    }

    /*切换多人小屏用户身份-zxwjInit已初始化*/

    public void requestZxwjExitUserAccount(final Context context, Map<String, Serializable> parameters, final ANetCallback<RecommendBean> callback) {
        // Same null handling as the select request; openUserInfo is then added into this map, so a
        // map passed in by the caller is changed as a side effect.
        if (null == parameters) {
            parameters = new HashMap<String, Serializable>();
        }
        // Attaches the current layer user's identity from ZxwjAccountManager so the server knows
        // which layer user is leaving.
        parameters.put("openUserInfo", ZxwjAccountManager.get().getOpenUserInfo());
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams(ZXWJ_EXIT_USER_LAYER_API, ZXWJ_EXIT_USER_LAYER_API_VERSION, parameters))
                        .setNetCallback(new ANetCallback<RecommendBean>() {

                            @Override
                            public void onResult(AResponse response) {

                                // The callback is called only when data is present. Failures are
                                // handled through clearZxwj and never reach the caller.
                                if (response != null && response.getData() != null) {
                                    callback.onResult(response);
                                } else {
                                    clearZxwj(response, context);
                                }
                            }
                        })
        );
    }

    /*zxwj登出，切大屏账号*/

    public void requestZxwjExitAccount(final Activity activity, Map<String, Serializable> parameters, final ANetCallback<String> callback) {
        // The handler does not look at the response, so any reply, including an error, is handled
        // as a completed exit back to the main account.
        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams(ZXWJ_EXIT_API, ZXWJ_EXIT_API_VERSION, parameters))
                        .setNetCallback(new ANetCallback<String>() {

                            @Override
                            public void onResult(AResponse response) {
                                // Clears the init cache and the cached user under 200 before
                                // posting the status change, so listeners that reload see no stale
                                // account.
                                clearZxwjInitCache();
                                UserManager.get().clearCache(200);
                                LoginResult loginResult = new LoginResult(200, 200, null);
                                OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));
                                UserManager.get().onLoginResult(200, 200, null);
                                // Forces a fresh init so the main-screen account data is loaded
                                // again. The activity is finished after the request is queued.
                                requestZxwjInit(true,null);//退出zxwj后刷新大屏账号
                                if(activity!=null){
                                    activity.finish();
                                }
                            }
                        })
        );
    }

    /*zxwj初始化*/
    public void requestZxwjInit(boolean needInit, final ANetCallback<String> callback) {
        // Exceptions thrown while the request is built or while the cache is parsed are caught and
        // printed. Exceptions inside the network callback run later and are not covered by this
        // block.
        try {

            // Does nothing at all on API levels below 19: no request, no cache load, and the
            // callback is never called.
            if (Build.VERSION.SDK_INT < 19) {
                return;
            }
            long currentTimeMillisecond = System.currentTimeMillis();
            long zxwjInitTimeMillisecond = LocalDataUtil.get().getLong("zxwjInitTimeMillisecond");
            long zxwjMaxAgeMillisecond = LocalDataUtil.get().getLong("zxwjMaxAgeMillisecond");
            String zxwjInit = LocalDataUtil.get().getString("zxwjInit");
            // Fetches when forced, when the cached copy has expired, or when nothing is cached.
            // Example: stored at 1,000,000 ms with a max age of 600,000 ms, a call at 1,500,000 ms
            // reuses the cache (500,000 < 600,000), while a call at 1,600,000 ms fetches again.
            if (needInit || (currentTimeMillisecond - zxwjInitTimeMillisecond) >= zxwjMaxAgeMillisecond || TextUtils.isEmpty(zxwjInit)) {
                Map<String, Serializable> parameters = new HashMap<String, Serializable>();
                // The encrypted history hint is sent only when one can be built; otherwise the
                // request goes out with no parameters.
                String recommendText = getHistoryReconmment();
                if(!TextUtils.isEmpty(recommendText)){
                    parameters.put("recommendText", recommendText);
                }
                TVANet.getInstance().request(
                        TVANet.getRequest()
                                .setParams(new ARequestParams(ZXWJ_INIT_API, ZXWJ_INIT_API_VERSION, parameters))
                                .setNetCallback(new ANetCallback<String>() {

                                    @Override
                                    public void onResult(AResponse response) {

                                        // A reply with null data is dropped without calling the
                                        // callback. A reply with an empty string still reaches the
                                        // callback but is neither parsed nor cached.
                                        if (response.getData() != null) {
                                            String responseStr = (String) response.getData();
                                            if (!TextUtils.isEmpty(responseStr)) {
                                                ZxwjInitBean zxwjInitBean = JSON.parseObject(responseStr, ZxwjInitBean.class);
                                                ZxwjAccountManager.get().setZxwjInitBean(zxwjInitBean);
                                                // Posted after the bean is set on
                                                // ZxwjAccountManager, so subscribers that read it
                                                // see the new data.
                                                OceanEventBus.get().post(new OceanEvent(ZXWJ_INIT_STATUS, true));//初始化成功，发布事件
                                                // When there is no open user, the stored UID is
                                                // reset to the empty string instead of keeping an
                                                // earlier value, so memory and preferences match the
                                                // latest init.
                                                UserInfo openUserInfo = zxwjInitBean.getOpenUserInfo();
                                                if (openUserInfo != null){
                                                    BaseConstant.zxwjZpUid = openUserInfo.getZpUserId();
                                                    SharePreUtil.saveString(TVANet.getInstance().getContext(), BaseConstant.zxwjZpUidKey, openUserInfo.getZpUserId());
                                                }else {
                                                    BaseConstant.zxwjZpUid = "";
                                                    SharePreUtil.saveString(TVANet.getInstance().getContext(), BaseConstant.zxwjZpUidKey, "");
                                                }
                                                // The raw string, the time it was stored and the
                                                // server's max age are written together; these three
                                                // values are what the freshness test above reads.
                                                LocalDataUtil.get().put("zxwjInit", responseStr);
                                                LocalDataUtil.get().put("zxwjInitTimeMillisecond", System.currentTimeMillis());
                                                LocalDataUtil.get().put("zxwjMaxAgeMillisecond", zxwjInitBean.getMaxAgeMillisecond().longValue());
                                            }
                                            if (callback != null) {
                                                callback.onResult(response);
                                            }
                                        }

                                    }

                                })
                );
            } else {
                // Cache hit: the stored string is parsed and set on ZxwjAccountManager again, but
                // no ZXWJ_INIT_STATUS event is posted and the callback is not called.
                if (!TextUtils.isEmpty(zxwjInit)) {
                    ZxwjInitBean zxwjInitBean = JSON.parseObject(zxwjInit, ZxwjInitBean.class);
                    ZxwjAccountManager.get().setZxwjInitBean(zxwjInitBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure handling that acts only when a response exists and has no data. For the
     * off-line code it wipes the layer state, and then with a context it opens login and finishes
     * the screen if the context is an Activity.
     */
    public void clearZxwj(AResponse response, Context context) {
        if (response != null && response.getData() == null) {

            // Performs the same three resets as the off-line branch in requestZxwjSelectAccount.
            if (ZXWJ_OFF_LINE.equals(response.getErrorCode())) {//服务异常，
                clearZxwjInitCache();
                UserManager.get().clearCache(200);
                ZxwjAccountManager.get().setZxwjInitBean(null);
            }
            // Runs for every empty-data reply, not just the off-line case, so any failure passed
            // in with a context leads to login.
            if (context != null) {
                UserManager.get().toLogin(context, 100);
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            }
        }
    }

    /**
     * Removing all three keys makes the next requestZxwjInit call see an empty cache and fetch,
     * even when needInit is false.
     */
    public void clearZxwjInitCache() {
        LocalDataUtil.get().remove("zxwjInit");
        LocalDataUtil.get().remove("zxwjInitTimeMillisecond");
        LocalDataUtil.get().remove("zxwjMaxAgeMillisecond");
    }

    //移除已开户用户
    public void requestZxwjRemoveAccount(final Context context, final AccountItem accountItem, final RequestCallback<RemoveBean> callback){

        // The item's text is sent as the identity of the account to remove.
        Map<String, Serializable> parameters = new HashMap<String, Serializable>();
        parameters.put("removeUserInfo", accountItem.getText());

        TVANet.getInstance().request(
                TVANet.getRequest()
                        .setParams(new ARequestParams(ZXWJ_REMOVE_ACCOUNT_API, ZXWJ_REMOVE_ACCOUNT_API_VERSION, parameters))
                        .setNetCallback(new ANetCallback<RemoveBean>() {
                            @Override
                            public void onResult(AResponse<RemoveBean> response) {
                                // Any reply with data, whether or not removal succeeded, clears
                                // the cache and starts a forced init first.
                                if(response!=null && response.getData()!=null){

                                    clearZxwjInitCache();
                                    //移除后刷新zxwj初始化信息
                                    ZxwjRequestHelper.getInstance().requestZxwjInit(true,null);
                                    RemoveBean removeBean = response.getData();
                                    // On success, removing the item whose action type is
                                    // "currentUser" signs out the main account the same way
                                    // requestZxwjExitAccount does. Removing any other item only
                                    // reports a result to UserManager, with a different result
                                    // code in each case.
                                    if(removeBean.isFlag()){
                                        if(accountItem!=null && accountItem.getAction()!=null
                                                && "currentUser".equals(accountItem.getAction().getType())){//移除大屏账号
                                            UserManager.get().clearCache(200);
                                            LoginResult loginResult = new LoginResult(200, 200, null);
                                            OceanEventBus.get().post(new OceanEvent("onAccountStatusChange", loginResult));
                                            UserManager.get().onLoginResult(200, 200, null);
                                        }else {//移除zxwj账号
                                            UserManager.get().onLoginResult(200, -300, null);
                                        }
                                        ZxwjRequestHelper.getInstance().requestZxwjInit(true,null);
                                    }else {
                                        // On refusal, UserManager gets its own result code, and
                                        // the server message is shown as a toast only when it is
                                        // not empty.
                                        UserManager.get().onLoginResult(200, -400, null);
                                        if(!TextUtils.isEmpty(removeBean.getMsg())){
                                            TVToast.buildToast((Activity) context).message(removeBean.getMsg()).build().show();
                                        }
                                    }

                                    // onSuccess is called for both a successful and a refused
                                    // removal; the caller checks isFlag() itself. Exceptions
                                    // thrown by the callback are only printed.
                                    try {
                                        if(callback!=null){
                                            callback.onSuccess(response.getData());
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else {
                                    // The transport-failure branch shows the error message as a
                                    // toast and then reports through onError.
                                    TVToast.buildToast((Activity) context).message(response.getErrorMsg()).build().show();
                                    if(callback!=null){
                                        callback.onError(response.getCode(), response.getErrorCode(), response.getErrorMsg());
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Builds the optional recommendText for init from the local login history. It uses the first
     * history entry that has both an auto-login token and a user id, turns its id and nick into
     * JSON and encrypts it. It returns null when forced SSO login is on, when the history is
     * empty, or when no entry qualifies.
     */
    public String getHistoryReconmment() {
        String userReconmment = null;
        List<HistoryAccount> historyAccountList = null;
        // Under forced SSO login the history is never read, so init goes out without a hint.
        if(!CommonConstans.isForceSsoLogin()){
            historyAccountList = AccountHistoryManager.getInstance().getHistoryAccounts();
        }
        if (historyAccountList != null && historyAccountList.size() > 0) {
            for (int i = 0; i < historyAccountList.size(); i++) {
                HistoryAccount bean = historyAccountList.get(i);
                // Entries without an auto-login token or user id are skipped.
                if (bean != null && !TextUtils.isEmpty(bean.autologinToken) && !TextUtils.isEmpty(bean.userId)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("tbUserId", bean.userId);
                        object.put("userNick", bean.nick);
                        object.put("userType", "login");
                        // break is reached only after encryption succeeds, so an entry that throws
                        // is skipped and the loop moves on to the next one.
                        userReconmment = JDESUtil.encryptStr("ZXWJ_DES_KEY_PLACEHOLDER", object.toString());
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return userReconmment;
    }


    /**
     * Runs only while no user is logged in under 100. It fetches the server-side bind record and
     * forces a fresh init when that record and the local main login disagree.
     */
    public void getZxwjBindInfo() {
        if (!UserManager.get().isLogin(100)) {
            TVANet.getInstance().request(
                    TVANet.getRequest()
                            .setParams(new ARequestParams(ZXWJ_BIND_INFO, ZXWJ_BIND_INFO_VERSION))
                            .setNetCallback(new ANetCallback<String>() {
                                @Override
                                public void onResult(AResponse<String> response) {
                                    String s = response.getData();
                                    TVLog.d(TAG, "ZXWJ_BIND_INFO result:" + s);
                                    // A null entity covers an empty reply, a missing bindInfo
                                    // field and any decode failure alike.
                                    UserInfo entity = getUserInfo(s);

                                    String userId = UserManager.get().getUserId(200);
                                    // No bind record: init is refreshed only if a main account is
                                    // logged in locally, since the local state then disagrees.
                                    if (entity == null) {
                                        if (UserManager.get().isLogin(200)) {//未取到绑定信息但大屏已登录，重新初始化
                                            ZxwjRequestHelper.getInstance().requestZxwjInit(true,null);
                                        }
                                        return;
                                    } else {
                                        // A bind record exists but no main account is logged in
                                        // locally, which also disagrees, so init is refreshed.
                                        if (!UserManager.get().isLogin(200)) {
                                            ZxwjRequestHelper.getInstance().requestZxwjInit(true,null);//大屏未登录但获取到绑定信息，重新初始化
                                            return;
                                        }
                                        // Both sides have an account: init is refreshed only when
                                        // the ids differ. For example, bound id "a" with local id
                                        // "b" refreshes, while "a" with "a" does nothing.
                                        String remoteUserId = entity.getTbUserId();
                                        if(!TextUtils.equals(userId, remoteUserId)){//绑定用户跟大屏登录用户不一致，重新初始化
                                            ZxwjRequestHelper.getInstance().requestZxwjInit(true,null);//重新获取大屏和zxwj账号信息
                                            return;
                                        }
                                    }
                                }
                            })
            );
        }
    }

    /**
     * Reads the bindInfo field from the JSON reply, decrypts it with the same key used by
     * getHistoryReconmment, and maps the result to UserInfo.
     */
    public UserInfo getUserInfo(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                String bindInfo = json.optString("bindInfo");
                if (!TextUtils.isEmpty(bindInfo)) {
                    // The decrypted text is logged in full at debug level before parsing.
                    String str = JDESUtil.decryptStr("ZXWJ_DES_KEY_PLACEHOLDER", bindInfo);
                    TVLog.d(TAG, "str: " + str);
                    UserInfo entity = JSON.parseObject(str, UserInfo.class);
                    return entity;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned for empty input, a missing or empty bindInfo, and any exception thrown while
        // parsing or decrypting.
        return null;
    }

    /**
     * Result callback used by requestZxwjOpen and requestZxwjRemoveAccount; the other requests
     * pass the raw ANetCallback through instead.
     */
    public interface RequestCallback<T> {

        void onSuccess(T data);

        /**
         * The arguments come straight from AResponse: the numeric code, the server error code
         * string and its message.
         */
        void onError(int code, String errorCode, String errorMsg);
    }
}
