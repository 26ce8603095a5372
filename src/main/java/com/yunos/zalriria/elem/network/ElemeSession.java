/*
 * Keeps one shared login state for the takeout backend: the cached session JSON, the cached user
 * info, and the cookies injected into the HTTP client. It also exposes thin request wrappers over
 * two clients, an MTOP client (mtopRequest) and a plain HTTP client (httpRequest). The session is
 * built by doSessionInit, which runs from the constructor and again after each successful account
 * login or "elemeBindSuccess" message. doSessionInit clears the cache, then fetches user info and
 * the session in parallel and joins the two callbacks with in-progress flags. Every read of the
 * cached state goes through checkTaobaoSession first, so a logged-out account never sees stale
 * data. Most other methods forward their arguments and callback unchanged, adding only null checks
 * on the callback or filling in values such as location, address id or user id.
 */
package com.yunos.zalriria.elem.network;

import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.elem.network.MtopRequest;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.RunMode;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.ElemeAddressResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCategoryListResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGeoHashResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetRecommendResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetUserInfoResponse;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.zalriria.android.tvorder.request.OrderListResponse;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeCouponListResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;
import com.yunos.zalriria.elem.bo.entity.ActivityItem;
import com.yunos.zalriria.elem.bo.entity.ElemeAddress;
import com.yunos.zalriria.elem.bo.entity.TaobaoAddress;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeSession {
    private static final String TAG = ElemeSession.class.getSimpleName();
    /**
     * Created lazily by the synchronized getInstance, so every caller shares this one session
     * state and the listeners it registers.
     */
    private static ElemeSession instance;
    /**
     * Used as a string flag store: the "_ing" keys mark requests in flight, and the "Error" keys
     * keep the last error message from each init request.
     */
    private ValuesHelper valuesHelper = new ValuesHelper();
    /**
     * Owns the cookies injected from the session response and the http/https and ppe/pe settings,
     * so clearing the session must also clear its cookies.
     */
    private HttpRequest httpRequest = new HttpRequest();
    /**
     * Holds the whole session response, which includes its "domain" and "cookies" fields. It is
     * non-null only after those cookies were injected into httpRequest without an exception.
     */
    private JSONObject elemeSession;
    private ElemeGetUserInfoResponse elemeUserInfo;
    private MtopRequest mtopRequest = new MtopRequest();
    /**
     * Keyed by "latitude_longitude" and filled only by successful geoHash responses; the shown
     * code never removes entries.
     */
    private HashMap<String, ElemeGeoHashResponse> geoHashCache = new HashMap<>();
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling first at the same moment cannot create two
     * instances, each with its own listeners and cookies.
     */
    public static synchronized ElemeSession getInstance() {
        if (instance == null) {
            instance = new ElemeSession();
        }
        return instance;
    }

    /**
     * 已登录时立即初始化Session，并监听登录和账号绑定事件以重新初始化。
     */
    private ElemeSession() {
        // Starts the session at once only when an account is already logged in; otherwise the
        // login listener below starts it later.
        if (LoginHelperImpl.getJuLoginHelper().isLogin()) {
            doSessionInit(null, null);
        }
        // A failed login does nothing here; cached state from a previous account is dropped by the
        // next checkTaobaoSession call, not by this listener.
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(new LoginHelper.SyncLoginListener() {
            @Override
            public void onLogin(boolean success) {
                if (success) {
                    ZpLogger.d(TAG, "淘宝账号登陆，现在初始化饿了么Session。");
                    doSessionInit(null, null);
                }
            }
        });
        RtEnv.listen(new RtBaseEnv.MsgEar() {
            @Override
            public void onMsg(RtBaseEnv.Msg msg) {
                if ("elemeBindSuccess".equals(msg.name)) {
                    ZpLogger.d(TAG, "淘宝账号授权绑定饿了么账号成功，现在初始化饿了么Session。");
                    // The message may carry a Runnable, which becomes the success callback of the
                    // new init, so the sender can continue once both requests have finished and
                    // the session is usable.
                    if (msg.data instanceof Runnable) {
                        doSessionInit((Runnable) msg.data, null);
                    } else {
                        doSessionInit(null, null);
                    }
                }
            }
        });

        // Predeploy builds switch the HTTP client to the ppe environment; a later setHttpClientCfg
        // call can override this.
        if (Config.getRunMode() == RunMode.PREDEPLOY) {
            httpRequest.setElemeEnvCfg(ElemeEnvCfg.ppe);
        }
    }

    public enum ElemeAPCfg {
        http, https
    }

    public enum ElemeEnvCfg {
        ppe, pe
    }

    /**
     * Sets both the protocol and the environment on the shared HTTP client, so the change affects
     * every later request made through this session.
     */
    public void setHttpClientCfg(ElemeAPCfg apCfg, ElemeEnvCfg envCfg) {
        httpRequest.setElemeAPCfg(apCfg);
        httpRequest.setElemeEnvCfg(envCfg);
    }

    /**
     * 验证饿了么Session是不是仍然有效
     */
    public void checkTaobaoSession() {
        // Every getter and request path that reads cached state calls this first, so a logout is
        // noticed on the next read and not through a callback.
        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
            clearSessionAndUserInfo();
        }
    }

    public void clearSessionAndUserInfo() {
        // 清除UserInfo和Session
        if (elemeUserInfo != null || elemeSession != null) {
            elemeUserInfo = null;
            elemeSession = null;
            httpRequest.clearCookies();
        }
    }

    public boolean isSessionOK() {
        // Goes through the getters, so this also clears the cached state when the account is
        // logged out, and then reports false.
        if (getElemeSession() == null || getElemeUserInfo() == null) {
            ZpLogger.i(TAG, ".isSessionOK false");
            return false;
        }
        ZpLogger.i(TAG, ".isSessionOK true");
        return true;
    }

    public void doSessionInit(final Runnable doWhenInitSuccess, final Runnable doWhenInitFail) {
        // Re-entry guard: while an init is running, further calls return at once, and their
        // callbacks are dropped without ever running.
        if (valuesHelper.has("doSessionInit_ing"))
            return;
        valuesHelper.set("doSessionInit_ing", "yes");
        ZpLogger.i(TAG, ".doSessionInit" + doWhenInitSuccess);
        // 清除UserInfo和Session
        valuesHelper.set("getElemeSession_ing", "yes");
        valuesHelper.set("getElemeUserInfo_ing", "yes");
        // Clearing first makes both getters below miss their cache and go to the network, so the
        // init always fetches fresh data.
        clearSessionAndUserInfo();

        // Runs once per finished request, so twice per init. Its count field lets it wait for the
        // second result before reporting failure.
        final Runnable check = new Runnable() {
            int count = 0;

            @Override
            public void run() {
                // The guard flag is released only after both request callbacks have removed their
                // own flags; until then, new doSessionInit calls are ignored.
                if (!valuesHelper.has("getElemeSession_ing") && !valuesHelper.has("getElemeUserInfo_ing")) {
                    valuesHelper.rmv("doSessionInit_ing");
                }
                count++;
                if (isSessionOK()) {
                    if (doWhenInitSuccess != null) {
                        doWhenInitSuccess.run();
                    }
                } else {
                    // Failure is reported only on the second run. Example: user info succeeds
                    // first (count 1, session still null, nothing reported), then the session
                    // request fails (count 2, not OK), so doWhenInitFail runs once.
                    if (count >= 2) {
                        ZpLogger.i(TAG, "ElemeSession.doSessionInit failed");
                        if (doWhenInitFail != null) {
                            doWhenInitFail.run();
                        }
                    }
                }
            }
        };

        // Both requests are started without waiting for each other; the order in which their
        // callbacks arrive does not change the result of check.
        getElemeUserInfo(new ICallBack<ElemeGetUserInfoResponse>() {
            @Override
            public void onSuccess(ElemeGetUserInfoResponse response) {
                valuesHelper.rmv("getElemeUserInfo_ing");
                check.run();
            }

            @Override
            public void onError(Throwable throwable) {
                valuesHelper.rmv("getElemeUserInfo_ing");
                // Keeps the failure message under its own key before check runs, so it can be read
                // after the init has finished.
                valuesHelper.set("getElemeUserInfoError", throwable.getMessage());
                check.run();
            }
        });
        getElemeSession(new ICallBack() {
            @Override
            public void onSuccess(Object response) {
                valuesHelper.rmv("getElemeSession_ing");
                check.run();
            }

            @Override
            public void onError(Throwable throwable) {
                valuesHelper.rmv("getElemeSession_ing");
                valuesHelper.set("getElemeSessionError", throwable.getMessage());
                check.run();
            }
        });
    }

    public ElemeGetUserInfoResponse getElemeUserInfo() {
        checkTaobaoSession();
        return elemeUserInfo;
    }

    /**
     * On a cache hit the callback runs synchronously on the calling thread; on a miss it runs when
     * the MTOP request completes.
     */
    public void getElemeUserInfo(final ICallBack<ElemeGetUserInfoResponse> callBack) {
        checkTaobaoSession();
        if (elemeUserInfo != null) {
            if (callBack != null) {
                callBack.onSuccess(elemeUserInfo);
            }
            return;
        }
        mtopRequest.reqGetElemeUserInfoRequest(new ICallBack<ElemeGetUserInfoResponse>() {
            @Override
            public void onSuccess(ElemeGetUserInfoResponse response) {
                // The response is cached before the callback runs, so the callback and isSessionOK
                // already see the new user info. The isSessionOK call here only logs the combined
                // state.
                elemeUserInfo = response;
                ZpLogger.i(TAG, "getElemeUserInfo onSuccess");
                isSessionOK();
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ZpLogger.i(TAG, "getElemeUserInfo onError");
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    public JSONObject getElemeSession() {
        checkTaobaoSession();
        return elemeSession;
    }

    /**
     * Same cache-then-fetch pattern as getElemeUserInfo. The raw ICallBack receives either the
     * cached JSONObject or the fresh response.
     */
    public void getElemeSession(final ICallBack callBack) {
        checkTaobaoSession();
        if (elemeSession != null) {
            if (callBack != null) {
                callBack.onSuccess(elemeSession);
            }
            return;
        }
        mtopRequest.reqGetSessionRequest(new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                ZpLogger.i(TAG, "getElemeSession onSuccess " + response);
                try {
                    // optString and optJSONArray return a default value instead of throwing when a
                    // field is missing; injectElemeCookie receives whatever they yield.
                    String domain = response.optString("domain");

                    JSONArray cookies = response.optJSONArray("cookies");
                    httpRequest.injectElemeCookie(domain, cookies);

                    // The response is stored only after the cookies were injected; if injection
                    // throws, the exception is printed and elemeSession stays null.
                    elemeSession = response;
                    isSessionOK();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback gets onSuccess even when injection threw, so a caller must check
                // isSessionOK to know whether the session is usable.
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ZpLogger.i(TAG, "getElemeSession onError " + throwable.getMessage());
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    /**
     * A stored session implies its cookies were injected, because elemeSession is set only after
     * injectElemeCookie returned without throwing.
     */
    public boolean isCookieInjected() {
        return getElemeSession() != null;
    }

    public String getElemeUserId() {
        // Falls back to the literal "886" when user info is not loaded or the account is logged
        // out, so callers always receive a non-null id.
        return getElemeUserInfo() != null ? getElemeUserInfo().id : "886";
    }

    /**
     * Like most wrappers below, this only forwards results and errors, and skips them when
     * callBack is null.
     */
    public void cancelOrder(String orderId, String cancelType, final ICallBack callBack) {
        httpRequest.cancelOrder(orderId, cancelType, new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callBack != null) {
                    callBack.onSuccess(jsonObject);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    public void getOrderDistribution(String orderId, String cancelType, final ICallBack callBack) {
        httpRequest.orderDistribution(orderId, cancelType, new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (callBack != null) {
                    callBack.onSuccess(jsonObject);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    public void getOrderDetail(String orderId, String shopId, ICallBack callBack) {
        // The location comes from AddressManager here, while queryOrderStatus and qryMyTakeOut
        // read it from LocationAssist. The MTOP call takes shopId before orderId.
        mtopRequest.orderDetail(shopId, orderId, AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude(), callBack);
    }

    public void getElemeOrders(String groupId, String shopId, int size, final ICallBack callBack) {
        mtopRequest.orderListRequest(groupId, shopId, size, new ICallBack<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse response) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    /** The user's takeout red packets and vouchers (the coupon page). */
    public void getElemeCoupons(ICallBack<ElemeCouponListResponse> callBack) {
        mtopRequest.couponList(callBack);
    }

    public void getElemeShopDetailByShopId(String shopId, final ICallBack<ElemeShopDetail> callBack) {
        mtopRequest.reqShopInfoRequest(shopId, new ICallBack<ElemeShopDetail>() {
            @Override
            public void onSuccess(ElemeShopDetail response) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    public void mtopSearchShop(String keyword, final ICallBack callBack) {
        mtopRequest.reqSearchRequest(keyword, new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    public void queryCategories(String shopId, String categoryId, final ICallBack<ElemeCategoryListResponse> callBack) {
        mtopRequest.reqCategoryListRequest(shopId, categoryId, callBack);
    }

    /**
     * 获取淘宝地址列表
     *
     * @param callBack
     */
    public void getTaobaoAddresses(final ICallBack<List<TaobaoAddress>> callBack) {
        mtopRequest.reqTaobaoAddressList(callBack);
    }

    /**
     * 获取饿了么地址列表
     *
     * @param callBack
     */
    public void getElemeAddresses(ICallBack<ElemeAddressResponse> callBack) {
        mtopRequest.reqElemeAddressList(callBack);
    }

    /**
     * 获取饿了么送货地址列表
     *
     * @param callBack
     */
    public void getElemeAddressesForDelivery(String shopId, ICallBack<ElemeAddressResponse> callBack) {
        // The shopId overload of reqElemeAddressList is used here; getElemeAddresses calls the
        // overload without a shop.
        mtopRequest.reqElemeAddressList(shopId, callBack);
    }


    /**
     * 按经纬度搜索地址列表
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param callback
     */
    public void getAddressByLocation(String latitude, String longitude, ICallBack<List<ElemeAddress>> callback) {
        mtopRequest.reqLocationAddressList(latitude, longitude, callback);
    }

    /**
     * 保存地址
     *
     * @param personName    联系人名称
     * @param personSex     联系人性别
     * @param Tel           电话号码
     * @param address       所在地址
     * @param callback
     */
    public void saveTaobaoAddress(String personName,String personSex,String Tel,String address,
                                  ICallBack<ElemeAddress> callback) {
        mtopRequest.reqSaveAddress(personName, personSex, Tel,address, callback);
    }

    /**
     * 获取推荐
     *
     * @param recTyp
     * @param callBack
     */
    public void queryRecommend(final int recTyp, final ICallBack<ElemeGetRecommendResponse> callBack) {
        // Single-argument form; the overloads below chain down to the seven-argument one by
        // passing null for keyword and then for categoryIds.
        mtopRequest.reqRecommendRequest(recTyp, new ICallBack<ElemeGetRecommendResponse>() {
            @Override
            public void onSuccess(ElemeGetRecommendResponse response) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    /**
     * @param recType     推荐类型
     * @param size        分页个数
     * @param shopId
     * @param queryObject
     * @param callBack
     */
    public void queryRecommend(final int recType, final int size, String shopId, String queryObject,
            final ICallBack<ElemeGetRecommendResponse> callBack) {
        queryRecommend(recType, size, shopId, queryObject, (String)null, callBack);
    }

    public void queryRecommend(final int recType, final int size, String shopId, String queryObject,
            String keyword, final ICallBack<ElemeGetRecommendResponse> callBack) {
        queryRecommend(recType, size, shopId, queryObject, keyword, null /* categoryIds */, callBack);
    }

    public void queryRecommend(final int recType, final int size, String shopId, String queryObject,
            String keyword, List<String> categoryIds, final ICallBack<ElemeGetRecommendResponse> callBack) {
        // Whatever is null here (keyword or categoryIds from the shorter overloads) is passed to
        // the MTOP request as null.
        mtopRequest.reqRecommendRequest(recType, size, shopId, queryObject, keyword, categoryIds,
                new ICallBack<ElemeGetRecommendResponse>() {
                    @Override
                    public void onSuccess(ElemeGetRecommendResponse response) {
                        if (callBack != null) {
                            callBack.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(throwable);
                        }
                    }
                });
    }

    public void httpSearchShop(String keyword, final ICallBack callBack) {
        httpRequest.search(keyword, new ICallBack<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    public void geoHash(String latitude, String longitude, ICallBack<ElemeGeoHashResponse> callBack) {
        // Example: latitude "30.1" and longitude "120.2" give the key "30.1_120.2". Coordinates
        // are compared as strings, so "30.10" would be a separate entry.
        final String key = latitude + "_" + longitude;
        Object cache = geoHashCache.get(key);
        // The instanceof test also treats a missing entry (null) as a miss, so the request goes to
        // the network.
        if (cache instanceof ElemeGeoHashResponse) {
            if (callBack != null) {
                callBack.onSuccess((ElemeGeoHashResponse) cache);
            }
            return;
        }
        httpRequest.geoHash(latitude, longitude, new ICallBack<ElemeGeoHashResponse>() {
            @Override
            public void onSuccess(ElemeGeoHashResponse response) {
                // Only successes are cached, so after an error the next call for the same
                // coordinates goes to the network again.
                geoHashCache.put(key, response);
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }
        });
    }

    /**
     * Forwards to the plain HTTP client, which sends the cookies injected by getElemeSession.
     */
    public void httpReq(String url, ICallBack callBack) {
        httpRequest.httpGet(url, callBack);
    }

    public void requestKeySearch(String geoHash, String pageSizdSortBy, String pageIndex, String keyword, ICallBack callBack) {
        // The return value is ignored. The call only runs checkTaobaoSession, clearing the cached
        // state if the account logged out before the search is sent.
        getElemeSession();
        mtopRequest.reqKeySearch(geoHash, pageSizdSortBy, pageIndex, keyword, callBack);
    }

    public void requestRenderCoupons(String shopId, com.alibaba.fastjson.JSONObject subGoups, ICallBack callBack) {
        mtopRequest.reqRenderCoupon(shopId, subGoups, callBack);
    }

    public void operateCart(String shopId, String cartId, ElemeCartClientRequest.OperateType operateType, ElemeShopDetail.Item item, ItemSku itemSku,
            ElemeCartClientResponse.Cart.SubGroupItem subGroupItem0, boolean takeOutWay, ICallBack callBack) {
        mtopRequest.reqCartOperateRequest(shopId, cartId, operateType, item, itemSku, subGroupItem0, takeOutWay, callBack);
    }

    public void buildOrder(String reserved, String shopId, String deliveryType, String addressId, ElemeCartClientResponse cartResponse, List<ElemeRenderCouponResponse.FavourCouponGroup> favourCouponGroupList, Map<String, String> deliveryTip, ICallBack<BuildOrderResponse> callBack) {
        // A null addressId is replaced with the current address id from AddressManager, so callers
        // can omit it.
        if (addressId == null) {
            addressId = AddressManager.getInstance().getCurrElemeAddressId();
        }
        mtopRequest.reqBuildOrderRequest(shopId, deliveryType, addressId, cartResponse, favourCouponGroupList, deliveryTip, callBack);
    }

    public void qryShopCoupon(String shopId, ICallBack callBack) {
        // Uses getElemeUserId, so when user info is not loaded the request carries the "886"
        // fallback id.
        httpRequest.qryShopCoupon(shopId, getElemeUserId(), callBack);
    }

    /**
     * Same user id rule as qryShopCoupon: the "886" fallback is sent when no user info is cached.
     */
    public void receiptCoupon(ActivityItem activityItem, String shopId, ICallBack callBack) {
        httpRequest.receiptCoupon(activityItem, shopId, getElemeUserId(), callBack);
    }

    public void createOrder(String shopId, TakeOutAddressVO.AddressVO addressVo, List<ElemeRenderCouponResponse.FavourCouponGroup> favourCouponGroupList, List<ElemeCartClientResponse.Cart.SubGroupItem> tipGoodsList, String phone, ICallBack callBack) {
        mtopRequest.reqCreateOrderRequest(shopId, addressVo, favourCouponGroupList, tipGoodsList, phone, callBack);
    }

    public void getDeliverAddresses(String shopId, ICallBack callBack) {
        mtopRequest.queryDeliveryAddresses(shopId, callBack);
    }

    public void elemeAliDirectPay(List<String> orderIds, ICallBack callback) {
        mtopRequest.repAliDirectPayRequest(orderIds, callback);
    }

    public void elemeAlipaySignOpenQrCode(ICallBack callback) {
        mtopRequest.repAlipaySignOpenQrCodeRequest(callback);
    }

    public void elemeAlipaySign(String signOrderId, String alipayUserId, ICallBack callback) {
        mtopRequest.repAlipaySignRequest(signOrderId, alipayUserId, callback);
    }

    public void qryElemeAlipaySign(ICallBack callBack) {
        mtopRequest.queryAlipaySignRequest(callBack);
    }

    public void exchangeSuperVIPCoupon(String activityId, String phone, String channelType, String couponType, String channelUserId, String
            channelUserNick, String email, String extendCode, ICallBack callBack) {
        mtopRequest.reqExchangeSuperVIPCoupon(activityId, phone, channelType, couponType, channelUserId, channelUserNick, email, extendCode,
                callBack);
    }

    public void reqQuerySuperVIPCoupon(String activityId, List<String> couponIds, String channelType, String couponType, ICallBack
            callBack) {
        mtopRequest.reqQuerySuperVIPCoupon(activityId, couponIds, channelType, couponType, callBack);
    }

    public void mtopItemSku(String shopId, String searchId, String hasSkuDescription, String keyword, String skuCategory, List<String> itemIds, ICallBack callBack) {
        mtopRequest.requestItemSku(shopId, searchId, hasSkuDescription, keyword, skuCategory, itemIds, callBack);
    }

    public void mtopInShopSearch(String shopId, String keyword, final ICallBack callBack) {
        // An empty or null shop id or keyword is reported through onError and never reaches the
        // network. If callBack is null, the call just returns.
        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(keyword)) {
            if (callBack != null) {
                callBack.onError(new RuntimeException("无效的店铺ID或者搜索关键词"));
            }
            return;
        }
        // Unlike getElemeUserId, this passes null and not the fallback id when user info is
        // missing.
        String userId = getElemeUserInfo() != null ? getElemeUserInfo().id : null;
        mtopRequest.reqSearchInShop(shopId, keyword, userId, callBack);
    }

    public void qryMyTakeOut(String userId, ICallBack callback) {
        // The URL is built from the client's current prefix and host, so setHttpClientCfg changes
        // it. The three %s slots take the user id, latitude and longitude, in that order.
        String myPageUrl = httpRequest.getUrlPrefix() + httpRequest.getHost() + "/steward/user/mine/main?user_id=%s&latitude=%s&longitude=%s";
        String url = String.format(Locale.getDefault(), myPageUrl, userId, LocationAssist.getInstance().getLatitude(), LocationAssist.getInstance().getLongitude());
        // getInstance() returns this same singleton, so this is the same call as httpReq on this.
        getInstance().httpReq(url, callback);
    }

    public void httpShopDetail(String shopId, String geoHash, ICallBack callBack) {
        httpRequest.shopDetail(shopId, geoHash, callBack);
    }

    public void httpInShopSearch(String geoHash, String shopId, String keyword, ICallBack callBack) {
        httpRequest.inShopSearch(geoHash, shopId, keyword, callBack);
    }

    public void queryOrderStatus(String orderId, String deliveryStatus, ICallBack callBack) {
        // Location comes from LocationAssist at call time, not from the saved delivery address.
        httpRequest.queryOrderStatus(orderId, deliveryStatus, LocationAssist.getInstance().getLatitude(), LocationAssist.getInstance().getLongitude(), callBack);
    }

    public String getH5Host() {
        return httpRequest.getH5Host();
    }

    public String getHost() {
        return httpRequest.getHost();
    }

    public String getUrlPrefix() {
        return httpRequest.getUrlPrefix();
    }

    /**
     * The generic forms only pass the result type through to the HTTP client; ICallBack<T> decides
     * how the response is typed.
     */
    public <T> void httpGet(String url, ICallBack<T> callback) {
        httpRequest.httpGet(url, callback);
    }

    public <T> void httpGet(String url, HttpRequest.ExtHeads extHeads, ICallBack<T> callback) {
        httpRequest.httpGet(url, extHeads, callback);
    }

    public <T> void httpPost(String url, String bodyJson, HttpRequest.ExtHeads extHeads, ICallBack<T> callback) {
        httpRequest.httpPost(url, bodyJson, extHeads, callback);
    }

    public <T> void doHttpReq(String url, HttpRequest.ExtHeads extHeads, RequestBody body, ICallBack<T> callback) {
        httpRequest.doHttpReq(url, extHeads, body, callback);
    }

    /**
     * Returns a new object on each call; nothing is kept on the session.
     */
    public HttpRequest.XElemeRequestID getXElemeRequestID() {
        return new HttpRequest.XElemeRequestID();
    }

}
