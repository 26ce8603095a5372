/*
 * Carries one TVGoodInfo plus two flags, sendGoodUpdate and sendPlayRebate, that both start false.
 * Each is set on its own, so both can be true together.
 */
package com.zalriria.android.tvvideokit.model;

public class TVGoodSendEvent {
    /**
     * Null until setGoodInfo runs; the getter hands back the same object that was stored.
     */
    private TVGoodInfo goodInfo;
    private boolean sendGoodUpdate = false;
    private boolean sendPlayRebate = false;

    public TVGoodInfo getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(TVGoodInfo goodInfo) {
        this.goodInfo = goodInfo;
    }

    public boolean isSendGoodUpdate() {
        return sendGoodUpdate;
    }

    public void setSendGoodUpdate(boolean sendGoodUpdate) {
        this.sendGoodUpdate = sendGoodUpdate;
    }

    public boolean isSendPlayRebate() {
        return sendPlayRebate;
    }

    public void setSendPlayRebate(boolean sendPlayRebate) {
        this.sendPlayRebate = sendPlayRebate;
    }
}
