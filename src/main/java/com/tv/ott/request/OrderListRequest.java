/*
 * Fetches one page of the user's trades filtered by status and turns the response into an
 * OrderListResult holding the parsed orders and the server's total count. Call setPage, setPer and
 * setStatus before getRequestUrl, because the URL reads those fields directly; an unset status
 * prints as null and unset numbers as 0.
 */
package com.tv.ott.request;

import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tv.ott.bean.OrderInfo;
import com.tv.ott.bean.UserInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 获取订单列表
 */
public class OrderListRequest extends BaseBuild {

    public static final String STATUS_WAIT_PAY = "WAIT_BUYER_PAY";
    public static final String STATUS_CLOSED = "ALL_CLOSED";
    public static final String STATUS_FINISHED = "TRADE_FINISHED";
    public static final String STATUS_WAITGOODS = "WAIT_GOODS";

    /**
     * infoList starts empty and totalNumber at 0, so a caller sees these defaults when parsing
     * stops early.
     */
    public static class OrderListResult {
        public ArrayList<OrderInfo> infoList = new ArrayList<OrderInfo>();
        public int totalNumber = 0;
    }

    private int page;
    private int per;
    private String status;

    public OrderListRequest(Handler handler) {
        super(handler);
    }
    @Override
    public int getRequestCode() {
        return 38;
    }

    public String apiURL() {
        return "/api/v1/trade/dyna";
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPer(int per) {
        this.per = per;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        StringBuffer sb = new StringBuffer();
        sb.append(HttpConstant.BaseURL).append(apiURL());
        // j_cache_ts is the current time in whole seconds, so requests built in different seconds
        // produce different URLs.
        sb.append(String.format("?page=%d&per=%d&status=%s&user_credentials=%s&j_cache_ts=%d",
                page, per, status, UserInfo.sharedInstance().getUserCredential(),
                System.currentTimeMillis() / 1000l));
        return sb.toString();
    }

    @Override
    public Object parseParam(JsonElement jsonElement, Map<String, String> header) {
        OrderListResult result = new OrderListResult();

        try {
        JsonElement modelList = null;
        // The data field holds a JSON string, not an object, so it is read as text and parsed a
        // second time before trades_huashu_bought_get_response is walked.
        String dataStr = jsonElement.getAsJsonObject().get("data").getAsString();
        JsonElement dataElement = new JsonParser().parse(dataStr);
        result.totalNumber = dataElement.getAsJsonObject().get("trades_huashu_bought_get_response")
                .getAsJsonObject().get("total_results").getAsInt();
        modelList = dataElement.getAsJsonObject().get("trades_huashu_bought_get_response")
                .getAsJsonObject().get("trades").getAsJsonObject().get("trade").getAsJsonArray();
        JsonArray resultArray = (JsonArray)modelList;
        for (int i=0; i<resultArray.size(); ++i) {
            OrderInfo info = OrderInfo.createFromJsonElement(resultArray.get(i));
            result.infoList.add(info);
        }
        } finally {
            // Returning from finally discards any exception raised above, so a malformed response
            // yields whatever was filled so far, for example totalNumber set but an empty infoList
            // when the trade array is missing.
            return result;
        }
    }
}
