/*
 * Turns a completed payment into consumption hits sent through TBSPayUtils.commitPayEvent, all
 * under one numeric event id. commitUtEvent decides how the amounts are split by payment option,
 * and the per-type helpers pick the labels. Every hit carries the amount as a string, a category
 * label, "success" or "fail", and a payment-method label.
 */
package com.de.aligame.core.tv.ut;

import android.text.TextUtils;

import com.de.aligame.core.tv.tvservice.ConsumeType;

public class UtPayUtils {

    private static void consumeBaodianEvent(long totalAmount, boolean isSuccess) {
        commitOriginalEvent(15202, String.valueOf(totalAmount), "BAODIAN", isSuccess ? "success" : "fail", "baodian");
    }

    private static void consumeCreditBaodianEvent(long extraAmount, boolean isSuccess) {
        commitOriginalEvent(15202, String.valueOf(extraAmount), "BAODIAN", isSuccess ? "success" : "fail", "credit");
    }

    private static void consumeDefaultBaodianEvent(long totalAmount, boolean isSuccess) {
        commitOriginalEvent(15202, String.valueOf(totalAmount), "BAODIAN", isSuccess ? "success" : "fail", "default");
    }


    private static void consumeTmallPointEvent(long useAmount, boolean isSuccess) {
        commitOriginalEvent(15202, String.valueOf(useAmount), "TMPoints", isSuccess ? "success" : "fail", "TMPoints");
    }

    private static void consumeTbcoinEvent(long useAmount, boolean isSuccess) {
        commitOriginalEvent(15202, String.valueOf(useAmount), "TaoJinBi", isSuccess ? "success" : "fail", "TaoJinBi");
    }

    /**
     * Entry point taking a tag string. It skips empty tags and amounts of zero or less, drops tags
     * that match no constant, and swallows any exception raised by the lookup or the reporting.
     */
    private static void consumeEventWithType(String consumeType, long paymentAmount, boolean paymentResult) {
        if (!TextUtils.isEmpty(consumeType) && paymentAmount > 0) {
            try {
                ConsumeType type = ConsumeType.getConsumeTypeByTag(consumeType);
                if (type != null) {
                    consumeEventWithType(type, paymentAmount, paymentResult);
                }
            } catch (Exception ex) {
                //donothing
            }
        }
    }

    /**
     * PAY_BTN_TYPE_ALIPAY reports with the same labels as PAY_BTN_TYPE_DEPOSIT. A type without its
     * own case, such as PAY_BTN_TYPE_QR_COD, falls through to the default labels.
     */
    private static void consumeEventWithType(ConsumeType consumeType, long paymentAmount, boolean paymentResult) {
        switch (consumeType) {
            case PAY_BTN_TYPE_TAMLL_POINT:
                consumeTmallPointEvent(paymentAmount,paymentResult);
                break;
            case PAY_BTN_TYPE_SNSCOIN:
                consumeTbcoinEvent(paymentAmount,paymentResult);
                break;
            case PAY_BTN_TYPE_DEPOSIT:
                consumeBaodianEvent(paymentAmount,paymentResult);
                break;
            case PAY_BTN_TYPE_LOAN:
                consumeCreditBaodianEvent(paymentAmount,paymentResult);
                break;
            case PAY_BTN_TYPE_ALIPAY:
                consumeBaodianEvent(paymentAmount,paymentResult);
                break;
            default:
                consumeDefaultBaodianEvent(paymentAmount,paymentResult);
                break;
        }
    }

    /**
     * A null consumeType, or a null amount that the chosen branch unboxes, throws
     * NullPointerException.
     */
    public static void commitUtEvent(ConsumeType consumeType, Long totalMoney, Long adviceMoney,boolean paymentResult ) {
        switch (consumeType) {
            case PAY_BTN_TYPE_TAMLL_POINT:
            case PAY_BTN_TYPE_SNSCOIN:
            case PAY_BTN_TYPE_QR_COD:
                // These calls pass a ConsumeType, so they reach the enum overload directly and
                // skip the empty-tag and positive-amount check; a total of zero is still reported.
                consumeEventWithType(consumeType, totalMoney,paymentResult);
                break;

            case PAY_BTN_TYPE_LOAN:
            case PAY_BTN_TYPE_ALIPAY:
                // The part not covered by the extra amount is reported as balance
                long balacneMoney = totalMoney > adviceMoney ? totalMoney - adviceMoney : 0;
                // Example: a total of 100 with an extra amount of 30 reports 70 under the deposit
                // labels, then 30 under this type's labels. A total of 20 with an extra amount of
                // 30 gives 0, which the tag overload skips.
                consumeEventWithType(ConsumeType.PAY_BTN_TYPE_DEPOSIT.getConsumeTag(), balacneMoney,paymentResult);
                // This second call uses the enum overload, so the extra amount is reported even
                // when it is 0.
                consumeEventWithType(consumeType, adviceMoney,paymentResult);
                break;

            default:
            case PAY_BTN_TYPE_DEPOSIT:
                consumeEventWithType(consumeType, totalMoney,paymentResult);
                break;
        }
    }

    private static void commitOriginalEvent(int evId, String aArg1,
                                            String aArg2, String aArg3, String paymentMethod) {
        TBSPayUtils.commitPayEvent(evId, aArg1, aArg2, aArg3, paymentMethod);
    }

}
