/*
 * Base for the request classes shown here. It extends the Baichuan NetworkRequest and also exposes
 * the api name, version and a copy of its params through IRequestParam. Subclass constructors set
 * apiName, apiVersion and paramMap, then call initExt, which adds a "logExt" JSON string of device
 * identifiers. initExtParams and isAsacApi add the security-related "extParams" entry and the
 * "asac" header. Unlike SendRequestHelper's version, this initExtParams omits wua, teld and utdid,
 * and takes the app key as an argument. The isNeedTvWua flag is read by
 * SendRequestHelper.initExtParams to decide whether wua is sent.
 */
package com.zalriria.android.tvalibaselib.request;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.alibaba.fastjson.JSONObject;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.tvalibaselib.GarvoTraBaseSDK;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvanet.proxy.IRequestParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RequestBkbmBase extends NetworkRequest implements IRequestParam{
    private static final String TAG = RequestBkbmBase.class.getSimpleName();
    /**
     * Defaults to true. It is package-visible, so subclasses in this package can also set it
     * directly.
     */
    boolean isNeedTvWua = true;

    /**
     * Defaults to true; this class only stores and returns it.
     */
    private boolean needParseJson = true;

    public boolean isNeedTvWua() {
        return isNeedTvWua;
    }

    public void setNeedTvWua(boolean needTvWua) {
        isNeedTvWua = needTvWua;
    }

    public void setNeedParseJson(boolean needParse) {
        this.needParseJson = needParse;
    }

    public boolean isNeedParseJson() {
        return needParseJson;
    }

    /**
     * Uses the configured BaseConstant app key.
     */
    public void initExt(){
        initExt(BaseConstant.appkey);
    }

    public void initExt(String appkey){
        initLogExt(appkey);
    }

    /**
     * Replaces any existing "logExt". A throwing getter stops the remaining fields, but the
     * partial object is still stored after the catch.
     */
    public void initLogExt(String appkey){
        JSONObject logExtObject = new JSONObject();
        try {
            logExtObject.put("uid", DeviceUtil.getUid());
            // This call passes the SDK application context, whereas SendRequestHelper passes null
            // for utdid.
            logExtObject.put("utdid", DeviceUtil.getUtdid(GarvoTraBaseSDK.applicationContext));
            logExtObject.put("uuid", DeviceUtil.getUUID());
            logExtObject.put("mac", DeviceUtil.getMac());
            logExtObject.put("wiredMac", DeviceUtil.getWiredMac());
            logExtObject.put("wifiMac", DeviceUtil.getWifiMac());
            logExtObject.put("appkey", appkey);
            logExtObject.put("packageName",  DeviceUtil.getPackageName());
            logExtObject.put("sdkVersion",  DeviceUtil.getSdkVersion());
            logExtObject.put("osVersion", DeviceUtil.getOsVersion());
            logExtObject.put("model",  DeviceUtil.getModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // paramMap may still be null, for example after RequestCustom is given null params, so it
        // is created before use.
        if(paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("logExt", logExtObject.toString());
    }

    /**
     * The appkey field comes from the argument, not BaseConstant. Optional ids are added only when
     * non-empty.
     */
    public void initExtParams(String appkey) {
        isAsacApi();
        JSONObject extParamsObject = new JSONObject();
        try {
            extParamsObject.put("umToken", SecurityUtil.getInstance().getUmToken());
            extParamsObject.put("isSimulator", SecurityUtil.getInstance().isSimulator());
            extParamsObject.put("userAgent", DeviceUtil.getAndroidSystem());
            extParamsObject.put("appkey", appkey);
            extParamsObject.put("subkey", BaseConstant.subAppkey);
            extParamsObject.put("gwpVersion", BaseConstant.gwpVersion);
            extParamsObject.put("sdkVersion", DeviceUtil.getSdkVersion());
            extParamsObject.put("business", UTAnalyUtils.Type);
            extParamsObject.put("platform", "SDK");
            extParamsObject.put("mac", DeviceUtil.getMac());
            extParamsObject.put("wiredMac", DeviceUtil.getWiredMac());
            extParamsObject.put("wifiMac", DeviceUtil.getWifiMac());
            extParamsObject.put("sysMemory", "" + DeviceUtil.getSysMem());
            extParamsObject.put("model", DeviceUtil.getModel());

            String zpDid = ZPDevice.getZpDid(null);
            String augurZpUid = ZPDevice.getAugurZpId(null);
            if(!TextUtils.isEmpty(zpDid)) {
                extParamsObject.put("zpDid", zpDid);
            }
            if(!TextUtils.isEmpty(augurZpUid)) {
                extParamsObject.put("augurZpUid", augurZpUid);
            }
            if(BaseConstant.isHorizontal) {
                extParamsObject.put("direction", "landscape");
            } else {
                extParamsObject.put("direction", "vertical");
            }
            if(!TextUtils.isEmpty(BaseConstant.HISENSE_DEVICE_ID)) {
                extParamsObject.put("hisenseDid", BaseConstant.HISENSE_DEVICE_ID);
            }
            if(!TextUtils.isEmpty(BaseConstant.EXTERNAL_SN)) {
                extParamsObject.put("externalSn", BaseConstant.EXTERNAL_SN);
            }
            if(!TextUtils.isEmpty(BaseConstant.COOCAA_CHANNEL)) {
                extParamsObject.put("coocaaChannel", BaseConstant.COOCAA_CHANNEL);
            }

            if(!TextUtils.isEmpty(BaseConstant.externalDeviceId)) {
                extParamsObject.put(BaseConstant.externalDeviceIdKey, BaseConstant.externalDeviceId);
            }
            if(!TextUtils.isEmpty(BaseConstant.externalDeviceType)) {
                extParamsObject.put(BaseConstant.externalDeviceTypeKey, BaseConstant.externalDeviceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(paramMap==null){
            paramMap = new HashMap<>();
        }
        paramMap.put("extParams", extParamsObject.toString());
    }

    public void isAsacApi() {
        if(extHeaders == null) {
            extHeaders = new HashMap<>();
        }
        // Without a non-empty code for the current apiName, only the empty header map is created.
        if(BaseConstant.securityCodeMap != null) {
            String code = BaseConstant.securityCodeMap.get(apiName);
            if(!TextUtils.isEmpty(code)) {
                extHeaders.put("asac", code);
            }
        }
    }

    @Override
    public String getANetApi() {
        return apiName;
    }

    @Override
    public String getANetApiVersion() {
        return apiVersion;
    }

    @Override
    public Map<String, Serializable> getDataParamsKey(){
        // Returns a new shallow copy on each call, so changes by the caller do not reach paramMap.
        // A null paramMap yields an empty map.
        Map<String,Serializable> mDataMap = new HashMap<>();
        if (paramMap!=null){
            mDataMap.putAll(paramMap);
        }
        return mDataMap;
    }
}
