/*
 * Runs a bound Android service that lets other apps log in, fetch tokens and read account data
 * through the ITYIDService binder, with nearly all work forwarded to one shared AccountClient. A
 * binder method either answers at once on the binder thread, or captures the caller's uid and pid
 * and posts a Runnable to a single HandlerThread; posted requests run one at a time and reply
 * through the caller's ITYIDManagerResponse with a Bundle whose int "code" is 200 on success and
 * usually 201 on failure. Access is gated two ways. One is a strict permission check that throws
 * SecurityException. The other is a softer check that falls back to the MD5 of the caller's
 * signing certificate, looked up in a local and then a server whitelist, and returns a code.
 * Successful logins prune other accounts of type com.aliyun.tyid from AccountManager, add the
 * current one, and pass an SSO token to the SSO library, whose login and logout callbacks keep a
 * cached nick in the taosso preferences.
 */
package com.aliyun.ams.tyid.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.ams.qrcode.PublicLib;
import com.aliyun.ams.qrcode.QRCodeManager;
import com.aliyun.ams.qrcode.QrcodeBaseManager;
import com.aliyun.ams.qrcode.QrcodeIterateManager;
import com.aliyun.ams.qrcode.QrcodeYoukuManager;
import com.aliyun.ams.tyid.ITYIDManagerResponse;
import com.aliyun.ams.tyid.auth.AccountClient;
import com.aliyun.ams.tyid.auth.YunOSSsoLoginRequest;
import com.aliyun.ams.tyid.auth.YunOSSsoLoginResult;
import com.aliyun.ams.tyid.common.LogUtils;
import com.aliyun.ams.tyid.common.Md5Util;
import com.aliyun.ams.tyid.common.SharedPreferencesHelper;
import com.aliyun.ams.tyid.common.TrippleDesUtils;
import com.aliyun.ams.tyid.remoteserver.TvHelperDataReceiver;
import com.aliyun.ams.tyid.remoteserver.TvHelperManager;
import com.taobao.android.sso.SsoManager;
import com.taobao.android.ssologin.SsoLogin;
import com.taobao.android.ssologin.SsoStatesChangedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.cert.CertificateException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the SSO state listener registered in onCreate, so the library's login and logout
 * events reach onSsoLogin and onSsoLogout and keep the taosso preference file in step with it.
 */
public class TYIDService extends Service implements SsoStatesChangedListener {
    public static final String TAG = "TyidService";

    /**
     * Set to the service itself in onCreate. The QR managers, the helper receiver and the file
     * paths built from the package name all use it, so nothing here works before onCreate.
     */
    private Context mContext = null;
    /**
     * Single worker thread named authpost. Every Runnable given to postAgent runs here in posting
     * order, so a slow network call from one caller delays every request queued behind it.
     */
    private HandlerThread mThread;
    /**
     * Bound to the worker thread's Looper. It is also used to remove a queued Runnable when a
     * reply to its caller fails.
     */
    private Handler mHandler;
    /**
     * Built from the helper receiver and then handed back to the client through
     * setTvHelperManager, so the client and receiver share this one instance.
     */
    private TvHelperManager mTvHelperManager;
    /**
     * Answers the four TV-helper commands. Those commands skip the signature check in
     * yunosCommonApi and in peekServiceToken_Deprecated.
     */
    private TvHelperDataReceiver mHelperDataReceiver;
    /**
     * 保存淘宝账号的SharedPreferences文件
     */
    private static final String TAO_SSO_FILE = "taosso";
    /**
     * 保存淘宝账号昵称的SharedPreferences key
     */
    private static final String PREF_TAO_NICK_KEY = "nick";
    /**
     * Wraps a YunOSSsoLoginRequest around the same client. It performs SSO login, logout and token
     * sharing, and delivers state changes to this service.
     */
    private SsoLogin mSsoLogin;

    /**
     * Required by the read-style binder calls through checkPermissionIsGranted. It is also the
     * first thing checkSignIsGranted tries before falling back to the signature whitelist.
     */
    public static final String TYID_PERMISSION = "com.aliyun.permission.TYID_SERVICE";
    /**
     * Required by the login, registration, SMS and token-management calls. They check it strictly,
     * so a caller without it gets a SecurityException and no reply callback.
     */
    public static final String TYID_MGR_PERMISSION = "com.aliyun.permission.TYID_MGR_SERVICE";
    /**
     * Created lazily by checkSignIsGranted the first time a caller lacks the permission. It holds
     * the signature hashes already accepted, together with the userKey the server sent for each.
     */
    private WhiteListDataBase mWhiteList;
    /**
     * Static so that getAccountClient and yunosSuperToken can reach it without a service instance.
     * It is null until the first onCreate and is replaced on every onCreate.
     */
    private static AccountClient mClient;
    /**
     * Broadcast by sendLoginBroadcast after an old token has been migrated.
     */
    private static final String LOGIN_ACCOUNT_ACTION = "com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST";
    // 设置服务器为测试环境
    public static boolean inTestEvn = false;
    //设置服务器为预发环境
    public static boolean inPrepareEvn = false;
    /**
     * Compared as text with the address that isInTestEnv resolves. A match sets inTestEvn.
     */
    private static final String TEST_HOST = "10.101.107.130";
    /**
     * Compared the same way. A match sets inPrepareEvn.
     */
    private static final String PREPARE_HOST = "203.0.113.60";
    private static final boolean SUPPORT_WHITE_LIST = true;
    /**
     * Constant true, so every branch guarded by it, covering nick clearing, token sharing and the
     * SSO logout, always runs.
     */
    private static final boolean SHARE_TAO_TOKEN = true;
    /**
     * Replaced by every yunosGetBarCode request. Token lookups read whichever manager the latest
     * bar-code request created and see null before the first one. It is volatile because it is
     * read from whatever thread runs the lookup.
     */
    private volatile QrcodeBaseManager mQRCodeManager;
    /**
     * Created once in onCreate and never replaced, unlike mQRCodeManager.
     */
    private volatile QrcodeYoukuManager mQrcodeYoukuManager;
    //是否支持二维码迭代
    private volatile boolean mIsNewQrcodeMethod = true;

    /**
     * Refreshed from PublicLib.isEngVersion on each onCreate.
     */
    public static boolean mIsSystemDebug = false;

    @Override
    public void onCreate() {
        boolean isDebug = false;
        mIsSystemDebug = PublicLib.isEngVersion();
        // The log.account.debugmode system property counts as on only when it is exactly "1". Its
        // default of "0" covers devices where the property is not set.
        boolean tyidmode = "1".equals(PublicLib.getSystemProperty(
                "log.account.debugmode", "0"));
        if (isDebug && tyidmode) {
            LogUtils.setLogLevel(Log.DEBUG);
        } else {
            LogUtils.setLogLevel(0);
        }
        // Assigned before anything below runs, because the helper receiver, the helper manager and
        // the QR manager all take this context.
        mContext = this;
        LogUtils.Logger.warn(TAG, "onCreate start");
        // Starts an asynchronous lookup, so the environment flags may still hold their defaults
        // while the first requests are being served.
        isInTestEnv();
        // The worker thread must be started before its Looper is taken. getLooper waits until the
        // started thread has created one.
        mThread = new HandlerThread("authpost");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        ThreadPoolExecutorFactory.getDefaulThreadPoolExecutor();
        // The client must be built first. The helper receiver, the helper manager and the SSO
        // request all take it, and the client then gets the manager back through
        // setTvHelperManager, so these steps can't be reordered.
        mClient = new AccountClient(this);
        mHelperDataReceiver = new TvHelperDataReceiver(mContext, mClient);
        mTvHelperManager = new TvHelperManager(mContext, mHelperDataReceiver);
        mClient.setTvHelperManager(mTvHelperManager);
        mQrcodeYoukuManager = new QrcodeYoukuManager(this);

        // Registering this service as listener routes the SSO library's login and logout callbacks
        // into onSsoLogin and onSsoLogout. onDestroy undoes the registration.
        mSsoLogin = new SsoLogin(new YunOSSsoLoginRequest(mClient), this);
        mSsoLogin.regSsoStateListener(this);
        LogUtils.Logger.warn(TAG, "onCreate completed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.Logger.debug(TAG, "TyidService onStartCommand mBinder is " + mBinder);
        if (mBinder != null)
            return super.onStartCommand(intent, START_STICKY, startId);
        else
            return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Static access to the client made in onCreate. It returns null if the service has not been
     * created yet.
     */
    public static AccountClient getAccountClient() {
        return mClient;
    }

    /**
     * Resolves the account host on a fresh thread, because a name lookup is a network call and is
     * refused on the main thread, then sets the static flags from the address text. Example:
     * resolving to TEST_HOST sets inTestEvn to true and resolving to PREPARE_HOST sets
     * inPrepareEvn to true. Any other address, or a failed lookup, sets inTestEvn to false and
     * leaves inPrepareEvn as it was.
     */
    public static void isInTestEnv() {
        new Thread() {
            @Override
            public void run() {
                try {
                    InetAddress host = InetAddress.getByName("account.service.example");
                    String address = host.getHostAddress();
                    LogUtils.Logger.error(TAG, "try to get account.service.example ip address: " + address);
                    if (TEST_HOST.equals(address)) {
                        LogUtils.Logger.debug(TAG, "in the test environment");
                        inTestEvn = true;
                    } else if(PREPARE_HOST.equals(address)){
                        LogUtils.Logger.debug(TAG, "in the prepare environment");
                        inPrepareEvn = true;
                    } else inTestEvn = false;
                } catch (Exception e) {
                    LogUtils.Logger.error(TAG, "isInTestEnv: exception-> " + e + " you can ignore it.");
                    inTestEvn = false;
                }
            }

        }.start();
    }

    /**
     * 判断本地是否存有旧版上次登录的token
     *
     * @return true:存在 false:不存在
     */
    private boolean hasOldToken() {
        // Only existence is checked, on a path built by hand inside the app's private data
        // directory. After a successful migration renameTokenFile moves the file away, so this
        // turns false from then on.
        File f = new File("/data/data/" + mContext.getPackageName() + "/TyidData");
        return f.exists();
    }

    /**
     * Migrates a login saved in the older format, but only when the client does not report state
     * 200. The encrypted text comes from the TyidData file if present, otherwise from the "file"
     * column of the account content provider. It is hex-decoded with dsp2Hex, triple-DES
     * decrypted, parsed as JSON, loaded by parseOldAccessTokenInfo and saved in the current
     * format. yunosGetSuperToken calls this synchronously on a binder thread.
     */
    public void onInit() {
        LogUtils.Logger.debug(TAG, "init: system already startup");
        int state = mClient.yunosGetLoginState();
        LogUtils.Logger.debug(TAG, "yunosLoginState=" + state);
        try {

            // Example: a client already in state 200 skips the whole migration, so the old file
            // and the provider are never read.
            if (state != 200) {
                byte[] encryptData = null;
                // The local file takes priority. The provider is consulted only when there is no
                // file or when the file gave no data.
                if (hasOldToken()) {
                    LogUtils.Logger.error(TAG, "begin get old login info");
                    encryptData = TrippleDesUtils.dsp2Hex(loadFile());
                }

                if (encryptData == null) {
                    LogUtils.Logger.error(TAG, "get old login info from account content provider");
                    // Fallback source: the blob in the first row's "file" column is read as a
                    // string of hex digits. Any exception here, for instance from an empty cursor,
                    // reaches the outer catch, which logs it and abandons the migration.
                    Cursor cursor = getContentResolver().query(Uri.parse("content://com.yunos.account.provider.account"), new String[]{"file"}, null, null, null);
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst();
                            byte[] tyidBlob = cursor.getBlob(cursor.getColumnIndex("file"));
                            String tyidData = new String(tyidBlob);
                            encryptData = TrippleDesUtils.dsp2Hex(tyidData.toCharArray());
                        } finally {
                            // Closing in finally keeps the cursor from leaking when reading the
                            // blob throws.
                            cursor.close();
                        }
                    } else {
                        LogUtils.Logger.error(TAG, "account content provider has no token data");
                    }
                }
                // Empty input and a decrypt that yields no bytes both only log and end the
                // migration, leaving the client's state unchanged.
                if (encryptData != null && encryptData.length > 0) {
                    byte[] decryptData = TrippleDesUtils.tripple_des_decrypt(encryptData);
                    if (decryptData.length > 0) {
                        JSONObject oldTokenFile = new JSONObject(new String(decryptData));
                        mClient.parseOldAccessTokenInfo(oldTokenFile);
                        LogUtils.Logger.error(TAG, "end parseOldAccessTokenInfo");
                        // Persists the parsed token in the current format before the state is
                        // checked again, so the new state reflects what was saved.
                        mClient.saveAccessToken();
                        LogUtils.Logger.debug(TAG, "saved old access token to token file");
                        // The old file is renamed and the broadcast sent only when the saved token
                        // makes the client report 200. Otherwise the file stays where it is and
                        // the next call tries the migration again.
                        if (mClient.yunosGetLoginState() == 200) {
                            renameTokenFile();
                            sendLoginBroadcast(true);
                        }
                    } else {
                        LogUtils.Logger.error(TAG, " parse old token file success. But content is empty ");
                    }
                } else {
                    LogUtils.Logger.error(TAG, "parse old token file failed,encryptData is empty ");
                }

            }
        } catch (Exception e) {
            LogUtils.Logger.error(TAG, " parse old token file failed " + e);
        }
    }

    private void clearSsoPref() {
        // Clears the whole taosso file, not just the nick key. apply writes to disk later, but
        // readers in this process see the cleared values at once.
        SharedPreferences ssoPref = getSharedPreferences(TAO_SSO_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = ssoPref.edit();
        editor.clear();
        editor.apply();
    }

    public static String yunosSuperToken() {
        // Static pass-through that needs onCreate to have set mClient first.
        return mClient.yunosGetSuperToken();
    }

    @Override
    public void onSsoLogin(String nick) {
        LogUtils.Logger.debug(TAG, "receive onSsoLogin");
        SharedPreferences ssoPref = getSharedPreferences(TAO_SSO_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = ssoPref.edit();
        editor.putString(PREF_TAO_NICK_KEY, nick);
        editor.apply();
    }

    @Override
    public void onSsoLogout() {
        // Callback from the SSO library. Dropping the nick keeps a later yunosClearIDAndToken from
        // starting an SSO logout for an account the library has already logged out.
        LogUtils.Logger.debug(TAG, "onSsoLogout!!!");
        clearSsoPref();
    }

    @Override
    public void onDestroy() {
        // Tears down the shared static client. A request already running on the worker thread may
        // still be using it.
        mClient.destory();
        mSsoLogin.unRegSsoStateListener();
        // quit drops the messages still queued, so posted requests that have not started never
        // call their response back.
        mThread.quit();
        LogUtils.Logger.warn(TAG, "onDestroy completed.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder retBinder = null;
        if (ITYIDService.class.getName().equals(intent.getAction())) {
            LogUtils.Logger.debug(TAG, "onBind return.");
            retBinder = mBinder;
        }

        return retBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false asks for no onRebind call when clients bind again later.
        LogUtils.Logger.debug(TAG, "onUnbind " + intent.toString());
        return false;
    }

    private String getPackageSign(int uid) {
        // Identifies a caller by the MD5 of the first signature of the first package registered
        // for its uid. When several packages share the uid, only the first one counts. A package
        // that can't be found yields null, which checkSignIsGranted treats as unknown and answers
        // with 201.
        String[] packageNames = getPackageManager().getPackagesForUid(uid);
        String signStr = null;
        LogUtils.Logger.debug(TAG, "getPackageSign: packageNames is " + packageNames[0]);
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager()
                    .getPackageInfo(packageNames[0], PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Signature[] signs = packageInfo.signatures;
        Signature sign = signs[0];
        // Hashes the whole certificate encoding. This is the key stored in and looked up from the
        // whitelist database.
        signStr = Md5Util.MD5(sign.toByteArray());
        LogUtils.Logger.debug(TAG, "getPackageSign: signStr is " + signStr);
        return signStr;
    }

    private void checkPermissionIsGranted(String perm) {
        // checkCallingOrSelfPermission reads the identity of the current binder call. This gate
        // must therefore run on the binder thread before any work is posted: on the worker thread
        // the caller would be this process itself and would always pass.
        boolean success = checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
        if (!success) {
            int pid = Binder.getCallingPid();
            String msg = "caller pid " + pid + " lacks any of " + perm + " or no singnature";
            // Thrown back across the binder to the caller, so the posted work and its response
            // callback never happen.
            throw new SecurityException(msg);
        }
    }

    /**
     * Dispatches a yunosCommonApi command by name to the client, the helper receiver or a QR
     * manager, and returns their Bundle. It runs on the worker thread after the caller has passed
     * checkSignIsGranted or is one of the exempt helper commands. Parameters are JSON fields read
     * with optString, which gives an empty string for a missing field. Null params or an
     * unrecognised name give an int code of 201.
     */
    private Bundle handleRemoteMethod(String method, JSONObject methodParams, int pid) throws JSONException {
        Bundle result = new Bundle();
        // The error reply here also carries errorinfo along with the int code 201.
        if (methodParams == null) {
            LogUtils.Logger.error(TAG, "get json string failed, methodparams is null,pid is " + pid);
            result.putString("errorinfo", "get json string failed");
            result.putInt("code", 201);
        } else {
            // The method string is mapped to its RemoteMethodName enum constant first, and the
            // switch runs on that constant.
            switch (RemoteMethodName.getMethodName(method)) {
                case yunosGetOAuthAppInfo:
                    LogUtils.Logger.warn(TAG, "====== yunosGetOAuthAppInfo ======" + ",pid is " + pid);
                    String appKey = methodParams.optString("appKey");
                    result = mClient.yunosGetOAuthAppInfo(mContext, appKey);
                    break;
                case yunosGenerateOAuthToken:
                    LogUtils.Logger.warn(TAG, "====== yunosGenerateOAuthToken ======" + ",pid is " + pid);
                    String clientID = methodParams.optString("appKey");
                    result = mClient.yunosGenerateOAuthToken(mContext, clientID);
                    break;
                case yunosCheckExplicitAuth:
                    LogUtils.Logger.warn(TAG, "====== yunosCheckExplicitAuth =======" + ",pid is " + pid);
                    String appid = methodParams.optString("appKey");
                    // The whole request JSON, appKey included, is passed on as the scope text, so
                    // the client receives every field the caller sent.
                    result = mClient.yunosCheckExplicitAuth(mContext, appid, methodParams != null ? methodParams.toString() : null);
                    break;
                case yunosGameCenterBindUuid:
                    LogUtils.Logger.warn(TAG, "====== yunosGameCenterBindUuid ======" + ",pid is " + pid);
                    String UUID = methodParams.optString("uuid");
                    result = mClient.yunosGameCenterBindUuid(mContext, UUID);
                    break;
                case yunosGameCenterUnbindUuid:
                    LogUtils.Logger.warn(TAG, "====== yunosGameCenterUnbindUuid ======" + ",pid is " + pid);
                    String UUID2 = methodParams.optString("uuid");
                    result = mClient.yunosGameCenterUnbindUuid(mContext, UUID2);
                    break;
                case yunosCheckAccessToken:
                    LogUtils.Logger.warn(TAG, "====== yunosCheckAccessToken ==========" + ",pid is " + pid);
                    String accessToken = methodParams.optString("accessToken");
                    result = mClient.yunosCheckAccessToken(accessToken, true);
                    break;
                case yunosGetQrCodeToken:
                    LogUtils.Logger.warn(TAG, "====== yunosGetQrCodeToken ==========" + ",pid is " + pid);
                    String at = methodParams.optString("at");
                    long time = methodParams.optLong("time");
                    // Reading the volatile field once into a local keeps the null check and the
                    // call on the same manager, even if a bar-code request replaces the field in
                    // between.
                    QrcodeBaseManager qrManager = mQRCodeManager;
                    if (qrManager != null) {
                        result = qrManager.getQRToken(time, at);
                    } else {
                        // The failure code is put as a String here, as in the binder's
                        // yunosGetQrCodeToken, not as the int used by the other cases.
                        result.putString("code", String.valueOf(201));
                    }
                    break;
                case yunosCheckReward:
                    LogUtils.Logger.warn(TAG, "====== yunosCheckReward ==========" + ",pid is " + pid);
                    result = mClient.yunosCheckReward(mContext, methodParams);
                    break;
                case yunosActiveReward:
                    LogUtils.Logger.warn(TAG, "====== yunosActiveReward ==========" + ",pid is " + pid);
                    result = mClient.yunosActiveReward(mContext, methodParams);
                    break;
                case yunosTVHelperLoginEnable:
                    LogUtils.Logger.warn(TAG, "====== yunosTVHelperLoginEnable ========" + ",pid is " + pid);
                    // One of the four helper commands that yunosCommonApi lets through without the
                    // signature check.
                    result = mHelperDataReceiver.yunosCheckRemoteLoginEnable();
                    break;
                case yunosTVHelperLogin:
                    LogUtils.Logger.warn(TAG, "====== yunosTVHelperLogin =======" + ",pid is " + pid);
                    String fromApp = methodParams.optString("from");
                    String loginType = methodParams.optString("loginType");
                    int mLoginType = 0;
                    // loginType arrives as text. An empty value falls back to 0 and a numeric one
                    // is parsed; for example "2" becomes 2.
                    if (!TextUtils.isEmpty(loginType)) {
                        mLoginType = Integer.valueOf(loginType);
                    }
                    result = mHelperDataReceiver.yunosRemoteLogin(fromApp, mLoginType);
                    break;
                case yunosTVHelperPayEnable:
                    LogUtils.Logger.warn(TAG, "====== yunosTVHelperPayEnable ======" + ",pid is " + pid);
                    result = mHelperDataReceiver.yunosCheckRemotePayEnable();
                    break;
                case yunosTVHelperPay:
                    LogUtils.Logger.warn(TAG, "====== yunosTVHelperPay ========" + ",pid is " + pid);
                    String payURL = methodParams.optString("payURL");
                    result = mHelperDataReceiver.yunosRemotePay(payURL);
                    break;
                case yunosLoginByHavanaToken:
                    LogUtils.Logger.warn(TAG, "====== yunosLoginByHavanaToken ========" + ",pid is " + pid);
                    String havanaToken = methodParams.optString("havanaToken");
                    result = mClient.yunosLoginByHavanaToken(havanaToken);
                    break;
                case yunosLoginByAlipay:
                    LogUtils.Logger.warn(TAG, "====== yunosLoginByAlipay ======" + ",pid is " + pid);
                    // packageName is only used in the login-status broadcast. The data field is
                    // the access token handed to the client.
                    String data = methodParams.optString("data");
                    String packageName = methodParams.optString("packageName");
                    result = mClient.yunosLoginByAccessToken(data);
                    if (mClient != null && result != null) {
                        int status = result.getInt("code");
                        // Only 200 shows the success toast and sends the status broadcast. 71009
                        // is handled below without either.
                        if (status == 200) {
                            mClient.showAccountLoginSucceessToast(0);
                            PublicLib.sendLoginStatusUpdateBroadcast(mContext, 0, packageName, "login");
                        }
                        // Both 200 and 71009 make the client's current KP the only account and
                        // share the SSO token. The sharing runs on its own thread so this worker
                        // is not held up by it.
                        if (status == 200 || status == 71009) {
                            addAccountToAccountManager(mClient.yunosGetKP());
                            runShareSsoToken();
                        }
                    }

                    break;
                case yunosGetYoukuQrCode:
                    LogUtils.Logger.warn(TAG, "====== yunosGetYoukuQrCode ======" + ",pid is " + pid);
                    result = mClient.yunosGetYoukuQrCode(mContext, methodParams);
                    break;
                case yunosGetYoukuQrToken:
                    LogUtils.Logger.warn(TAG, "====== yunosGetYoukuQrToken ======" + ",pid is " + pid);
                    String byte64QrCodeToken = methodParams.optString("data");
                    // Uses the manager fixed in onCreate rather than the one from the latest
                    // bar-code request. A time of 0 is passed, and the data field is used as the
                    // token.
                    result = mQrcodeYoukuManager.getQRToken(0, byte64QrCodeToken);
                    break;
                case yunosLoginYk:
                    LogUtils.Logger.warn(TAG, "====== yunosLoginYk ======" + ",pid is " + pid);
                    result = mClient.yunosLoginYk(mContext, methodParams, true);
                    break;
                case yunosGetYouKuLoginInfo:
                    LogUtils.Logger.warn(TAG, "====== yunosGetYouKuLoginInfo =======" + ",pid is " + pid);
                    result = mClient.yunosGetYouKuLoginInfo();
                    break;
                case yunosGetAccountInfo:
                {
                    LogUtils.Logger.warn(TAG, "====== yunosGetAccountInfo =======" + ",pid is " + pid);
                    int firstAccount = Integer.valueOf(methodParams.optString("firstAccount"));
                    result = mClient.yunosGetAccountInfo(firstAccount);
                    break;
                }
                case yunosGetLoginState:
                {
                    LogUtils.Logger.warn(TAG, "====== yunosGetLoginState =======" + ",pid is " + pid);
                    int type = Integer.valueOf(methodParams.optString("type"));
                    result = mClient.yunosGetLoginState(type);
                    break;
                }
                case yunosGetLoginId:
                {
                    LogUtils.Logger.warn(TAG, "====== yunosGetLoginState =======" + ",pid is " + pid);
                    int type = Integer.valueOf(methodParams.optString("type"));
                    result = mClient.yunosGetLoginId(type);
                    break;
                }
                case yunosTaobaoIsUpgrade:
                    LogUtils.Logger.warn(TAG, "====== yunosTaobaoIsUpgrade =======" + ",pid is " + pid);
                    result = mClient.yunosTaobaoIsUpgrade(mContext,methodParams);
                    break;
                case yunosTboUpdateYk:
                    LogUtils.Logger.warn(TAG, "====== yunosTboUpdateYk =======" + ",pid is " + pid);
                    result = mClient.yunosTboUpdateYk(mContext,methodParams);
                    break;
                case yunosGetUpgradeResult:
                    LogUtils.Logger.warn(TAG, "====== yunosGetUpgradeResult =======" + ",pid is " + pid);
                    result = mClient.yunosGetUpgradeResult(mContext,methodParams);
                    break;
                case yunosVertifyYktk:
                    LogUtils.Logger.warn(TAG, "====== yunosVertifyYktk =======" + ",pid is " + pid);
                    result = mClient.yunosVertifyYktk(mContext,methodParams);
                    break;
                case yunosGenerateSonicwave:
                    LogUtils.Logger.warn(TAG, "====== yunosStartWaveAction =======" + ",pid is " + pid);
                    result = mClient.yunosGenerateSonicwave(mContext,methodParams);
                    break;
                case yunosUpdateQR:
                    LogUtils.Logger.warn(TAG, "====== yunosUpdateQR =======" + ",pid is " + pid);
                    result = mClient.yunosUpdateQR(mContext,methodParams);
                    break;
                case yunosExchangeYktk:
                    LogUtils.Logger.warn(TAG, "====== yunosExchangeYktk =======" + ",pid is " + pid);
                    result = mClient.yunosExchangeYktk(mContext,methodParams);
                    break;
                case yunosTmsRefreshYktk:
                    LogUtils.Logger.warn(TAG, "====== yunosTmsRfreshYktk =======" + ",pid is " + pid);
                    result = mClient.yunosTmsRefreshYktk(mContext,methodParams);
                    break;
                case yunosGetDeviceType:
                {
                    LogUtils.Logger.warn(TAG, "====== yunosGetDeviceType =======" + ",pid is " + pid);
                    // Answered from shared preferences under device_type, without involving the
                    // client. The value can be null if it was never stored.
                    String deviceType = SharedPreferencesHelper.get("device_type", mContext);
                    result.putString("device_type", deviceType);
                    break;
                }
                case yunosGetToken:
                {
                    LogUtils.Logger.warn(TAG, "====== yunosGetToken =======" + ",pid is " + pid);
                    // The caller's pid is forwarded to the client. The last argument is false
                    // here, while the binder's own yunosGetToken and yunosPeekToken pass true.
                    String firstAccount = methodParams.optString("firstAccount");
                    String serviceID = methodParams.optString("appKey");
                    int mFirstAccount = 0;
                    // A missing or empty firstAccount defaults to 0. Example: {"appKey":"k"} asks
                    // for account 0.
                    if (!TextUtils.isEmpty(firstAccount)) {
                        mFirstAccount = Integer.valueOf(firstAccount);
                    }
                    result = mClient.yunosGetToken(pid, mFirstAccount, serviceID, false);
                    break;
                }
                case yunosPeekToken:
                {
                    LogUtils.Logger.warn(TAG, "====== yunosPeekToken =======" + ",pid is " + pid);
                    String firstAccount = methodParams.optString("firstAccount");
                    String serviceID = methodParams.optString("appKey");
                    int mFirstAccount = 0;
                    if (!TextUtils.isEmpty(firstAccount)) {
                        mFirstAccount = Integer.valueOf(firstAccount);
                    }
                    result = mClient.yunosPeekToken(pid, mFirstAccount, serviceID, false);
                    break;
                }
                // Names that map to a known constant not handled above, such as yunosYoukuLogout,
                // also end here with code 201.
                default:
                    LogUtils.Logger.error(TAG, method + " is not support in TyidService.");
                    result.putInt("code", 201);
                    break;
            }
        }
        return result;
    }

    /**
     * Soft gate that returns a code instead of throwing. First, holding the platform permission
     * for this pid and uid gives 200. Next, a signature hash already in the local whitelist gives
     * 200. Otherwise, only when syncWhiteList is true, the server is asked and its code returned;
     * on 200 the returned userKey is cached so the next check passes locally. An unknown package,
     * an empty hash, or a local miss without sync gives 201.
     */
    private int checkSignIsGranted(int uid, int pid, String perm, boolean syncWhiteList) {
        boolean success;
        int ret = 201;
        // checkPermission takes the pid and uid explicitly, so this works on the worker thread
        // with values captured earlier on the binder thread.
        success = checkPermission(perm, pid, uid) == PackageManager.PERMISSION_GRANTED;
        if (!success) {
            String sign = getPackageSign(uid);
            // An empty or null hash skips both whitelists, so ret stays 201.
            if (!TextUtils.isEmpty(sign)) {
                if (mWhiteList == null) mWhiteList = new WhiteListDataBase(this);
                success = mWhiteList.checkWhiteList(sign);
                LogUtils.Logger.warn(TAG, "YunOSCheckWhiteList checkWhiteList result is " + success);
                if (success) {
                    LogUtils.Logger.debug(TAG, "checkout local database whitelist success");
                    ret = 200;
                } else if (!success && syncWhiteList) {
                    LogUtils.Logger.debug(TAG, "go to YunOSCheckWhiteList:" + sign);
                    // A network call on the calling thread. For the synchronous binder methods
                    // that pass true, it blocks the remote caller until the server answers.
                    Bundle re = mClient.checkServerWhileList(sign);
                    ret = re.getInt("code");
                    if (ret == 200) {
                        String userKey = re.getString("userKey");
                        // Caching the accepted hash means later checks for this signature no
                        // longer need the server, including checks made without sync.
                        mWhiteList.updateWhiteList(sign, userKey);
                    } else {
                        LogUtils.Logger.error(TAG, "nYunOSCheckWhiteList failed:" + ret);
                    }
                }
            }
        } else {
            ret = 200;
        }

        LogUtils.Logger.warn(TAG, "YunOSCheckWhiteList retuen result is " + ret);
        return ret;
    }

    private void postAgent(Runnable r) {
        // All asynchronous binder work funnels through here onto the single worker thread. After
        // onDestroy has quit the thread, posted work is not run.
        mHandler.post(r);
    }

    /**
     * Logs in with a scanned bar code. The code is exchanged through yunosLoginByKey, which is
     * asked for an SSO token and no cookie, and the client then logs in with that SSO token. The
     * response callback is reached on every path, from inside the success branch once an SSO token
     * was found, or at the end otherwise.
     */
    class ApiRequestTask extends AsyncTask<String, Integer, String> {
        String code;
        final ITYIDManagerResponse res;

        ApiRequestTask(ITYIDManagerResponse response, String barCode) {
            this.res = response;
            this.code = barCode;
        }

        @Override
        protected String doInBackground(String... params) {
            LogUtils.Logger.debug(TAG, "ApiRequestTask loginbytaobaobar code:" + code);
            String ssoToken = "";
            Bundle bundle = null;
            boolean sent = false;
            try {
                JSONObject jsonObj = null;
                JSONObject loginJsonObj = null;
                jsonObj = new JSONObject();
                // Request fields for yunosLoginByKey: the bar code as key, type 0, an SSO token
                // requested and no cookie requested.
                jsonObj.put("key", code);
                jsonObj.put("type", 0);
                jsonObj.put("needSSOToken", true);
                jsonObj.put("needCookie", false);
                bundle = mClient.yunosLoginByKey(mContext, jsonObj);
                if (bundle != null) {
                    LogUtils.Logger.debug(TAG, "onPostExecute code: " + bundle.getInt("code"));
                    String data = bundle.getString("yunos_raw_data");
                    // The SSO token is inside the raw JSON text, not in a Bundle key, so an empty
                    // raw string skips the second login and falls through to the error reply.
                    if (!TextUtils.isEmpty(data)) {
                        loginJsonObj = new JSONObject(data);
                        if (loginJsonObj != null) {
                            ssoToken = loginJsonObj.optString("ssoToken");
                            if (!TextUtils.isEmpty(ssoToken)) {
                                bundle = mClient.yunosLoginSsoToken(ssoToken);
                                if (bundle.getInt("code") == 200) {
                                    shareSsoToken(); // as the other logins do, before the login is told
                                }
                                // Marking the reply as sent before calling it keeps the fallback
                                // below from answering a second time, even if this call fails.
                                sent = true;
                                try {
                                    res.onResult(bundle);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one thrown after the key login succeeded, discards the
                // bundle so the fallback reply is 201.
                bundle = null;
            }
            // When no SSO-token reply went out, a null bundle or a code of 200 is turned into 201,
            // and other failure codes from yunosLoginByKey pass through unchanged. Example: a key
            // login that returns 200 but whose raw data has no ssoToken reaches the caller as 201.
            if (!sent) {
                if (bundle == null || bundle.getInt("code") == 200) {
                    bundle = new Bundle();
                    bundle.putInt("code", 201);
                }
                try {
                    res.onResult(bundle);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return ssoToken;
        }
    }

    /**
     * Same as below, with no KP_CHANGE broadcast for the removed accounts.
     */
    private void addAccountToAccountManager(String kpToken) {
        addAccountToAccountManager(kpToken, false);
    }

    /**
     * Makes kpToken the only account of type com.aliyun.tyid. Every other account is removed
     * asynchronously with no callback and, when shouldBroadCast is set, announced through
     * notifyDeleted with its old id; then the current account is added with no password and no
     * extras. An empty or null kpToken leaves AccountManager untouched.
     */
    private void addAccountToAccountManager(String kpToken, boolean shouldBroadCast) {
        if (!TextUtils.isEmpty(kpToken)) {
            AccountManager mgr = AccountManager.get(getApplicationContext());
            Account[] acnts = mgr.getAccountsByType("com.aliyun.tyid");
            if (acnts != null) {
                for (Account acnt : acnts) {
                    // An account already named kpToken is kept, so logging in again as the same
                    // user removes nothing.
                    if (!acnt.name.equals(kpToken)) {
                        LogUtils.Logger.warn(TAG, "removeAccount id:" + acnt.name);
                        mgr.removeAccount(acnt, null, null);
                        if (shouldBroadCast) {
                            notifyDeleted(acnt.name);
                        }
                    }
                }
            }
            Account account = new Account(kpToken, "com.aliyun.tyid");
            LogUtils.Logger.warn(TAG, "addAccountExplicitly id:" + kpToken);
            boolean accountResult = mgr.addAccountExplicitly(account, null, null);
            if (!accountResult) {
                // A false result, which also occurs when the account already exists, is retried
                // once, and the second result is only logged.
                accountResult = mgr.addAccountExplicitly(account, null, null);
                LogUtils.Logger.warn(TAG, "addAccountExplicitly again:" + accountResult);
            }
        }
    }

    private void runShareSsoToken() {
        // A fresh thread keeps the SSO round trip from holding up the worker thread or the reply
        // already going to the caller.
        new Thread() {

            @Override
            public void run() {
                shareSsoToken();
            }
        }.start();
    }

    /**
     * Asks the client for an SSO token and, on code 200, hands the token and nick from its raw
     * JSON to the SSO library. If the JSON lacks ssoToken, nothing is shared. If ssoToken was read
     * but nick fails, the token is still shared with a null nick. Refusals from the SSO library
     * are only logged.
     */
    private void shareSsoToken() {
        Bundle bundle = mClient.yunosApplySsoToken();
        String ssoToken = null;
        String nick = null;
        if (bundle.getInt("code") == 200) {
            String rawData = bundle.getString("yunos_raw_data");
            try {
                JSONObject loginJsonObj = new JSONObject(rawData);
                ssoToken = loginJsonObj.getString("ssoToken");
                nick = loginJsonObj.getString("nick");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (SHARE_TAO_TOKEN && !TextUtils.isEmpty(ssoToken)) {
                try {
                    // The SSO library's share is expected to lead to onSsoLogin, which records the
                    // nick.
                    boolean result = mSsoLogin.shareSsoToken(ssoToken, nick);
                    LogUtils.Logger.debug(TAG, "mSsoLogin.shareSsoToken nick=" + nick + ", result=" + result);
                } catch (SsoManager.UnauthorizedAccessException e) {
                    LogUtils.Logger.debug(TAG, e.toString());
                    e.printStackTrace();
                } catch (android.accounts.AuthenticatorException e) {
                    LogUtils.Logger.debug(TAG, e.toString());
                }
            }
        }
    }

    private void notifyDeleted(String deletedId) {
        // Announces a removed account id in the ty_id extra. Only yunosKPMove triggers it, through
        // addAccountToAccountManager with the broadcast flag set.
        Intent intent = new Intent("com.yunos.account.KP_CHANGE");
        intent.putExtra("ty_id", deletedId);
        sendBroadcast(intent);
    }

    /**
     * Binder stub returned by onBind. Methods returning a value run on the binder thread and
     * answer directly. Methods taking an ITYIDManagerResponse mostly post to the worker thread and
     * answer through onResult. When that reply throws RemoteException, removeCallbacks only drops
     * a still-queued copy of the same Runnable; the work itself has already run.
     */
    public final ITYIDService.Stub mBinder = new ITYIDService.Stub() {

        // Shared answer for calls no longer served: replies with 201 at once on the binder thread,
        // without checking permissions or posting.
        private void notSupportApi(ITYIDManagerResponse response, String methodName) {
            LogUtils.Logger.debug(TAG, "notSupportApi:" + methodName);
            Bundle bundle = new Bundle();
            bundle.putInt("code", 201);
            try {
                response.onResult(bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getLoginState() throws RemoteException {
            return 0;
        }

        @Override
        public String getTYID() throws RemoteException {
            // Strict check first, so a caller without the permission gets SecurityException
            // instead of the KP.
            checkPermissionIsGranted(TYID_PERMISSION);
            return mClient.yunosGetKP();
        }

        @Override
        public String getAliyunID() throws RemoteException {
            checkPermissionIsGranted(TYID_PERMISSION);
            return mClient.yunosGetHavanaId();
        }

        @Override
        public String getNickName() throws RemoteException {
            return null;
        }

        @Override
        public String peekServiceToken_Deprecated(String serviceId) throws RemoteException {
            int uid = Binder.getCallingUid();
            int pid = Binder.getCallingPid();
            String ret = null;
            String secret = null;
            JSONObject methodParams = null;
            try {
                methodParams = new JSONObject(serviceId);
                if (methodParams != null) {
                    // getString throws JSONException when api is absent; the catch below turns
                    // that into a null result.
                    secret = methodParams.getString("api");
                }
            } catch (JSONException e) {
                LogUtils.Logger.error(TAG, "parse json object failed" + e);
                return ret;
            }

            if (TextUtils.isEmpty(secret))
                return ret;

            LogUtils.Logger.warn(TAG, "peekServiceToken_Deprecated secret is " + secret + ",pid is " + pid);
            int checkPermission = 200;
            // Seven commands skip the signature check: the four helper commands,
            // yunosGetYouKuLoginInfo, yunosGetAccountInfo and yunosGetDeviceType. All others go
            // through checkSignIsGranted with server sync, which can hold this binder call on a
            // network request.
            if (RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosTVHelperLoginEnable
                    && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosTVHelperLogin
                    && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosTVHelperPayEnable
                    && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosTVHelperPay
                    && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosGetYouKuLoginInfo
                    && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosGetAccountInfo
                    && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosGetDeviceType) {
                checkPermission = checkSignIsGranted(uid, pid, TYID_PERMISSION, true);
            }
            if (checkPermission == 200) {
                // Names are matched exactly against the enum constant names, so case matters here,
                // unlike in yunosCommonMethod.
                if (RemoteMethodName.yunosGetYouKuLoginInfo.name().equals(secret)) {
                    ret = mClient.yunosGetYouKuLoginInfoString();
                } else if (RemoteMethodName.yunosTVHelperLoginEnable.name().equals(secret)) {
                    // The helper Bundle is flattened to JSON text. code is always present, and
                    // appName and nickName are added only on 200. A null bundle gives "{}".
                    // Example: {"code":200,"appName":"a","nickName":"n"}.
                    Bundle bundle = mHelperDataReceiver.yunosCheckRemoteLoginEnable();
                    JSONObject object = new JSONObject();
                    if (bundle != null) {
                        int code = bundle.getInt("code");
                        try {
                            object.put("code", code);
                            if (code == 200) {
                                object.put("appName", bundle.getString("appName"));
                                object.put("nickName", bundle.getString("nickName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ret = object.toString();
                } else if (RemoteMethodName.yunosTVHelperLogin.name().equals(secret)) {
                    String fromApp = methodParams.optString("from");
                    // optInt accepts a number or numeric text and gives 0 when the field is absent
                    // or not numeric. The common-API path instead parses this field from text.
                    int loginType = methodParams.optInt("loginType");
                    Bundle bundle = mHelperDataReceiver.yunosRemoteLogin(fromApp, loginType);
                    JSONObject object = new JSONObject();
                    if (bundle != null) {
                        int code = bundle.getInt("code");
                        try {
                            object.put("code", code);
                            if (code == 200) {
                                object.put("appName", bundle.getString("appName"));
                                object.put("nickName", bundle.getString("nickName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ret = object.toString();
                } else if (RemoteMethodName.yunosYoukuLogout.name().equals(secret)) {
                    // The boolean result is reported as JSON code 200 or 201.
                    boolean result = mClient.yunosYoukuLogout();
                    JSONObject object = new JSONObject();
                    try {
                        if (result) {
                            object.put("code", 200);
                        } else {
                            object.put("code", 201);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ret = object.toString();
                } else if (RemoteMethodName.yunosSetQrcodeMethod.name().equals(secret)) {
                    // Sets the flag that yunosGetBarCode reads on its next request, and answers
                    // with the plain string SUCCESS rather than JSON.
                    mIsNewQrcodeMethod = true;
                    ret = "SUCCESS";
                }
                else if (RemoteMethodName.yunosGetAccountInfo.name().equals(secret)) {
                    int firstAccount = Integer.valueOf(methodParams.optString("firstAccount"));
                    // This command returns the client's string form of the account info, not the
                    // Bundle that the common-API path returns.
                    ret = mClient.yunosGetAccountInfo2(firstAccount);
                } else if (RemoteMethodName.yunosGetDeviceType.name().equals(secret)) {
                    // The stored value is returned as is, and may be null.
                    ret = SharedPreferencesHelper.get("device_type", mContext);
                }
            }
            return ret;
        }

        @Override
        public String peekMobile() throws RemoteException {
            return null;
        }

        @Override
        public String yunosGetSuperToken() throws RemoteException {
            // Returns no token. It runs the old-token migration synchronously on this binder
            // thread, including the 500 ms pause before the login broadcast when migration
            // succeeds, and then answers "true".
            TYIDService.this.onInit();
            return "true";
        }

        @Override
        public void getMobileBound(ITYIDManagerResponse response) throws RemoteException {
            notSupportApi(response, "getMobileBound");
        }

        @Override
        public void yunosLogin(ITYIDManagerResponse response, String account, String loginType, String password,
                               String sessionId, String code) throws RemoteException {
            notSupportApi(response, "yunosLogin");
        }

        @Override
        public void yunosValidateAndGetUserInfo(ITYIDManagerResponse response, String account, String password, String loginType) throws RemoteException {
            notSupportApi(response, "yunosValidateAndGetUserInfo");
        }

        @Override
        public void yunosRegister(ITYIDManagerResponse response, String account, String password,
                                  String code) throws RemoteException {
            notSupportApi(response, "yunosRegister");
        }

        @Override
        public void yunosCheckMobileForReg(ITYIDManagerResponse response,
                                           String mobile) throws RemoteException {
            notSupportApi(response, "yunosCheckMobileForReg");
        }

        @Override
        public void yunosCheckMobileForLogin(ITYIDManagerResponse response,
                                             String mobile) throws RemoteException {
            notSupportApi(response, "yunosCheckMobileForLogin");
        }

        @Override
        public void yunosCheckIDForLogin(ITYIDManagerResponse response, String account, String loginType, int sellerMobile)
                throws RemoteException {
            // The strict check must stay outside the Runnable, because on the worker thread the
            // calling identity is this process.
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosCheckIDForLogin(account, loginType);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        // Drops a still-queued copy of this Runnable if one exists; the lookup has
                        // already run.
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosGetBarCode(ITYIDManagerResponse response) throws RemoteException {
            LogUtils.Logger.debug(TAG, "go to yunosGetBarCode");
            // Each request builds a fresh manager and overwrites mQRCodeManager. A token lookup
            // made afterwards therefore always refers to the newest bar code.
            postAgent(new Runnable() {
                @Override
                public void run() {
                    // Logged through android.util.Log directly, so it is not governed by the
                    // LogUtils level set in onCreate.
                    Log.d(TAG, "[TyidService] mIsNewQrcodeMethod is " + mIsNewQrcodeMethod);
                    if(mIsNewQrcodeMethod) {
                        mQRCodeManager = new QrcodeIterateManager(mContext);
                    } else {
                        mQRCodeManager = new QRCodeManager(mContext);
                    }
                    LogUtils.Logger.debug(TAG, "QRCodeManager is " + mQRCodeManager);
                    Bundle bd = mQRCodeManager.getQRCode();
                    LogUtils.Logger.debug(TAG, "getQRCode return");
                    try {
                        response.onResult(bd);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void yunosGetQrCodeToken(ITYIDManagerResponse response, long time, String at)
                throws RemoteException {
            LogUtils.Logger.debug(TAG, "go to yunosGetQRCodeToken");
            // Captured here because Binder.getCallingUid on the worker thread would report this
            // service's own process, not the caller.
            final int uid = Binder.getCallingUid();
            final int pid = Binder.getCallingPid();
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle bd = null;
                    // Checked on the worker with server sync, so a slow whitelist request delays
                    // only the queue, not the caller's binder thread.
                    int checkPermission = checkSignIsGranted(uid, pid, TYID_PERMISSION, true);
                    if (checkPermission != 200) {
                        bd = new Bundle();
                        // Replies here carry a String code: the check's own code on refusal, or
                        // "201" when no bar code has been requested yet.
                        bd.putString("code", String.valueOf(checkPermission));
                    } else if (mQRCodeManager != null) {
                        bd = mQRCodeManager.getQRToken(time, at);
                    } else {
                        bd = new Bundle();
                        bd.putString("code", String.valueOf(201));
                    }
                    try {
                        response.onResult(bd);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void yunosSendBarCode(ITYIDManagerResponse response, String barCode, String appToken)
                throws RemoteException {
            notSupportApi(response, "yunosSendBarCode");
        }

        @Override
        public void yunosActiveAccount(ITYIDManagerResponse response, int sellerMobile) throws RemoteException {
            notSupportApi(response, "yunosActiveAccount");
        }

        @Override
        public void yunosValidateCheckCode(ITYIDManagerResponse response, String checkCode) throws RemoteException {
            notSupportApi(response, "yunosValidateCheckCode");
        }

        @Override
        public void yunosKPMoveFota(ITYIDManagerResponse response) throws RemoteException {
            notSupportApi(response, "yunosKPMoveFota");
        }

        @Override
        public void yunosGetUserInfoByKP(ITYIDManagerResponse response, String kp) throws RemoteException {
            notSupportApi(response, "yunosGetUserInfoByKP");
        }

        @Override
        public void yunosGetAccountsByMobile(ITYIDManagerResponse response, String mobile) throws RemoteException {
            notSupportApi(response, "yunosGetAccountsByMobile");
        }

        @Override
        public void yunosActiveByAccessToken(ITYIDManagerResponse response) throws RemoteException {
            notSupportApi(response, "yunosActiveByAccessToken");
        }

        @Override
        public void yunosCommonApi(ITYIDManagerResponse response, final String params, final String secret) throws RemoteException {
            final int uid = Binder.getCallingUid();
            final int pid = Binder.getCallingPid();
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle result;
                    int checkPermission = 200;
                    if (RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosTVHelperLoginEnable
                            && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosTVHelperLogin
                            && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosTVHelperPayEnable
                            && RemoteMethodName.getMethodName(secret) != RemoteMethodName.yunosTVHelperPay) {
                        checkPermission = checkSignIsGranted(uid, pid, TYID_PERMISSION, true);
                    }
                    if (checkPermission == 200) {
                        try {
                            // Parsing happens only after the permission decision, so a refused
                            // caller gets its permission code even when its JSON is malformed.
                            JSONObject methodParams = new JSONObject(params);
                            result = handleRemoteMethod(secret, methodParams, pid);
                        } catch (JSONException e) {
                            LogUtils.Logger.error(TAG, "parse json object failed" + e);
                            result = new Bundle();
                            result.putInt("code", 201);
                        }
                    } else {
                        result = new Bundle();
                        result.putInt("code", checkPermission);
                    }
                    try {
                        response.onResult(result);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosLoginByBarCode(ITYIDManagerResponse response, String barCode)
                throws RemoteException {
            // Checked on the binder thread before any login work is queued.
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            LogUtils.Logger.debug(TAG, "loginbytaobaobar barCode:" + barCode);
            final String code = barCode;
            postAgent(new Runnable() {
                @Override
                public void run() {
                    // The worker thread only starts the task; the login itself runs on the
                    // AsyncTask executor and replies from there.
                    ApiRequestTask mTask = new ApiRequestTask(response, code);
                    mTask.execute();
                }
            });
        }

        @Override
        public void yunosCheckCanMove(ITYIDManagerResponse response) throws RemoteException {
            // Answers 200 at once, with no permission check and no posting.
            Bundle bd = new Bundle();
            try {
                bd.putInt("code", 200);
                response.onResult(bd);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void yunosValidatePassword(ITYIDManagerResponse response, final String password) throws RemoteException {
            checkPermissionIsGranted(TYID_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread after the strict check on the binder thread has
                    // passed.
                    Bundle re = mClient.yunosValidatePassword(password);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosValidateAccount(ITYIDManagerResponse response, final String account, final String password, final String loginType) throws RemoteException {
            checkPermissionIsGranted(TYID_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosValidateAccount(account, password, loginType);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosGetToken(ITYIDManagerResponse response, final String appKey) throws RemoteException {
            final int uid = Binder.getCallingUid();
            final int pid = Binder.getCallingPid();
            LogUtils.Logger.warn(TAG, "======= yunosGetToken  =======" + ",pid is " + pid);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle bd;
                    // The signature check uses server sync, and the token request uses account 0
                    // with the caller's pid, both on the worker thread.
                    int checkPermission = checkSignIsGranted(uid, pid, TYID_PERMISSION, true);
                    if (checkPermission == 200) {
                        bd = mClient.yunosGetToken(pid, 0, appKey, true);
                    } else {
                        bd = new Bundle();
                        bd.putInt("code", checkPermission);
                    }
                    try {
                        response.onResult(bd);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosGetMobileCode(ITYIDManagerResponse response, final String mobile, final String secrityCode)
                throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosGetMobileCode(mobile, secrityCode);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosCheckMobileCode(ITYIDManagerResponse response, final String mobile, final String code)
                throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosCheckMobileCode(mobile, code);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosRefreshToken(ITYIDManagerResponse response) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = new Bundle();
                    // The client returns a bare int, which is wrapped as the Bundle's code.
                    int retCode = mClient.refreshToken();
                    re.putInt("code", retCode);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosFindOldAccount(ITYIDManagerResponse response)
                throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosFindOldAccount();
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosCheckOldAccountLogin(ITYIDManagerResponse response, String account, String password)
                throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            final String tmp = account;
            final String pwd = password;
            postAgent(new Runnable() {
                @Override
                public void run() {
                    // Matches eleven digits: a 1, then one of 3, 4, 5 or 8, then nine more digits.
                    // For example, 13812345678 matches and is sent as is.
                    String patternTest = "^1[3458]{1}[0-9]{1}[0-9]{8}$";
                    Pattern p = Pattern.compile(patternTest);
                    String tmpAccount = tmp;
                    Matcher m = p.matcher(tmpAccount);
                    // neither a mobile number nor a full address: append the default mail domain
                    if (!m.matches() && tmpAccount.indexOf("@") <= 0) {
                        tmpAccount += "@mail.example";
                    }
                    Bundle re = mClient.yunosCheckOldAccountLogin(tmpAccount, pwd);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosKPMove(ITYIDManagerResponse response, final String ticket)
                throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = mClient.yunosKPMove(ticket);
                    int code = bundle.getInt("code");

                    try {
                        if (code == 200) {
                            // On 200 the client's newly reported KP replaces every other account,
                            // and each removed id is broadcast through notifyDeleted. This is the
                            // only caller that passes true.
                            addAccountToAccountManager(mClient.yunosGetKP(), true);
                        }
                        response.onResult(bundle);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosValidateToken(ITYIDManagerResponse response)
                throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = mClient.yunosValidateAcessToken();
                    int retCode = bundle.getInt("code");
                    // A 75002 from validation clears the cached SSO nick. Every code, this one
                    // included, is still passed on to the caller unchanged.
                    if (SHARE_TAO_TOKEN && retCode == 75002) {
                            clearSsoPref();
                    }
                    try {
                        response.onResult(bundle);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        // Copies fields from the raw JSON into flat keys of the same Bundle, in place, so the
        // reply carries both forms. This happens only for code 200, and bad JSON leaves the Bundle
        // unchanged. String fields are added only when non-empty, while isStaff, rateSum and
        // userTag4 are always written, as false or 0 when absent. Example: {"kp":"k1","rateSum":5}
        // adds primaryKey=k1, yunos_staff=false, yunos_ratesum=5 and yunos_usertag4=0.
        private void parseUserInfoBundle(Bundle bundle) {
            int status = bundle.getInt("code");
            JSONObject jsonObject = null;
            if (status == 200) {
                String rawData = bundle.getString("yunos_raw_data");
                try {
                    jsonObject = new JSONObject(rawData);
                } catch (JSONException e) {
                    return;
                }
                String primaryKey = jsonObject.optString("kp");
                if (!TextUtils.isEmpty(primaryKey)) {
                    bundle.putString("primaryKey", primaryKey);
                }
                String loginId = jsonObject.optString("loginId");
                if (!TextUtils.isEmpty(loginId)) {
                    bundle.putString("yunos_loginid", loginId);
                }
                String mobile = jsonObject.optString("mobile");
                if (!TextUtils.isEmpty(mobile)) {
                    bundle.putString("yunos_mobile_addr", mobile);
                }
                String email = jsonObject.optString("email");
                if (!TextUtils.isEmpty(email)) {
                    bundle.putString("yunos_email", email);
                }
                String taobaoNick = jsonObject.optString("taobaoNick");
                if (!TextUtils.isEmpty(taobaoNick)) {
                    bundle.putString("yunos_taobao", taobaoNick);
                }
                String Userid = jsonObject.optString("userId");
                if (!TextUtils.isEmpty(Userid)) {
                    bundle.putString("yunos_userid", Userid);
                }

                String belongTo = jsonObject.optString("belongTo");
                if (!TextUtils.isEmpty(belongTo)) {
                    bundle.putString("yunos_belongto", belongTo);
                }
                boolean isStaff = jsonObject.optBoolean("isStaff");
                bundle.putBoolean("yunos_staff", isStaff);
                int rateSum = jsonObject.optInt("rateSum");
                bundle.putInt("yunos_ratesum", rateSum);

                int userTag4 = jsonObject.optInt("userTag4");
                bundle.putInt("yunos_usertag4", userTag4);
            }
        }

        @Override
        public void yunosGetUserInfo(ITYIDManagerResponse response)
                throws RemoteException {
            checkPermissionIsGranted(TYID_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = mClient.yunosGetUserInfo();
                    // Mutates the client's Bundle before the reply, so the caller sees the added
                    // keys.
                    parseUserInfoBundle(bundle);
                    try {
                        response.onResult(bundle);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public int yunosGetLoginState() throws RemoteException {
            // Answered directly on the binder thread. onInit treats 200 as logged in.
            return mClient.yunosGetLoginState();
        }

        @Override
        public String yunosGetLoginId() throws RemoteException {
            checkPermissionIsGranted(TYID_PERMISSION);
            return mClient.yunosGetLoginId();
        }

        @Override
        public String yunosGetKP() throws RemoteException {
            checkPermissionIsGranted(TYID_PERMISSION);
            return mClient.yunosGetKP();
        }

        @Override
        public int yunosClearIDAndToken() throws RemoteException {
            checkPermissionIsGranted(TYID_PERMISSION);

            final int pid = Binder.getCallingPid();
            // Read before the client logout, because the SSO logout needs the nick saved during
            // login.
            String taoNick = getSharedPreferences(TAO_SSO_FILE, MODE_PRIVATE).getString(PREF_TAO_NICK_KEY, null);

            // 登出淘宝账号
            if (SHARE_TAO_TOKEN && !TextUtils.isEmpty(taoNick)) {
                final String finalTaoNick = taoNick;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            mSsoLogin.logout(finalTaoNick);
                        } catch (SsoManager.UnauthorizedAccessException e) {
                            e.printStackTrace();
                        } catch (AuthenticatorException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }

            boolean ret = mClient.logout();
            LogUtils.Logger.warn(TAG, "YunOSClearIDAndToken remove ret:" + ret + ",pid is " + pid);
            if (ret) {
                AccountManager mgr = AccountManager.get(getApplicationContext());
                Account[] acnts = mgr.getAccountsByType("com.aliyun.tyid");
                if (acnts.length > 0) {
                    for (Account acnt : acnts) {
                        LogUtils.Logger.debug(TAG, "AccountManager remove account:" + acnt.name);
                        // Every account of the type is removed, with no KP_CHANGE broadcast,
                        // unlike the removals during a KP move.
                        mgr.removeAccount(acnt, null, null);

                    }
                }
            }
            return ret ? 200 : 201;
        }

        @Override
        public void yunosGetSmsGateway(ITYIDManagerResponse response) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosGetSmsGateway();
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosGetMobileNumAndCode(ITYIDManagerResponse response, final String uuid) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosGetMobileNumAndCode(uuid);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public Bundle yunosPeekToken(final String appKey) throws RemoteException {
            final int uid = Binder.getCallingUid();
            final int pid = Binder.getCallingPid();
            LogUtils.Logger.warn(TAG, "go to yunosPeekToken,pid is " + pid);
            Bundle bd;
            int checkPermission = checkSignIsGranted(uid, pid, TYID_PERMISSION, false);
            if (checkPermission == 200) {
                // Account 0 and the caller's pid are forwarded, with true as the last argument.
                bd = mClient.yunosPeekToken(pid, 0, appKey, true);
            } else {
                bd = new Bundle();
                bd.putInt("code", checkPermission);
            }
            return bd;
        }

        @Override
        public void yunosInvalidateToken(ITYIDManagerResponse response) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = mClient.yunosInvalidateToken();
                    try {
                        response.onResult(bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public String yunosGetLoginSite() throws RemoteException {

            checkPermissionIsGranted(TYID_PERMISSION);
            // Returns whatever login site the client reports, after the strict check.
            return mClient.yunosLoginSite();
        }

        @Override
        public void yunosApplyMtopToken(ITYIDManagerResponse response, final String ttid, final String appkey, final String from, final String deviceId)
                throws RemoteException {
            final int uid = Binder.getCallingUid();
            final int pid = Binder.getCallingPid();

            LogUtils.Logger.warn(TAG, "go to yunosApplyMtopToken pid is " + pid);

            LogUtils.Logger.debug(TAG, "yunosApplyMtopToken: args ttid=" + ttid + " appkey=" + appkey + " from=" + from + " deviceId=" + deviceId);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re;
                    // Checked on the worker thread with server sync, using the uid and pid
                    // captured on the binder thread.
                    int ret = checkSignIsGranted(uid, pid, TYID_PERMISSION, true);
                    if (ret == 200) {
                        re = mClient.yunosApplyMtopToken(ttid, appkey, from, deviceId);
                    } else {
                        re = new Bundle();
                        re.putInt("code", ret);
                        LogUtils.Logger.debug(TAG, "checkSignIsGranted failed");
                    }
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void yunosApplyNewMtopToken(ITYIDManagerResponse response,
                                           final String appMtopKey, final boolean needLoginCookies, final int loginType, final boolean needAutoLoginToken) throws RemoteException {
            final int uid = Binder.getCallingUid();
            final int pid = Binder.getCallingPid();
            LogUtils.Logger.warn(TAG, "======  yunosApplyNewMtopToken  ======= ,pid is " + pid);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle bd;
                    int checkPermission = checkSignIsGranted(uid, pid, TYID_PERMISSION, true);
                    if (checkPermission == 200) {
                        // The two "yunos" arguments are passed as fixed strings, together with the
                        // caller's key and flags.
                        bd = mClient.yunosApplyNewMtopToken(appMtopKey, needLoginCookies, "yunos", "yunos", loginType, needAutoLoginToken);
                    } else {
                        bd = new Bundle();
                        bd.putInt("code", checkPermission);
                        LogUtils.Logger.debug(TAG, "checkSignIsGranted failed");
                    }
                    try {
                        response.onResult(bd);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int yunosRemoveToken(String appKey) throws RemoteException {
            checkPermissionIsGranted(TYID_PERMISSION);
            // Answers 200 whatever the client did with the key.
            mClient.yunosRemoveAppToken(appKey);
            return 200;
        }

        @Override
        public Bundle yunosLoginSsoToken() throws RemoteException {
            final int uid = Binder.getCallingUid();
            final int pid = Binder.getCallingPid();
            int checkPermission = checkSignIsGranted(uid, pid, TYID_PERMISSION, true);
            Bundle result;
            if (checkPermission == 200) {
                YunOSSsoLoginResult loginResult = null;
                int ret = 201;
                try {
                    LogUtils.Logger.debug(TAG, "yunosLoginSsoToken!!!!");
                    loginResult = (YunOSSsoLoginResult) mSsoLogin.Login();
                } catch (SsoManager.UnauthorizedAccessException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (SHARE_TAO_TOKEN && loginResult != null) {
                    // The library's own Bundle goes back to the caller, so any extra keys it holds
                    // are passed through.
                    result = loginResult.mDataBundle;
                    ret = result.getInt("code");
                    // add account if ssosuccess
                    if (ret == 200) {
                        addAccountToAccountManager(mClient.yunosGetKP());
                    } else if (ret == 75001) {
                        clearSsoPref();
                    }
                } else {
                    result = new Bundle();
                    result.putInt("code", ret);
                }
            } else {
                result = new Bundle();
                result.putInt("code", checkPermission);
            }
            return result;
        }

        @Override
        public String yunosGetSsoTaoNick() throws RemoteException {
            // Returns null when no nick has been stored, for example after onSsoLogout or before
            // any SSO login.
            SharedPreferences ssoPref = getSharedPreferences(TAO_SSO_FILE, MODE_PRIVATE);
            return ssoPref.getString(PREF_TAO_NICK_KEY, null);
        }

        @Override
        public void yunosCheckMobileForReg22(ITYIDManagerResponse response,
                                             final String mobile) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosCheckMobileForReg22(mobile);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosRegister22(ITYIDManagerResponse response, final String account, final String password,
                                    final String code) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {

                @Override
                public void run() {
                    // Only 200 registers the account and shares the token. Unlike yunosLogin22,
                    // 71009 is not treated as a login here.
                    Bundle re = mClient.yunosRegister(account, password, code);
                    int status = re.getInt("code");
                    if (status == 200) {
                        addAccountToAccountManager(mClient.yunosGetKP());
                        runShareSsoToken();
                    }
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }

            });
        }

        @Override
        public void yunosCheckIDForLogin22(ITYIDManagerResponse response, String account,
                                           String loginType, int sellerMobile) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle re = mClient.yunosCheckIDForLogin22(account, loginType);
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }

        @Override
        public void yunosLogin22(ITYIDManagerResponse response, final String account, final String loginType,
                                 final String password, final String sessionId, final String code) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            LogUtils.Logger.debug(TAG, "yunosLogin22 start!");
            postAgent(new Runnable() {
                @Override
                public void run() {
                    // The client's yunosLogin takes password before loginType, the reverse of this
                    // method's parameter order.
                    Bundle re = mClient.yunosLogin(account, password, loginType, sessionId, code);
                    int status = re.getInt("code");
                    // Both 200 and 71009 register the KP and share the SSO token, as in the
                    // login-by-access-token command.
                    if (status == 200 || status == 71009) {
                        addAccountToAccountManager(mClient.yunosGetKP());
                        runShareSsoToken();
                    }
                    try {
                        response.onResult(re);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }

            });
        }

        @Override
        public void yunosGetCheckCode(ITYIDManagerResponse response) throws RemoteException {
            checkPermissionIsGranted(TYID_MGR_PERMISSION);
            postAgent(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = mClient.yunosGetCheckCode();
                    try {
                        response.onResult(bundle);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }

            });
        }

        @Override
        public void yunosCommonMethod(final ITYIDManagerResponse response, final String method, final Bundle methodParams) throws RemoteException {
            final int uid = Binder.getCallingUid();
            final int pid = Binder.getCallingPid();

            postAgent(new Runnable() {
                @Override
                public void run() {
                    int checkPermission = checkSignIsGranted(uid, pid, TYID_PERMISSION, true);
                    Bundle _result;
                    if (checkPermission == 200) {
                        String methodName = method;
                        if (TextUtils.isEmpty(methodName)) {
                            LogUtils.Logger.error(TAG, "Method name is null in yunosCommonMethod");
                            _result = new Bundle();
                            _result.putInt("code", 201);
                        } else {
                            // Only the six names below are handled; any other name answers 201.
                            if ("yunosGetOAuthAppInfo".equalsIgnoreCase(methodName)) {
                                LogUtils.Logger.info(TAG, "====== yunosGetOAuthAppInfo ======");
                                // Bundle.getString gives null for a missing key, so appKey is
                                // empty only when the whole Bundle is null.
                                String appKey = (methodParams == null) ? "" : methodParams.getString("appKey");
                                _result = mClient.yunosGetOAuthAppInfo(mContext, appKey);
                            } else if ("yunosGenerateOAuthCode".equalsIgnoreCase(methodName)) {
                                LogUtils.Logger.info(TAG, "====== yunosGenerateOAuthCode ======");
                                String appKey = "";
                                Bundle params = null;
                                if (methodParams != null) {
                                    appKey = methodParams.getString("appKey");
                                    // A nested Bundle under params is forwarded as is, or null
                                    // when absent.
                                    params = methodParams.getBundle("params");
                                }

                                _result = mClient.yunosGenerateOAuthCode(mContext, appKey, params);
                            } else if ("yunosGenerateOAuthToken".equalsIgnoreCase(methodName)) {
                                LogUtils.Logger.info(TAG, "====== yunosGenerateOAuthToken ======");
                                String appKey = "";
                                if (methodParams != null) {
                                    appKey = methodParams.getString("appKey");
                                }

                                _result = mClient.yunosGenerateOAuthToken(mContext, appKey);
                            } else if ("yunosCheckExplicitAuth".equalsIgnoreCase(methodName)) {
                                LogUtils.Logger.info(TAG, "====== yunosCheckExplicitAuth ==========");
                                String clientId = "";
                                JSONObject scopes = new JSONObject();
                                if (methodParams != null) {
                                    clientId = methodParams.getString("appKey");
                                    // Every key of the Bundle, appKey included, becomes a scope
                                    // entry. A value that put rejects is skipped silently.
                                    for (String key : methodParams.keySet()) {
                                        try {
                                            scopes.put(key, methodParams.get(key));
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                                _result = mClient.yunosCheckExplicitAuth(mContext, clientId, scopes.toString());
                            } else if ("yunosCheckOAuthAppIdentity".equalsIgnoreCase(methodName)) {
                                LogUtils.Logger.info(TAG, "====== yunosCheckOAuthAppIdentity ======");
                                String clientId = null;
                                String packageName = null;
                                String packageSig = null;
                                String interfaceSign = null;
                                Bundle params = null;
                                if (methodParams != null) {
                                    clientId = methodParams.getString("appKey");
                                    packageName = methodParams.getString("pluginName");
                                    packageSig = methodParams.getString("apkSign");
                                    interfaceSign = methodParams.getString("sign");
                                    params = methodParams.getBundle("params");
                                }

                                // Parameter names are mapped to new ones on the way: pluginName
                                // becomes the package name, apkSign the package signature and sign
                                // the interface sign.
                                _result = mClient.yunosCheckOAuthAppIdentity(mContext, clientId, packageName, params, packageSig, interfaceSign);
                            } else if ("yunosGameCenterBindUuid".equalsIgnoreCase(methodName)) {
                                LogUtils.Logger.info(TAG, "====== yunosGameCenterBindUuid ======");
                                String b32uuid = "";
                                if (methodParams != null) {
                                    b32uuid = methodParams.getString("uuid");
                                }
                                _result = mClient.yunosGameCenterBindUuid(mContext, b32uuid);
                            } else if ("yunosGameCenterUnbindUuid".equalsIgnoreCase(methodName)) {
                                LogUtils.Logger.info(TAG, "====== yunosGameCenterUnbindUuid ======");
                                String b32uuid = "";
                                if (methodParams != null) {
                                    b32uuid = methodParams.getString("uuid");
                                }
                                _result = mClient.yunosGameCenterUnbindUuid(mContext, b32uuid);
                            } else {
                                LogUtils.Logger.info(TAG, "Tyid is not support method in yunosCommonMethod. method=" + methodName);
                                _result = new Bundle();
                                _result.putInt("code", 201);
                            }
                        }
                    } else {
                        _result = new Bundle();
                        _result.putInt("code", checkPermission);
                    }
                    try {
                        response.onResult(_result);
                    } catch (RemoteException e) {
                        mHandler.removeCallbacks(this);
                    }
                }
            });
        }
    };

    /**
     * Reads the old token file as text for dsp2Hex. A single read of the file is made, so content
     * beyond the buffer is not read. Any error is logged and yields null.
     */
    private char[] loadFile() throws Exception {
        char[] cs = null;

        FileInputStream in = null;
        try {
            try {
                // The buffer holds 2 * 1012 = 2024 bytes.
                byte[] cliperbytes = new byte[2 * 1012];
                in = new FileInputStream("/data/data/" + mContext.getPackageName() + "/TyidData");
                int size = in.read(cliperbytes);
                // Decoded with the platform default charset. The content is expected to be hex
                // digits, for which the choice of charset does not matter.
                String temp = new String(cliperbytes, 0, size);
                cs = temp.toCharArray();
            } catch (Exception e) {
                LogUtils.Logger.debug(TAG, "load old token file failed : " + e);
            }
        } finally {
            // Closed in finally whether or not the read succeeded; a failed close is only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.Logger.debug(TAG, "close FileInputStream failed : " + e);
                }
            }
        }
        return cs;
    }

    /**
     * 重命名老版本token文件
     */
    private void renameTokenFile() {

        // Renaming to TyidData.bak makes hasOldToken false, so a migrated file is not processed
        // again. A failed rename is only logged, and onInit would then retry the migration on its
        // next call.
        try {
            File file = new File("/data/data/" + mContext.getPackageName() + "/TyidData");

            boolean isRename = file.renameTo(new File("/data/data/" + mContext.getPackageName() + "/TyidData.bak"));
            if (isRename) {
                LogUtils.Logger.debug(TAG, "rename old token file success");
            } else {
                LogUtils.Logger.warn(TAG, "raname old token file failed");
            }

        } catch (Exception e) {
            LogUtils.Logger.warn(TAG, "renameTokenFile failed: " + e);
        }
    }

    /**
     * Sleeps 500 ms on the calling thread before broadcasting; through yunosGetSuperToken that is
     * the binder thread. It then sends LOGIN_ACCOUNT_ACTION with aliyun_account_login_success set
     * to the given flag. An interrupt only cuts the wait short.
     */
    private void sendLoginBroadcast(boolean isSuccess) {
        LogUtils.Logger.debug(TAG, "start sleep");

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogUtils.Logger.debug(TAG, "Exception");
        }
        LogUtils.Logger.debug(TAG, "end sleep");
        LogUtils.Logger.debug(TAG, "sendLoginBroadcast: " + isSuccess);
        try {
            Intent intent = new Intent(LOGIN_ACCOUNT_ACTION);
            intent.putExtra("aliyun_account_login_success", isSuccess);
            // Sent without a receiver permission. Any exception from sending is caught and logged
            // so it never reaches onInit.
            sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.Logger.debug(TAG, "Exception");
        }
    }
}
