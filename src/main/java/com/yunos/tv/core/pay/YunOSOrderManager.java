package com.yunos.tv.core.pay;

/**
 * The pay SDK's order maker under the core library's name: the order text and sign that
 * AliTVPayClient takes.
 */
public class YunOSOrderManager extends com.aliyun.pay.order.YunOSOrderManager {
}
