/*
 * Delivery address option with postal and division codes, area, city and province names, a default
 * flag, the full detail and a delivery id, plus receiver contacts.
 */
package com.tv.ott.bean;

public class ShippingAddressDO {

    /**
     * 邮编
     */
    public String postCode;

    /**
     * 地址（固定码数）
     */
    public String divisionCode;

    /**
     * 地址(地址名)
     */
    public String areaName;

    /**
     * 地址（市区）
     */
    public String cityName;

    /**
     * 地址（省）
     */
    public String provinceName;

    /**
     * 默认地址
     */
    public boolean defaultAddress;

    /**
     * 完整地址
     */
    public String addressDetail;

    /**
     * 送货ID，我们选择时用到的
     */
    public String deliveryAddressId;

    /**
     * Receiver contact fields, plus the trade id this address belongs to.
     */
    public String            mobile;

    public String            tele;

    public String            tradeId;

    public String            fullName;

}
