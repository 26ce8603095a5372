/*
 * Gives callers one method per remote API. Most methods build a typed request object from their
 * arguments, sometimes adding current coordinates, and pass it to doRequest. doRequest wraps the
 * caller's ICallBack in an InnerCallBack and submits it through the shared BusinessRequest. Every
 * InnerCallBack made by one instance posts to the same main-looper handler, so results reach
 * callers on the main thread, and methods report only through the callback. The boolean given to
 * doRequest is a login flag forwarded unchanged; it is set for order, cart, sku, coupon, payment
 * and reqElemeAddressList calls and cleared for the rest.
 */
package com.yunos.tvtaobao.elem.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.zalriria.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.ElemeAddressRequest;
import com.yunos.tvtaobao.elem.bo.ElemeAliDirectPayRequest;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCouponListRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCreateOrderRequest;
import com.yunos.tvtaobao.elem.bo.ElemeExchangeSuperVIPCouponRequest;
import com.yunos.tvtaobao.elem.bo.ElemeGetSessionRequest;
import com.yunos.tvtaobao.elem.bo.ElemeGetUserInfoRequest;
import com.yunos.tvtaobao.elem.bo.ElemeItemSkuRequest;
import com.yunos.tvtaobao.elem.bo.ElemeKeySearchRequest;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAlipaySignOpenQrCodeRequest;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAlipaySignQueryRequest;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAlipaySignRequest;
import com.yunos.tvtaobao.elem.bo.ElemeQuerySuperVIPCouponRequest;
import com.yunos.tvtaobao.elem.bo.ElemeRecommendShopRequest;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponRequest;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponResponse;
import com.yunos.tvtaobao.elem.bo.ElemeSearchInShopRequest;
import com.yunos.tvtaobao.elem.bo.ElemeSearchRequest;
import com.yunos.tvtaobao.elem.bo.ElemeShopCategoryListRequest;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ElemeShopInfoRequest;
import com.yunos.tvtaobao.elem.bo.ElemeTaobaoBindRequest;
import com.yunos.tvtaobao.elem.bo.GetLocationAddressRequest;
import com.yunos.tvtaobao.elem.bo.GetTaobaoAddressRequest;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.yunos.tvtaobao.elem.bo.OrderDetailRequest;
import com.yunos.tvtaobao.elem.bo.OrderDetailResponse;
import com.yunos.tvtaobao.elem.bo.OrderListRequest;
import com.yunos.tvtaobao.elem.bo.SaveAddressRequest;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeCouponListResponse;

import java.util.List;
import java.util.Map;

public class MtopRequest {

    private String TAG = MtopRequest.class.getSimpleName();

    /**
     * Bound to the main looper rather than the constructing thread, so an instance may be created
     * on any thread; all callbacks of this instance share it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public MtopRequest() {
    }

    /**
     * is_login goes to baseRequest as its last argument and the third argument is always false. A
     * fresh InnerCallBack per call keeps the callbacks of concurrent requests separate. A null
     * iCallBack still sends the request, and its results are dropped.
     */
    private void doRequest(boolean is_login, BaseMtopRequest baseMtopRequest, ICallBack iCallBack) {
        InnerCallBack innerCallBack = new InnerCallBack(iCallBack, uiHandler);
        BusinessRequest.getBusinessRequest().baseRequest(baseMtopRequest, innerCallBack, false, is_login);
    }

    public void reqShopInfoRequest(String shopId, ICallBack iCallBack) {
        // Coordinates are read from the AddressManager singleton at call time, so the request
        // carries whatever location it holds then; reqSearchRequest, reqRecommendRequest(int,
        // ICallBack) and reqCartOperateRequest do the same.
        BaseMtopRequest baseMtopRequest = new ElemeShopInfoRequest(shopId, AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude());
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqKeySearch(String shopId, String searchKey, String categoryId, String rankId, ICallBack iCallBack) {
        // All four filters are passed through as given, with no null checks here.
        ElemeKeySearchRequest baseMtopRequest = new ElemeKeySearchRequest(shopId, searchKey, categoryId, rankId);
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqSearchRequest(String shopName, ICallBack iCallBack) {
        ElemeSearchRequest baseMtopRequest = new ElemeSearchRequest(shopName, AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude());
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqCategoryListRequest(String shopId, String categoryId, ICallBack iCallBack) {
        ElemeShopCategoryListRequest elemeShopCategoryListRequest = new ElemeShopCategoryListRequest(shopId, categoryId);
        doRequest(false,elemeShopCategoryListRequest,iCallBack);
    }

    public void reqTaobaoAddressList(ICallBack iCallBack) {
        GetTaobaoAddressRequest baseMtopRequest = new GetTaobaoAddressRequest();
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqElemeAddressList(ICallBack iCallBack) {
        // Same request as the overload below, but with a fixed address id instead of a
        // caller-supplied one.
        ElemeAddressRequest elemeAddressRequest = new ElemeAddressRequest("11");
        doRequest(true,elemeAddressRequest,iCallBack);
    }

    public void reqElemeAddressList(String addressId, ICallBack iCallBack) {
        ElemeAddressRequest elemeAddressRequest = new ElemeAddressRequest(addressId);
        doRequest(true,elemeAddressRequest,iCallBack);
    }

    public void reqLocationAddressList(String latitude, String longitude, ICallBack iCallBack) {
        GetLocationAddressRequest baseMtopRequest = new GetLocationAddressRequest(latitude, longitude);
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqSaveAddress(String addressName, String addressDetail, String label, String sex, ICallBack iCallBack) {
        SaveAddressRequest baseMtopRequest = new SaveAddressRequest(addressName, addressDetail, label, sex);
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqRecommendRequest(int pageIndex, ICallBack iCallBack) {
        // The page index is sent as a decimal string, e.g. 3 becomes "3"; cuisine ids are null and
        // neither setRankId nor setPageSize is called.
        ElemeRecommendShopRequest elemeRecommendShopRequest = new ElemeRecommendShopRequest(pageIndex + "", AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude(), null);
        doRequest(false,elemeRecommendShopRequest,iCallBack);
    }

    public void reqRecommendRequest(int pageIndex, int pageSize, String latitude, String longitude, String labelIds, ICallBack iCallBack) {
        // Uses the caller's coordinates instead of AddressManager's; labelIds goes to setRankId
        // and cuisine ids stay null.
        ElemeRecommendShopRequest elemeRecommendShopRequest = new ElemeRecommendShopRequest(pageIndex + "", latitude, longitude, null);
        elemeRecommendShopRequest.setRankId(labelIds);
        elemeRecommendShopRequest.setPageSize(pageSize);
        doRequest(false,elemeRecommendShopRequest,iCallBack);
    }

    public void reqRecommendRequest(int pageIndex, int pageSize, String latitude, String longitude, String labelId, List<String> cuisineIds, ICallBack iCallBack) {
        // Only this overload passes a cuisine id list into the request constructor.
        ElemeRecommendShopRequest elemeRecommendShopRequest = new ElemeRecommendShopRequest(pageIndex + "", latitude, longitude, cuisineIds);
        elemeRecommendShopRequest.setRankId(labelId);
        elemeRecommendShopRequest.setPageSize(pageSize);
        doRequest(false,elemeRecommendShopRequest,iCallBack);
    }

    public void reqRecommendRequest(int pageIndex, int pageSize, String latitude, String longitude, ICallBack iCallBack) {
        // Delegates with labelIds null, so setRankId(null) is called; e.g. (1, 20, lat, lng, cb)
        // behaves as reqRecommendRequest(1, 20, lat, lng, null, cb).
        reqRecommendRequest(pageIndex, pageSize, latitude, longitude, null, iCallBack);
    }

    public void reqGetSessionRequest(ICallBack iCallBack) {
        ElemeGetSessionRequest baseMtopRequest = new ElemeGetSessionRequest();
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqGetElemeUserInfoRequest(ICallBack iCallBack) {
        BaseMtopRequest baseMtopRequest = new ElemeGetUserInfoRequest();
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqElemeTaobaoBindRequest(ElemeTaobaoBindRequest.BindType bindType, String elementId, ICallBack iCallBack) {
        ElemeTaobaoBindRequest baseMtopRequest = new ElemeTaobaoBindRequest(bindType, elementId);
        doRequest(false,baseMtopRequest,iCallBack);
    }

    public void reqRenderCoupon(String cartId, JSONObject orderParam, ICallBack iCallBack) {
        // orderParam is fastjson's JSONObject, as imported, not org.json's.
        ElemeRenderCouponRequest elemeRenderCouponRequest = new ElemeRenderCouponRequest(cartId, orderParam);
        doRequest(true,elemeRenderCouponRequest,iCallBack);
    }

    public void reqCartOperateRequest(String cartId, String userId, ElemeCartClientRequest.OperateType operateType, ElemeShopDetail.Item itemModel, ItemSku itemSku, ElemeCartClientResponse.Cart.SubGroupItem subGroupItem, boolean cleanCart, ICallBack iCallBack) {
        // The constructor takes userId before cartId, the reverse of this method's parameter
        // order.
        ElemeCartClientRequest elemeCartClientRequest = new ElemeCartClientRequest(userId, cartId, AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude());
        // operate must configure the cart action on the request before doRequest sends it;
        // cleanCart is forwarded as given.
        elemeCartClientRequest.operate(operateType, itemModel, itemSku, subGroupItem, cleanCart);
        doRequest(true,elemeCartClientRequest,iCallBack);
    }

    public void reqBuildOrderRequest(String shopId, String addressId, String orderUserId, ElemeCartClientResponse cartStatus, List<ElemeRenderCouponResponse.FavourCouponGroup> couponGroups, Map<String, String> taobaoRateMap, ICallBack<BuildOrderResponse> iCallBack) {
        // The ICallBack<BuildOrderResponse> parameter type only helps at compile time.
        // InnerCallBack picks the parse type from the callback object's own class, so a callback
        // whose class does not itself declare ICallBack<BuildOrderResponse> as its first interface
        // receives the raw String.
        ElemeBuildOrderRequest elemeBuildOrderRequest = new ElemeBuildOrderRequest(addressId, shopId, orderUserId, cartStatus, couponGroups, taobaoRateMap);
        doRequest(true,elemeBuildOrderRequest,iCallBack);
    }

    public void reqCreateOrderRequest(String cartId, TakeOutAddressVO.AddressVO addressVO, List<ElemeRenderCouponResponse.FavourCouponGroup> favourCouponGroups, List<ElemeCartClientResponse.Cart.SubGroupItem> subGroupItems, String taobaoId, ICallBack iCallBack) {
        ElemeCreateOrderRequest elemeCreateOrderRequest = new ElemeCreateOrderRequest(cartId, addressVO, favourCouponGroups, subGroupItems, taobaoId);
        doRequest(true,elemeCreateOrderRequest,iCallBack);
    }

    public void requestItemSku(String cartId, String itemId, String skuId, String amount, String deliveryTime, List<String> attachedIds, ICallBack iCallBack) {
        ElemeItemSkuRequest elemeItemSkuRequest = new ElemeItemSkuRequest(cartId, itemId, skuId, amount, deliveryTime, attachedIds);
        doRequest(true,elemeItemSkuRequest,iCallBack);
    }

    public void orderListRequest(String end_time, String state, int operation, ICallBack iCallBack) {
        OrderListRequest orderListRequest = new OrderListRequest(end_time, state);
        doRequest(true,orderListRequest,iCallBack);
    }

    public void couponList(ICallBack<ElemeCouponListResponse> iCallBack) {
        // The request takes no parameters; as with reqBuildOrderRequest, the declared response
        // type shapes parsing only through the callback's class.
        doRequest(true, new ElemeCouponListRequest(), iCallBack);
    }

    public void orderDetail(String orderId, String antiFraudScene, String wxAppId, String credit, ICallBack<OrderDetailResponse> iCallBack) {
        OrderDetailRequest orderDetailRequest = new OrderDetailRequest(orderId, antiFraudScene, wxAppId, credit);
        doRequest(true,orderDetailRequest,iCallBack);
    }

    public void repAlipaySignOpenQrCodeRequest(ICallBack iCallBack) {
        ElemeOrderPayAlipaySignOpenQrCodeRequest orderPayAlipaySignOpenQrCodeRequest = new ElemeOrderPayAlipaySignOpenQrCodeRequest();
        doRequest(true,orderPayAlipaySignOpenQrCodeRequest,iCallBack);
    }

    public void repAlipaySignRequest(String qrcodetUrl, String emotionCode, ICallBack iCallBack) {
        ElemeOrderPayAlipaySignRequest alipaySignRequest = new ElemeOrderPayAlipaySignRequest(qrcodetUrl, emotionCode);
        doRequest(true,alipaySignRequest,iCallBack);
    }

    public void queryAlipaySignRequest(ICallBack iCallBack) {
        ElemeOrderPayAlipaySignQueryRequest baseMtopRequest = new ElemeOrderPayAlipaySignQueryRequest();
        doRequest(true,baseMtopRequest,iCallBack);
    }

    public void repAliDirectPayRequest(List<String> orderIds, ICallBack iCallBack) {
        // orderIds is handed to the request as one list, so several orders go in a single call; it
        // is not checked for null or emptiness here.
        doRequest(true, new ElemeAliDirectPayRequest(orderIds), iCallBack);
    }

    public void reqQuerySuperVIPCoupon(String cartId, List<String> cartIds, String orderType, String broadType, ICallBack iCallBack) {
        // Both cartId and cartIds are forwarded; the request constructor decides how they combine.
        ElemeQuerySuperVIPCouponRequest superVIPCouponRequest = new ElemeQuerySuperVIPCouponRequest(cartId, cartIds, orderType, broadType);
        doRequest(true,superVIPCouponRequest,iCallBack);
    }

    public void reqExchangeSuperVIPCoupon(String shopCartId, String couponId, String couponNo, String categoryId, String storeId, String orderType, String broadType, String wxAppId, ICallBack iCallBack) {
        // Eight string arguments are forwarded by position to the request constructor, so their
        // order must match its parameters exactly.
        ElemeExchangeSuperVIPCouponRequest superVIPCouponRequest = new ElemeExchangeSuperVIPCouponRequest(shopCartId, couponId, couponNo, categoryId, storeId, orderType, broadType, wxAppId);
        doRequest(true,superVIPCouponRequest,iCallBack);
    }

    public void queryDeliveryAddresses(String cartId, ICallBack iCallBack) {
    }

    public void reqSearchInShop(String keyWord, String shopId, String sortType, ICallBack iCallBack) {
        // Shop-scoped search sent without the login flag, taking keyWord first, unlike
        // reqKeySearch, which takes shopId first.
        ElemeSearchInShopRequest searchInShopRequest = new ElemeSearchInShopRequest(keyWord, shopId, sortType);
        doRequest(false,searchInShopRequest,iCallBack);
    }

}
