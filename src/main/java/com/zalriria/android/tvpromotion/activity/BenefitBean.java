/*
 * A plain bean filled from the coupon list JSON; every field stays the string the server sends,
 * with no parsing or checks, so callers convert the amount and the times themselves.
 */
package com.zalriria.android.tvpromotion.activity;

/**
 * One coupon of wallet.store.coupon.getBenefitList ("benefitList"): title, rule, amount in cents
 * and validity.
 */
public class BenefitBean {
    private String title;
    private String rule;
    /**
     * Kept as text; converting cents into a shown price is up to the caller.
     */
    private String amount;
    /**
     * Held apart from the two time fields below; nothing in this class relates them or checks that
     * they agree.
     */
    private String effectiveDays;
    private String effectiveTime;
    private String unEffectiveTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEffectiveDays() {
        return effectiveDays;
    }

    public void setEffectiveDays(String effectiveDays) {
        this.effectiveDays = effectiveDays;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getUnEffectiveTime() {
        return unEffectiveTime;
    }

    public void setUnEffectiveTime(String unEffectiveTime) {
        this.unEffectiveTime = unEffectiveTime;
    }
}
