/*
 * String constants for goods kinds, such as ordinary, flash-sale, scheduled, presale and disabled
 * items. Several values differ in spelling or case from their field names, for example PRESALE is
 * "preSale". Code should therefore reference the constant rather than retype the text.
 */
package com.zalriria.android.tvcommon.util;

public class GoodType {
    /**
     * 普通商品
     */
    public static final String ORDINARY = "qrdinarygoods";
    /**
     * 抢购商品
     */
    public static final String QAINGGOU = "qianggou";
    /**
     * 定时商品
     */
    public static final String SCHEDULE = "schedule";
    /**
     * 预售商品
     */
    public static final String PRESALE = "preSale";
    /**
     * 待开始商品
     */
    public static final String WAITFORSTART = "waitForStart";
    /**
     * 无效商品
     */
    public static final String DISABLEITEM = "disabledItem";
    /**
     * 聚划算商品
     */
    public static final String JHS = "jhs";
    /**
     * 飞猪
     */
    public static final String FEIZHU = "feizhu";
    /**
     * 超市品牌
     */
    public static final String SUPERMARKET = "supermarket";
    /**
     * 话费充值
     */
    public static final String HUAFEICHONGZHI = "huafeichongzhi";
    /**
     * 降级商品
     */
    public static final String DEGRADE = "degrade";
    /**
     * 聚划算接口
     */
    public static final String INTER = "inter";
}
