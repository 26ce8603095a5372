/*
 * Supplies app keys, request signatures and static encryption, built on the SecurityGuard SDK. A
 * lazily created singleton holds the context and sets a static SecretInfoManager. The key getters
 * read app keys from the SDK static data store by index and cache them in static fields. The MD5
 * signing methods pass those keys through SecretInfoManager, then concatenate the result with
 * request fields and hash it with getMd5. getMtopKeySign instead builds one input string from a
 * parameter map and hands it to the SDK signature component. Failures are logged or printed and
 * generally surface as null results.
 */
package com.aliyun.ams.tyid.auth;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.aliyun.ams.tyid.common.LogUtils;
import com.aliyun.ams.tyid.mtop.XState;
import com.yunos.tv.secretinfo.SecretInfoManager;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class SecurityBox {

    private static final String TAG = "SecurityBox";

    private static SecurityBox sInstance = null;

    private Context mContext;

    private static final String SPLIT_STR = "&";

    /**
     * Caches the key read by getAppYunOSKey; only a non-empty value is reused, so an empty read is
     * retried on the next call.
     */
    private static String appYunosKey;

    /**
     * Cache for getAppMtopKey, reused only while appMtopKeyPreEnv matches the requested
     * environment flag.
     */
    private static String appMtopKey;

    private static boolean appMtopKeyPreEnv;

    /**
     * Static but assigned in the constructor, so the static getMtopV3Sign returns null until
     * getSecurityBox has run once.
     */
    private static SecretInfoManager secretInfoManager;

    /**
     * Creates the instance on the first call only; later calls return it and ignore their context
     * argument.
     */
    public static SecurityBox getSecurityBox(Context ctx) {
        if (sInstance == null) {
            sInstance = new SecurityBox(ctx);
        }

        return sInstance;
    }

    private SecurityBox(Context ctx) {
        mContext = ctx;

        secretInfoManager = new SecretInfoManager(ctx, "tyid_account.png");

    }

    /**
     * Starts UMID initialisation with a callback. The listener stores the token in XState under
     * umt only when the result code is 200 and otherwise logs the code. Nothing is returned, so
     * the token is available only through XState once the callback has run.
     */
    protected void initUmidToken(Context cxt, String appkey) {
        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(cxt);
            IUMIDComponent umidComp = sgMgr.getUMIDComp();
            if (umidComp != null) {
                umidComp.initUMID(appkey, 0, "", new IUMIDInitListenerEx() {
                    @Override
                    public void onUMIDInitFinishedEx(String s, int errorCode) {
                        if (errorCode == 200) {
                            XState.setValue("umt", s);
                        } else {
                            LogUtils.Logger.error(TAG, "[initUmidToken]IUMIDComponent initUMID error,resultCode :" + errorCode);
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.Logger.error(TAG, "[initUmidToken]IUMIDComponent initUMID error");
        }
    }

    /**
     * Returns the cached key when it is non-empty and was read for the same flag. Otherwise it
     * reads slot 2 when isPreEnv is true and slot 0 when false, and records which flag the read
     * used, so calling with true after false forces a fresh read. A null context, a missing
     * component, a null key or a SecException gives null.
     */
    protected String getAppMtopKey(Context cxt, boolean isPreEnv) {
        String appkey = null;
        if (cxt == null) {
            LogUtils.Logger.error(TAG, "cxt is null");
            return appkey;
        }

        if (!TextUtils.isEmpty(appMtopKey) && appMtopKeyPreEnv == isPreEnv) {
            appkey = appMtopKey;
        } else {
            try {
                SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(cxt);
                IStaticDataStoreComponent sdsComp = sgMgr.getStaticDataStoreComp();

                if (sdsComp != null) {
                    appMtopKey = sdsComp.getAppKeyByIndex(isPreEnv ? 2 : 0, "account");
                    appMtopKeyPreEnv = isPreEnv;
                    if (appMtopKey != null) {
                        appkey = appMtopKey;
                    } else {
                        LogUtils.Logger.error(TAG, "appMtopKey is null");
                    }

                } else {
                    LogUtils.Logger.error(TAG, "getStaticDataStoreComp failed");
                }
            } catch (SecException e) {
                e.printStackTrace();
            }
        }

        return appkey;
    }

    /**
     * Follows the same caching pattern with the fixed slot 1 and no environment flag; a null
     * context returns null before the cache is checked.
     */
    protected String getAppYunOSKey(Context cxt) {

        String appkey = null;

        if (cxt == null) {
            LogUtils.Logger.error(TAG, "cxt is null");
            return appkey;
        }

        if (!TextUtils.isEmpty(appYunosKey)) {
            appkey = appYunosKey;
            return appkey;
        }

        try {
            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(cxt);
            IStaticDataStoreComponent sdsComp = sgMgr.getStaticDataStoreComp();

            if (sdsComp != null) {
                LogUtils.Logger.debug(TAG, "getAppYunOSKey getStaticDataStoreComp success");

                appYunosKey = sdsComp.getAppKeyByIndex(1, "account");
                if (!TextUtils.isEmpty(appYunosKey)) {
                    LogUtils.Logger.debug(TAG, "appYunosKey=" + appYunosKey);
                    appkey = appYunosKey;
                } else {
                    LogUtils.Logger.error(TAG, "appYunosKey is null");
                }
            } else {
                LogUtils.Logger.error(TAG, "getAppYunOSKey getStaticDataStoreComp failed");
            }

        } catch (SecException e) {
            e.printStackTrace();
        }


        return appkey;

    }

    /**
     * The appended secret is the SecretInfoManager value for the stored key, not the key itself.
     * The sign is the MD5 hex of input followed by that value, or null when no value is found; a
     * null input appends the text null.
     */
    public String getYunOSSign(Context ctx, String input) {
        String sign = null;

        if (secretInfoManager != null) {
            String appkey = secretInfoManager.getValue(getAppYunOSKey(ctx));
            if (!TextUtils.isEmpty(appkey)) {
                StringBuilder sb = new StringBuilder();
                sb.append(input).append(appkey);
                String ss = sb.toString();
                sign = getMd5(ss);
            }
        }

        return sign;
    }

    public String getMtopSign(Context ctx, String ssoToken, String serverTs, String utdid, String imei, String imsi, boolean isPreEnv) {
        String sign = null;

        // Any utdid that is null, empty or not exactly 32 characters is replaced by the literal
        // text null, so a 31-character utdid signs the same as a missing one.
        if (TextUtils.isEmpty(utdid) || utdid.length() != 32) {
            utdid = "null";
        }


        if (secretInfoManager != null) {
            String appkey = secretInfoManager.getValue(getAppMtopKey(ctx, isPreEnv));
            if (!TextUtils.isEmpty(appkey)) {
                StringBuilder sb = new StringBuilder();
                // Field order is fixed as ssoToken, utdid, imei, imsi, secret, serverTs, with no
                // separators; null arguments contribute the text null.
                sb.append(ssoToken).append(utdid).append(imei).append(imsi).append(appkey).append(serverTs);
                String ss = sb.toString();
                sign = getMd5(ss);
            }
        }

        return sign;

    }

    /**
     * Encrypts with the same mode number, key and auth code that getPlainData uses to decrypt, so
     * the two must change together. Empty input, a missing component or a SecException gives null.
     */
    public String getCliperData(String data) {
        String ciper = null;
        if (!TextUtils.isEmpty(data)) {
            try {

                SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(mContext);
                IStaticDataEncryptComponent sdec = sgMgr.getStaticDataEncryptComp();

                if (sdec != null) {
                    ciper = sdec.staticSafeEncrypt(16, getAppYunOSKey(mContext), data, "account");
                }

            } catch (SecException e) {
                e.printStackTrace();
            }

        }

        return ciper;
    }

    /**
     * Mirrors getCliperData: empty input, a missing component or a SecException gives null.
     */
    public String  getPlainData(String ciper) {
        String plainData = null;
        if (!TextUtils.isEmpty(ciper)) {
            try {

                SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(mContext);
                IStaticDataEncryptComponent sdec = sgMgr.getStaticDataEncryptComp();

                if (sdec != null) {
                    plainData = sdec.staticSafeDecrypt(16, getAppYunOSKey(mContext), ciper, "account");
                }

            } catch (SecException e) {
                e.printStackTrace();
            }

        }

        return plainData;
    }

    /**
     * Builds the signing input with convertOriginMap2BaseStrMap and asks the SDK signature
     * component to sign it under the given app key; an empty map leaves paramMap null. Returns
     * null when the component is missing or the SDK throws, and an empty result is only logged,
     * not replaced.
     */
    public static String getMtopKeySign(Context context, HashMap<String, String> originParamMap, String mtopappkey) {

        String signStr = null;

        try {
            //构建签名请求串
            SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
            paramContext.appKey = mtopappkey;
            paramContext.requestType = 5;
            paramContext.paramMap = convertOriginMap2BaseStrMap(originParamMap, mtopappkey);

            SecurityGuardManager sgMgr = SecurityGuardManager.getInstance(context);
            ISecureSignatureComponent ssComp = sgMgr.getSecureSignatureComp();

            if (ssComp != null) {
                signStr = ssComp.signRequest(paramContext, "account");

                if (TextUtils.isEmpty(signStr)) {
                    LogUtils.Logger.error(TAG, "getMtopKeySign failed");
                }

            } else {
                LogUtils.Logger.error(TAG, "getStaticDataStoreComp failed");
            }


        } catch (SecException e) {
            e.printStackTrace();
        }

        return signStr;
    }


    /**
     * Reads only static state, so no instance is needed, but secretInfoManager must already be set
     * by a getSecurityBox call. The MD5 input is
     * [ecode&]secret&md5(appKey)&api&version&imei&imsi&md5(data)&timestamp. ecode and its
     * separator are skipped when ecode is empty. An empty data hashes to an empty field and a null
     * one to the text null.
     */
    public static String getMtopV3Sign(Context ctx, String api, String version, String appKey, String ecode, String data, long timestamp, String imei, String imsi, boolean isYunos) {
        String sign = null;

        if (secretInfoManager != null) {
            String mtopKey = secretInfoManager.getValue(appKey);
            String appKeyMd5 = getMd5(appKey);
            String dataMd5 = getMd5(data);

            if (!TextUtils.isEmpty(mtopKey)) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(ecode)) {
                    sb.append(ecode).append(SPLIT_STR);
                }

                sb.append(mtopKey).append(SPLIT_STR);

                sb.append(appKeyMd5).append(SPLIT_STR).append(api).append(SPLIT_STR).append(version).append(SPLIT_STR);
                sb.append(imei).append(SPLIT_STR).append(imsi).append(SPLIT_STR);
                sb.append(dataMd5).append(SPLIT_STR).append(timestamp);
                String ss = sb.toString();
                sign = getMd5(ss);
            }
        }

        return sign;
    }


    /**
     * Joins thirteen fields with & in a fixed order and adds extdata as a fourteenth only when it
     * is non-empty. Optional fields pass through convertNull2Default, but t, api, v and the app
     * key are appended raw, so a missing one becomes the text null. Data is replaced by its MD5.
     * The result is a map with the single key INPUT.
     */
    private static Map<String, String> convertOriginMap2BaseStrMap(HashMap<String, String> originParamMap, String mtopappkey) {
        int providerNum = 2;
        // A null or empty map returns null rather than a map, and getMtopKeySign passes that on as
        // paramMap.
        if (originParamMap == null || originParamMap.size() < 1) {
            return null;
        }

        String utdid = originParamMap.get("utdid");
        String uid = originParamMap.get("uid");
        String isvid = originParamMap.get("reqbiz-ext");
        String ds = originParamMap.get("data");
        String t = originParamMap.get("t");
        String api = originParamMap.get("api");
        String v = originParamMap.get("v");
        String sid = originParamMap.get("sid");
        String ttid = originParamMap.get("ttid");
        String deviceId = originParamMap.get("deviceId");
        String lat = originParamMap.get("lat");
        String lng = originParamMap.get("lng");
        String exdata = originParamMap.get("extdata");

        StringBuilder sb = new StringBuilder();
        sb.append(convertNull2Default(utdid)).append(SPLIT_STR);
        sb.append(convertNull2Default(uid)).append(SPLIT_STR);
        sb.append(convertNull2Default(isvid)).append(SPLIT_STR);
        sb.append(mtopappkey).append(SPLIT_STR);
        sb.append(getMd5(ds)).append(SPLIT_STR);
        sb.append(t).append(SPLIT_STR);
        sb.append(api).append(SPLIT_STR);
        sb.append(v).append(SPLIT_STR);
        sb.append(convertNull2Default(sid)).append(SPLIT_STR);
        sb.append(convertNull2Default(ttid)).append(SPLIT_STR);
        sb.append(convertNull2Default(deviceId)).append(SPLIT_STR);
        sb.append(convertNull2Default(lat)).append(SPLIT_STR);
        sb.append(convertNull2Default(lng));
        if (!TextUtils.isEmpty(exdata)) {
            sb.append(SPLIT_STR).append(exdata);
        }

        Map<String, String> baseStrMap = new HashMap<>(providerNum);
        LogUtils.Logger.error(TAG, "[convertOriginMap2BaseStrMap] sign input str built");
        baseStrMap.put("INPUT", sb.toString());
        return baseStrMap;

    }

    private static String convertNull2Default(String input) {
        if (input == null) {
            return "";
        }

        return input;
    }

    /**
     * Returns the lowercase hex of the MD5 digest of the UTF-8 bytes, 32 characters on success.
     * Null or empty input is returned unchanged, and an exception yields null.
     */
    public static String getMd5(String plainText) {
        if (!TextUtils.isEmpty(plainText)) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(plainText.getBytes("utf-8"));
                byte[] digest = md5.digest();
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    // Masking with 0xff maps a negative byte into 0 to 255, so -1 becomes 255 and
                    // then ff. A byte of 10 gives a, which the loop below pads to 0a, so each byte
                    // adds exactly two digits.
                    int c = digest[i] & 0xff;
                    String intHexStr;
                    // pad each byte to two hex digits
                    for (intHexStr = Integer.toHexString(c); intHexStr.length() < 2; intHexStr = "0" + intHexStr) {

                    }
                    buf.append(intHexStr);
                }
                plainText = buf.toString();

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.Logger.debug(TAG, "[getMd5] compute md5 value failed");
                plainText = null;
            }
        }
        return plainText;
    }

}
