/*
 * Starts a live-stream, short-video or creator-home screen, chosen by the "module" intent extra,
 * once privacy consent allows it. onCreate either runs the privacy check at once or registers a
 * local receiver that waits for the global config. onGlobalUpdate and onResume then call
 * launchLive when consent is recorded or the config turns privacy off. launchLive reads the launch
 * extras, registers SDK callbacks for device info, login, requests, navigation and taoke ids, and
 * copies global config values into BaseConstant. It then opens the target activity or a configured
 * fallback page and finishes. The receiver is unregistered in onDestroy.
 */
package com.yunos.tvtaobao.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.service.impl.CredentialManager;
import com.ali.auth.third.offline.login.LoginService;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.delegate.APKRequestDelegate;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.DeviceInfoDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.StarterDelegate;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.delegate.UserInfoDelegate;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.tvshortvideo.activity.DarenActivity;
import com.zalriria.tvshortvideo.activity.LiveSdkActivity;
import com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity;
import com.yunos.CloudUUIDWrapper;
import com.yunos.tv.core.TKUtils;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.util.PrivacyUtil;
import com.yunos.tvtaobao.payment.MemberSDKLoginStatus;
import com.yunos.tvtaobao.payment.account.AccountUtil;
import com.yunos.tvtaobao.payment.broadcast.BroadcastLogin;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.Map;

public class MainActivity extends Activity {
    private final String TAG = "Live_Mian";
    /**
     * Created only when onCreate found no global config, fetched or cached; it stays null
     * otherwise, and onDestroy relies on that to skip unregistering.
     */
    private BroadcastReceiver globalUpdateReceiver;
    private Map<String, Class> mSelfActivityMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseConstant.homeKeyToDestroy = true;
        // With no fetched and no cached global config, the privacy check waits for the
        // "zalriria_global_update" local broadcast. Otherwise it runs right away.
        if (null == GlobalConfigInfo.getInstance().getGlobalConfig()
                && !GlobalConfigInfo.getInstance().hasLocalData()
        ) {
            if (null == globalUpdateReceiver) {
                globalUpdateReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onGlobalUpdate();
                    }
                };
                // Registered through LocalBroadcastManager, so only broadcasts sent in-process
                // through the same manager reach onReceive.
                LocalBroadcastManager.getInstance(this).registerReceiver(globalUpdateReceiver, new IntentFilter("zalriria_global_update"));
            }
        } else {
            PrivacyUtil.checkPrivacy((Activity) MainActivity.this);
        }
    }

    /**
     * Runs on each update broadcast. The privacy check is repeated only once a config has actually
     * arrived. Launch goes ahead if consent is already recorded or the config says privacy is off;
     * otherwise nothing launches here, and onResume re-tests the same two conditions later.
     */
    private void onGlobalUpdate() {
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null) {
            PrivacyUtil.checkPrivacy((Activity) MainActivity.this);
        }
        if (PrivacyUtil.isPrivacyChecked()) { // 全局配置用户是否已同意过隐私协议。
            launchLive();
        } else if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && !GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn) {
            launchLive();
        }
    }

    /**
     * Tests the same launch conditions as onGlobalUpdate on every return to the foreground, so a
     * consent recorded while this activity was in the background is picked up when it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PrivacyUtil.isPrivacyChecked()) { // 全局配置用户是否已同意过隐私协议。
            launchLive();
        } else if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && !GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn) {
            launchLive();
        }
    }

    /**
     * Reads the launch extras, wires the SDK delegates, then routes by module. A module other than
     * taobaolive, taobaotv or darenhome registers everything but starts nothing and leaves this
     * activity open.
     */
    private void launchLive() {
        BaseConstant.appkey = Config.getChannel();
        String module = getIntent().getStringExtra("module");
        String sceneCode = getIntent().getStringExtra("configId");
        String desktopType = getIntent().getStringExtra("desktop_type");
        String hostOpts = getIntent().getStringExtra("video");
        String liveId = getIntent().getStringExtra("channel");
        String userId = getIntent().getStringExtra("userId");
        String videoType = getIntent().getStringExtra("videoType");
        String videoId = getIntent().getStringExtra("videoId");
        ZpLogger.d(TAG, "launchLive   module:" + module + "   configId:" + sceneCode + "   desktop_type:" + desktopType);
        // For darenhome an empty scene code is kept, since DarenActivity never receives it. For
        // other modules, debug builds fall back to "654321" after a toast. In release builds the
        // launch is dropped before any delegate is registered: module=taobaolive with no configId
        // returns here and the activity stays open.
        if (TextUtils.isEmpty(sceneCode)) {
            if (!"darenhome".equals(module)) {
                if (Config.isDebug()) {
                    Toast.makeText(this, "未配置场景码，使用654321", Toast.LENGTH_LONG).show();
                } else {
                    return;
                }
                sceneCode = "654321";
            }
        }
        if (TextUtils.isEmpty(desktopType)) {
            desktopType = "";
        }

        TvBuyLog.setTAG(Config.isDebug());
        // Forwards each tracking feedback map to the feedback request; the response is only
        // logged, and the error code and description are not checked.
        UTAnalyUtils.setFeedbackCallback(new UTAnalyUtils.UtFeedbackCallback() {
            @Override
            public void utFeedback(Map<String, String> params) {
                BusinessRequest.getBusinessRequest().getFeedBackRequest(params, new RequestListener<String>() {

                    @Override
                    public void onRequestDone(String response, int errCode, String errDesc) {
                        ZpLogger.i(TAG, "  utFeedback ----- response:" + response);
                    }
                });
            }

        });
        SdkDelegateConfig.setType(112);
        // Values are read when the SDK calls the delegate, not captured now, so a channel or UUID
        // that changes later is still seen.
        SdkDelegateConfig.registerDeviceInfoDelegate(new DeviceInfoDelegate() {
            @Override
            public String getChannelId() {
                return Config.getChannel();
            }

            @Override
            public String getUUID() {
                return CloudUUIDWrapper.getCloudUUID();
            }
        });
        // Nick, login state and the login screen all come from LoginHelperImpl's ju login helper.
        SdkDelegateConfig.registerUserInfoDelegate(new UserInfoDelegate() {
            @Override
            public String getNickName() {
                return LoginHelperImpl.getJuLoginHelper().getNick();
            }

            @Override
            public boolean isUserLogin() {
                return LoginHelperImpl.getJuLoginHelper().isLogin();
            }

            @Override
            public void toLogin(Context context, LoginCallback loginCallback) {
            }

            @Override
            public void toLogin(Context context) {
                LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(context, false);
            }

            // Local credentials are cleared first, and the logging-out flag is raised before the
            // asynchronous MemberSDK logout. Both the success and failure callbacks lower it again
            // and report the result through the SDK's callback. Only success shows the toast and
            // broadcasts the logged-out state.
            @Override
            public void toLogout(final LogoutCallback callback, final Context context) {
                CredentialManager.INSTANCE.logout();
                LoginService service = MemberSDK.getService(LoginService.class);
                MemberSDKLoginStatus.setLoggingOut(true);
                service.logout(new com.ali.auth.third.offline.login.callback.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onlogOut(true);
                        ZpLogger.d(TAG, " m42emberSDK loginOut succsss");
                        Toast.makeText(context, "成功登出", Toast.LENGTH_SHORT).show();
                        BroadcastLogin.sendBroadcastLogin(context, false);
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        callback.onlogOut(false);
                        ZpLogger.d(TAG, " memberSDK loginOut failure");
                        MemberSDKLoginStatus.setLoggingOut(false);
                    }
                });
                // Runs right after the logout request is issued, without waiting for either
                // callback, so local account data is cleared and listeners are told even if the
                // MemberSDK logout later fails.
                AccountUtil.clearAccountInfo(context);
                AccountUtil.notifyListener(context, AccountUtil.ACTION.LOGOUT_ACTION);
            }
        });
        SdkDelegateConfig.registerRequestDelegate(new APKRequestDelegate(true));
        SdkDelegateConfig.registerStarterDelegate(new StarterDelegate() {
            @Override
            public void startDaren(Map<String, String> map, Context context) {
                String videoName = map != null ? map.get("VIDEO_NAME_KEY") : null;
                String videoId = map != null ? map.get("VIDEO_ID_KEY") : null;
                String userId = map != null ? map.get("USER_ID_KEY") : null;
                if (map != null) {
                    String spm = "a2o0j.13523040.bottombar.daren";
                    Utils.updateNextPageProperties(spm);
                    Utils.utControlHit(null, "Button_video_daren", Utils.getProperties("video_name", videoName, "video_id",videoId, "daren_id",userId, "spm",spm));
                }
                String action = "zalriria://home";
                String params = "module=darenhome&userId=" + userId;
                String uriString = action + "?" + params;
                // Opened through an implicit VIEW intent on the custom scheme rather than by
                // naming an activity class.
                Intent it = new Intent("android.intent.action.VIEW", Uri.parse(uriString));
                MainActivity.this.startActivity(it);
            }

            @Override
            public void startKaoQuanBao(String url, Context context) {

            }
        });
        SdkDelegateConfig.registerTkDelegate(new TkDelegate() {
            @Override
            public void getTkSafeId(Map<String, String> taokeCodeMap, TkSafeCallback callback, TaokeQrCodeUrlCallback urlCallback) {
                // Fields are read straight from taokeCodeMap by key, and a missing key passes
                // null. "km" becomes true only for the exact string "1"; "0", "true" or a missing
                // value all give false.
                TKUtils.getTaokeSafeId(taokeCodeMap.get("tid"), taokeCodeMap.get("sellerId"), taokeCodeMap.get("shopId"),
                        taokeCodeMap.get("bizCode"), taokeCodeMap.get("type"), "1".equals(taokeCodeMap.get("km")), new TKUtils.TaokeSafeCallback() {
                            @Override
                            public void onTaokeSafeIdResult(String taokeSafeId) {
                                // A null callback is tolerated; the safe id is then simply
                                // dropped.
                                if (null != callback) {
                                    callback.onSuccess(taokeSafeId);
                                }
                            }
                        });
            }

        });

        // With a config, the follow flag comes from it and the agreement strings from its
        // userAgreement JSON. Without one, the follow flag comes from shared preferences and the
        // agreement constants are left as they were.
        GlobalConfig config = GlobalConfigInfo.getInstance().getGlobalConfig();
        GlobalConfig.FallBackItem fallBackItem = null;
        if (null != config) {
            BaseConstant.is_show_video_follow = config.is_show_video_follow;
            JSONObject userAgreement = config.userAgreement;
            if (null != userAgreement) {
                BaseConstant.KEY_AGREEMENT_BACKGROUND = userAgreement.getString("background");
                BaseConstant.KEY_AGREEMENT_VERSION = userAgreement.getString("version");
                BaseConstant.KEY_AGREEMENT_HALF_V_BACKGROUND = userAgreement.getString("half_v_background");
                BaseConstant.KEY_AGREEMENT_CONTENT = userAgreement.getString("content");
            }
        } else {
            BaseConstant.is_show_video_follow = SharePreferences.getBoolean("is_show_video_follow");
        }
        if (null != config && null != config.videoFallback) {
            // A fallback item is looked for only when the config carries videoFallback; a null
            // result from getMatch means the normal screen opens.
            fallBackItem = GlobalConfig.FallBackItem.getMatch(config.videoFallback);
        }

        // A fallback of type "live" or "all" replaces the live screen. Its hint is shown, the
        // page its targetUri names is opened, and this activity closes.
        if ("taobaolive".equals(module)) {
            if (null != fallBackItem && ("live".equals(fallBackItem.type) || "all".equals(fallBackItem.type))) {
                if (!TextUtils.isEmpty(fallBackItem.hint)) {
                    Toast.makeText(this, fallBackItem.hint, Toast.LENGTH_SHORT).show();
                }
                // An empty targetUri still closes the activity; the user then sees only the hint,
                // if there is one.
                if (!TextUtils.isEmpty(fallBackItem.targetUri)) {
                    Intent it = new Intent("android.intent.action.VIEW", Uri.parse(fallBackItem.targetUri));
                    startActivity(it);
                }
                finish();
                return;
            }
            // Extras are passed on under the SDK activity's keys; configId is sent as "scene", and
            // this activity finishes so back does not return here.
            Intent intent = new Intent(this, LiveSdkActivity.class);
            intent.putExtra("scene", sceneCode);
            intent.putExtra("desktop_type", desktopType);
            intent.putExtra("video", hostOpts);
            intent.putExtra("channel", liveId);
            intent.putExtra("videoType", videoType);
            intent.putExtra("videoId", videoId);
            startActivity(intent);
            finish();
        }

        if ("taobaotv".equals(module)) {
            // Mirrors the live branch, but here a fallback of type "short" or "all" replaces the
            // short-video screen; a "live" fallback has no effect.
            if (null != fallBackItem && ("short".equals(fallBackItem.type) || "all".equals(fallBackItem.type))) {
                if (!TextUtils.isEmpty(fallBackItem.hint)) {
                    Toast.makeText(this, fallBackItem.hint, Toast.LENGTH_SHORT).show();
                }
                if (!TextUtils.isEmpty(fallBackItem.targetUri)) {
                    Intent it = new Intent("android.intent.action.VIEW", Uri.parse(fallBackItem.targetUri));
                    startActivity(it);
                }
                finish();
                return;
            }
            Intent intent = new Intent(this, ShortVideoSdkActivity.class);
            intent.putExtra("scene", sceneCode);
            intent.putExtra("desktop_type", desktopType);
            intent.putExtra("video", hostOpts);
            intent.putExtra("channel", liveId);
            intent.putExtra("videoType", videoType);
            intent.putExtra("videoId", videoId);
            startActivity(intent);
            finish();
        }
        if ("darenhome".equals(module)) {
            // The creator page ignores both the fallback and the scene code; only userId is
            // forwarded.
            Intent intent = new Intent(this, DarenActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only if onCreate registered it, so this guard avoids unregistering
        // one that was never added.
        if (null != globalUpdateReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(globalUpdateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Plays the key sound for every key event and then dispatches normally, leaving the
        // handled result unchanged.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    private static final String INTENT_KEY_MODULE = "module";
}
