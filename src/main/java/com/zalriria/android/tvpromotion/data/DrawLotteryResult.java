/*
 * Result of a lottery draw as mapped by fastjson, where the JSONField names tie each public field
 * to a response key, including renames such as lygUserAwardId into awardId. The nested
 * BenefitDeliverDTO describes the delivered benefit. Besides its annotations, it has a
 * hand-written parser that DqbRootBean uses.
 */
package com.zalriria.android.tvpromotion.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvviews.json.JSONObject;

public class DrawLotteryResult {
    @JSONField(name = "lygUserAwardId")
    public String awardId;
    /**
     * Primitive boolean, so when the key is absent the field stays false.
     */
    @JSONField(name = "win")
    public boolean win;
    @JSONField(name = "itemDTO")
    public ItemDTO itemDTO;
    @JSONField(name = "benefitStockId")
    public String benefitStockId;
    @JSONField(name = "BenefitDeliverDTO")
    public BenefitDeliverDTO deliverDTO;
    @JSONField(name = "message")
    public String message;

    /**
     * Shared by DrawLotteryResult and DqbRootBean; its annotation names and the keys in
     * createFromJSON must stay in step.
     */
    public static class BenefitDeliverDTO {
        @JSONField(name = "benefitDeliverId")
        public String benefitDeliverId;
        @JSONField(name = "benefitId")
        public String benefitId;
        @JSONField(name = "benefitImage")
        public String benefitImage;
        @JSONField(name = "benefitName")
        public String benefitName;
        @JSONField(name = "benefitStockId")
        public String benefitStockId;
        @JSONField(name = "benefitType")
        public String benefitType;
        @JSONField(name = "benefitUnit")
        public String benefitUnit;
        @JSONField(name = "benefitValue")
        public String benefitValue;
        @JSONField(name = "effectiveEnd")
        public String endTime;
        @JSONField(name = "itemId")
        public String itemId;
        @JSONField(name = "receiveId")
        public String receiveId;
        @JSONField(name = "tips")
        public String tips;

        /**
         * Returns null for null input; otherwise fills all twelve fields with optString, without
         * checking for missing keys.
         */
        public static BenefitDeliverDTO createFromJSON(JSONObject json) {
            if (json == null) {
                return null;
            }
            BenefitDeliverDTO deliverDTO = new BenefitDeliverDTO();
            deliverDTO.benefitDeliverId = json.optString("benefitDeliverId");
            deliverDTO.benefitId = json.optString("benefitId");
            deliverDTO.benefitImage = json.optString("benefitImage");
            deliverDTO.benefitName = json.optString("benefitName");
            deliverDTO.benefitType = json.optString("benefitType");
            deliverDTO.benefitUnit = json.optString("benefitUnit");
            deliverDTO.benefitValue = json.optString("benefitValue");
            deliverDTO.itemId = json.optString("itemId");
            deliverDTO.receiveId = json.optString("receiveId");
            deliverDTO.tips = json.optString("tips");
            // The JSON key effectiveEnd lands in endTime, matching that field's annotation, so a
            // rename must update both places.
            deliverDTO.endTime = json.optString("effectiveEnd");
            deliverDTO.benefitStockId = json.optString("benefitStockId");
            return deliverDTO;
        }
    }
}
