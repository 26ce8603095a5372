/*
 * Plain holder of one SKU's ids and its prices, both raw and as display text.
 */
package com.yunos.tvtaobao.biz.request.bo;

public class SkuInfo  {

    public String skuId;

    public String price;

    public String priceText;

    public String priceAfterAllowanceText;

    public String priceAfterAllowance;

    public String itemId;
}
