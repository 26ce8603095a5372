package com.yunos.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;
import com.yunos.account.lib.Config;
import com.yunos.account.lib.GlobalVar;
import com.yunos.account.lib.PublicLib;
import com.yunos.account.lib.UserTrackManager;
import com.yunos.account.utils.AccountUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AccountLoginIndex extends BaseActivity {
    private final static String TAG = "AccountLoginIndex";

    /**
     * Route codes passed to switchVersion. MAGIC_3 is also the settings version that selects its
     * own route; with the mouse off, any other settings version falls back to the MAGIC_2 route.
     */
    private static final int MAGIC_2 = 1;
    private static final int LEVONO_VERSION = 2;
    private static final int MAGIC_3=3;

    /**
     * Empty means no target app. parseUri can leave this null when the URI has no toapk parameter,
     * and the TextUtils.isEmpty checks downstream treat null the same as empty.
     */
    private String mToApk = "";
    private boolean mIsForceLogin = false;
    private boolean mIsForceUpgrade = false;
    /**
     * Chooses the screen in toAccountLoginBarCode: 1 opens AccountSelectActivity or
     * YoukuLoginActivity, 2 opens AccountSelectActivity, and 0 or any other value opens
     * AccountLoginSlideActivity.
     */
    private int mLoginType = 0;
    private int mSettingVersion = LEVONO_VERSION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Config.Logger.debug(TAG, "============= onCreate ===============");

        // Must run before parsing, because both parsers compare mSettingVersion with MAGIC_3 to
        // decide whether to force loginType 2.
        mSettingVersion = PublicLib.getSettingsVersion(this);
        Intent intent = getIntent();
        boolean isParseSuccess = parseUri(intent);
        if (!isParseSuccess) {
            parseIntent(intent);
        }

        switchLoginPage();
    }

    private void parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (null != extras) {
            Set<String> keySet = extras.keySet();
            // Only the first key is logged, for debugging; no value is read here.
            if (keySet.iterator().hasNext()) {
                String key = keySet.iterator().next();
                Config.Logger.debug(TAG, "key is " + key);
            }
        }

        // Unlike parseUri, a missing or empty "from" extra defaults to the settings package, so
        // fromApk is never empty after this path.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            GlobalVar.fromApk = getIntent().getStringExtra("from");
        } else {
            GlobalVar.fromApk = "com.android.settings";
        }
        Config.Logger.debug(TAG, "get GlobalVar.fromApk from intent: " + GlobalVar.fromApk);

        if (!TextUtils.isEmpty(intent.getStringExtra("fromPage"))) {
            GlobalVar.fromPage = intent.getStringExtra("fromPage");
            Config.Logger.debug(TAG, "get GlobalVar.fromPage from intent: " + GlobalVar.fromPage);
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("toapk"))) {
            mToApk = intent.getStringExtra("toapk");
            Config.Logger.debug(TAG, "get extra string from intent: " + mToApk);
        }
        mLoginType = intent.getIntExtra("loginType", 0);
        // Example: a request whose source passes isFromSettings, on a device where
        // isSupportYoukuVersion holds and the settings version is 3, gets loginType 2 whatever
        // loginType the caller sent.
        if(!TextUtils.isEmpty(GlobalVar.fromApk) && PublicLib.isFromSettings(GlobalVar.fromApk)&& PublicLib.isSupportYoukuVersion(this) && mSettingVersion==MAGIC_3){//判断优酷版本，并且是商用版本的mSettingVersion==MAGIC_3的情况下使用自己的登陆界面
            mLoginType = 2;
        }

        Config.Logger.debug(TAG, "get extra string from intent: loginType = " + mLoginType);

        // Both force flags default to false. force_login makes routes that would let a logged-in
        // user through show a login screen instead.
        mIsForceLogin = intent.getBooleanExtra("force_login", false);
        Config.Logger.debug(TAG, "get extra from intent: mIsForceLogin=" + mIsForceLogin);
        mIsForceUpgrade = intent.getBooleanExtra("force_upgrade", false);
        Config.Logger.debug(TAG, "get extra from intent: mIsForceUpgrade=" + mIsForceUpgrade);
    }

    /**
     * Returns true only for scheme "account" with authority "login". Any other URI returns false
     * without touching the fields, so onCreate falls back to the extras.
     */
    private boolean parseUri(Intent intent) {
        boolean result = false;
        Uri uri = intent.getData();
        Config.Logger.debug(TAG, "get extra uri is " + uri);
        if (null == uri) {
            return result;
        }

        String scheme = uri.getScheme();
        Config.Logger.debug(TAG, "get extra scheme is " + scheme);
        if (!TextUtils.isEmpty(scheme) && scheme.equals("account")) {
            String authority = uri.getAuthority();
            Config.Logger.debug(TAG, "get extra authority is " + authority);
            if (!TextUtils.isEmpty(authority) && authority.equals("login")) {
                // Query values are copied as they are, so fromApk, fromPage and mToApk become null
                // when a parameter is absent.
                GlobalVar.fromApk = uri.getQueryParameter("from");
                GlobalVar.fromPage = uri.getQueryParameter("fromPage");

                String loginType = uri.getQueryParameter("loginType");
                // An absent or empty loginType parameter leaves mLoginType at its initial 0.
                if (!TextUtils.isEmpty(loginType)) {
                    mLoginType = Integer.valueOf(loginType);
                }
                if(!TextUtils.isEmpty(GlobalVar.fromApk) && PublicLib.isFromSettings(GlobalVar.fromApk)&& PublicLib.isSupportYoukuVersion(this) && mSettingVersion==MAGIC_3){//判断优酷版本，并且是商用版本的mSettingVersion==MAGIC_3的情况下使用自己的登陆界面
                    mLoginType = 2;
                }
                Config.Logger.debug(TAG, "get extra string from intent: loginType = " + mLoginType);

                mToApk = uri.getQueryParameter("toapk");

                // getBooleanQueryParameter reads "false" or "0" (any case) as false and any other
                // present value as true; an absent parameter gives false.
                mIsForceLogin = uri.getBooleanQueryParameter("force_login", false);
                mIsForceUpgrade = uri.getBooleanQueryParameter("force_upgrade", false);

                Config.Logger.debug(TAG, "loginFrom is " + GlobalVar.fromApk
                        + ",loginFromPage is " + GlobalVar.fromPage
                        + ",loginType is " + loginType
                        + ",loginToApk is " + mToApk
                        + ",loginForceLogin is " + mIsForceLogin
                        + ",loginForceUpgrade is " + mIsForceUpgrade);

                result = true;
            }
        }
        return result;
    }

    private void switchLoginPage() {
        // Mouse mode takes precedence over the settings version. Example: with the mouse off,
        // version 3 takes the MAGIC_3 route and version 2 or any other value takes the MAGIC_2
        // route; with the mouse on, every version goes to LEVONO_VERSION.
        if (AccountApplication.getInstance().isMouseEnable()) {     // mouse is enabled
            switchVersion(LEVONO_VERSION, getIntent());
        } else if (MAGIC_3 == mSettingVersion) {
            switchVersion(MAGIC_3, getIntent());
        } else {
            switchVersion(MAGIC_2, getIntent());
        }
    }

    /**
     * Static so any context can be passed. It does nothing unless the context is an Activity and
     * toApk is non-empty, which turns an empty mToApk into a no-op for callers.
     */
    public static void switchToApk(String toApk, Context context) {
        Config.Logger.debug(TAG, "toApk:::" + toApk
                + ",context :::" + context
                + ",isActivity::" + (context instanceof Activity));

        if (null == context || !(context instanceof Activity) || TextUtils.isEmpty(toApk)) {
            return;
        }

        Config.Logger.debug(TAG, "go to apk: " + toApk);
        try{
            // Names that reach the default case only log. Any IllegalArgumentException raised
            // during the lookup or dispatch is caught below and logged, and nothing is started.
            switch (APPName.getAppName(toApk)) {
                case datacenter:
                {
                    PublicLib.startUri(context, "datacenter://personal");
                    break;
                }
                case payment:
                {
                    final Intent intent = new Intent();
                    // The payment and child-lock screens are addressed by class name inside this
                    // app's own package. If the activity is missing, an app-not-found toast is
                    // shown.
                    intent.setClassName(context.getPackageName(), "com.yunos.tv.payment.TVPayManager");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        PublicLib.showToast(AccountApplication.getInstance().getContext(), AccountApplication.getInstance().getContext().getString(R.string.app_not_found));
                    }
                    break;
                }
                case myfamily:
                {
                    Intent intent = new Intent();
                    // The family home screen is found by implicit action and receives the current
                    // GlobalVar.fromApk as its source.
                    intent.setAction("com.yunos.tv.action.fmhome");
                    intent.putExtra("from", GlobalVar.fromApk);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        PublicLib.showToast(AccountApplication.getInstance().getContext(), AccountApplication.getInstance().getContext().getString(R.string.app_not_found));
                    }
                    break;
                }
                case childlock:
                {
                    final Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), "com.yunos.tv.childlock.activity.ValidateLockActivity");
                    intent.putExtra("type", 0);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        PublicLib.showToast(AccountApplication.getInstance().getContext(),
                                AccountApplication.getInstance().getContext().getString(R.string.app_not_found));
                    }
                    break;
                }
                default: {
                    Config.Logger.debug(TAG, "go to apk: " + toApk + "default");
                    break;
                }
            }
        }catch(IllegalArgumentException e){
            Config.Logger.debug(TAG, "catch IllegalArgumentException exception: " + e);
        }
    }

    /**
     * Every route ends at the finish() below, including the one that starts the asynchronous token
     * check. The check's callback may therefore run after finish() and still start the next screen
     * from this instance.
     */
    public void switchVersion(int version, Intent intent) {
        switch (version) {
            case LEVONO_VERSION: {
                Config.Logger.debug(TAG, "switch to LEVONO_VERSION");
                Intent levonoIntent = new Intent();
                // Only fromApk is forwarded to this screen; toapk, loginType and the force flags
                // are not passed.
                levonoIntent.setClassName("com.yunos.account", "com.yunos.account.lenovo.AccountLoginIndex");
                if (!TextUtils.isEmpty(GlobalVar.fromApk)) {
                    levonoIntent.putExtra("from", GlobalVar.fromApk);
                }
                startActivity(levonoIntent);
            }
            break;
            case MAGIC_3: {
                Config.Logger.debug(TAG, "switch to MAGIC_3");
                // On this version, a logged-in user goes straight to the target app when offline,
                // or through the token check when online. Otherwise loginType is reset to 0, so
                // the slide login screen opens with the toapk extra.
                if (!PublicLib.isSupportYoukuVersion(this)) {//如果为精简版本
                    if (checkLogin()) {//已经登陆了账户
                        if (!PublicLib.isNetworkAvailable(this)) {
                            switchToApk(mToApk, this);
                        } else {
                            asyncCheckIsChangePwd();
                        }
                    } else {
                        mLoginType = 0;
                        Config.Logger.debug(TAG, "not in the login state, show barcode");
                        toAccountLoginBarCode(true);
                    }
                } else {//如果为商用版
                    if (checkLogin()) {//淘宝已登陆
                        // When logged in with no target app, either force flag opens the login
                        // screen without toapk. Otherwise loginType 0 becomes 2, so no target, no
                        // flags and loginType 0 ends at AccountSelectActivity.
                        if (!TextUtils.isEmpty(mToApk)) {
                            if (!PublicLib.isNetworkAvailable(this)) {
                               switchToApk(mToApk, this);
                            } else {
                               asyncCheckIsChangePwd();
                            }
                        } else {
                            if (mIsForceLogin || mIsForceUpgrade) {
                                toAccountLoginBarCode(false);// 弹出二维码，直接走登陆流程
                            } else {
                                if (mLoginType == 0) {
                                    mLoginType = 2;
                                }
                                toAccountLoginBarCode(true);
                            }
                        }
                    } else {//淘宝未登陆
                        Config.Logger.debug(TAG, "start accountselect activity");
                        // With a target app, loginType is reset to 0 so the user logs in on the
                        // slide screen; without one, the parsed loginType is kept.
                        if (!TextUtils.isEmpty(mToApk)) {
                            mLoginType = 0;
                        }
                        toAccountLoginBarCode(true);
                    }
                }
            }
            break;
        case MAGIC_2: {

            Config.Logger.debug(TAG, "switch to MAGIC_2 GlobalVar.fromApk is " + GlobalVar.fromApk
                    + ",mToApk is " + mToApk);
            if (mLoginType == 1 || mLoginType == 2) {// 直接跳转二维码界面，不判断淘宝是否登陆
                toAccountLoginBarCode(false);
            } else {
                if (checkLogin()) {//已经登陆了账户
                    if (mIsForceLogin) {
                        toAccountLoginBarCode(false);
                    } else {

                        // 如果已经登陆，有toapk字段，则跳转到toapk，toapk为空，跳转支付登陆界面。
                        if (!TextUtils.isEmpty(mToApk)) {
                            // Offline the token cannot be checked, so the user goes straight to
                            // the target app.
                            if (!PublicLib.isNetworkAvailable(this)) {
                                switchToApk(mToApk, this);
                            } else {
                                asyncCheckIsChangePwd();
                            }
                        } else {
                            // Logged in with no target app: open the payment login screen, passing
                            // along the source package.
                            Intent paymentIndex = new Intent();
                            paymentIndex.setClassName(this, "com.yunos.account.AccountLoginPayment");
                            paymentIndex.putExtra("from", GlobalVar.fromApk);
                            startActivity(paymentIndex);
                        }
                    }
                } else {//没有登陆
                    //带from字段且不是来自设置，或者toapk不为空，先跳转登陆二维码
                    if (!TextUtils.isEmpty(GlobalVar.fromApk) && !PublicLib.isFromSettings(GlobalVar.fromApk)) {
                        toAccountLoginBarCode(false);
                    } else {
                        // From settings or with no source: a target app leads to the slide login
                        // screen with toapk; otherwise the payment login screen opens.
                        if (!TextUtils.isEmpty(mToApk)) {
                            toAccountLoginBarCode(true);
                        } else {
                            Intent paymentIndex = new Intent();
                            paymentIndex.setClassName(this, "com.yunos.account.AccountLoginPayment");
                            paymentIndex.putExtra("from", GlobalVar.fromApk);
                            startActivity(paymentIndex);
                        }
                    }
                }
            }
        }
        break;
        default:
            break;
        }
        finish();
    }

    /**
     * isHasToApk only controls whether mToApk is forwarded as "toapk"; the screen is chosen from
     * mLoginType alone. UserTrackManager.loginPage is set to a label for that screen before it
     * starts.
     */
    private void toAccountLoginBarCode(boolean isHasToApk) {
        Intent loginIntent = new Intent();
        switch(mLoginType){
            case 1 :
            {
                // A loginType 1 user who is already logged in by AccountUtils.checkYoukuLogin,
                // with no force flag, goes to account selection. Either force flag shows the login
                // screen instead.
                if (AccountUtils.checkYoukuLogin() && !mIsForceLogin && !mIsForceUpgrade) {
                    loginIntent.setClassName(this, "com.yunos.account.slideshow.AccountSelectActivity");
                    UserTrackManager.loginPage = "账号管理";
                } else {
                    // 直接跳转优酷登陆二维码界面
                    loginIntent.setClassName(this, "com.yunos.account.slideshow.YoukuLoginActivity");
                    UserTrackManager.loginPage = "优酷";
                }
                break;
            }
            case 2://由account select 那里到达的，不弹出二维码界面
            {
                loginIntent.setClassName(this, "com.yunos.account.slideshow.AccountSelectActivity");
                UserTrackManager.loginPage = "账号管理";
                break;
            }
            case 0:
            default: {
                loginIntent.setClassName(this, "com.yunos.account.slideshow.AccountLoginSlideActivity");
                UserTrackManager.loginPage = "淘宝";
                break;
            }
        }

        loginIntent.putExtra("from", GlobalVar.fromApk);
        loginIntent.putExtra("loginType", mLoginType);
        loginIntent.putExtra("force_login", mIsForceLogin);
        loginIntent.putExtra("force_upgrade", mIsForceUpgrade);
        if(isHasToApk)
            loginIntent.putExtra("toapk", mToApk);
        try {
            startActivity(loginIntent);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the account service, through yunosCommonApi with the api name yunosCheckAccessToken,
     * whether the stored access token still holds, and picks the next screen in the callback. If
     * TYIDManager.get returns null or throws TYIDException, no callback is registered and nothing
     * more is opened from here.
     */
    private void asyncCheckIsChangePwd() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "yunosCheckAccessToken");
        try {
            TYIDManager tyidManager = TYIDManager.get(AccountApplication.getInstance().getContext());
            if (tyidManager != null) {
                tyidManager.yunosCommonApi(new TYIDManagerCallback<Bundle>(){
                    @Override
                    public void run(TYIDManagerFuture<Bundle> future) {
                        Bundle result = null;
                        int retCode = -1;
                        try {
                            if(future == null)
                                return;
                            result = future.getResult();
                            retCode = result.getInt("code");
                            // Codes 200 and 201 count as a valid token. With no target app the
                            // logout-action screen opens; with one, the user goes to it.
                            if ((retCode == 200) || (retCode == 201)) {
                                Config.Logger.debug(TAG, "asyncCheckIsChangePwd: access token is valid.");
                                if (TextUtils.isEmpty(mToApk)) {
                                    Intent logoutIntent = new Intent("com.yunos.account.logout");
                                    startActivity(logoutIntent);
                                } else {
                                    switchToApk(mToApk, AccountLoginIndex.this);
                                }
                            } else if(retCode == 75001) {
                                Config.Logger.debug(TAG, "access token invalid, error info: " + result.toString());
                                PublicLib.showToast(AccountLoginIndex.this, AccountLoginIndex.this.getResources().getString(R.string.account_taobao_password_error));
                                logoutOperation(AccountLoginIndex.this);
                                toAccountLoginBarCode(true);
                            }
                            else if(retCode == -101){
                                if (TextUtils.isEmpty(mToApk)) {
                                    Intent logoutIntent = new Intent("com.yunos.account.logout");
                                    startActivity(logoutIntent);
                                } else {
                                    PublicLib.showToast(AccountLoginIndex.this, getString(R.string.msg_timeout));
                                    finish();
                                }
                            }
                            else {
                                Config.Logger.debug(TAG, "asyncCheckIsChangePwd: other errors, retCode=" + retCode);
                                switchToApk(mToApk, AccountLoginIndex.this);
                            }
                        } catch(TYIDException | IOException e) {
                            e.printStackTrace();
                            switchToApk(mToApk, AccountLoginIndex.this);
                        }
                    }
                }, params, "yunosCheckAccessToken", null);
            }
        } catch(TYIDException e) {
            e.printStackTrace();
        }
    }

    /**
     * No page tag and no properties are supplied; both overrides return null.
     */
    @Override
    protected String getPageTag() {
        return null;
    }

    @Override
    protected Map<String, String> getProperties() {
        return null;
    }

    @Override
    public void onLoginStatusUpdated(int status, int loginType) {
    }

    /**
     * True only when a TYID manager exists and yunosGetLoginState returns 200. A null manager is
     * logged and counts as logged out.
     */
    private boolean checkLogin() {
        TYIDManager mTyidManager = AccountApplication.getInstance().getTyidManager();
        if (null != mTyidManager) {
            if(mTyidManager.yunosGetLoginState() == 200){       // login status is valid
                return true;
            }
        }
        else {
            Config.Logger.debug(TAG, "checkLogin: mTyidManager is null");
        }

        return false;
    }

}
