// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co;

/** The tag of a build-order node; unknown tags map to UNKNOWN. */
public enum ComponentTag {
    UNKNOWN("unknown"), ROOT("confirmOrder"), ADDRESS("address"), ITEM("item"), ITEM_INFO("itemInfo"), ITEM_PAY("itemPay"),
    QUANTITY("quantity"), TAX_INFO("taxInfo"), ORDER("order"), ORDER_PAY("orderPay"), ORDER_INFO("orderInfo"),
    ORDER_BOND("orderBond"), DELIVERY_METHOD("deliveryMethod"), PROMOTION("promotion"), COUPON("coupon"),
    COUPON_CARD("couponCard"), TBGOLD("tbGold"), TMALL_POINT("tmallPoint"), REAL_PAY("realPay"),
    SUBMIT_ORDER("submitOrder"), INVALID_GROUP("invalidGroup"), AGENCY_PAY("agencyPay"), ANONYMOUS("anonymous"),
    MEMO("memo"), TERMS("terms"), INSTALLMENT_PICKER("installmentPicker"), INSTALLMENT_TOGGLE("installmentToggle"),
    FINAL_PAY("finalPay");

    public final String desc;

    ComponentTag(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public static ComponentTag getComponentTagByDesc(String desc) {
        for (ComponentTag t : values()) {
            if (t.desc.equals(desc)) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
