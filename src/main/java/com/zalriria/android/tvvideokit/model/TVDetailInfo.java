/*
 * Holds item detail data: a header, cart tips and an enable flag, sku and m ids, two image lists
 * and a scroll interval. getHeader is the only accessor with logic.
 */
package com.zalriria.android.tvvideokit.model;

import android.text.TextUtils;

import java.util.List;

public class TVDetailInfo {

    private String header;
    private String cartTips;
    private String skuId;
    private String mId;
    private List<String> detailPicList;
    private List<String> commonImageList;

    /**
     * An int with no unit stated here; it starts at 0.
     */
    private int rightScrollInterval;


    /**
     * Starts true, so the cart stays enabled unless setCartEnable(false) is called; its getter
     * uses the get prefix, not is.
     */
    private boolean cartEnable = true;

    public List<String> getDetailPicList() {
        return detailPicList;
    }

    public void setDetailPicList(List<String> detailPicList) {
        this.detailPicList = detailPicList;
    }

    public List<String> getCommonImageList() {
        return commonImageList;
    }

    public void setCommonImageList(List<String> commonImageList) {
        this.commonImageList = commonImageList;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public boolean getCartEnable() {
        return cartEnable;
    }

    public void setCartEnable(boolean cartEnable) {
        this.cartEnable = cartEnable;
    }

    public String getCartTips() {
        return cartTips;
    }

    public void setCartTips(String cartTips) {
        this.cartTips = cartTips;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getHeader() {
        // Fills in a fixed default title when header is null or empty and stores it back, so this
        // getter changes state. For example, after setHeader("") the first read returns the
        // default, and later reads return it too.
        if (TextUtils.isEmpty(header)) {
            header = "宝贝详情";
        }
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getRightScrollInterval() {
        return rightScrollInterval;
    }

    public void setRightScrollInterval(int rightScrollInterval) {
        this.rightScrollInterval = rightScrollInterval;
    }
}
