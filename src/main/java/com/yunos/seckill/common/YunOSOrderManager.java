package com.yunos.seckill.common;

/**
 * The pay SDK's order maker under the seckill module's name: the order text and sign that
 * AliTVPayClient takes.
 */
public class YunOSOrderManager extends com.aliyun.pay.order.YunOSOrderManager {
}
