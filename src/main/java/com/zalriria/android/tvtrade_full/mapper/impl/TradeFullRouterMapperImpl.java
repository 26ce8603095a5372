/*
 * Builds and starts the Intents behind the router interface. The two build-order entry points
 * share apkType, which is resolved once per instance on first use. If a class named by a fixed
 * string loads, SDKBuildOrderActivity is targeted; otherwise another activity is targeted by class
 * name. The item path passes the request and presale beans through as extras, the cart path builds
 * its own request and starts for a result, and the direct path opens FullReDirectActivity.
 */
package com.zalriria.android.tvtrade_full.mapper.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalriria.android.trade_lib.bean.BuildOrderBo;
import com.zalriria.android.trade_lib.bean.BuildOrderPreSaleBean;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvtrade_full.activity.FullReDirectActivity;
import com.zalriria.android.tvtrade_full.activity.SDKBuildOrderActivity;
import com.zalriria.android.tvtrade_full.mapper.TradeFullRouterMapper;

public class TradeFullRouterMapperImpl implements TradeFullRouterMapper {

    /**
     * Stays -1 until the first build-order call sets it to 1 or 2; it is never reset, so the probe
     * runs once per instance.
     */
    private int apkType = -1;//1:SDKbuidorder 2:APKbuidorder

    @Override
    public void openFullAddressActivity(Activity mActivity, String sourceEnum, String preSaleId, Object request, boolean isFeiZhu, Object preSale) {
        // A missing request and presale is only logged, and the activity is still started.
        if (request == null && preSale == null){
            TvBuyLog.e(TradeFullRouterMapper.class.getSimpleName(),"buildOrderRequestBo is null and buildOrderPreSale is null");
        }

        if (apkType == -1) {
            // Class.forName throws when the class is absent, and catching Throwable also covers
            // linkage errors, so any failure selects 2.
            try {
                Class.forName("mtopsdk.mtop.global.init.OpenMtopInitTask");
                apkType = 1;//SDKbuidorder
            } catch (Throwable e) {
                apkType = 2;//APKbuidorder
            }
        }
        Intent intent = new Intent();
        if (apkType == 1) {
            intent.setClass(mActivity, SDKBuildOrderActivity.class);
        } else if (apkType == 2) {
            // setClassName uses the caller's package and names the activity without a compile-time
            // reference; an exception from the launch is caught below.
            intent.setClassName(mActivity, "com.yunos.tvtaobao.tvbuildorder.activity.APKBuildOrderActivity");
        }

        // Request objects of any other type are ignored, and no itemId extra is set in that case.
        if (request instanceof BuildOrderBo) {
            BuildOrderBo buildOrderBo = (BuildOrderBo) request;
            intent.putExtra("itemId", buildOrderBo.getItemId());
            intent.putExtra("mBuildOrderRequestBo", buildOrderBo);
        }
        if (!TextUtils.isEmpty(sourceEnum)) {
            intent.putExtra("sourceEnum", sourceEnum);
        }

        intent.putExtra("isFeiZhu", isFeiZhu);
        if (preSale instanceof BuildOrderPreSaleBean) {
            BuildOrderPreSaleBean buildOrderPreSaleBean = (BuildOrderPreSaleBean) preSale;
            // The presale bean is attached only when a non-empty preSaleId accompanies it; the id
            // itself is not put in the Intent.
            if (!TextUtils.isEmpty(preSaleId)) {
                intent.putExtra("mBuildOrderPreSale", buildOrderPreSaleBean);
            }
        }
        // A launch failure is swallowed after its stack trace is printed.
        try {
            mActivity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openFullAddressActivityFromCart(Activity mActivity, String cartIds, String buyParam, String tagIds, boolean settlementAlone, boolean buildOrderSource) {
        if (apkType == -1) {
            try {
                Class.forName("mtopsdk.mtop.global.init.OpenMtopInitTask");
                apkType = 1;//SDKbuidorder
            } catch (Throwable e) {
                apkType = 2;//APKbuidorder
            }
        }

        Intent intent = new Intent();
        // The cart request is assembled here with buyNow false and from set to "cart", alongside
        // the given cart ids, buy parameters and tag ids.
        BuildOrderBo buildOrderBo = new BuildOrderBo();
        buildOrderBo.setCartIds(cartIds);
        buildOrderBo.setSettlementAlone(settlementAlone);
        buildOrderBo.setBuyNow(false);
        buildOrderBo.setFrom("cart");
        buildOrderBo.setBuyParam(buyParam);
        buildOrderBo.setTagIds(tagIds);

        intent.putExtra("mBuildOrderRequestBo", buildOrderBo);
        if (apkType == 1) {
            intent.setClass(mActivity, SDKBuildOrderActivity.class);
        } else if (apkType == 2) {
            intent.setClassName(mActivity, "com.yunos.tvtaobao.tvbuildorder.activity.APKBuildOrderActivity");
        }
        intent.putExtra("fromCart", true);
        try {
            // The activity starts for a result with RequestCode_Cart so the caller can recognise
            // the reply; failures are logged and swallowed.
            mActivity.startActivityForResult(intent, TradeFullRouterMapper.RequestCode_Cart);
        } catch (Throwable e) {
            TvBuyLog.e(TradeFullRouterMapper.class.getSimpleName(), "start build order from cart failed: " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void openFullDirectActivity(Activity mActivity, String itemId, String redirectUrl, boolean isFeiZhu) {
        Intent intent = new Intent(mActivity, FullReDirectActivity.class);

        // A non-empty redirectUrl is sent alone; otherwise itemId and the flag are sent, never
        // both.
        if (!TextUtils.isEmpty(redirectUrl)) {
            intent.putExtra("redirectUrl", redirectUrl);
        } else {
            intent.putExtra("itemId", itemId);
            intent.putExtra("isFeiZhu", isFeiZhu);
        }
        // Unlike the other two methods, this launch is not wrapped, so an exception reaches the
        // caller.
        mActivity.startActivity(intent);
    }
}
