package com.zalriria.android.tvpromotion.data;

/**
 * Answer of the DQB exchange: the amount won and the text of its validity.
 */
public class DqbExchangeResult {
    private String amount;
    private String effectiveTimeText;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEffectiveTimeText() {
        return effectiveTimeText;
    }

    public void setEffectiveTimeText(String effectiveTimeText) {
        this.effectiveTimeText = effectiveTimeText;
    }
}
