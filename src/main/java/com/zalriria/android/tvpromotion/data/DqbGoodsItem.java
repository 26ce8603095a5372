/*
 * Holds one goods entry parsed from a JSON object, with nearly every field kept as a string. The
 * static createFromJSON builds an instance by copying each key into the field of the same name and
 * turning three arrays into lists. Callers then read the values back through the getters. Most
 * string getters replace null with an empty string and the list getters replace null with a new
 * empty list, so readers rarely need null checks. The exceptions are itemId, sellerId, shopId,
 * missionType and tbdm, whose getters hand back whatever is stored.
 */
package com.zalriria.android.tvpromotion.data;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品数据模型
 */
public class DqbGoodsItem {
    private String itemId;
    private String title;  //商品标题
    private String pictureUrl;
    /**
     * totalSold and totalSoldText are stored separately; the parser copies both keys as given and
     * derives neither from the other.
     */
    private String totalSold;
    private String totalSoldText;
    private String auctionStatus;
    private String sellerId;
    private String sellerNick;
    /**
     * isTmall and isFreePost are kept as the raw strings read from the JSON, not parsed into
     * booleans.
     */
    private String isTmall;
    private String isFreePost;
    private String sellerType;
    private String quantity;
    private String displayPrice;
    private String displayStrPrice; //商品展示价格
    private String shopId; //商铺ID
    private String shopTitle; //商铺名称
    private String categoryId;
    private String auctionTag;  //商品适用tag
    /**
     * Stays null until createFromJSON finds an itemImages array or the setter is called;
     * getItemImages hides that null behind a fresh list.
     */
    private List<String> itemImages;  //商品主图
    private String missionType;  // 任务类型
    private String eurl;   // 联盟链接
    private String sdkurl;  // sdk链接
    private String titleTagPicUrl; // 标题角标图
    /**
     * tagNames and zalririaTag hold the same element type but are filled from different JSON keys,
     * and the parser handles null entries differently for each.
     */
    private List<ZalriRiaTagItemMO> tagNames;

    private List<ZalriRiaTagItemMO> zalririaTag;

    private String report; //后台埋点上报
    private String tbdm;
    /**
     * Primitive, so a new item starts as false and, unlike the string fields, this value can never
     * be null.
     */
    private boolean isFinishTask;

    /**
     * Returns the field unchanged, so the result can be null, for instance after setItemId(null);
     * code that compares or concatenates it must guard against that.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        // Null becomes an empty string only in the returned value; the stored field stays null, so
        // a title that was never set reads as "".
        return this.title == null ? "" : this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictureUrl() {
        return this.pictureUrl == null ? "" : this.pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTotalSold() {
        return this.totalSold == null ? "" : this.totalSold;
    }

    public void setTotalSold(String totalSold) {
        this.totalSold = totalSold;
    }

    public String getTotalSoldText() {
        return this.totalSoldText == null ? "" : this.totalSoldText;
    }

    public void setTotalSoldText(String totalSoldText) {
        this.totalSoldText = totalSoldText;
    }

    public String getAuctionStatus() {
        return this.auctionStatus == null ? "" : this.auctionStatus;
    }

    public void setAuctionStatus(String auctionStatus) {
        this.auctionStatus = auctionStatus;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerNick() {
        return this.sellerNick == null ? "" : this.sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getIsTmall() {
        return this.isTmall == null ? "" : this.isTmall;
    }

    public void setIsTmall(String isTmall) {
        this.isTmall = isTmall;
    }

    public String getIsFreePost() {
        return this.isFreePost == null ? "" : isFreePost;
    }

    public void setIsFreePost(String isFreePost) {
        this.isFreePost = isFreePost;
    }

    public String getSellerType() {
        return this.sellerType == null ? "" : sellerType;
    }

    public void setSellerType(String sellerType) {
        this.sellerType = sellerType;
    }

    public String getQuantity() {
        return this.quantity == null ? "" : this.quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDisplayPrice() {
        return this.displayPrice == null ? "" : this.displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getDisplayStrPrice() {
        return this.displayStrPrice == null ? "" : this.displayStrPrice;
    }

    public void setDisplayStrPrice(String displayStrPrice) {
        this.displayStrPrice = displayStrPrice;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopTitle() {
        return this.shopTitle == null ? "" : this.shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public String getCategoryId() {
        return this.categoryId == null ? "" : this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAuctionTag() {
        return this.auctionTag == null ? "" : this.auctionTag;
    }

    public void setAuctionTag(String auctionTag) {
        this.auctionTag = auctionTag;
    }

    public List<String> getItemImages() {
        // When the field is null, each call returns a new empty list that is not stored, so adding
        // to it does not reach this item. When a list is stored, that same list object is
        // returned, and changes to it do change the item.
        return this.itemImages == null ? new ArrayList<String>() : this.itemImages;
    }

    public void setItemImages(List<String> itemImages) {
        this.itemImages = itemImages;
    }

    public String getMissionType() {
        // No null-to-empty mapping here, unlike most getters, so a missing mission type comes back
        // as null.
        return missionType;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    public String getEurl() {
        return this.eurl == null ? "" : this.eurl;
    }

    public void setEurl(String eurl) {
        this.eurl = eurl;
    }

    public String getSdkurl() {
        return this.sdkurl == null ? "" : this.sdkurl;
    }

    public void setSdkurl(String sdkurl) {
        this.sdkurl = sdkurl;
    }

    public String getTitleTagPicUrl() {
        return this.titleTagPicUrl == null ? "" : titleTagPicUrl;
    }

    public void setTitleTagPicUrl(String titleTagPicUrl) {
        this.titleTagPicUrl = titleTagPicUrl;
    }

    public List<ZalriRiaTagItemMO> getTagNames() {
        // Same rule as getItemImages: a fresh, unstored list when the field is null, otherwise the
        // stored list itself.
        return this.tagNames == null ? new ArrayList<ZalriRiaTagItemMO>() : this.tagNames;
    }

    public void setTagNames(List<ZalriRiaTagItemMO> tagNames) {
        this.tagNames = tagNames;
    }

    public List<ZalriRiaTagItemMO> getZalririaTag() {
        // The stored list may hold null elements, so code that iterates it should check each
        // element before use.
        return this.zalririaTag == null ? new ArrayList<ZalriRiaTagItemMO>() : this.zalririaTag;
    }

    public void setZalririaTag(List<ZalriRiaTagItemMO> zalririaTag) {
        this.zalririaTag = zalririaTag;
    }

    public String getReport() {
        return this.report == null ? "" : this.report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getTbdm() {
        return tbdm;
    }

    public void setTbdm(String tbdm) {
        this.tbdm = tbdm;
    }

    public boolean isFinishTask() {
        return isFinishTask;
    }

    public void setFinishTask(boolean finishTask) {
        isFinishTask = finishTask;
    }

    /**
     * Returns null for a null argument; otherwise returns a new item with each field copied from
     * the JSON key of the same name through the opt accessors. The code adds no checks of its own
     * on the string values. A list field is only created when its key holds an array; otherwise it
     * stays null and the getters supply an empty list.
     */
    public static DqbGoodsItem createFromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        DqbGoodsItem result = new DqbGoodsItem();
        result.itemId = json.optString("itemId");
        result.title = json.optString("title");
        result.pictureUrl = json.optString("pictureUrl");
        result.totalSold = json.optString("totalSold");
        result.totalSoldText = json.optString("totalSoldText");
        result.auctionStatus = json.optString("auctionStatus");
        result.sellerId = json.optString("sellerId");
        result.sellerNick = json.optString("sellerNick");
        result.isTmall = json.optString("isTmall");
        result.isFreePost = json.optString("isFreePost");
        result.sellerType = json.optString("sellerType");
        result.quantity = json.optString("quantity");
        result.displayPrice = json.optString("displayPrice");
        result.displayStrPrice = json.optString("displayStrPrice");
        result.shopId = json.optString("shopId");
        result.shopTitle = json.optString("shopTitle");
        result.categoryId = json.optString("categoryId");
        result.auctionTag = json.optString("auctionTag");

        // Example: {"itemImages": ["a.jpg", "b.jpg"]} gives a two-element list, an empty array
        // gives an empty but non-null list, and a missing key leaves the field null.
        JSONArray jsonArrayItemImages = json.optJSONArray("itemImages");
        if (jsonArrayItemImages != null) {
            result.itemImages = new ArrayList<String>();
            for (int i = 0; i < jsonArrayItemImages.length(); i++) {
                String image = jsonArrayItemImages.optString(i);
                // Any null that optString returns for an entry is skipped, so the list can be
                // shorter than the JSON array.
                if (image != null) {
                    result.itemImages.add(image);
                }
            }
        }

        result.missionType = json.optString("missionType");
        result.eurl = json.optString("eurl");
        result.sdkurl = json.optString("sdkurl");
        result.titleTagPicUrl = json.optString("titleTagPicUrl");

        JSONArray jsonArrayTagNames = json.optJSONArray("tagNames");
        if (jsonArrayTagNames != null) {
            result.tagNames = new ArrayList<>();
            for (int i = 0; i < jsonArrayTagNames.length(); i++) {
                // Each entry is read as an object and handed to resolveFromJson. Only non-null
                // results are added below, so rejected entries are dropped and later indexes shift
                // against the JSON array.
                ZalriRiaTagItemMO tagItemMO = ZalriRiaTagItemMO.resolveFromJson(jsonArrayTagNames.optJSONObject(i));
                if (tagItemMO != null) {
                    result.tagNames.add(tagItemMO);
                }
            }
        }

        JSONArray jsonArrayZalririaTag = json.optJSONArray("zalririaTag");
        if (jsonArrayZalririaTag != null) {
            result.zalririaTag = new ArrayList<>();
            for (int i = 0; i < jsonArrayZalririaTag.length(); i++) {
                ZalriRiaTagItemMO tagItemMO = ZalriRiaTagItemMO.resolveFromJson(jsonArrayZalririaTag.optJSONObject(i));
                // Unlike tagNames, entries are added here without a null check, so whatever
                // resolveFromJson returns, null included, is kept. Index i of this list therefore
                // always matches index i of the JSON array, and readers of getZalririaTag must
                // expect null elements.
                result.zalririaTag.add(tagItemMO);
            }
        }

        result.report = json.optString("report");
        // tbdm is read like the other strings, but its getter returns it unchanged, null included.
        result.tbdm = json.optString("tbdm");
        // isFinishTask is the only non-string value read here and is taken with optBoolean
        // straight into the primitive field.
        result.isFinishTask = json.optBoolean("isFinishTask");
        return result;
    }
}
