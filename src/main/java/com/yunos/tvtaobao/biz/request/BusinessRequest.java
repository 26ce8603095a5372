package com.yunos.tvtaobao.biz.request;

import android.content.Context;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.RequestListener2;
import com.yunos.tvtaobao.biz.request.base.BaseHttpRequest;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.taobao.detail.clientDomain.TBDetailResultVO;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;
import com.yunos.tvtaobao.biz.request.bo.SearchResult;
import com.yunos.tvtaobao.biz.request.bo.ElemBindBo;
import com.yunos.tvtaobao.biz.request.bo.JhsItemDetail;
import com.yunos.tvtaobao.biz.request.bo.JhsNormalGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.JoinGroupResult;
import com.yunos.tvtaobao.biz.request.bo.JhsSuperChoiceGoodsBean;
import com.yunos.tvtaobao.biz.request.bo.MyTaoBaoModule;
import com.yunos.tvtaobao.biz.request.bo.OrderListData;
import com.yunos.tvtaobao.biz.request.bo.OrderListLogistics;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.biz.request.bo.QueryBagRequestBo;
import com.yunos.tvtaobao.biz.request.bo.RebateBo;
import com.yunos.tvtaobao.biz.request.bo.TBDetailResultVO_v6;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.tvtaobao.biz.request.bo.WeitaoFollowBean;
import com.yunos.tvtaobao.biz.request.bo.GetFootMarkResponse;
import com.zalriria.android.tvmine.model.GetFootMarkSummationResponse;
import com.yunos.tvtaobao.biz.request.bo.ElemeOauthBo;
import com.yunos.tvtaobao.biz.request.bo.ElemeRecommandBo;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.tvtaobao.biz.request.bo.GoodsSearchResultV2DO;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.biz.request.item.GetLikesWithKM;
import com.yunos.tvtaobao.biz.request.core.ServiceResponse;
import com.yunos.tvtaobao.biz.request.item.AddBagRequest;
import com.yunos.tvtaobao.biz.request.item.CustomRequest;
import com.yunos.tvtaobao.biz.request.item.ElemeBindRequest;
import com.yunos.tvtaobao.biz.request.item.FeedBackRequest;
import com.yunos.tvtaobao.biz.request.item.GetAddressListRequest;
import com.yunos.tvtaobao.biz.request.item.GeneralRulesRequest;
import com.yunos.tvtaobao.biz.request.item.GetByTaobaoUserIdRequest;
import com.yunos.tvtaobao.biz.request.item.GetCollectsAndFollowNumRequest;
import com.yunos.tvtaobao.biz.request.item.GetOrderCountRequest;
import com.yunos.tvtaobao.biz.request.item.GetProductTagRequest;
import com.yunos.tvtaobao.biz.request.item.GetRebateRequest;
import com.yunos.tvtaobao.biz.request.item.GetSingleLogisticsInfoRequest;
import com.yunos.tvtaobao.biz.request.item.GetTaobaoPointCheckinStatusRequest;
import com.yunos.tvtaobao.biz.request.item.GetTaobaoPointRequest;
import com.yunos.tvtaobao.biz.request.item.GetWeitaoFollowRequest;
import com.yunos.tvtaobao.biz.request.item.GetFootMarkRequest;
import com.yunos.tvtaobao.biz.request.item.GetFootMarkSummationRequest;
import com.yunos.tvtaobao.biz.request.item.JhsGoodsListRequest;
import com.yunos.tvtaobao.biz.request.item.QueryBagRequest;
import com.yunos.tvtaobao.biz.request.item.TaobaoPointSignRequest;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.payment.request.TvTaoBaoSwitchBean;
import com.yunos.tvtaobao.payment.request.TvtaobaoSwitchRequest;
import com.zalriria.android.tvanet.TVANet;
import com.zalriria.android.tvanet.TVANetCore;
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
import java.util.ArrayList;
import java.util.Collections;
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

    /** The coupon claim, the api whose answer the Dafuweng game waits for (OnJumpDoneHandler). */
    static final String APPLY_COUPON_API = "mtop.taobao.buyerResourceMtopWriteService.applyCoupon";
    /** Names chosen for the calls whose api the tree does not give. */
    static final String UPGRADE_API = "mtop.taobao.garvotra.system.upgrade.check";
    static final String NEW_FEATURE_API = "mtop.taobao.garvotra.system.upgrade.newFeature";
    static final String JUMP_RULES_API = "mtop.taobao.garvotra.system.voice.jumpRules";
    static final String ITEM_DETAIL_V5_API = "mtop.taobao.detail.getdetail";
    static final String JHS_ITEM_DETAIL_API = "mtop.taobao.garvotra.jhs.itemDetail";
    static final String JHS_JOIN_GROUP_API = "mtop.taobao.garvotra.jhs.joinGroup";
    static final String FAV_CHECK_API = "mtop.taobao.garvotra.favorite.check";
    static final String FAV_MANAGE_API = "mtop.taobao.garvotra.favorite.manage";
    static final String POINT_BLACK_FILTER_API = "mtop.taobao.garvotra.point.validateBlackFilter";
    static final String STD_CATS_API = "mtop.taobao.garvotra.category.getStdCats";
    static final String ITEM_COUPON_INFO_API = "mtop.taobao.garvotra.hermes.coupon.itemCouponInfo";
    static final String TVSHOP_ITEM_DETAIL_API = "mtop.taobao.garvotra.tvshopping.getItemDetail";
    static final String TAOKE_BTOC_API = "mtop.taobao.garvotra.taokeservice.btoc";
    static final String ELEME_OAUTH_API = "mtop.taobao.garvotra.elenew.ucc.oauth";
    static final String ELEME_RECOMMEND_API = "mtop.taobao.garvotra.elenew.ucc.recommendAccount";
    static final String ELEME_TAOBAO_PHONE_API = "mtop.taobao.garvotra.elenew.ucc.taobaoPhone";
    static final String ELEME_REGISTER_BIND_API = "mtop.taobao.garvotra.elenew.ucc.registerAndBind";

    private static BusinessRequest mBusinessRequest;
    private MtopResponseListener mtopResponseListener;

    /** Told of the answer (api, ret and data) of each request while set: the Dafuweng game keeps its coupon claim's. */
    public interface MtopResponseListener {
        void onMtopResponse(MtopResponse mtopResponse);
    }

    public BusinessRequest() {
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
        send(request, toParams(request, needLogin), isPost, listener);
    }

    public void baseRequest(final BaseHttpRequest request, final RequestListener listener, boolean isPost) {
        // A plain http request goes through TVANet's http proxy (the url is the request's api), off
        // the main thread; the listener hears the resolved answer on the main thread.
        final TVANet.Request netRequest = TVANet.Request.syncHttp();
        netRequest.setParams(new ARequestParams(request.getUrl(), ""));
        final TVANetCore core = TVANet.getInstance().getNetCore();
        core.executeAsync(new Runnable() {
            @Override
            public void run() {
                AResponse<String> answer = TVANet.getInstance().syncRequest(netRequest);
                ServiceResponse response = answer == null || answer.getCode() != ServiceCode.SUCCESS.getCode()
                        ? new ServiceResponse<Object>(ServiceCode.NET_WORK_ERROR.getCode(), ServiceCode.NET_WORK_ERROR.name(), ServiceCode.NET_WORK_ERROR.getMsg(), null)
                        : request.resolveResponse(answer.getData());
                final AResponse<Object> result = new AResponse<Object>(response.getStatusCode(), response.getErrorCode(), response.getErrorMsg(), response.getData());
                core.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback(request.getANetApi(), listener).onResult(result);
                    }
                });
            }
        });
    }

    public <T> void requestCustom(String api, String version, Map<String, String> params, Class<T> cls, boolean needLogin, RequestListener<T> listener) {
        baseRequest(new CustomRequest(api, version, params, cls, needLogin), listener, false, needLogin);
    }

    public <T> void requestCustom(String api, String version, Map<String, String> params, Class<T> cls, boolean needLogin, RequestListener2<T> listener) {
        CustomRequest request = new CustomRequest(api, version, params, cls, needLogin);
        send(request, toParams(request, needLogin), false, listener);
    }

    public <T> void requestCustomPost(String api, String version, Map<String, String> params, Class<T> cls, boolean isPost, RequestListener<T> listener) {
        CustomRequest request = new CustomRequest(api, version, params, cls, false);
        send(request, toParams(request, false), isPost, listener);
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

    /**
     * Tells the taoke service that a logged-in user opened a goods list page (login: the device id,
     * name: the nick; empty ones are left out). The listener may be null.
     */
    public void requestTaokeJHSListAnalysis(String login, String name, String from, String page, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        if (login != null && login.length() > 0) {
            params.put("login", login);
        }
        if (name != null && name.length() > 0) {
            params.put("name", name);
        }
        params.put("from", from);
        params.put("page", page);
        requestCustom(TAOKE_BTOC_API, "1.0", params, String.class, false, listener);
    }

    /** The logged-in user's delivery addresses (an empty list when there are none). */
    public void requestGetAddressList(RequestListener<List<Address>> listener) {
        baseRequest(new GetAddressListRequest(), listener, false);
    }

    /** The guess-you-like goods of a page (GetLikesWithKM with the page's business, activity code and slot). */
    public void getGuseeLike(String business, String activityCode, int position, RequestListener<List<GuessLikeGoodsData>> listener) {
        baseRequest(new GetLikesWithKM(business, activityCode, position), listener, false);
    }

    /** The item's detail answer (TBDetailResultVO), bound from its JSON; areaId may be null. */
    public void requestGetItemDetailV5(String itemId, String areaId, final RequestListener<TBDetailResultVO> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("itemNumId", itemId);
        if (areaId != null) {
            params.put("areaId", areaId);
        }
        requestCustom(ITEM_DETAIL_V5_API, "5.0", params, String.class, false, new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int resultCode, String msg) {
                TBDetailResultVO result = null;
                if (resultCode == 200) {
                    try {
                        result = new Gson().fromJson(data, TBDetailResultVO.class);
                    } catch (Exception e) {
                        resultCode = ServiceCode.DATA_PARSE_ERROR.getCode();
                        msg = e.getMessage();
                    }
                }
                listener.onRequestDone(result, resultCode, msg);
            }
        });
    }

    /** The V6 detail answer's commercial part (coupon entrance, shop promotion); exParams and areaId may be null. */
    public void requestGetItemDetailV6(String itemId, String exParams, String areaId, RequestListener<TBDetailResultVO_v6> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("itemNumId", itemId);
        if (exParams != null) {
            params.put("exParams", exParams);
        }
        if (areaId != null) {
            params.put("areaId", areaId);
        }
        requestBean(ITEM_DETAIL_V5_API, "6.0", params, false, TBDetailResultVO_v6.class, listener);
    }

    /** The group-buy item of the group-buy id. */
    public void requestGetJhsItemDetail(Long juId, RequestListener<JhsItemDetail> listener) {
        requestBean(JHS_ITEM_DETAIL_API, "1.0", Collections.singletonMap("juId", String.valueOf(juId)), false, JhsItemDetail.class, listener);
    }

    /** Joins the item's group-buy (logged in) before its SKU page opens. */
    public void requestJoinGroup(String itemId, RequestListener<JoinGroupResult> listener) {
        requestBean(JHS_JOIN_GROUP_API, "1.0", Collections.singletonMap("itemId", itemId), true, JoinGroupResult.class, listener);
    }

    /** Whether the user keeps the item among the favourites: "true" or "false". */
    public void checkFav(String itemId, RequestListener<String> listener) {
        requestField(FAV_CHECK_API, Collections.singletonMap("itemId", itemId), true, "isFav", listener);
    }

    /** Adds (func "addAuction") or removes ("delAuction") the item from the favourites. */
    public void manageFav(String itemId, String func, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("func", func);
        requestField(FAV_MANAGE_API, params, true, "result", listener);
    }

    /** Whether the standard category or the item is barred from Taobao points (true: hide the points). */
    public void getTaobaoPointValidateblackfilter(String categoryId, String itemId, final RequestListener<Boolean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("itemId", itemId);
        requestField(POINT_BLACK_FILTER_API, params, false, "result", new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int resultCode, String msg) {
                listener.onRequestDone(data == null ? null : Boolean.valueOf(data), resultCode, msg);
            }
        });
    }

    /** The standard category id of the item's category. */
    public void getstdcats(String categoryId, RequestListener<String> listener) {
        requestField(STD_CATS_API, Collections.singletonMap("categoryId", categoryId), false, "stdCategoryId", listener);
    }

    /** The text of the item's coupon for the channel's members. */
    public void requestGetItemCouponInfo(String itemId, RequestListener<String> listener) {
        requestField(ITEM_COUPON_INFO_API, Collections.singletonMap("itemId", itemId), true, "desc", listener);
    }

    /** An answer bound to cls with Gson, as the detail answer is. */
    private <T> void requestBean(String api, String version, Map<String, String> params, boolean needLogin,
                                 final Class<T> cls, final RequestListener<T> listener) {
        requestParsed(api, version, params, needLogin, data -> new Gson().fromJson(data, cls), listener);
    }

    /** One field of the answer, as text. */
    private void requestField(String api, Map<String, String> params, boolean needLogin, final String field,
                              final RequestListener<String> listener) {
        requestParsed(api, "1.0", params, needLogin, data -> new org.json.JSONObject(data).optString(field, null), listener);
    }

    /** Reads an answer's text. */
    private interface AnswerParser<T> {
        T parse(String data) throws Exception;
    }

    /** The answer read by parser; a parse failure is reported as DATA_PARSE_ERROR with its message. */
    private <T> void requestParsed(String api, String version, Map<String, String> params, boolean needLogin,
                                   final AnswerParser<T> parser, final RequestListener<T> listener) {
        requestCustom(api, version, params, String.class, needLogin, new RequestListener<String>() {
            @Override
            public void onRequestDone(String data, int resultCode, String msg) {
                T result = null;
                if (resultCode == 200) {
                    try {
                        result = parser.parse(data);
                    } catch (Exception e) {
                        resultCode = ServiceCode.DATA_PARSE_ERROR.getCode();
                        msg = e.getMessage();
                    }
                }
                listener.onRequestDone(result, resultCode, msg);
            }
        });
    }

    /** The item's detail (getdetail 6.0) bound to the open detail bean: item, seller, skus; areaId may be null. */
    public void requestGetItemDetailV6NewDetailDialog(String itemId, String areaId, final RequestListener<TBOpenDetailResult> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("itemNumId", itemId);
        if (areaId != null) {
            params.put("areaId", areaId);
        }
        requestParsed(ITEM_DETAIL_V5_API, "6.0", params, false, data -> JSON.parseObject(data, TBOpenDetailResult.class), listener);
    }

    /** The TV-shopping channel's goods of an item (chosen api), as a one-page goods list; areaId may be null. */
    public void requestTVShopGetItemDetail(String itemId, String areaId, final RequestListener<GoodsSearchResultV2DO> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        if (areaId != null) {
            params.put("areaId", areaId);
        }
        requestCustom(TVSHOP_ITEM_DETAIL_API, "1.0", params, JSONObject.class, false, new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int resultCode, String msg) {
                listener.onRequestDone(resultCode == 200 && data != null
                        ? GoodsSearchResultV2DO.resolveFromJson(data, null, null, false) : null, resultCode, msg);
            }
        });
    }

    /** Puts the item (and sku) into the cart; exParams may be null. */
    public void addBag(String itemId, int quantity, String skuId, String exParams, final RequestListener<ArrayList<SearchResult>> listener) {
        baseRequest(new AddBagRequest(itemId, quantity, skuId, exParams), new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int resultCode, String msg) {
                listener.onRequestDone(resultCode == 200 ? new ArrayList<SearchResult>() : null, resultCode, msg);
            }
        }, true, true);
    }

    /** Renders the order of a buy-now or the cart; the listener gets the order answer as JSON text. */
    public void buildOrder(BuildOrderRequestBo bo, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("buyNow", String.valueOf(bo.isBuyNow()));
        if (bo.isBuyNow()) {
            params.put("itemId", bo.getItemId());
            params.put("quantity", String.valueOf(bo.getQuantity()));
            if (bo.getSkuId() != null) {
                params.put("skuId", bo.getSkuId());
            }
        }
        if (bo.getCartIds() != null) {
            params.put("cartIds", bo.getCartIds());
        }
        if (bo.getDeliveryId() != null) {
            params.put("deliveryId", bo.getDeliveryId());
        }
        if (bo.getExtParams() != null) {
            params.put("exParams", bo.getExtParams());
        }
        baseRequest(new CustomRequest("mtop.trade.buildOrder", "3.0", params, String.class, true), listener, true, true);
    }

    /** Renders the order again after a change (address, quantity ...); the answer as for buildOrder. */
    public void adjustBuildOrder(String orderParams, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        if (orderParams != null && orderParams.length() > 0) {
            params.put("params", orderParams);
        }
        params.put("feature", "{\"gzip\":\"true\"}");
        baseRequest(new CustomRequest("mtop.trade.adjustBuildOrder", "1.0", params, String.class, true), listener, true, true);
    }

    /** Submits the rendered order; the listener gets its business and Alipay order ids. */
    public void createOrder(String orderParams, final RequestListener<CreateOrderResult> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("params", orderParams);
        params.put("feature", "{\"gzip\":\"true\"}");
        baseRequest(new CustomRequest("mtop.trade.createOrder", "3.0", params, JSONObject.class, true), new RequestListener<JSONObject>() {
            @Override
            public void onRequestDone(JSONObject data, int resultCode, String msg) {
                listener.onRequestDone(data == null ? null : com.zalriria.android.trade_lib.bean.CreateOrderResult.fromMTOP(data), resultCode, msg);
            }
        }, true, true);
    }

    /** Records the TV order of a created business order (the answer as JSON text). */
    public void requestQueryCreateGarvoTraOrderRequest(String itemId, String bizOrderId, String from, String appKey, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        if (itemId != null) {
            params.put("itemNumId", itemId);
        }
        params.put("bizOrderId", bizOrderId);
        params.put("cartFlag", "2");
        params.put("from", from);
        params.put("appkey", appKey);
        baseRequest(new CustomRequest("mtop.taobao.garvotra.tvtaoorderapiservice.createtvtaoorder", "1.0", params, String.class, true), listener, true, true);
    }

    /** Reports the item that a logged-in box (stbId) looked at for the taoke analysis; empty values are left out. */
    public void requestTaokeDetailAnalysis(String stbId, String nick, String itemId, String sourceType, String sellerId,
                                           RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        String[][] values = {{"login", stbId}, {"name", nick}, {"tid", itemId}, {"source_type", sourceType}, {"sellerId", sellerId}};
        for (String[] value : values) {
            if (value[1] != null && value[1].length() > 0) {
                params.put(value[0], value[1]);
            }
        }
        baseRequest(new CustomRequest("mtop.taobao.garvotra.taokeservice.info", "1.0", params, String.class, false), listener, true, false);
    }

    /** The checkout's form of the taoke item report: the items (comma-joined ids) of an order about to be placed, with the app and page that report it. */
    public void requestTaokeDetailAnalysis(String stbId, String nick, String itemIds, String sourceType, String sellerId, String appkey,
                                           String source, String extra, RequestListener<JSONObject> listener) {
        Map<String, String> params = new HashMap<>();
        String[][] values = {{"login", stbId}, {"name", nick}, {"tid", itemIds}, {"source_type", sourceType}, {"sellerId", sellerId},
                {"appkey", appkey}, {"source", source}, {"extra", extra}};
        for (String[] value : values) {
            if (value[1] != null && value[1].length() > 0) {
                params.put(value[0], value[1]);
            }
        }
        baseRequest(new CustomRequest("mtop.taobao.garvotra.taokeservice.info", "1.0", params, JSONObject.class, true), listener, false, true);
    }

    /** The taoke login report of a logged-in user, sent by the checkout at most once a week. */
    public void requestTaokeLoginAnalysis(String nick, String appkey, String source, RequestListener<JSONObject> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("name", nick);
        params.put("appkey", appkey);
        params.put("source", source);
        baseRequest(new CustomRequest("mtop.taobao.garvotra.taokeservice.login", "1.0", params, JSONObject.class, true), listener, false, true);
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

    /** The user's current Taobao points, as text. */
    public void requestTaobaoPoint(RequestListener2<String> listener) {
        baseRequest(new GetTaobaoPointRequest(), listener, false);
    }

    /** Whether the user has checked in for points today. */
    public void requestTaobaoPointCheckinStatus(RequestListener2<TaobaoPointCheckinStatusBo> listener) {
        baseRequest(new GetTaobaoPointCheckinStatusRequest(), listener, true);
    }

    /** Checks the user in for today's points; the answer's text, empty when none were granted. */
    public void requestTaobaoPointSign(RequestListener2<String> listener) {
        baseRequest(new TaobaoPointSignRequest(), listener, true);
    }

    /** The user's cart as the raw answer text (its count at data.allItemv2_1.fields.value). */
    public void queryBag(QueryBagRequestBo queryBagRequestBo, RequestListener<String> listener) {
        baseRequest(new QueryBagRequest(queryBagRequestBo), listener, true);
    }

    /** Favourite and followed-shop counts and the logistics of the orders still to receive. */
    public void getCollectsAndFollowNum(int waitReceiveOrderCnt, RequestListener<MyTaoBaoModule> listener) {
        baseRequest(new GetCollectsAndFollowNumRequest(waitReceiveOrderCnt), listener, true);
    }

    /** One page of footprints before endTime (0: the newest). */
    public void requestFootMarkData(long endTime, RequestListener<GetFootMarkResponse> listener) {
        baseRequest(new GetFootMarkRequest(endTime), listener, false);
    }

    /** The number of footprints. */
    public void requestFootMarkSummation(RequestListener<GetFootMarkSummationResponse> listener) {
        baseRequest(new GetFootMarkSummationRequest(), listener, false);
    }

    /** Whether the user follows the public account (accountType "1": a shop's seller id). */
    public void requestWeitaoFollow(String accountType, String pubAccountId, RequestListener<WeitaoFollowBean> listener) {
        baseRequest(new GetWeitaoFollowRequest(accountType, pubAccountId), listener, false);
    }

    /** The number of orders under one tab of the bought list (all, waitPay, waitConfirm). */
    public void requestGetOrderCount(String tabCode, RequestListener<OrderListData> listener) {
        baseRequest(new GetOrderCountRequest(tabCode), listener, true);
    }

    /** The logistics of each parcel of one order. */
    public void requestSingleLogisticsInfo(String orderId, RequestListener<List<OrderListLogistics>> listener) {
        baseRequest(new GetSingleLogisticsInfoRequest(orderId), listener, false);
    }

    /** One page of the group-buy "super choice" floor. */
    public void requestSuperChoiceJhsList(int catId, int page, int size, boolean isSetCid, RequestListener<JhsSuperChoiceGoodsBean> listener) {
        baseRequest(new JhsGoodsListRequest<>(true, catId, page, size, isSetCid, JhsSuperChoiceGoodsBean.class), listener, false);
    }

    /** One page of a normal group-buy category. */
    public void requestNormalJhsList(int catId, int page, int size, boolean isSetCid, RequestListener<JhsNormalGoodsBean> listener) {
        baseRequest(new JhsGoodsListRequest<>(false, catId, page, size, isSetCid, JhsNormalGoodsBean.class), listener, false);
    }

    /** The TV-order rebates of the goods ([{itemId, price}] as JSON text) shown on the page at traceRoutes. */
    public void requestRebateMoney(String items, List<String> traceRoutes, boolean isDetail, boolean isCart, boolean isList,
                                   String extraParameters, RequestListener<List<RebateBo>> listener) {
        baseRequest(new GetRebateRequest(items, traceRoutes, isDetail, isCart, isList, extraParameters), listener, false);
    }

    /** The item's business tag (preferential icon, points scheme) for the page at traceRoutes. */
    public void requestProductTag(String itemId, List<String> traceRoutes, boolean isZTC, String price, boolean isPre, String source,
                                  Context context, RequestListener<ProductTagBo> listener) {
        baseRequest(new GetProductTagRequest(itemId, traceRoutes, isZTC, price, isPre, source), listener, true);
    }

    /** The item's business tag for the page at traceRoutes, with no price or source. */
    public void requestProductTag(String itemId, List<String> traceRoutes, RequestListener<ProductTagBo> listener) {
        requestProductTag(itemId, traceRoutes, false, null, false, null, null, listener);
    }

    /** The rebate of the order on the checkout page (transactionPoint: the order's items and prices as JSON text, transactionEnv: the device); the answer as JSON text. */
    public void requestBuildOrderRebate(String transactionPoint, String transactionEnv, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("transactionPoint", transactionPoint);
        params.put("transactionEnv", transactionEnv);
        baseRequest(new CustomRequest("mtop.taobao.garvotra.rebate.buildorder", "1.0", params, String.class, true), listener, false, true);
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

    public static ARequestParams toParams(BaseMtopRequest request, boolean needLogin) {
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

    private void send(final BaseMtopRequest request, ARequestParams params, boolean isPost, RequestListener listener) {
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
        netRequest.setNetCallback(callback(request.getANetApi(), listener));
        TVANet.getInstance().request(netRequest);
    }

    @SuppressWarnings("unchecked")
    private ANetCallback<Object> callback(final String api, final RequestListener listener) {
        return new ANetCallback<Object>() {
            @Override
            public void onResult(AResponse<Object> response) {
                if (mtopResponseListener != null) {
                    MtopResponse mtopResponse = new MtopResponse(api, null, response.getErrorCode(), response.getErrorMsg());
                    // The answer's body as the gateway gives it: the api, its ret ("CODE::message") and its data.
                    try {
                        mtopResponse.setBytedata(new JSONObject().put("api", api).put("ret", new org.json.JSONArray()
                                .put(response.getErrorCode() + "::" + response.getErrorMsg())).put("data", response.getData()).toString().getBytes("utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mtopResponseListener.onMtopResponse(mtopResponse);
                }
                int code = codeOf(response.getCode(), response.getErrorCode());
                if (listener instanceof RequestListener2) {
                    ((RequestListener2) listener).onRequestDone(response.getData(), code, response.getErrorCode(), response.getErrorMsg());
                } else if (listener != null) {
                    listener.onRequestDone(response.getData(), code, response.getErrorMsg());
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
