/*
 * Declares the calls other code can make through the mapper: showing a redirect dialog for a
 * buyer, and starting the outPreferentialId query with or without an extra vaInfo string.
 */
package com.zalriria.android.tvtrade_half.mapper;

import android.content.Context;

public interface TradeHalfContentMapper {

    /**
     * 显示重定向弹窗
     */
    public void showReDirectDialog(Context context, String buyerId, String resolveResult);

    /**
     * 开始查询outPreferentialId
     */
    public void queryOutPreferentialId(Context context, String token, String orderId, String url, int usage, String sku);

    /**
     * Same query as the six-argument form, with an added vaInfo value.
     */
    public void queryOutPreferentialId(Context context, String token, String orderId, String url, int usage, String sku, String vaInfo);
}
