/*
 * Hosts an ApplyCouponView sized to the display width, gives it the seller id and biz code from
 * the fragment arguments, and starts its coupon request. Page properties add seller, item and shop
 * ids when they are non-empty. For the video SDK, the base appear/disappear tracking is skipped
 * and a single exposure hit is sent from onCreateView instead.
 */
package com.zalriria.android.tvdetail_half.ui.vertical;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.content.ContentView;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvdetail_half.widget.ApplyCouponView;

import java.util.Map;

import rca.rc.zalriria.R;

public class VApplyCouponContentView extends ContentView {
    /**
     * Filled from the arguments in onCreateView; getString may return null, and TextUtils.isEmpty
     * in getPageProperties treats null as empty.
     */
    private String itemId = "";
    private String sellerId = "";

    public static VApplyCouponContentView newInstance(Context context) {
        VApplyCouponContentView contentView = new VApplyCouponContentView();
        contentView.mContext = context;
        return contentView;
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Ids are added to the map returned by the base class, and any id that is empty or null is
        // left out.
        Map<String, String> params = super.getPageProperties();
        if (!TextUtils.isEmpty(sellerId)) {
            params.put("seller_id", sellerId);
        }
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        if (!TextUtils.isEmpty(TkDelegate.getShopId())) {
            params.put("shop_id", TkDelegate.getShopId());
        }
        return params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tvdetail_half_layout_apply_coupon_fragment_v, container, false);
        ApplyCouponView applyCouponView = (ApplyCouponView) rootView.findViewById(R.id.apply_coupon_view);
        ViewGroup.LayoutParams lp = applyCouponView.getLayoutParams();
        lp.width = mContentConfig.getDisplayPixel();

        if (mContentConfig.isVideoSDK()) {
            setSkipUtAppearAndDisapper(true);
        }
        String bizcode = "";
        // sellerId is reset before the arguments are read, so a previous value is not sent to
        // requestCoupons when there are no arguments.
        sellerId = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            itemId = bundle.getString("mItemId");
            sellerId = bundle.getString("mSellerId");
            bizcode = bundle.getString("bizcode");
        }
        applyCouponView.setDisplayWidth(lp.width);
        applyCouponView.requestCoupons(sellerId);
        applyCouponView.setBizCode(bizcode);
        // Sent after the ids are read so the exposure properties include them; this replaces the
        // base tracking that was skipped above.
        if (skipUtAppearAndDisapper()) { // for exposure
            UTAnalyUtils.utExposeHit(getPageName(), getPageProperties());
        }
        return loadViewWithAnimation(rootView);
    }

    @Override
    public String getPageName() {
        return "Page_CouponList";
    }

    @Override
    public void destroyView() {

    }
}
