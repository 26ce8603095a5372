/*
 * Holds one promoted item as delivered by the server and exposes it through ItemData. Each JSON
 * key is bound to a public String field through fastjson's JSONField annotation, and
 * createFromJSON fills the same fields by hand from a JSONObject of the app's own json package.
 * Prices, amounts and times all stay strings; MicroDataHelper later parses price or
 * priceAfterAllowance as an integer count of hundredths. rebateBo and recommendId are never read
 * from JSON and are set afterwards, and setRebateInfo pushes each change to an observer held
 * through a weak reference.
 */
package com.zalriria.android.tvpromotion.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ItemDTO implements ItemData {

    @JSONField(name = "benefitId")
    public String benefitId;
    @JSONField(name = "benefitQuantity")
    public String benefitQuantity;
    @JSONField(name = "benefitStockId")
    public String benefitStockId;
    @JSONField(name = "benefitType")
    public String benefitType;
    @JSONField(name = "allowanceAmount")
    public String allowanceAmount;
    @JSONField(name = "allowanceId")
    public String allowanceId;
    @JSONField(name = "allowanceUnit")
    public String allowanceUnit;
    @JSONField(name = "couponAmount")
    public String couponAmount;
    @JSONField(name = "couponAmountText")
    public String couponAmountText;
    @JSONField(name = "couponUuid")
    public String couponUuid;
    @JSONField(name = "priceAfterAllowance")
    public String priceAfterAllowance;
    @JSONField(name = "priceAfterAllowanceText")
    public String priceAfterAllowanceText;
    @JSONField(name = "pictUrl")
    public String pictUrl;
    @JSONField(name = "skuId")
    public String skuId;
    @JSONField(name = "endTime")
    public String endTime;
    @JSONField(name = "itemId")
    public String itemId;
    @JSONField(name = "price")
    public String price;
    @JSONField(name = "priceSymbol")
    public String priceSymbol;
    @JSONField(name = "priceText")
    public String priceText;
    @JSONField(name = "quantity")
    public String quantity;
    @JSONField(name = "sellerId")
    public String sellerId;
    @JSONField(name = "sellerType")
    public String sellerType;
    @JSONField(name = "shopIconUrl")
    public String shopIconUrl;
    @JSONField(name = "shopId")
    public String shopId;
    @JSONField(name = "shopTitle")
    public String shopTitle;
    @JSONField(name = "startTime")
    public String startTime;
    /**
     * The JSON key is title, but the value is stored in itemName and returned by itemName().
     */
    @JSONField(name = "title")
    public String itemName;
    /**
     * Package-private, unlike its neighbours; from outside the package it is set through
     * setItemImages and read through getImages, and it stays null when the JSON has no itemImages
     * array.
     */
    @JSONField(name = "itemImages")
    List<String> itemImages;
    @JSONField(name = "eurl")
    public String eurl;
    @JSONField(name = "sdkUrl")
    public String sdkUrl;
    @JSONField(name = "activityStatus")
    public String activityStatus;
    @JSONField(name = "originalPriceText")
    public String originalPriceText;
    @JSONField(name = "itemExtSoldLimit")
    public String itemExtSoldLimit;
    @JSONField(name = "itemExtType")
    public String itemExtType;
    @JSONField(name = "itemExtHeadTag")
    public String itemExtHeadTag;
    @JSONField(name = "itemExtSoldTagUrl")
    public String itemExtSoldTagUrl;
    @JSONField(name = "itemExtSoldTagText")
    public String itemExtSoldTagText;
    @JSONField(name = "officialSubsidyAmountText")
    public String officialSubsidyAmountText;
    @JSONField(name = "itemBenefitPoints")
    public String itemBenefitPoints;

    /**
     * Filled after parsing by MicroDataHelper's rebate requests; null means no rebate has been
     * attached yet, and only items with null here are put into a rebate request.
     */
    private RebateBo rebateBo;
    private String recommendId;
    /**
     * Transient, so it is left out when an ItemData is serialized, and weak, so holding an item
     * does not keep the observer alive.
     */
    private transient WeakReference<RebateUpdateObserver> observerWeakReference;

    public ItemDTO() {
    }

    public void setItemImages(List<String> itemImages) {
        this.itemImages = itemImages;
    }

    /**
     * Only the reference is stored; setRebateInfo dereferences it each time, so an observer that
     * has been collected is simply skipped.
     */
    public void setObserver(WeakReference<RebateUpdateObserver> observer) {
        this.observerWeakReference = observer;
    }

    /**
     * Always null here; this type carries no detail result.
     */
    @Override
    public TBOpenDetailResult itemDetail() {
        return null;
    }

    /**
     * taobaoItemId and itemId both return the same itemId field.
     */
    @Override
    public String taobaoItemId() {
        return itemId;
    }

    public String itemId() {
        return itemId;
    }

    @Override
    public String itemImage() {
        return pictUrl;
    }

    @Override
    public String getShopName() {
        return shopTitle;
    }

    @Override
    public String getSellerId() {
        return sellerId;
    }

    @Override
    public String getShopId() {
        return shopId;
    }

    @Override
    public String itemName() {
        return itemName;
    }


    @Override
    public String price() {
        return price;
    }

    /**
     * The promotional price is the price after allowance; MicroDataHelper prefers it over price
     * when both are set.
     */
    @Override
    public String promPrice() {
        return priceAfterAllowance;
    }

    @Override
    public String allowanceAmount() {
        return allowanceAmount;
    }

    @Override
    public String couponAmount() {
        return couponAmount;
    }

    @Override
    public String allowanceId() {
        return allowanceId;
    }

    @Override
    public String couponUUID() {
        return couponUuid;
    }

    /**
     * Reports sellerType as the item type.
     */
    @Override
    public String itemType() {
        return sellerType;
    }

    @Override
    public String shopIcon() {
        return shopIconUrl;
    }

    @Override
    public String eurl() {
        return eurl;
    }

    /**
     * Values getItemExtType can yield; OTHER is also the fallback when itemExtType is null.
     */
    public static String EXIT_TYPE_OTHER = "OTHER";
    public static String EXIT_TYPE_JU_HIGH_PRICE_COMENSATION = "JU_HIGH_PRICE_COMENSATION";
    public static String EXIT_TYPE_JU_ONE_YUAN_TRADE = "JU_ONE_YUAN_TRADE";
    public static String EXIT_TYPE_OFFICIAL_SUBSIDY = "OFFICIAL_SUBSIDY";

    @Override
    public String sdkUrl() {
        return sdkUrl;
    }

    @Override
    public RebateBo rebateInfo() {
        return rebateBo;
    }

    /**
     * Compares by reference, so passing the same RebateBo again, or null while none is set,
     * changes nothing and notifies no one; a different object, even an equal one, replaces the old
     * value and onRebateUpdate is called with this item.
     */
    @Override
    public void setRebateInfo(RebateBo rebateBo) {
        if (this.rebateBo != rebateBo) {
            this.rebateBo = rebateBo;
            RebateUpdateObserver observer = observerWeakReference != null ? observerWeakReference.get() : null;
            if (observer != null) {
                observer.onRebateUpdate(this);
            }
        }
    }

    @Override
    public String getSkuId() {
        return skuId;
    }

    @Override
    public List<String> getImages() {
        return itemImages;
    }

    @Override
    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    @Override
    public String recommendId() {
        return recommendId;
    }

    /**
     * This getter and most below turn a null field into an empty string, so callers can display or
     * compare the result without a null check.
     */
    public String getActivityStatus() {
        return activityStatus == null ? "" : activityStatus;
    }

    @Override
    public String getOriginalPriceText() {
        return (originalPriceText == null) ? "" : originalPriceText;
    }

    @Override
    public String getItemExtSoldLimit() {
        return (itemExtSoldLimit == null) ? "" : itemExtSoldLimit;
    }

    /**
     * Unlike its neighbours, a null value falls back to EXIT_TYPE_OTHER rather than to an empty
     * string.
     */
    @Override
    public String getItemExtType() {
        return (itemExtType == null) ? EXIT_TYPE_OTHER : itemExtType;
    }

    @Override
    public String getItemExtHeadTag() {
        return (itemExtHeadTag == null) ? "" : itemExtHeadTag;
    }

    @Override
    public String getItemExtSoldTagUrl() {
        return (itemExtSoldTagUrl == null) ? "" : itemExtSoldTagUrl;
    }

    @Override
    public String getItemExtSoldTagText() {
        return (itemExtSoldTagText == null) ? "" : itemExtSoldTagText;
    }

    @Override
    public String getPriceAfterAllowanceText() {
        return (priceAfterAllowanceText == null) ? "" : priceAfterAllowanceText;
    }

    @Override
    public String getOfficialSubsidyAmountText() {
        return (officialSubsidyAmountText == null) ? "" : officialSubsidyAmountText;
    }

    /**
     * Returns the raw field with no empty-string fallback, so the result can be null.
     */
    @Override
    public String getItemBenefitPoints() {
        return itemBenefitPoints;
    }

    @Override
    public String getPriceText() {
        return priceText == null ? "" : priceText;
    }

    /**
     * Returns null for null input. Every annotated field is copied from the key of the same name
     * except title, which goes to itemName; rebateBo, recommendId and the observer are left unset
     * for later callers.
     */
    public static ItemDTO createFromJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ItemDTO itemDTO = new ItemDTO();

        itemDTO.benefitId = jsonObject.optString("benefitId");
        itemDTO.benefitQuantity = jsonObject.optString("benefitQuantity");
        itemDTO.benefitStockId = jsonObject.optString("benefitStockId");
        itemDTO.benefitType = jsonObject.optString("benefitType");

        itemDTO.allowanceAmount = jsonObject.optString("allowanceAmount");
        itemDTO.allowanceId = jsonObject.optString("allowanceId");
        itemDTO.allowanceUnit = jsonObject.optString("allowanceUnit");

        itemDTO.couponAmount = jsonObject.optString("couponAmount");
        itemDTO.couponAmountText = jsonObject.optString("couponAmountText");
        itemDTO.couponUuid = jsonObject.optString("couponUuid");

        itemDTO.priceAfterAllowance = jsonObject.optString("priceAfterAllowance");
        itemDTO.priceAfterAllowanceText = jsonObject.optString("priceAfterAllowanceText");

        itemDTO.pictUrl = jsonObject.optString("pictUrl");

        itemDTO.skuId = jsonObject.optString("skuId");

        itemDTO.endTime = jsonObject.optString("endTime");

        itemDTO.itemId = jsonObject.optString("itemId");

        itemDTO.price = jsonObject.optString("price");
        itemDTO.priceSymbol = jsonObject.optString("priceSymbol");
        itemDTO.priceText = jsonObject.optString("priceText");

        itemDTO.quantity = jsonObject.optString("quantity");

        itemDTO.sellerId = jsonObject.optString("sellerId");
        itemDTO.sellerType = jsonObject.optString("sellerType");

        itemDTO.shopIconUrl = jsonObject.optString("shopIconUrl");
        itemDTO.shopId = jsonObject.optString("shopId");
        itemDTO.shopTitle = jsonObject.optString("shopTitle");

        itemDTO.startTime = jsonObject.optString("startTime");

        itemDTO.itemName = jsonObject.optString("title");

        itemDTO.eurl = jsonObject.optString("eurl");
        itemDTO.sdkUrl = jsonObject.optString("sdkUrl");

        // The image list is created only when an itemImages array exists, and entries for which
        // optString returns null are dropped, so an array of three with one such entry yields a
        // list of two.
        JSONArray jsonArray = jsonObject.optJSONArray("itemImages");
        if (jsonArray != null) {
            itemDTO.itemImages = new ArrayList<String>();
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                String image = jsonArray.optString(i);
                if (image != null) {
                    itemDTO.itemImages.add(image);
                }
            }
        }

        itemDTO.activityStatus = jsonObject.optString("activityStatus");
        itemDTO.originalPriceText = jsonObject.optString("originalPriceText");
        itemDTO.itemExtSoldLimit = jsonObject.optString("itemExtSoldLimit");
        itemDTO.itemExtType = jsonObject.optString("itemExtType");
        itemDTO.itemExtHeadTag = jsonObject.optString("itemExtHeadTag");
        itemDTO.itemExtSoldTagUrl = jsonObject.optString("itemExtSoldTagUrl");
        itemDTO.itemExtSoldTagText = jsonObject.optString("itemExtSoldTagText");
        itemDTO.officialSubsidyAmountText = jsonObject.optString("officialSubsidyAmountText");
        itemDTO.itemBenefitPoints = jsonObject.optString("itemBenefitPoints");

        return itemDTO;
    }
}
