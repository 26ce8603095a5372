/*
 * Sends mtop requests with device and security fields attached, and delivers the results on the
 * Android main thread. requestWithWua moves the work onto the mtop SDK request thread pool. There,
 * initExtParams stamps the request with an "asac" header and an "extParams" JSON string, and the
 * request is then built and started. A wrapping listener reposts each of the three callbacks
 * through one lazily created main-looper Handler, so the caller's listener runs on the UI thread.
 * The singleton and its Handler are both created on first use and reused after that.
 */
package com.zalriria.android.tvalibaselib.mtop;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvalibaselib.util.BaseConstant;
import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvalibaselib.util.SecurityUtil;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

import org.json.JSONObject;

public class SendRequestHelper {
    /**
     * Shared instance; it is created by the first getInstance call and returned to every later
     * caller.
     */
    private static SendRequestHelper sendRequestHelper;
    /**
     * Main-looper Handler created by getHandle and then reused for every callback repost.
     */
    private Handler handler;

    public static SendRequestHelper getInstance() {
        if (sendRequestHelper == null) {
            sendRequestHelper = new SendRequestHelper();
        }

        return sendRequestHelper;
    }


    /**
     * Returns at once. The request is enriched, built and started on a pool thread, so the caller
     * never blocks on network work, and the listener may be null.
     */
    public void requestWithWua(final NetworkRequest networkRequest, final IRemoteBaseListener remoteBaseListener) {
        MtopSDKThreadPoolExecutorFactory.getRequestThreadPoolExecutor().submit(new Runnable() {
            public void run() {
                // Runs on the pool thread before the business object is built, so the built
                // request carries the extParams entry and the asac header.
                initExtParams(networkRequest);
                MtopNetWorkImpl.buildMtopBusiness(networkRequest).registerListener(
                        new IRemoteBaseListener() {
                            public void onSystemError(final int i, final MtopResponse mtopResponse, final Object o) {
                                // Each mtop callback is reposted with its arguments captured as
                                // finals, so the caller's listener sees exactly what the SDK
                                // reported, but on the main thread.
                                getHandle().post(new Runnable() {
                                    public void run() {
                                        // Checked inside the posted task, so a null caller
                                        // listener turns every result into a no-op instead of
                                        // throwing on the UI thread.
                                        if (remoteBaseListener != null) {
                                            remoteBaseListener.onSystemError(i, mtopResponse, o);
                                        }
                                    }
                                });
                            }

                            public void onSuccess(final int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
                                getHandle().post(new Runnable() {
                                    public void run() {
                                        if (remoteBaseListener != null) {
                                            remoteBaseListener.onSuccess(i, mtopResponse, baseOutDo, o);
                                        }
                                    }
                                });
                            }

                            public void onError(final int i, final MtopResponse mtopResponse, final Object o) {
                                getHandle().post(new Runnable() {
                                    public void run() {
                                        if (remoteBaseListener != null) {
                                            remoteBaseListener.onError(i, mtopResponse, o);
                                        }
                                    }
                                });
                            }
                        }).startRequest();
            }
        });
    }

    /**
     * Handler bound to the main looper.
     */
    public Handler getHandle() {
        // Lazy creation, so constructing the singleton does not itself touch the main Looper.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Any existing "extParams" entry is replaced. If a field getter throws, the fields put before
     * it are still sent, because the partial object is stored after the catch.
     */
    public void initExtParams(NetworkRequest networkRequest) {
        if (networkRequest == null) {
            // A null request is left alone, and neither the header nor the params are set.
            return;
        }
        // Adds the asac header first; this is independent of the JSON built below.
        isAsacApi(networkRequest);
        JSONObject extParamsObject = new JSONObject();
        try {
            // Requests of this base type send "wua" only when isNeedTvWua is true, which is the
            // default. Any other NetworkRequest always gets it.
            if (networkRequest instanceof RequestBkbmBase) {
                if (((RequestBkbmBase) networkRequest).isNeedTvWua()) {
                    // The current time in milliseconds, as a decimal string, is passed together
                    // with the app key to obtain the wua value.
                    extParamsObject.put("wua", SecurityUtil.getInstance().getWua(String.
                            valueOf(System.currentTimeMillis()), BaseConstant.appkey));
                }
            } else {
                extParamsObject.put("wua", SecurityUtil.getInstance().getWua(String.valueOf(System.currentTimeMillis()), BaseConstant.appkey));
            }
            extParamsObject.put("umToken", SecurityUtil.getInstance().getUmToken());
            extParamsObject.put("isSimulator", SecurityUtil.getInstance().isSimulator());
            extParamsObject.put("userAgent", DeviceUtil.getAndroidSystem());
            extParamsObject.put("appkey", BaseConstant.appkey);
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
            extParamsObject.put("teld", BaseConstant.sui);
            extParamsObject.put("utdid", DeviceUtil.getUtdid(null));

            // These identifiers are added only when non-empty, so an absent id leaves no key
            // rather than an empty string.
            String zpDid = ZPDevice.getZpDid(null);
            String augurZpUid = ZPDevice.getAugurZpId(null);
            if (!TextUtils.isEmpty(zpDid)) {
                extParamsObject.put("zpDid", zpDid);
            }
            if (!TextUtils.isEmpty(augurZpUid)) {
                extParamsObject.put("augurZpUid", augurZpUid);
            }
            // Always sets one of the two values, so "direction" is present in every payload that
            // gets this far.
            if (BaseConstant.isHorizontal) {
                extParamsObject.put("direction", "landscape");
            } else {
                extParamsObject.put("direction", "vertical");
            }
            if (!TextUtils.isEmpty(BaseConstant.HISENSE_DEVICE_ID)) {
                extParamsObject.put("hisenseDid", BaseConstant.HISENSE_DEVICE_ID);
            }
            if (!TextUtils.isEmpty(BaseConstant.EXTERNAL_SN)) {
                extParamsObject.put("externalSn", BaseConstant.EXTERNAL_SN);
            }
            if (!TextUtils.isEmpty(BaseConstant.COOCAA_CHANNEL)) {
                extParamsObject.put("coocaaChannel", BaseConstant.COOCAA_CHANNEL);
            }

            if (!TextUtils.isEmpty(BaseConstant.externalDeviceId)) {
                // Both the key name and the value come from BaseConstant, so the JSON field name
                // varies with configuration.
                extParamsObject.put(BaseConstant.externalDeviceIdKey, BaseConstant.externalDeviceId);
            }
            if (!TextUtils.isEmpty(BaseConstant.externalDeviceType)) {
                extParamsObject.put(BaseConstant.externalDeviceTypeKey, BaseConstant.externalDeviceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // paramMap may be null on a bare NetworkRequest, so it is created here before extParams is
        // stored.
        if (networkRequest.paramMap == null) {
            networkRequest.paramMap = new HashMap<>();
        }
        networkRequest.paramMap.put("extParams", extParamsObject.toString());
    }

    /**
     * Adds nothing when securityCodeMap is null or has no non-empty code for this apiName. The
     * extHeaders map is still created in those cases.
     */
    public void isAsacApi(NetworkRequest networkRequest) {
        if (networkRequest.extHeaders == null) {
            networkRequest.extHeaders = new HashMap<>();
        }
        if (BaseConstant.securityCodeMap != null) {
            String code = BaseConstant.securityCodeMap.get(networkRequest.apiName);
            if (!TextUtils.isEmpty(code)) {
                networkRequest.extHeaders.put("asac", code);
            }
        }
    }

    /**
     * Holds a request and its listener for a subclass whose sendRequest performs the send;
     * sendRequest is package-private.
     */
    public static abstract class GetWuaCallback {
        public NetworkRequest networkRequest;
        public NetworkClient.NetworkRequestListener requestListener;

        public GetWuaCallback(NetworkRequest networkRequest, NetworkClient.NetworkRequestListener requestListener) {
            this.networkRequest = networkRequest;
            this.requestListener = requestListener;
        }

        abstract void sendRequest();
    }


}
