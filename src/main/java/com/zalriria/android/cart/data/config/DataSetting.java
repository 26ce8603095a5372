/*
 * Builds the Request objects for the cart's remote calls. The query, update and structure requests
 * take one parameter map from buildParams, filled partly from the presenter's cart source. The
 * settlement, promotion, sign and prize requests set only their API name, version and flags, with
 * no parameters. Each method returns a new Request built by chaining setters.
 */
package com.zalriria.android.cart.data.config;

import com.alibaba.fastjson.JSONObject;
import com.zalriria.android.cart.CartPresenter;
import com.zalriria.android.ultron.request.Request;

import java.util.HashMap;
import java.util.Map;

public class DataSetting {

    public static Request getQueryRequest(CartPresenter cartPresenter) {
        // Only the query request turns the POST flag off here; the update and structure requests
        // leave that flag unset.
        Request request = Request.newInstance()
                .setApiName(ApiInfo.QUERY_API_NAME)
                .setApiVersion(ApiInfo.QUERY_API_VERSION)
                .setParams(buildParams(cartPresenter))
                .setPostMethod(false);
        return request;
    }

    public static Request getAdjustRequest(CartPresenter cartPresenter) {
        Request request = Request.newInstance()
                .setApiName(ApiInfo.UPDATE_API_NAME)
                .setApiVersion(ApiInfo.UPDATE_API_VERSION)
                .setParams(buildParams(cartPresenter));
        return request;
    }

    public static Request getStructureRequest(CartPresenter cartPresenter) {
        Request request = Request.newInstance()
                .setApiName(ApiInfo.STRUCTURE_API_NAME)
                .setApiVersion(ApiInfo.STRUCTURE_API_VERSION)
                .setParams(buildParams(cartPresenter));
        return request;
    }

    /**
     * 参数说明：
     * extStatus、netType、isPage 写死
     * cartFrom 取自 presenter
     * exParams 空 JSON 对象
     */
    private static Map<String, String> buildParams(CartPresenter cartPresenter) {
        // A fresh map is built on each call, so these requests never share a map from this method.
        Map<String, String> params = new HashMap<>();

        params.put(ApiInfo.K_EXT_STATUS, "0");
        params.put(ApiInfo.K_NET_TYPE, "1");
        // cartFrom is read from the presenter when the request is built, so a later change in the
        // presenter is only seen by requests built afterwards.
        params.put(ApiInfo.K_CART_FROM, cartPresenter.getCartFrom());

        // An empty fastjson object serializes to "{}", so exParams is always sent as that text.
        JSONObject exParams = new JSONObject();
        params.put(ApiInfo.K_EX_PARAMS, exParams.toJSONString());
        // isPage goes out as the string "true", since every value in this map is a string.
        params.put(ApiInfo.K_IS_PAGE, "true");

        return params;
    }

    /**
     * Unlike the three cart calls, this and the next three requests get no parameters here and
     * switch the mutex flag off.
     */
    public static Request getSettlementRequest() {
        Request request =  Request.newInstance()
                .setApiName("mtop.taobao.garvotra.hermes.itemreduce.tag")
                .setApiVersion("1.0").setNeedMutex(false)
                .setPostMethod(true);
        return request;
    }

    /**
     * This request and the next two also turn the ecode flag on, which the settlement request
     * leaves unset.
     */
    public static Request getCartPromRequest() {
        Request request =  Request.newInstance()
                .setApiName("mtop.taobao.garvotra.hermes.paycart.info.query")
                .setApiVersion("1.0")
                .setPostMethod(true)
                .setNeedMutex(false)
                .setNeedEcode(true);
        return request;
    }

    public static Request getCartPromSignRequest() {
        Request request =  Request.newInstance()
                .setApiName("mtop.taobao.garvotra.hermes.paycart.number.pull")
                .setApiVersion("1.0")
                .setPostMethod(true)
                .setNeedMutex(false)
                .setNeedEcode(true);
        return request;
    }

    public static Request getPrizeRequest() {
        Request request =  Request.newInstance()
                .setApiName("mtop.taobao.garvotra.hermes.paycart.deliver.pull")
                .setApiVersion("1.0")
                .setPostMethod(true)
                .setNeedMutex(false)
                .setNeedEcode(true);
        return request;
    }

}
