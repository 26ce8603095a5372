/*
 * Maps each payment option to a fixed string tag and resolves a tag back to its constant.
 * UtPayUtils uses both directions to route consumption reporting by payment option.
 */
package com.de.aligame.core.tv.tvservice;

import android.text.TextUtils;

public enum ConsumeType {
    PAY_BTN_TYPE_TAMLL_POINT("TmallPoint"), PAY_BTN_TYPE_SNSCOIN(
            "SnSCoin"), PAY_BTN_TYPE_ALIPAY("Alipay"),
    PAY_BTN_TYPE_LOAN("Loan"), PAY_BTN_TYPE_DEPOSIT("Balance"), PAY_BTN_TYPE_QR_COD("QrCode");

    private String consumeTag;

    public String getConsumeTag() {
        return consumeTag;
    }

    private ConsumeType(String consumeTag) {
        this.consumeTag = consumeTag;
    }

    public void setConsumeTag(String consumeTag) {
        this.consumeTag = consumeTag;
    }

    /**
     * Matching is exact and case-sensitive. A null or empty tag, or one that matches no constant,
     * yields null, so callers must check the result.
     */
    public static ConsumeType getConsumeTypeByTag(String tag) {
        for (ConsumeType consumeType:ConsumeType.values()) {
            if (!TextUtils.isEmpty(consumeType.getConsumeTag()) && !TextUtils.isEmpty(tag) &&
                    consumeType.getConsumeTag().equals(tag)){
                return consumeType;
            }
        }
        return null;
    }
}
