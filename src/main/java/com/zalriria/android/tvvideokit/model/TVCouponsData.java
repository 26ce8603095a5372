package com.zalriria.android.tvvideokit.model;

import com.zalriria.android.tvviews.core.ViewsData;

/**
 * Coupon view data on ViewsData. The type goes straight to the superclass.
 */
public class TVCouponsData extends ViewsData {

    private int status;
    private String itemId;
    private boolean refresh;
    private OnCouponBack couponBack;

    /**
     * Defaults to true, unlike refresh, which starts false.
     */
    private boolean shouldClick = true;

    private String jumpUrl;

    public TVCouponsData(int type) {
        super(type);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns this for chaining. setRefresh, setShouldClick and setJumpUrl return void, so a chain
     * must end before them.
     */
    public TVCouponsData setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getItemId() {
        return itemId;
    }

    public TVCouponsData setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public OnCouponBack getCouponBack() {
        return couponBack;
    }

    public TVCouponsData setCouponBack(OnCouponBack couponBack) {
        this.couponBack = couponBack;
        return this;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isShouldClick() {
        return shouldClick;
    }

    public void setShouldClick(boolean shouldClick) {
        this.shouldClick = shouldClick;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Abstract, but every method is an empty default, so subclasses override only what they use.
     */
    public abstract static class OnCouponBack {

        public void attachFocus() {
        }

        public void detachFocus() {
        }

        public void checkStatus() {
        }
    }

}
