/*
 * Trade order model that Gson fills from JSON, with nested types for line items and payment
 * results. createFromJsonElement binds the top-level fields first, then binds the line items under
 * orders.order into orderItemList. Most money amounts are strings, while real_point_fee and
 * total_fee are doubles and the counts are ints.
 */
package com.tv.ott.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One line item of an order. Its field names match the snake_case JSON keys, so Gson binds
     * them without annotations.
     */
    public static class OrderItemInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String             oid;

        public String             adjust_fee;

        public String             cid;

        public String             discount_fee;

        public boolean            buyer_rate;

        public String             num_iid;

        public String             outer_iid;

        public String             payment;

        public String             pic_path;

        public String             price;

        public String             refund_id;

        public String             refund_status;

        public boolean            seller_rate;

        public String             seller_type;

        public String             sku_id;

        public String             sku_properties_name;

        public String             status;

        public String             title;

        public String             total_fee;

        public int                  num;

        /**
         * Binds the element directly; any key missing from the JSON leaves its field at the Java
         * default.
         */
        public static OrderItemInfo createFromJson(JsonElement element) {
            Gson gson = new Gson();
            OrderItemInfo result = gson.fromJson(element, OrderItemInfo.class);
            return result;
        }
    }

    public String            adjust_fee;

    public String            buyer_obtain_point_fee;

    public String            created;

    public String            discount_fee;

    public String            end_time;

    public String            modified;

    public String            num_iid;

    public String            payment;

    public String            point_fee;

    public String            post_fee;

    public String            price;

    public String            receiver_address;

    public double                real_point_fee;

    public String            receiver_mobile;

    public String            receiver_name;

    public String            receiver_phone;

    public String            status;

    public String            tid;

    public double total_fee;

    public String            title;

    /**
     * Set by createFromJsonElement from orders.order after the main binding, replacing whatever
     * Gson put here.
     */
    public List<OrderItemInfo> orderItemList;

    public OrderStatus       orderStatus;

    public int                  num;

    /**
     * Gson can fill orderStatus only from JSON text that matches one of these constant names
     * exactly.
     */
    public static enum OrderStatus {
        OrderStatusUnpayed, OrderStatusWaitingDelivery, OrderStatusFinish, OrderStatusCancel
    }

    public static OrderInfo createFromJsonElement(JsonElement element) {
        Gson gson = new Gson();
        OrderInfo result = gson.fromJson(element, OrderInfo.class);
        // Requires an orders object; without one, get returns null and this line throws a
        // NullPointerException.
        JsonObject ordersJson = element.getAsJsonObject().get("orders").getAsJsonObject();
        JsonElement orderElement = ordersJson.get("order");

        // The TypeToken carries the generic List<OrderItemInfo> type, which a plain class literal
        // cannot express because of type erasure.
        List<OrderItemInfo> orderItemList =
            gson.fromJson(orderElement, new TypeToken<List<OrderItemInfo>>() {
            }.getType());

        // If the order element is absent, Gson returns null for it and the list ends up null.
        result.orderItemList = orderItemList;

        return result;
    }

    /**
     * Payment outcome holding a result code, mobile, fund amount and pay type, bound by Gson from
     * keys of the same names.
     */
    public static class OrderPayResult {
        public String result_code;
        public String mobile;
        public String fund_money;
        public String pay_type;
        public static OrderPayResult createFromJson(JsonElement element) {
            Gson gson = new Gson();
            OrderPayResult result = gson.fromJson(element, OrderPayResult.class);
            return result;
        }
    }
}
