package com.zalriria.android.trade_lib.alipay.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of alipay.tradeInfo: whether the buyer has signed the password-free agreement, whether
 * this order can be paid by it, and the shops of a combined order (amount in cents).
 */
public class OrderCheckResult {
    public boolean isSign;
    public boolean isSupportAgreementPay;
    public String supportAgreementPayErrorMessage;
    public List<ShopInfo> shopList;

    public static class ShopInfo {
        public String shopName;
        public int amount;
    }

    public static OrderCheckResult createFromJson(JSONObject json) {
        OrderCheckResult result = new OrderCheckResult();
        result.isSign = json.optBoolean("isSign");
        result.isSupportAgreementPay = json.optBoolean("isSupportAgreementPay");
        result.supportAgreementPayErrorMessage = json.optString("supportAgreementPayErrorMessage", null);
        JSONArray shops = json.optJSONArray("shopList");
        if (shops != null) {
            result.shopList = new ArrayList<>();
            for (int i = 0; i < shops.length(); i++) {
                JSONObject shop = shops.optJSONObject(i);
                if (shop == null) {
                    continue;
                }
                ShopInfo info = new ShopInfo();
                info.shopName = shop.optString("shopName");
                info.amount = shop.optInt("amount");
                result.shopList.add(info);
            }
        }
        return result;
    }
}
