/*
 * Describes one exchangeable gift. JSONField annotations map JSON keys such as targetName,
 * originNeed and targetBenefitImage onto the shorter field names title, price and imgUrl;
 * isCanExchange derives exchangeability from the status string.
 */
package com.garvotra.membership.data.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class Gift {
    @JSONField(name = "targetName")
    public String title;
    @JSONField(name = "benefitStockId")
    public String stockId;
    public String groupId;
    public String targetType;
    @JSONField(name = "originNeed")
    public int price;
    public String exchangeId;
    @JSONField(name = "originName")
    public String priceUnit;
    public String exchangeStatusEnum;
    public String exchangeStatusText;
    @JSONField(name = "targetBenefitImage")
    public String imgUrl;
    public String btnText;
    public String report;


    /**
     * True for exactly two statuses, CAN_EXCHANGE and LESS_SOURCE_BENEFIT. TextUtils.equals
     * accepts a null status and then returns false.
     */
    public boolean isCanExchange() {
        return TextUtils.equals("CAN_EXCHANGE", exchangeStatusEnum)
                || TextUtils.equals("LESS_SOURCE_BENEFIT", exchangeStatusEnum);
    }
}
