/*
 * Extends ViewsData with coupon view state: a status, an item id, refresh and click flags, a jump
 * link, a callback and account-mode fields. The constructor passes its type straight to ViewsData.
 * setStatus, setItemId and setCouponBack return this so calls can be chained, while setRefresh,
 * setShouldClick and setJumpUrl return void and end a chain.
 */
package com.zalriria.android.tvvideokit.model;

import android.text.TextUtils;

import com.zalriria.android.tvviews.core.ViewsData;

public class TVCouponsData extends ViewsData {

    private int status;
    private String itemId;
    private boolean refresh;
    private OnCouponBack couponBack;

    /**
     * Starts true, so a new instance allows clicks until setShouldClick(false) runs.
     */
    private boolean shouldClick = true;

    private String jumpUrl;

    /**
     * Account mode data: the account name (may hold html), its tip, background and right entry.
     * Nothing in the tree fills them yet, so the coupon views stay out of account mode.
     */
    private String account;
    private String accountTip;
    private String accountTipColor;
    private String accountBgPic;
    private String accountRightTxt;
    private String accountRightTxtColor;
    private String accountRightUrl;

    public TVCouponsData(int type) {
        super(type);
    }

    public int getStatus() {
        return status;
    }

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
     * TextUtils.isEmpty treats null and an empty string alike, so both give false; any other text
     * gives true.
     */
    public boolean isHaveAccount() {
        return !TextUtils.isEmpty(account);
    }

    public String getAccount() {
        return account;
    }


    public String getAccountTip() {
        return accountTip;
    }


    public String getAccountTipColor() {
        return accountTipColor;
    }


    public String getAccountBgPic() {
        return accountBgPic;
    }


    public String getAccountRightTxt() {
        return accountRightTxt;
    }

    public String getAccountRightTxtColor() {
        return accountRightTxtColor;
    }

    public String getAccountRightUrl() {
        return accountRightUrl;
    }


    /**
     * Abstract, yet every hook has an empty body, so a subclass overrides only the hooks it needs
     * and the rest do nothing.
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
