package com.yunos.tvtaobao.biz.request;

import android.content.Context;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.RequestListener2;
import com.yunos.tvtaobao.biz.request.base.BaseHttpRequest;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.ElemBindBo;
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;
import com.yunos.tvtaobao.biz.request.bo.ElemeRecommandBo;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;
import com.yunos.tvtaobao.biz.request.item.ElemeBindRequest;
import com.yunos.tvtaobao.biz.request.item.FeedBackRequest;
import com.yunos.tvtaobao.biz.request.item.GetAddressListRequest;
import com.yunos.tvtaobao.biz.request.item.GeneralRulesRequest;
import com.yunos.tvtaobao.biz.request.item.GetByTaobaoUserIdRequest;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.payment.request.TvTaoBaoSwitchBean;
import com.yunos.tvtaobao.payment.request.TvtaobaoSwitchRequest;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.TVANetServer;
import com.zalriria.android.tvanet.cache.CacheStrategy;
import com.zalriria.android.tvanet.config.RequestType;
import com.zalriria.android.tvanet.proxy.ARequestParams;
import com.zalriria.android.tvanet.proxy.ARequestProxy;
import com.zalriria.android.tvanet.res.ANetCallback;
import com.zalriria.android.tvanet.res.AResDataDecode;
import com.zalriria.android.tvanet.res.AResponse;
import com.zalriria.android.tvanet.res.AResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Sends the module's requests through TVANet: an mtop request goes out as ARequestParams (api,
 * version, parameters, the needLogin flag and its headers), its answer is resolved by the request
 * itself, and the listener gets (data, status code, message) on the main thread, 200 on success.
 * Subclasses (SeckillBusinessRequest, TvBuyBusinessRequest) add their own calls.
 */
public class BusinessRequest {

    /** Names chosen for the calls whose api the tree does not give. */
    static final String UPGRADE_API = "mtop.taobao.garvotra.system.upgrade.check";
    static final String NEW_FEATURE_API = "mtop.taobao.garvotra.system.upgrade.newFeature";
    static final String JUMP_RULES_API = "mtop.taobao.garvotra.system.voice.jumpRules";
    static final String APPLY_COUPON_API = "mtop.taobao.garvotra.hermes.coupon.applyCoupon";
    static final String ELEME_OAUTH_API = "mtop.taobao.garvotra.elenew.ucc.oauth";
    static final String ELEME_RECOMMEND_API = "mtop.taobao.garvotra.elenew.ucc.recommendAccount";
    static final String ELEME_TAOBAO_PHONE_API = "mtop.taobao.garvotra.elenew.ucc.taobaoPhone";
    static final String ELEME_REGISTER_BIND_API = "mtop.taobao.garvotra.elenew.ucc.registerAndBind";

    private static BusinessRequest mBusinessRequest;
    private MtopResponseListener mtopResponseListener;

    /** Told of the raw answer of each request while set (the takeout pay flow reads the ret codes). */
    public interface MtopResponseListener {
        void onMtopResponse(MtopResponse mtopResponse);
    }

    protected BusinessRequest() {
    }

    public static BusinessRequest getBusinessRequest() {
        if (mBusinessRequest == null) {
            mBusinessRequest = new BusinessRequest();
        }
        return mBusinessRequest;
    }

    public void destory() {
        mBusinessRequest = null;
    }

    public void setMtopResponseListener(MtopResponseListener listener) {
        this.mtopResponseListener = listener;
    }

    public void baseRequest(BaseMtopRequest request, RequestListener listener, boolean isPost) {
        baseRequest(request, listener, isPost, request.getNeedSession());
    }

    public void baseRequest(BaseMtopRequest request, RequestListener listener, boolean isPost, boolean needLogin) {
        send(request, toParams(request, needLogin), isPost, listener, null);
    }

    public void baseRequest(final BaseHttpRequest request, final RequestListener listener, boolean isPost) {
        TVANet.Request netRequest = isPost ? TVANet.Request.post() : TVANet.Request.get();
        netRequest.setParams(new ARequestParams(request.getUrl(), ""));
        netRequest.setCacheStrategy(CacheStrategy.none());
        netRequest.setDataDecode(new AResDataDecode<AResponse>() {
            @Override
            public AResponse resolveData(String responseData) {
                ServiceResponse response = request.resolveResponse(responseData);
                return new AResponse(response.getStatusCode(), response.getErrorCode(), response.getErrorMsg(), response.getData());
            }
        });
        netRequest.setNetCallback(callback(listener, null));
        TVANet.getInstance().request(netRequest);
    }

    public <T> void requestCustom(String api, String version, Map<String, String> params, Class<T> cls, boolean needLogin, RequestListener<T> listener) {
        baseRequest(new CustomRequest(api, version, params, cls, needLogin), listener, false, needLogin);
    }

    public <T> void requestCustom(String api, String version, Map<String, String> params, Class<T> cls, boolean needLogin, RequestListener2<T> listener) {
        CustomRequest request = new CustomRequest(api, version, params, cls, needLogin);
        send(request, toParams(request, needLogin), false, null, listener);
    }

    public <T> void requestCustomPost(String api, String version, Map<String, String> params, Class<T> cls, boolean isPost, RequestListener<T> listener) {
        CustomRequest request = new CustomRequest(api, version, params, cls, false);
        send(request, toParams(request, false), isPost, listener, null);
    }

    public void requestGeneralRules(String scene, RequestListener listener) {
        baseRequest(new GeneralRulesRequest(scene), listener, false);
    }

    public void getFeedBackRequest(Map<String, String> params, RequestListener<String> listener) {
        baseRequest(new FeedBackRequest(params), listener, false);
    }

    /** Asks for the newest version of the app; the answer is the raw JSON (biz.model.AppInfo). */
    public void requestUpGrade(String os, String uuid, String channel, String appName, String versionCode,
                               String versionName, String model, String umToken, String modelInfo, String deviceInfo,
                               RequestListener<String> listener) {
        Map<String, String> params = upgradeParams(os, uuid, channel, appName, versionCode, versionName, model, umToken, modelInfo);
        params.put("deviceInfo", deviceInfo);
        requestCustom(UPGRADE_API, "1.0", params, String.class, false, listener);
    }

    /** Asks for the notes on what the running version brings; the answer as for requestUpGrade. */
    public void requestNewFeature(String os, String uuid, String channel, String appName, String versionCode,
                                  String versionName, String model, String umToken, String modelInfo,
                                  RequestListener<String> listener) {
        Map<String, String> params = upgradeParams(os, uuid, channel, appName, versionCode, versionName, model, umToken, modelInfo);
        requestCustom(NEW_FEATURE_API, "1.0", params, String.class, false, listener);
    }

    private static Map<String, String> upgradeParams(String os, String uuid, String channel, String appName, String versionCode,
                                                     String versionName, String model, String umToken, String modelInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("os", os);
        params.put("uuid", uuid);
        params.put("channel", channel);
        params.put("appName", appName);
        params.put("versionCode", versionCode);
        params.put("versionName", versionName);
        params.put("model", model);
        params.put("umToken", umToken);
        params.put("modelInfo", modelInfo);
        return params;
    }

    /** Asks for the app's switches; the listener gets the global config they carry (null without one). */
    public void requestGlobalConfig(final RequestListener<GlobalConfig> listener) {
        Context context = CoreApplication.getApplication();
        GlobalConfigInfo info = GlobalConfigInfo.getInstance();
        TvtaobaoSwitchRequest request = new TvtaobaoSwitchRequest(true, info.getQueryParams(context), info.getExtParams(context));
        requestCustom(request.getApiName(), request.getVersion(), request.getDataParams(), String.class, false,
                new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String data, int resultCode, String msg) {
                        GlobalConfig config = null;
                        if (resultCode == 200 && data != null && data.length() > 0) {
                            try {
                                config = new TvTaoBaoSwitchBean(new JSONObject(data)).globalJsonConfig;
                            } catch (Exception e) {
                                config = null;
                            }
                        }
                        listener.onRequestDone(config, resultCode, msg);
                    }
                });
    }

    /** Asks for the voice jump rules (biz.request.bo.UrlJumpBean, as JSON text). */
    public void requestJumpUrl(RequestListener<String> listener) {
        requestCustom(JUMP_RULES_API, "1.0", new HashMap<String, String>(), String.class, false, listener);
    }

    /** The logged-in user's delivery addresses (an empty list when there are none). */
    public void requestGetAddressList(RequestListener<List<Address>> listener) {
        baseRequest(new GetAddressListRequest(), listener, false);
    }

    /** Claims a coupon of a campaign (sellerId may be null); the listener gets the raw answer. */
    public void applyShopCoupon(String activityId, String sellerId, String couponId, RequestListener<JSONObject> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("activityId", activityId);
        if (sellerId != null) {
            params.put("sellerId", sellerId);
        }
        params.put("couponId", couponId);
        requestCustom(APPLY_COUPON_API, "1.0", params, JSONObject.class, true, listener);
    }

    /** Looks up the takeout (Eleme) account bound to the logged-in Taobao user. */
    public void getByTaobaoUserId(RequestListener<ElemBindBo> listener) {
        baseRequest(new GetByTaobaoUserIdRequest(), listener, false);
    }

    /** The oauth check of the bind flow; params is its JSON (requestToken ...). */
    public void getOauthUrl(String params, RequestListener<ElemeOauthBo> listener) {
        baseRequest(new ElemeBindRequest<>(ELEME_OAUTH_API, "params", params, ElemeOauthBo.class), listener, false);
    }

    /** The takeout accounts that the user of this bind request may bind. */
    public void getElemeRecommand(String requestToken, RequestListener<ElemeRecommandBo> listener) {
        baseRequest(new ElemeBindRequest<>(ELEME_RECOMMEND_API, "requestToken", requestToken, ElemeRecommandBo.class), listener, false);
    }

    /** The hint holding the Taobao phone that a new takeout account is registered with. */
    public void getElemeTaobaoPhone(String requestToken, RequestListener<ElemeOauthBo> listener) {
        baseRequest(new ElemeBindRequest<>(ELEME_TAOBAO_PHONE_API, "requestToken", requestToken, ElemeOauthBo.class), listener, false);
    }

    /** Registers a takeout account and binds it; params is its JSON (requestToken). */
    public void getElemeRegisterAndBind(String params, RequestListener<ElemeOauthBo> listener) {
        baseRequest(new ElemeBindRequest<>(ELEME_REGISTER_BIND_API, "params", params, ElemeOauthBo.class), listener, false);
    }

    /**
     * Sends the request on the calling thread (not the main one) and waits for the answer;
     * timeout in ms, 0 keeps TVANet's own.
     */
    public ServiceResponse normalLoad(BaseMtopRequest request, boolean isPost, int timeout) {
        ARequestParams params = toParams(request, request.getNeedSession());
        if (timeout > 0) {
            params.setTimeout(timeout);
        }
        TVANetServer server = TVANet.getInstance().getNetServer();
        ARequestProxy proxy = server == null ? null : server.buildRequestProxy();
        AResult result = proxy == null ? null : proxy.doRequest(isPost ? RequestType.POST : RequestType.GET, params);
        if (result == null) {
            return new ServiceResponse<Object>(ServiceCode.NET_WORK_ERROR.getCode(), ServiceCode.NET_WORK_ERROR.name(), ServiceCode.NET_WORK_ERROR.getMsg(), null);
        }
        if (result.getCode() != ServiceCode.SUCCESS.getCode()) {
            return new ServiceResponse<Object>(codeOf(result.getCode(), result.getErrorCode()), result.getErrorCode(), result.getErrorMsg(), null);
        }
        try {
            return new ServiceResponse<Object>(result.getCode(), result.getErrorCode(), result.getErrorMsg(), request.resolve(result.getData()));
        } catch (Exception e) {
            return new ServiceResponse<Object>(ServiceCode.DATA_PARSE_ERROR.getCode(), ServiceCode.DATA_PARSE_ERROR.name(), e.getMessage(), null);
        }
    }

    private static ARequestParams toParams(BaseMtopRequest request, boolean needLogin) {
        request.setParamsData();
        ARequestParams params = new ARequestParams(request.getANetApi(), request.getVersion(), request.getDataParamsKey());
        params.addFlagMap("needLogin", needLogin);
        if (request.getTTid() != null) {
            params.addFlagMap("ttid", request.getTTid());
        }
        Map<String, String> headers = new HashMap<>();
        request.fillCustomHeaders(headers);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            params.addHeaderMap(header.getKey(), header.getValue());
        }
        return params;
    }

    private void send(final BaseMtopRequest request, ARequestParams params, boolean isPost, RequestListener listener, RequestListener2 listener2) {
        TVANet.Request netRequest = isPost ? TVANet.Request.post() : TVANet.Request.get();
        netRequest.setParams(params);
        netRequest.setCacheStrategy(CacheStrategy.none());
        netRequest.setDataDecode(new AResDataDecode<Object>() {
            @Override
            public Object resolveData(String responseData) {
                try {
                    return request.resolve(responseData);
                } catch (Exception e) {
                    return new AResponse(ServiceCode.DATA_PARSE_ERROR.getCode(), ServiceCode.DATA_PARSE_ERROR.name(), e.getMessage(), null);
                }
            }
        });
        netRequest.setNetCallback(callback(listener, listener2));
        TVANet.getInstance().request(netRequest);
    }

    @SuppressWarnings("unchecked")
    private ANetCallback<Object> callback(final RequestListener listener, final RequestListener2 listener2) {
        return new ANetCallback<Object>() {
            @Override
            public void onResult(AResponse<Object> response) {
                if (mtopResponseListener != null) {
                    MtopResponse mtopResponse = new MtopResponse();
                    mtopResponse.setRetCode(response.getErrorCode());
                    mtopResponse.setRetMsg(response.getErrorMsg());
                    mtopResponseListener.onMtopResponse(mtopResponse);
                }
                int code = codeOf(response.getCode(), response.getErrorCode());
                if (listener != null) {
                    listener.onRequestDone(response.getData(), code, response.getErrorMsg());
                }
                if (listener2 != null) {
                    listener2.onRequestDone(response.getData(), code, response.getErrorCode(), response.getErrorMsg());
                }
            }
        };
    }

    /** 200 stays 200; a failed answer gets the ServiceCode of its server error code. */
    static int codeOf(int status, String errorCode) {
        if (status == ServiceCode.SUCCESS.getCode() && (errorCode == null || errorCode.length() == 0 || errorCode.startsWith("SUCCESS"))) {
            return status;
        }
        if (status <= 0 && errorCode == null) {
            return ServiceCode.NET_WORK_ERROR.getCode();
        }
        return ServiceCode.fromErrorCode(errorCode).getCode();
    }
}
