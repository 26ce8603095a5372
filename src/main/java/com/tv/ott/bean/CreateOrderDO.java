/*
 * Result of creating an order, which Gson reads from snake_case keys. A helper turns the failure
 * reason in errorMsg into the four pieces of text an error dialog needs.
 */
package com.tv.ott.bean;

import com.google.gson.annotations.SerializedName;

public class CreateOrderDO {

    @SerializedName("trade_id")
    public String            tradeId;

    @SerializedName("pay_order_ids")
    public String            payOrderId;

    @SerializedName("fail_reason")
    public String            errorMsg;

    @SerializedName("biz_order_ids")
    public String            bizOrderId;

    public int               status = 0;

    /**
     * Actions a caller may take after an order fails; getErrorDescription passes one as its fourth
     * element, by name.
     */
    public static enum CreateOrderErrorAction {
        ACTION_DISMISS, ACTION_FINISH, ACTION_HOME
    }

    /**
     * Returns the title, message, button label and CreateOrderErrorAction name, in that order. The
     * last entry is a plain string, so valueOf turns it back into the enum.
     */
    public String[] getErrorDescription() {
        String[] result = null;
        // Reasons are matched exactly. Any other value, including null, falls through to the
        // generic communication-error entry with ACTION_DISMISS.
        if ("InvalidInvoice".equals(errorMsg)) {
            result = new String[] { "无法下单",
                    "您的收货人姓名包含不规范字符，请前往手机淘宝修改",
                            "重新下单", CreateOrderErrorAction.ACTION_DISMISS.name() };
        } else if ("ServiceNotSelect".equals(errorMsg)) {
            result = new String[] { "无法下单", "该商品暂不支持电视下单",
                    "再逛逛其他的吧", CreateOrderErrorAction.ACTION_FINISH.name() };
        } else if ("InvalidSession".equals(errorMsg)) {
            result = new String[] { "无法下单", "您的账号已被退出，请重新登录",
                    "再逛逛其他的吧", CreateOrderErrorAction.ACTION_FINISH.name() };
        } else {
            result = new String[] { "通讯异常", "无法为您提交订单\n怎么办怎么办，小二要被扣工资啦",
                    "重新下单", CreateOrderErrorAction.ACTION_DISMISS.name() };
        }
        return result;
    }
}
