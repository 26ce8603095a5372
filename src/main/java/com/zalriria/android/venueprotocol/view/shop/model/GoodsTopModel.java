/*
 * Holds one goods entry read from JSON: strings for the link, id, picture, price, title, tag text
 * and two tag background colours, plus a raw action JSONObject, a report string and a list of
 * ZalriRiaTagItemMO. resolveFromJson makes a new model, copies each key of the same name through
 * its setter, then hands each element of the zalririaTag array to
 * ZalriRiaTagItemMO.resolveFromJson and appends the result. The tag list is created only after the
 * plain fields are copied, so a failure in those earlier steps leaves it null.
 */
package com.zalriria.android.venueprotocol.view.shop.model;

import com.zalriria.android.tvviews.json.JSONArray;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;

import java.util.ArrayList;

public class GoodsTopModel {
    private String clickUri;
    private String itemId;
    private String pictureUrl;
    private String displayPrice;
    private String title;
    private String tag;
    private String tagBgStartColor;
    private String tagBgEndColor;

    public String getClickUri() {
        return clickUri;
    }

    public void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagBgStartColor() {
        return tagBgStartColor;
    }

    public void setTagBgStartColor(String tagBgStartColor) {
        this.tagBgStartColor = tagBgStartColor;
    }

    public String getTagBgEndColor() {
        return tagBgEndColor;
    }

    public void setTagBgEndColor(String tagBgEndColor) {
        this.tagBgEndColor = tagBgEndColor;
    }

    /**
     * Null on a new instance; resolveFromJson puts an empty list here before filling it, and
     * setZalririaTag replaces the list outright rather than adding to it.
     */
    private ArrayList<ZalriRiaTagItemMO> zalririaTag;

    public ArrayList<ZalriRiaTagItemMO> getZalririaTag() {
        return zalririaTag;
    }

    public void setZalririaTag(ArrayList<ZalriRiaTagItemMO> zalririaTag) {
        this.zalririaTag = zalririaTag;
    }

    /**
     * Kept as an unparsed JSONObject; nothing in this class reads its keys.
     */
    private JSONObject action;

    public JSONObject getAction() {
        return action;
    }

    public void setAction(JSONObject action) {
        this.action = action;
    }

    private String report;

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    /**
     * Returns null only for null input; otherwise the model is returned even if reading failed
     * partway.
     */
    public static GoodsTopModel resolveFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        GoodsTopModel goodsTopModel = new GoodsTopModel();
        try {
            goodsTopModel.setClickUri(jsonObject.optString("clickUri"));
            goodsTopModel.setItemId(jsonObject.optString("itemId"));
            goodsTopModel.setPictureUrl(jsonObject.optString("pictureUrl"));
            goodsTopModel.setDisplayPrice(jsonObject.optString("displayPrice"));
            goodsTopModel.setTitle(jsonObject.optString("title"));
            goodsTopModel.setTag(jsonObject.optString("tag"));
            goodsTopModel.setTagBgStartColor(jsonObject.optString("tagBgStartColor"));
            goodsTopModel.setTagBgEndColor(jsonObject.optString("tagBgEndColor"));
            goodsTopModel.setAction(jsonObject.optJSONObject("action"));
            goodsTopModel.setReport(jsonObject.optString("report"));

            // An absent array leaves the tag list empty, since the loop below is skipped.
            JSONArray tagList = jsonObject.optJSONArray("zalririaTag");
            // Always true on a fresh model, so the list exists even when the JSON has no
            // zalririaTag array.
            if (goodsTopModel.getZalririaTag() == null) {
                goodsTopModel.setZalririaTag(new ArrayList<>());
            }
            if (tagList != null) {
                for (int i = 0; i < tagList.length(); i++) {
                    // Each element is cast to JSONObject; an element of another type throws
                    // ClassCastException, which the catch below absorbs, so the tags before it
                    // stay and the rest are dropped. For an array of object, object, string,
                    // object the list ends with two items.
                    JSONObject jsonData = (JSONObject) tagList.get(i);
                    ZalriRiaTagItemMO tagItem = ZalriRiaTagItemMO.resolveFromJson(jsonData);
                    // Whatever ZalriRiaTagItemMO.resolveFromJson returns is appended as is, with
                    // no filtering.
                    goodsTopModel.getZalririaTag().add(tagItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goodsTopModel;
    }
}
