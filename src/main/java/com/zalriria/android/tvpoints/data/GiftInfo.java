package com.zalriria.android.tvpoints.data;

/**
 * One red-packet gift of getGifts: its id, the points it costs, the amount (in cents) and the
 * daily opening time in seconds. Fields are strings as the server sends them.
 */
public class GiftInfo {
    private String id;
    private String points;
    private String amount;
    private String dailyStartAt;
    private boolean canChange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDailyStartAt() {
        return dailyStartAt;
    }

    public void setDailyStartAt(String dailyStartAt) {
        this.dailyStartAt = dailyStartAt;
    }

    public boolean canChange() {
        return canChange;
    }

    public void setCanChange(boolean canChange) {
        this.canChange = canChange;
    }
}
