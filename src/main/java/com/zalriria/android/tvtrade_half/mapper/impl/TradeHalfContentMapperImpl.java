/*
 * Implements the mapper by forwarding each call. The redirect dialog goes to the TradeHalfWrapper
 * instance for the given context, and both query overloads end in ProcessCreateOrder.
 */
package com.zalriria.android.tvtrade_half.mapper.impl;

import android.content.Context;

import com.zalriria.android.tvdetail.util.ResolveResult;
import com.zalriria.android.tvtrade_half.TradeHalfWrapper;
import com.zalriria.android.tvtrade_half.mapper.TradeHalfContentMapper;
import com.zalriria.android.tvtrade_half.process.ProcessCreateOrder;

public class TradeHalfContentMapperImpl implements TradeHalfContentMapper {

    @Override
    public void showReDirectDialog(Context context, String buyerId, String resolveResult) {
        // resolveResult must be the exact name of a ResolveResult constant, because Enum.valueOf
        // throws for any other string.
        TradeHalfWrapper.getInstance(context).showReDirectDialog(buyerId, ResolveResult.valueOf(resolveResult));
    }

    @Override
    public void queryOutPreferentialId(Context context, String token, String orderId, String url, int usage, String sku) {
        // Passes null as vaInfo so that both overloads share one path.
        queryOutPreferentialId(context, token, orderId, url, usage, sku, null);
    }

    @Override
    public void queryOutPreferentialId(Context context, String token, String orderId, String url, int usage, String sku, String vaInfo) {
        // The token is written to a static field of ProcessCreateOrder before the query starts, so
        // every caller shares it and the latest call overwrites it.
        ProcessCreateOrder.VA_ADDRESS_FROM_SPM = token;
        ProcessCreateOrder.queryOutPreferentialId(context, orderId, url, usage, sku, vaInfo);
    }
}
