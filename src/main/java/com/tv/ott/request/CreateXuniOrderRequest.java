/*
 * Creates a recharge order for a virtual item by POST and maps the reply's data object onto
 * CreateXuniOrderResult through Gson. The setters hold the face value, phone number, item id and
 * item name. getRequestUrl returns a fixed path with no query string, so none of these values
 * appear in the URL.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tv.ott.constant.Constants;

import java.util.Map;

/**
 * 创建充值虚拟物品订单
 */

public class CreateXuniOrderRequest extends BaseBuild {

    public CreateXuniOrderRequest(Handler handler) {
        super(handler);
    }

    @Override
    public METHOD getMethod() {
        // Makes this request use POST rather than the base class's method.
        return METHOD.POST;
    }

    /**
     * 充值面额
     */
    private String face;
    public void setFace(String face) {
        this.face = face;
    }
    /**
     * 充值号码
     */
    private String phone;
    public void setPhone(String phone) {
        this.phone = phone;
    }
    /**
     * 商品ID
     */
    private String itemID;
    public void setItemID(String itemID) {
        this.itemID = itemID;
    }
    /**
     * 商品名称
     */
    private String itemName;
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public String getRequestUrl(Map<String, Object> stringObjectMap) {
        return Constants.HOST + "/api/v3/recharge/alibaba/ecard/order/create";
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> stringStringMap) {
        // A missing data key gives null, and Gson.fromJson returns null for a null element. The
        // check below then substitutes an empty result with every field null, so this method does
        // not return null.
        JsonElement element = jsonElement.getAsJsonObject().get("data");
        Gson gson = new Gson();
        CreateXuniOrderResult charge = gson.fromJson(element, CreateXuniOrderResult.class);
        if(charge==null){
            charge = new CreateXuniOrderResult();
        }
        return charge;
    }

    @Override
    public int getRequestCode() {
        return HttpRequestConstant.CODE_PHONECHARGE_CREATE_REQUEST;
    }

    /**
     * Gson fills these fields by matching the reply's JSON keys to the field names, so a renamed
     * field silently stays null. Amounts such as realpay and coupon_amount are held as strings and
     * must be parsed before any arithmetic.
     */
    public static class CreateXuniOrderResult{
        public String realpay;/* 实付金额*/
        public String trade_id;/* 支付的单号*/
        public String biz_order_ids;/* 内部订单id*/
        public String face;/*	充值面值*/
        public String coupon_amount;/*	优惠金额*/
        public String phone;  /*		用户手机号*/
        public String pay_order_ids;/*	支付订单id*/
        public String item_id;          /*	商品ID*/
        public String item_name;        /*	商品名称*/

        /**
         * No-arg constructor available to Gson; it also builds the empty fallback result in
         * parseParam.
         */
        public CreateXuniOrderResult(){

        }
    }
}
