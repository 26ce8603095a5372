/*
 * Holds the strings the order screen shows for the goods being bought, mostly kept exactly as the
 * buy components supplied them. In the shown code, TVBuyOrderBuider.fillGoodsInfoComponents fills
 * one instance, writing each field from its matching component. mPay is the only numeric field; it
 * is a public sum of the item prices rather than a copied value. toString gives a one-line dump
 * that the builder logs after each fill.
 */
package com.yunos.tvbuyview.buildorder;

import android.util.SparseArray;

public class TVBuyGoodsDisplayInfo {
    /**
     * Per-instance tag with its own getter and setter; toString includes it.
     */
    private String TAG = "TVBuyGoodsDisplayInfo";
    private String mTitle = null;
    private String mSku = null;
    /**
     * Set from the REAL_PAY component's price.
     */
    private String mTotalPrice = null;    //实付款
    private String mShopName = null;
    private String mItemId_tbs = null;
    private String mItemNames;  //商品名称
    /**
     * Reset to 0 before each fill, then the sum of every ITEM_PAY price that parses as a number;
     * prices that do not parse are skipped.
     */
    public double mPay; //商品合计
    /**
     * Reset to "" before each fill, then built from the selected delivery option's price.
     */
    private String delivery;  //运费方式
    /**
     * REAL_PAY quantity converted to text.
     */
    private String quantity;  //数量
    private String promotion;  //促销信息
    /**
     * Price of the last ITEM_PAY component seen in a fill.
     */
    private String price;
    /**
     * Set from the ORDER_PAY component's price.
     */
    private String orderPayPrice;  //订单单价(定金)
    /**
     * Set from TAX_INFO; on the BIZ path, CJK characters are removed first.
     */
    private String taxInfo;  //关税
    private SparseArray<String> mValidGoods; //有效商品
    private SparseArray<String> mInvalidGoods; //失效商品

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String mSku) {
        this.mSku = mSku;
    }

    public String getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(String mTotalPrice) {
        this.mTotalPrice = mTotalPrice;
    }

    public String getShopName() {
        return mShopName;
    }

    public void setShopName(String mShopName) {
        this.mShopName = mShopName;
    }

    public String getItemId_tbs() {
        return mItemId_tbs;
    }

    public void setItemId_tbs(String mItemId_tbs) {
        this.mItemId_tbs = mItemId_tbs;
    }

    public String getItemNames() {
        return mItemNames;
    }

    public void setItemNames(String mItemNames) {
        this.mItemNames = mItemNames;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTaxInfo() {
        return taxInfo;
    }

    public void setTaxInfo(String taxInfo) {
        this.taxInfo = taxInfo;
    }


    @Override
    public String toString() {
        // Leaves out mPay, orderPayPrice and the two SparseArray fields.
        return "TVBuyGoodsDisplayInfo{" +
                "TAG='" + TAG + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSku='" + mSku + '\'' +
                ", mTotalPrice='" + mTotalPrice + '\'' +
                ", mShopName='" + mShopName + '\'' +
                ", mItemId_tbs='" + mItemId_tbs + '\'' +
                ", mItemNames='" + mItemNames + '\'' +
                ", delivery='" + delivery + '\'' +
                ", quantity='" + quantity + '\'' +
                ", promotion='" + promotion + '\'' +
                ", price='" + price + '\'' +
                ", taxInfo='" + taxInfo + '\'' +
                '}';
    }

    public String getOrderPayPrice() {
        return orderPayPrice;
    }

    public void setOrderPayPrice(String orderPayPrice) {
        this.orderPayPrice = orderPayPrice;
    }
}
