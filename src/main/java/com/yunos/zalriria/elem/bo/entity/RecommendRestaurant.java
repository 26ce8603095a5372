/*
 * Holds one recommended restaurant with its reasons, delivery mode and support tags. It is filled
 * either by fastjson through the field annotations or by hand through createFromJson, which calls
 * the nested fromJson methods for each sub-object. Every scalar, including numbers such as
 * distance and rating, is kept as a string.
 */
package com.yunos.zalriria.elem.bo.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendRestaurant implements Serializable {
    @JSONField(name = "scheme")
    public String scheme;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "brandId")
    public String brandId;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "eid")
    public String eid;

    @JSONField(name = "brandName")
    public String brandName;

    @JSONField(name = "closingCountDown")
    public String closingCountDown;

    @JSONField(name = "distance")
    public String distance;

    @JSONField(name = "floatDeliveryFee")
    public String floatDeliveryFee;

    @JSONField(name = "floatMinimumOrderAmount")
    public String floatMinimumOrderAmount;

    @JSONField(name = "imagePath")
    public String imagePath;

    @JSONField(name = "isValid")
    public String isValid;

    @JSONField(name = "latitude")
    public String latitude;

    @JSONField(name = "longitude")
    public String longitude;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "nextBusinessTime")
    public String nextBusinessTime;

    @JSONField(name = "rating")
    public String rating;

    @JSONField(name = "recentOrderNum")
    public String recentOrderNum;

    @JSONField(name = "orderLeadTime")
    public String orderLeadTime;

    @JSONField(name = "recommendReasons")
    public List<RecommendReason> recommendReasons;

    @JSONField(name = "deliveryMode")
    public DeliveryMode deliveryMode;

    @JSONField(name = "supportTags")
    public List<SupportTag> supportTags;

    /**
     * Gives "" instead of null, which matters for fastjson-parsed objects where a missing id is
     * left null; hand-parsed ones already get "" from optString.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    /**
     * Same null-to-empty rule as getId.
     */
    public String getEid() {
        return eid == null ? "" : eid;
    }

    public static class RecommendReason implements Serializable {

        @JSONField(name = "reason")
        public String reason;

        @JSONField(name = "reasonType")
        public String reasonType;

        /**
         * Expects a non-null object; missing keys give "".
         */
        public static RecommendReason fromJson(JSONObject jsonObject) {
            RecommendReason recommendReason = new RecommendReason();

            recommendReason.reason = jsonObject.optString("reason");
            recommendReason.reasonType = jsonObject.optString("reasonType");

            return recommendReason;
        }

    }

    public static class DeliveryMode implements Serializable {
        @JSONField(name = "text")
        public String text;

        @JSONField(name = "textColor")
        public String textColor;

        @JSONField(name = "iconHash")
        public String iconHash;

        @JSONField(name = "color")
        public String color;

        /**
         * A primitive, so fastjson leaves it false when the key is missing.
         */
        @JSONField(name = "isSolid")
        public boolean isSolid;

        public static DeliveryMode fromJson(JSONObject jsonObject) {
            DeliveryMode deliveryMode = new DeliveryMode();

            deliveryMode.text = jsonObject.optString("text");
            deliveryMode.textColor = jsonObject.optString("textColor");
            deliveryMode.iconHash = jsonObject.optString("iconHash");
            deliveryMode.color = jsonObject.optString("color");
            // optBoolean gives false for a missing key and also accepts the strings "true" and
            // "false".
            deliveryMode.isSolid = jsonObject.optBoolean("isSolid");

            return deliveryMode;
        }
    }

    public static class SupportTag implements Serializable {
        @JSONField(name = "border")
        public String border;

        @JSONField(name = "color")
        public String color;

        @JSONField(name = "text")
        public String text;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "tagCode")
        public String tagCode;

        /**
         * Expects a non-null object and copies the five tag strings; missing keys give "".
         */
        public static SupportTag fromJson(JSONObject jsonObject) {
            SupportTag supportTag = new SupportTag();

            supportTag.border = jsonObject.optString("border");
            supportTag.color = jsonObject.optString("color");
            supportTag.text = jsonObject.optString("text");
            supportTag.type = jsonObject.optString("type");
            supportTag.tagCode = jsonObject.optString("tagCode");

            return supportTag;
        }
    }

    /**
     * Scalars are copied with optString, so a rating of 4.7 becomes "4.7" and a missing key
     * becomes "". The three nested parts stay null when their key is absent or holds the wrong
     * JSON type.
     */
    public static RecommendRestaurant createFromJson(JSONObject jsonObject) {
        RecommendRestaurant recommendRestaurant = new RecommendRestaurant();
        recommendRestaurant.brandId = jsonObject.optString("brandId");
        recommendRestaurant.scheme = jsonObject.optString("scheme");
        recommendRestaurant.id = jsonObject.optString("id");
        recommendRestaurant.eid = jsonObject.optString("eid");
        recommendRestaurant.brandName = jsonObject.optString("brandName");
        recommendRestaurant.closingCountDown = jsonObject.optString("closingCountDown");
        recommendRestaurant.distance = jsonObject.optString("distance");
        recommendRestaurant.floatDeliveryFee = jsonObject.optString("floatDeliveryFee");
        recommendRestaurant.floatMinimumOrderAmount = jsonObject.optString("floatMinimumOrderAmount");
        recommendRestaurant.imagePath = jsonObject.optString("imagePath");
        recommendRestaurant.isValid = jsonObject.optString("isValid");
        recommendRestaurant.latitude = jsonObject.optString("latitude");
        recommendRestaurant.longitude = jsonObject.optString("longitude");
        recommendRestaurant.name = jsonObject.optString("name");
        recommendRestaurant.status = jsonObject.optString("status");
        recommendRestaurant.nextBusinessTime = jsonObject.optString("nextBusinessTime");
        recommendRestaurant.rating = jsonObject.optString("rating");
        recommendRestaurant.recentOrderNum = jsonObject.optString("recentOrderNum");
        recommendRestaurant.orderLeadTime = jsonObject.optString("orderLeadTime");

        // The has check is paired with a null check because a key holding a non-array value, such
        // as a string, passes has but yields null here, leaving the list null. An empty array
        // gives an empty list.
        if (jsonObject.has("recommendReasons")) {
            JSONArray jsonArray = jsonObject.optJSONArray("recommendReasons");
            if (jsonArray != null) {
                List<RecommendReason> recommendReasonList = new ArrayList<RecommendReason>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The list keeps array order, so JSON index i becomes list index i.
                    recommendReasonList.add(RecommendReason.fromJson(jsonArray.optJSONObject(i)));
                }
                recommendRestaurant.recommendReasons = recommendReasonList;
            }
        }

        if (jsonObject.has("deliveryMode")) {
            // A deliveryMode that is not an object, for example a string, leaves the field null.
            JSONObject deliveryModeJson = jsonObject.optJSONObject("deliveryMode");
            if (deliveryModeJson != null) {
                recommendRestaurant.deliveryMode = DeliveryMode.fromJson(deliveryModeJson);
            }
        }

        if (jsonObject.has("supportTags")) {
            // This holds an array. As with recommendReasons, each entry must be
            // a JSON object.
            JSONArray supportTagsJson = jsonObject.optJSONArray("supportTags");
            if (supportTagsJson != null) {
                List<SupportTag> supportTagList = new ArrayList<SupportTag>();
                for (int i = 0; i < supportTagsJson.length(); i++) {
                    SupportTag supportTag = SupportTag.fromJson(supportTagsJson.optJSONObject(i));
                    supportTagList.add(supportTag);
                }
                // Assigned only after the whole array is parsed, so the field holds either null or
                // the complete list.
                recommendRestaurant.supportTags = supportTagList;
            }
        }

        return recommendRestaurant;
    }
}
