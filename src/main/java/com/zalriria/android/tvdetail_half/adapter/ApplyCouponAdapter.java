/*
 * Supplies coupon rows for a list view. It holds a list of ShopCoupon items and display settings,
 * inflates a horizontal or small vertical row layout based on the screen type, and hands each
 * newly inflated row to an ApplyCouponHolder. The holder also receives the seller id, width,
 * listener, focus flag and inner-view flag. These settings are read when a row is built, so
 * setters affect only rows created after they are called.
 */
package com.zalriria.android.tvdetail_half.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalriria.android.tvdetail.bean.ShopCoupon;
import com.zalriria.android.tvdetail.util.OnApplyCouponListener;
import com.zalriria.android.tvdetail_half.viewholder.ApplyCouponHolder;
import com.yunos.voice.R;

import java.util.List;

public class ApplyCouponAdapter extends BaseAdapter {
    private List<ShopCoupon> shopCouponList;
    /**
     * Selects the row layout in getView: 2 gives the horizontal layout and 1 the small vertical
     * one.
     */
    private int screenType;
    private String sellerId;
    private int displayWidth;
    private OnApplyCouponListener onApplyCouponListener;
    private boolean itemFocusable;
    private boolean isInnerView;
    private String bizCode;

    public ApplyCouponAdapter(List<ShopCoupon> shopCouponList, int type, String bizCode) {
        this.shopCouponList = shopCouponList;
        this.screenType = type;
        this.bizCode = bizCode;
    }

    @Override
    public int getCount() {
        return shopCouponList.size();
    }

    public ShopCoupon getItem(int position) {
        // Locks on the list itself, so callers that also synchronize on it cannot change it
        // between the bounds check and the read.
        synchronized (shopCouponList) {
            if (position >= 0 && position < getCount()) {
                return shopCouponList.get(position);
            }
            // An out-of-range position returns null; with three coupons, positions -1 and 3 both
            // end here.
            return null;
        }
    }


    @Override
    public long getItemId(int i) {
        // The row id is the position, so ids follow list order rather than coupon identity.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof ApplyCouponHolder)) {

            int itemWidth = parent.getContext().getResources().getDimensionPixelOffset
                    (R.dimen.values_dp_362);

            switch (screenType) {
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria
                            .R.layout.tvdetail_half_item_detail_coupon_h, parent, false);
                    break;

                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria
                            .R.layout.tvdetail_half_item_detail_coupon_v_small, parent, false);
                    break;

            }

            // Bounds check before binding, so a position beyond the list leaves the inflated row
            // unbound.
            if (position >= 0 && position < getCount()) {
                ApplyCouponHolder holder = new ApplyCouponHolder(convertView, screenType,
                        displayWidth, bizCode);
                holder.bindView(sellerId, shopCouponList.get(position), position,
                        onApplyCouponListener, itemFocusable, isInnerView);
            }
        }
        return convertView;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setOnApplyCouponListener(OnApplyCouponListener onApplyCouponListener) {
        this.onApplyCouponListener = onApplyCouponListener;
    }

    /**
     * Rows already built keep the listener they were given.
     */
    public void removenApplyCouponListener() {
        this.onApplyCouponListener = null;
    }

    public void setItemFocusable(boolean itemFocusable) {
        this.itemFocusable = itemFocusable;
    }

    public void setIsInnerView(boolean isInnerView) {
        this.isInnerView = isInnerView;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
