/*
 * Builds the order URL for the current user and turns the response into an UmpTradeInfo, either
 * decoded from data or marked as an error.
 */
package com.tv.ott.request.build;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tv.ott.bean.UmpTradeInfo;
import com.tv.ott.bean.UserInfo;
import com.tv.ott.constant.Constants;
import com.tv.ott.request.BaseBuild;

import java.util.Map;

public class OrderBuilder extends BaseBuild {

    public OrderBuilder(Handler handler) {
        super(handler);
    }

    @Override
    public String getRequestUrl(Map<String, Object> param) {
        return Constants.HOST + Constants.ORDER_STRING + UserInfo.sharedInstance().getUserCredential();
    }

    @Override
    public Object parseParam(JsonElement element, Map<String, String> header) {
        UmpTradeInfo tradInfo = null;
        try {
            Gson gson = new Gson();
            // Status 0 hands data to Gson; any other status yields an object carrying that status
            // and the fixed errorMsg "other". A missing or non-numeric status is caught and leaves
            // the result null.
            if (element.getAsJsonObject().get("status").getAsInt() == 0) {
                JsonElement data = element.getAsJsonObject().get("data");
                tradInfo = gson.fromJson(data, UmpTradeInfo.class);
            } else {
                tradInfo = new UmpTradeInfo();
                tradInfo.status = element.getAsJsonObject().get("status").getAsInt();
                tradInfo.errorMsg = "other";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tradInfo;
    }

    @Override
    public int getRequestCode() {
        return 18;
    }
}
