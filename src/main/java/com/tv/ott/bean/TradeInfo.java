/*
 * Plain trade result: status, trade id, Alipay user id and error text.
 */
package com.tv.ott.bean;

public class TradeInfo
{
    public int status;
    public String trade_id;
    public String alipay_uid; // 支付宝UID
    public String errorMsg;
}
