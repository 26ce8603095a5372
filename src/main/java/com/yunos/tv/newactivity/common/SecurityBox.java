/*
 * Wraps the security guard library for this app. It reads app keys per environment, reads and
 * writes a dynamic key-value store, and offers two request-signing schemes. One instance holds the
 * Context given to init, and its instance methods pass that Context to SecurityGuardManager, so
 * init should run before them. init also seeds the mtopsdk XState with a device id and starts an
 * asynchronous UMID token request whose callback stores the token there. The static signing
 * helpers take their own Context. Exceptions are caught and turned into null results.
 */
package com.yunos.tv.newactivity.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;
import com.ta.utdid2.device.UTDevice;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class SecurityBox {
    private static final String SPLIT_STR = "&";
    private static final String TAG = "SecurityBox";
    /**
     * Null auth code, passed to every key lookup and signing call in this class.
     */
    public static final String SB_AUTHCODE = null;
    public static final String ST_DOMAINS = "domains";
    private Context mContext;
    
    private boolean mIsInitUmid = false;

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The JVM initializes this holder once, when getInstance first loads it, so only one instance
     * exists.
     */
    private static class SecurityBoxObj {
        private static SecurityBox mSecurityBox = new SecurityBox();
        
        public static SecurityBox getSecurityBoxInstance() {
            return mSecurityBox;
        }
    }

    public static SecurityBox getInstance() {
        return SecurityBoxObj.getSecurityBoxInstance();
    }

    public void init(Context context) {
        mContext = context;
        
        // This is the mtopsdk XState, not the XState class in this package. Only an empty value is
        // replaced, so a utdid already set elsewhere is kept.
        String utdid = mtopsdk.xstate.XState.getValue("utdid");
        if(TextUtils.isEmpty(utdid)) {
            mtopsdk.xstate.XState.setValue("utdid", UTDevice.getUtdid(context));
        }
        
        String umt = mtopsdk.xstate.XState.getValue("umt");
        // The UMID request starts only while no token is stored. The token arrives later through
        // the callback, so it can still be missing right after init returns.
        if(TextUtils.isEmpty(umt)) {
            try {
                SecurityBox.getInstance().initUmidToken(mContext, SecurityBox.getInstance().getCurrentAppKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void initUmidToken(Context context, String appKey) {
        try {
            SecurityGuardManager compMgr = SecurityGuardManager.getInstance(mContext);
            IUMIDComponent umidComp = compMgr.getUMIDComp();
            if(umidComp != null) {
                umidComp.initUMID(appKey, 0, "", new IUMIDInitListenerEx() {
                    @Override
                    public void onUMIDInitFinishedEx(String umidToken, int ret) {
                        // Only result code 200 stores the token; any other code is logged and
                        // leaves umt empty, so the next init tries again.
                        if(ret == 200) {
                            mtopsdk.xstate.XState.setValue("umt", umidToken);
                        } else {
                            TBSdkLog.w(TAG, "[initUmidToken]IUMIDComponent initUMID error,resultCode :"+ret);
                        }
                    }
                });
            }
        } catch (Exception e) {
            TBSdkLog.w(TAG, "[initUmidToken]IUMIDComponent initUMID error",e);
        }
    }

    public String getCurrentAppKey() {
        int index = 0;
        // Release is checked first, then pre-release, then test; if none is set, the index stays
        // 0, the release key. Example: a build where only isTestEnv is true reads index 2.
        if (Config.isReleaseEnv() == true) {
            index = 0;
        } else if (Config.isPreReleaseEnv() == true) {
            index = 1;
        } else if (Config.isTestEnv() == true) {
            index = 2;
        }
        return getAppKeyByIndex(index);
    }

    public String getAppMtopKey() {
        return getCurrentAppKey();
    }

    public String getTestAppKey() {
        return getAppKeyByIndex(2);
    }

    public String getPreReleaseAppKey() {
        return getAppKeyByIndex(1);
    }

    /**
     * getAppKeyByIndex
     * @param index
     * @return String, appkey
     */
    private String getAppKeyByIndex(int index) {
        // Returns null when the static store component is missing, the stored key is empty, or the
        // lookup throws. An empty key is turned into null, so callers only need a null check.
        String appKey = null;
        try {
            SecurityGuardManager compMgr = SecurityGuardManager.getInstance(mContext);

            IStaticDataStoreComponent compDataStore = compMgr.getStaticDataStoreComp();
            if (compDataStore != null) {
                APPLog.d(TAG, "getStaticDataStoreComp success getIndex:" + index);
                appKey = compDataStore.getAppKeyByIndex(index, SB_AUTHCODE);
                if (!TextUtils.isEmpty(appKey)) {
                    APPLog.d(TAG, "getAppKeyByIndex appKey = " + appKey);
                } else {
                    appKey = null;
                    APPLog.d(TAG, "appKey is null");
                }
            } else {
                APPLog.d(TAG, "getStaticDataStoreComp failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * Reads a string from the dynamic store; any failure, including a missing component, is
     * printed and yields null.
     */
    public String getStoreDatas(String key) {
        String datas = null;

        try {
            SecurityGuardManager compMgr = SecurityGuardManager.getInstance(mContext);
            IDynamicDataStoreComponent compDynamic = compMgr.getDynamicDataStoreComp();
            datas = compDynamic.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    public void saveStoreDatas(String key, String datas) {
        // Null or empty data is ignored, so this cannot write an empty value over an existing one.
        if (TextUtils.isEmpty(datas)) {
            return;
        }

        try {
            SecurityGuardManager compMgr = SecurityGuardManager.getInstance(mContext);
            IDynamicDataStoreComponent compDynamic = compMgr.getDynamicDataStoreComp();
            compDynamic.putString(key, datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs with request type 4 and separate parameters; the sid goes under "imsi" and the utdid
     * under "imei". Returns the signature, or null if the component is missing, signing returns
     * null, or anything throws.
     */
    @SuppressWarnings("deprecation")
    public static String getMtopV3Sign(Context context, String api, String v, String appKey,
            String ecode, String data, long t, String utdid, String sid) {
        String ssStr = null;
        try {
            SecurityGuardManager compMgr = SecurityGuardManager.getInstance(context);
            ISecureSignatureComponent comp = compMgr.getSecureSignatureComp();
            if (comp != null) {
                APPLog.d(TAG, ", getSecureSignatureComp success");

                SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
                securityGuardParamContext.appKey = appKey;
                securityGuardParamContext.requestType = 4;

                securityGuardParamContext.paramMap.put("api", api);
                securityGuardParamContext.paramMap.put("data", data);

                // A null or empty ecode leaves that key out of the signed parameters.
                if (ecode != null && ecode.length() > 0) {
                    securityGuardParamContext.paramMap.put("ecode", ecode);
                }

                securityGuardParamContext.paramMap.put("imsi", sid);
                securityGuardParamContext.paramMap.put("imei", utdid);
                securityGuardParamContext.paramMap.put("v", v);
                securityGuardParamContext.paramMap.put("t", t);

                ssStr = comp.signRequest(securityGuardParamContext, SB_AUTHCODE);
                if (ssStr != null) {
                    APPLog.d(TAG, "getMtopKeySign success, ssStr=" + ssStr);
                    return ssStr;
                } else {
                    APPLog.d(TAG, "getMtopKeySign failed");
                }
            } else {
                APPLog.d(TAG, "getStaticDataStoreComp failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssStr;
    }
    
    /**
     * Signs with request type 5. Instead of separate parameters, the component gets one "INPUT"
     * entry holding the string joined by convertOriginMap2BaseStrMap. It returns null on the same
     * failures as getMtopV3Sign.
     */
    public static String getMtopKeySign(Context cxt, String appKey, HashMap<String, String> paramsMap) {
        String ssStr = null;
        try {
            SecurityGuardManager compMgr = SecurityGuardManager.getInstance(cxt);
            ISecureSignatureComponent comp = compMgr.getSecureSignatureComp();
            if(comp != null) {
                APPLog.d(TAG, ", getSecureSignatureComp success");

                /**
                 *  签名的输入字段是一个字符串，需要依次拼接如下字段：
                 *  utdid &
                 *  uid &
                 *  reqbiz-ext &
                 *  appKey &
                 *  md5(data) &
                 *  t &
                 *  api &
                 *  v &
                 *  sid &
                 *  ttid &
                 *  deviceId &
                 *  lat &
                 *  lng
                 */
                SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
                securityGuardParamContext.appKey = appKey;
                // A null or empty paramsMap leaves a null paramMap here.
                securityGuardParamContext.paramMap = convertOriginMap2BaseStrMap(paramsMap, appKey);
                securityGuardParamContext.requestType = 5;
                ssStr = comp.signRequest(securityGuardParamContext, SB_AUTHCODE);
                if (ssStr != null) {
                    APPLog.d(TAG, "getMtopKeySign success, ssStr=" + ssStr);
                    return ssStr;
                } else {
                    APPLog.d(TAG, "getMtopKeySign failed");
                }
            } else {
                APPLog.d(TAG, "getStaticDataStoreComp failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssStr;
    }
    
    /**
     * Joins the fields listed in getMtopKeySign's comment with "&", taking appKey from the
     * argument rather than the map and hashing data with getMd5. A non-empty "extdata" is appended
     * as one more field. Example: utdid "U", appKey "K", data digest D, t "100", api "a.b", v
     * "1.0" and nothing else gives "U&&&K&D&100&a.b&1.0&&&&&". A null or empty map returns null.
     */
    private static Map<String, String> convertOriginMap2BaseStrMap(HashMap<String, String> originMap,String appKey) {
        Map<String, String> baseStrMap = null;
        
        if(originMap == null || originMap.size() < 1) {
            return baseStrMap;
        }
        
        String utdid = originMap.get("utdid");
        String uid = originMap.get("uid");
        String reqbiz_ext = originMap.get("reqbiz-ext");
        String strData = originMap.get("data");
        String t = originMap.get("t");
        String api = originMap.get("api");
        String v = originMap.get("v");
        String sid = originMap.get("sid");
        
        String ttid = originMap.get("ttid");
        String deviceId = originMap.get("deviceId");
        String lat = originMap.get("lat");
        String lng = originMap.get("lng");
        String extData = originMap.get("extdata");
        
        StringBuilder sb = new StringBuilder();
        // Only some fields go through convertNull2Default. appKey, t, api, v and the digest are
        // appended as they are, and StringBuilder writes a null one as the text "null".
        sb.append(convertNull2Default(utdid)).append(SPLIT_STR);
        sb.append(convertNull2Default(uid)).append(SPLIT_STR);
        sb.append(convertNull2Default(reqbiz_ext)).append(SPLIT_STR);
        sb.append(appKey).append(SPLIT_STR);
        sb.append(getMd5(strData)).append(SPLIT_STR);
        sb.append(t).append(SPLIT_STR);
        sb.append(api).append(SPLIT_STR);
        sb.append(v).append(SPLIT_STR);
        sb.append(convertNull2Default(sid)).append(SPLIT_STR);
        sb.append(convertNull2Default(ttid)).append(SPLIT_STR);
        sb.append(convertNull2Default(deviceId)).append(SPLIT_STR);
        sb.append(convertNull2Default(lat)).append(SPLIT_STR);
        sb.append(convertNull2Default(lng));
        
        if(!TextUtils.isEmpty(extData)) {
            sb.append(SPLIT_STR).append(extData);
        }
        
        // The returned map holds only the "INPUT" key.
        baseStrMap = new HashMap<String,String>(2);
        APPLog.i(TAG, ", [convertOriginMap2BaseStrMap] sign input built, api=" + api);
        baseStrMap.put("INPUT", sb.toString());
        return baseStrMap;
    }
    
    private static String convertNull2Default(String str) {
        String defaultValue = "";
        return str == null ? defaultValue : str;
    }
    
    /**
     * Returns null or empty input unchanged and null if hashing throws. Otherwise it returns the
     * 32-character lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getMd5(String strData) {
        if (TextUtils.isEmpty(strData)) {
            return strData;
        }

        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(strData.getBytes("utf-8"));
            byte[] bindatas = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bindatas.length; i++) {
                // Masking with 0xFF stops a negative byte from sign-extending, so byte -1 gives
                // "ff" rather than "ffffffff".
                String byteHexString = Integer.toHexString(0xFF & bindatas[i]);
                // Pads single-digit values, so 0x0A becomes "0a" and every byte adds exactly two
                // characters.
                while (byteHexString.length() < 2)
                    byteHexString = "0" + byteHexString;
                sb.append(byteHexString);
            }
            resultString = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
