/*
 * Declares entry points that open the build-order screens from an item, from the cart or through a
 * redirect screen, plus the request code the cart path uses.
 */
package com.zalriria.android.tvtrade_full.mapper;

import android.app.Activity;

public interface TradeFullRouterMapper {

    static final int RequestCode_Cart = 0x1222;

    void openFullAddressActivity(Activity mActivity, String sourceEnum, String preSaleId, Object request, boolean isFeiZhu, Object preSale);

    void openFullAddressActivityFromCart(Activity mActivity, String cartIds, String buyParam, String tagIds, boolean settlementAlone, boolean buildOrderSource);

    void openFullDirectActivity(Activity mActivity, String itemId, String redirectUrl, boolean isFeiZhu);

}
