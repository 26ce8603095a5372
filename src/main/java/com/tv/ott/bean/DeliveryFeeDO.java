package com.tv.ott.bean;

/**
 * 这里主要是我们的配送方式
 * 
 */
public class DeliveryFeeDO {
    /**
     * 数值，tip显示都为0
     */
    public String value;

    /**
     * 交易id
     */
    public String id;

    /**
     * 系统指定
     */
    public String optionId;

    /**
     * 运费，显示用
     */
    public String fare;

    /**
     * 地区标签名称，一般为0
     */
    public String tip;

    /**
     * 地区名字，一般省为value
     */
    public String name;

}
