// Stand-in for the TV pay SDK's YunOSOrderManager (outside code that no registry may serve here): makes
// the order text that AliTVPayClient takes, signed with a SHA-256 digest of it (no real key).
package com.aliyun.pay.order;

import java.security.MessageDigest;

public class YunOSOrderManager {

    private String order;
    private String sign;

    public void GenerateOrder(String orderInfo) {
        order = orderInfo;
        sign = digest(orderInfo);
    }

    public void GenerateOrder(String partner, String seller, String orderNo, String subject, String price,
                              String notifyUrl, String outTradeNo, int quantity) {
        GenerateOrder("partner=" + partner + "&seller=" + seller + "&orderNo=" + orderNo + "&subject=" + subject
                + "&price=" + price + "&notifyUrl=" + notifyUrl + "&outTradeNo=" + outTradeNo + "&quantity=" + quantity);
    }

    public String getOrder() {
        return order;
    }

    public String getSign() {
        return sign;
    }

    private static String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
