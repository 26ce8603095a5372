package com.zalriria.android.tvpromotion.data;

import com.zalriria.android.tvviews.json.JSONObject;

/**
 * The reward wallet's balance ("awards" of the DQB page), as the text that the page shows.
 */
public class Awards {
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Null when the object is missing.
     */
    public static Awards createFromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        Awards awards = new Awards();
        awards.amount = json.optString("amount");
        return awards;
    }
}
