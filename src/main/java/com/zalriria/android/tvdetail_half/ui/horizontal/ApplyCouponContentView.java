/*
 * Shows a seller's coupon list inside the landscape detail overlay. onCreateView sizes the
 * ApplyCouponView to the configured display width, reads the seller id and biz code from the
 * arguments and asks the view to request coupons. getPageProperties extends the base properties
 * with the seller, item and shop ids, each added only when it is non-empty.
 */
package com.zalriria.android.tvdetail_half.ui.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvdetail_half.widget.ApplyCouponView;

import java.util.Map;

import rca.rc.zalriria.R;

/**
 *
 * 横版商品详情页浮层领券页面
 *
 */
public class ApplyCouponContentView extends ContentView {

    private String sellerId = "";
    private String itemId="";
    public static ApplyCouponContentView newInstance(final Context mContext){
        ApplyCouponContentView view = new ApplyCouponContentView();
        view.mContext = mContext;
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tvdetail_half_layout_apply_coupon_fragment, container, false);
        ApplyCouponView couponView = (ApplyCouponView) rootView.findViewById(R.id.apply_coupon_view);
        ViewGroup.LayoutParams layoutParams = couponView.getLayoutParams();
        // The width is written into the view's existing LayoutParams in place and is then also
        // passed to the view as its display width.
        layoutParams.width = mContentConfig.getDisplayPixel();
        Bundle bundle = getArguments();
        String bizCode = "";
        if(bundle != null){
            // sellerId takes whatever the bundle holds under "mSellerId", which is null when that
            // key is absent.
            sellerId =  bundle.getString("mSellerId");
            bizCode=bundle.getString("bizcode");
        }
        couponView.setDisplayWidth(layoutParams.width);
        // Without arguments, coupons are requested with the initial empty seller id.
        couponView.requestCoupons(sellerId);
        couponView.setBizCode(bizCode);
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void destroyView() {
    }

    @Override
    public String getPageName() {
        return "Page_CouponList";
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Each id is put only when it is non-empty, so the base map never gets empty values from
        // here.
        Map<String, String> orm = super.getPageProperties();
        if(!TextUtils.isEmpty(sellerId)){
            orm.put("seller_id",sellerId);
        }
        if(!TextUtils.isEmpty(itemId)){
            orm.put("item_id",itemId);
        }
        // The shop id comes from TkDelegate's static state, not from the arguments.
        String shopId = TkDelegate.getShopId();
        if(!TextUtils.isEmpty(shopId)){
            orm.put("shop_id",shopId);
        }
        return orm;
    }
}
