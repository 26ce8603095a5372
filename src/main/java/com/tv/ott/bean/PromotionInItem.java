/*
 * Serializable item promotion whose price text is either a plain value or a comma-separated list
 * holding a cent= entry. getPromotionPrice turns a cent= entry into an amount with two decimals.
 */
package com.tv.ott.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PromotionInItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("promotion_id")
    public String             promotionId;

    @SerializedName("start_time")
    public String             startTime;

    @SerializedName("end_time")
    public String             endTime;

    @SerializedName("item_promo_price")
    public String             promotionPrice;

    public Map<String, String> umpPriceMap = new HashMap<String, String>();

    public String getPromotionPrice() {
        String priceStr = "";
        // Null or empty text is returned as it is.
        if (TextUtils.isEmpty(promotionPrice)) {
            return promotionPrice;
        } else if (promotionPrice.contains("cent=")) {
            // Entries must be separated by a comma and a space. For example, "cent=1250, x=1"
            // gives "12.50".
            String[] promoPrices = promotionPrice.split(", ");
            for (String coupon : promoPrices) {
                if (coupon.startsWith("cent=")) {
                    String discountstr = coupon.substring(coupon.indexOf("cent=")+"cent=".length());
                    // Throws NumberFormatException if the text after cent= is not an integer.
                    Integer discount = Integer.parseInt(discountstr);
                    priceStr = String.format("%.2f", discount / 100.0F);
                    return priceStr;

                }
            }
        }
        // Reached when no entry starts with cent=, including when cent= appears only in the middle
        // of an entry; the raw text is returned.
        priceStr = promotionPrice;

        return priceStr;
    }
}
