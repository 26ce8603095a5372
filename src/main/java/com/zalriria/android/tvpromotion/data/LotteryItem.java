/*
 * Describes one lottery prize entry: whether it can be drawn, its status, the benefit it grants,
 * the item and shop it belongs to, and coupon or allowance data. Fields carry fastjson JSONField
 * bindings, and createFromJSON fills the same fields by hand from the app's own JSONObject. Unlike
 * ItemDTO, counts, times, price and allowanceAmount are typed int or long here and are read with
 * optInt and optLong, so no later string parsing is needed.
 */
package com.zalriria.android.tvpromotion.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvviews.json.JSONObject;

public class LotteryItem {
    /**
     * Returns null for null input. Three keys land in differently named fields: benefitId goes to
     * benefitid, pictUrl to imageUrl and couponUuid to couponUUID; couponApplyParams is kept as
     * the raw string it arrives as.
     */
    public static LotteryItem createFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LotteryItem lotteryItem = new LotteryItem();

        // Overwrites the true default of canDraw with whatever optBoolean returns for the key.
        lotteryItem.canDraw = jsonObject.optBoolean("canDraw");
        lotteryItem.status = jsonObject.optInt("status");

        lotteryItem.benefitStockId = jsonObject.optString("benefitStockId");
        lotteryItem.benefitid = jsonObject.optString("benefitId");
        lotteryItem.itemId = jsonObject.optString("itemId");

        lotteryItem.benefitType = jsonObject.optString("benefitType");
        lotteryItem.benefitQuantity = jsonObject.optInt("benefitQuantity");

        lotteryItem.startTime = jsonObject.optLong("startTime");
        lotteryItem.endTime = jsonObject.optLong("endTime");

        lotteryItem.title = jsonObject.optString("title");
        lotteryItem.imageUrl = jsonObject.optString("pictUrl");
        lotteryItem.price = jsonObject.optLong("price");
        lotteryItem.priceText = jsonObject.optString("priceText");
        lotteryItem.priceSymbol = jsonObject.optString("priceSymbol");

        lotteryItem.quantity = jsonObject.optInt("quantity");
        lotteryItem.sellerId = jsonObject.optString("sellerId");
        lotteryItem.sellerType = jsonObject.optString("sellerType");
        lotteryItem.shopTitle = jsonObject.optString("shopTitle");
        lotteryItem.shopId = jsonObject.optString("shopId");
        lotteryItem.shopIconUrl = jsonObject.optString("shopIconUrl");

        lotteryItem.couponUUID = jsonObject.optString("couponUuid");
        lotteryItem.allowanceId = jsonObject.optString("allowanceId");
        lotteryItem.allowanceAmount = jsonObject.optLong("allowanceAmount");

        lotteryItem.couponApplyParams = jsonObject.optString("couponApplyParams");

        return lotteryItem;
    }

    /**
     * The true default holds only for instances built some way other than createFromJSON, such as
     * by fastjson or the plain constructor.
     */
    @JSONField(name = "canDraw")
    public boolean canDraw = true;
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "benefitStockId")
    public String benefitStockId;
    @JSONField(name = "benefitId")
    public String benefitid;
    @JSONField(name = "itemId")
    public String itemId;

    @JSONField(name = "benefitType")
    public String benefitType;
    @JSONField(name = "benefitQuantity")
    public int benefitQuantity;

    @JSONField(name = "startTime")
    public long startTime;
    @JSONField(name = "endTime")
    public long endTime;

    @JSONField(name = "title")
    public String title;
    @JSONField(name = "pictUrl")
    public String imageUrl;
    @JSONField(name = "price")
    public long price;
    @JSONField(name = "priceText")
    public String priceText;
    @JSONField(name = "priceSymbol")
    public String priceSymbol;

    @JSONField(name = "quantity")
    public int quantity;
    @JSONField(name = "sellerId")
    public String sellerId;
    @JSONField(name = "sellerType")
    public String sellerType;
    @JSONField(name = "shopTitle")
    public String shopTitle;
    @JSONField(name = "shopId")
    public String shopId;
    @JSONField(name = "shopIconUrl")
    public String shopIconUrl;

    @JSONField(name = "couponUuid")
    public String couponUUID;
    @JSONField(name = "allowanceId")
    public String allowanceId;
    @JSONField(name = "allowanceAmount")
    public long allowanceAmount;

    @JSONField(name = "couponApplyParams")
    public String couponApplyParams;

}
