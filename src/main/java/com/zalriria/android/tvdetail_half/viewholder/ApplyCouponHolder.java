/*
 * Shows one shop coupon as a RecyclerView row and claims that coupon when the row is clicked.
 * bindView fills the text views from a ShopCoupon, records the coupon's activity id, and installs
 * a click handler. The handler first sends an analytics event, then calls applyCoupon for a
 * logged-in user or opens the auth page through DetailHalfWrapper otherwise. applyCoupon sends an
 * asynchronous write request and marks the row as claimed only if the holder still shows the same
 * coupon. autoWidth shrinks two inner views when the list is narrower than the designed item
 * width.
 */
package com.zalriria.android.tvdetail_half.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.delegate.RequestDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;
import com.zalriria.android.tvcommon.delegate.TkDelegate;
import com.zalriria.android.tvcommon.util.TKUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvdetail.bean.ShopCoupon;
import com.zalriria.android.tvdetail.util.OnApplyCouponListener;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.yunos.voice.R;

import java.util.HashMap;
import java.util.Map;

public class ApplyCouponHolder extends RecyclerView.ViewHolder{
    private static final String TAG="HApplyCouponHolder";
    private int screenType;
    private String bizCode;
    private Context context;
    private int width;

    private RelativeLayout rlInfo;
    private TextView tvMoney;
    private TextView tvRequireMoneyUse;
    private TextView tvRequireGoodsUse;
    private TextView tvRequireTimeUse;
    private TextView tvApply;
    /**
     * Read from the layout in the constructor, before any binding, so bindView can restore the
     * label and colors on a recycled row that earlier showed the claimed state.
     */
    private CharSequence defaultApplyText;
    private ColorStateList defaultApplyColors;
    /**
     * Activity id of the coupon currently bound. The asynchronous apply callback compares against
     * it, so a late response for an earlier coupon does not mark a row that has since been
     * rebound.
     */
    private String boundActivityId;

    public ApplyCouponHolder(View itemView, int screenType,int width,String bizCode) {
        super(itemView);
        this.screenType = screenType;
        context = itemView.getContext();
        this.width = width;
        this.bizCode = bizCode;


        rlInfo = itemView.findViewById(R.id.rl_info);
        tvMoney = itemView.findViewById(rca.rc.zalriria.R.id.tv_money);
        tvRequireMoneyUse = itemView.findViewById(rca.rc.zalriria.R.id.tv_require_money_use);
        tvRequireGoodsUse = itemView.findViewById(rca.rc.zalriria.R.id.tv_require_goods_use);
        tvRequireTimeUse = itemView.findViewById(rca.rc.zalriria.R.id.tv_require_time_use);
        tvApply = itemView.findViewById(rca.rc.zalriria.R.id.tv_apply);
        defaultApplyText = tvApply.getText();
        defaultApplyColors = tvApply.getTextColors();
    }

    /**
     * A null coupon returns at once and leaves the previous binding, including its click listener,
     * in place. sellerId feeds analytics, the apply request and the login bundle. isInnerView
     * picks the second argument passed to the auth page.
     */
    public void bindView(final String sellerId, final ShopCoupon shopCoupon, int position, final OnApplyCouponListener onApplyCouponListener,boolean focusFirst, final boolean isInnerView){

        if(shopCoupon == null){
            return;
        }

        boundActivityId = shopCoupon.getActivityId();
        // Reset before filling, so a recycled row never keeps the claimed text or color of another
        // coupon.
        tvApply.setText(defaultApplyText);
        tvApply.setTextColor(defaultApplyColors);

        /**
         * 被优惠多少钱，目前展示是 一张优惠券减免多少钱
         */
        int discountFee = Integer.parseInt(shopCoupon.getDiscountFee());
        tvMoney.setText("¥ "+discountFee);

        // Removes the full-width-parenthesised "excluding postage" suffix from the description
        // text.
        tvRequireMoneyUse.setText(shopCoupon.getDesc().replace("（不含邮费）",""));

        tvRequireTimeUse.setText("截止日期 "+shopCoupon.getEndTime());


        // Only types 1 and 0 set this text; any other type value leaves it as it already is.
        if (shopCoupon.getType() == 1) {
            // 全店可用
            tvRequireGoodsUse.setText("全店通用");
        } else if (shopCoupon.getType() == 0) {
            // 部分商品可用
            tvRequireGoodsUse.setText("部分商品可用");
        }



        // The listener is replaced on every bind and captures this binding's coupon, seller id and
        // result listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean fromTaoke = TkDelegate.isVideo();
                if (SdkDelegateConfig.getTkDelegate() != null && fromTaoke) {
                    Map<String, String> params = new HashMap<>();
                    if (!TextUtils.isEmpty(TkDelegate.getItemId())) {
                        params.put("tid", TkDelegate.getItemId());
                    }
                    if (!TextUtils.isEmpty(TkDelegate.getSellerId())) {
                        params.put("sellerId", TkDelegate.getSellerId());
                    }
                    if (!TextUtils.isEmpty(TkDelegate.getShopId())) {
                        params.put("shopId", TkDelegate.getShopId());
                    }
                    // km is set before TkDelegate.setBizCode receives the map, and type is added
                    // only after it.
                    params.put("km", "0");
                    TkDelegate.setBizCode(params);
                    params.put("type", "item");
                    TvBuyLog.d("tao__ke", "coup  p:" + params);
                    // The Button_Coupon event for this path is sent from onSuccess, together with
                    // the safe id returned by the delegate.
                    SdkDelegateConfig.getTkDelegate().getTkSafeId(params, new TkDelegate.TkSafeCallback() {
                        @Override
                        public void onSuccess(String safeId) {
                            Map<String, String> params = new HashMap<>();
                            params.put("coupons_id", shopCoupon.getActivityId());
                            params.put("coupons_value", shopCoupon.getDiscountFee());
                            params.put("tksafeid", safeId);
                            TvBuyLog.d("tao__ke", "coup  safeId:" + safeId);
                            UTAnalyUtils.utbcContronl("Button_Coupon", params);
                        }
                    });

                } else {
                    Map<String, String> par = new HashMap<>();
                    par.put("coupons_id", shopCoupon.getActivityId());
                    par.put("coupons_value", shopCoupon.getDiscountFee());
                    // With no bizCode the plain event is sent; otherwise TKUtil records the hit
                    // with the seller id and bizCode.
                    if (TextUtils.isEmpty(bizCode)) {
                        UTAnalyUtils.utbcContronl("Button_Coupon", par);
                    } else {
                        TKUtil.utControlHit("Button_Coupon", par, "", sellerId, "", bizCode, false, "shop");
                    }
                }



                // Analytics have already been sent at this point, so every click is logged whether
                // or not the user is logged in.
                if(UserManager.isLogin()){
                    // 领取优惠券
                    String spreadId = shopCoupon.getActivityId();
                    applyCoupon(spreadId,sellerId,onApplyCouponListener);
                } else {
                    // 进行登录
                    Bundle bundle = new Bundle();
                    bundle.putString("mSellerId", sellerId);
                    if (isInnerView) {
                        DetailHalfWrapper.getInstance(context).showAuthTaoBaoPage(bundle, -1);
                    } else {
                        DetailHalfWrapper.getInstance(context).showAuthTaoBaoPage(bundle, 58);
                    }
                }
            }
        });

        // Focus the first item when requested
        if (position == 0 && focusFirst) {
            itemView.requestFocus();
        }
    }

    /**
     * Without a request delegate this returns silently and the listener is never called. The
     * supplier and spread ids are added only when they are non-empty.
     */
    private void applyCoupon(final String spreadId, String sellerId, final OnApplyCouponListener onApplyCouponListener) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();


        if (!TextUtils.isEmpty(sellerId)) {
            params.put("supplierId", sellerId);
        }
        if (!TextUtils.isEmpty(spreadId)) {
            params.put("spreadId", spreadId);
        }
        SdkDelegateConfig.getRequestDelegate().
                mtopRequest("mtop.taobao.buyerResourceMtopWriteService.applyCoupon", "3.0", params, true, new RequestDelegate.MtopRequestListener(){
                    @Override
                    public void onSuccess(int ret, String response) {
                        TvBuyLog.i(TAG, "applyCoupon = " + response);

                        // The holder may have been rebound while the request was in flight. Only
                        // the row still showing this spreadId gets the claimed label.
                        if (TextUtils.equals(spreadId, boundActivityId)) {
                            tvApply.setText("已领取");
                            tvApply.setTextColor(Color.parseColor("#3e4d6d"));
                        }

                        // The listener is told of success whether or not the row was updated.
                        if (onApplyCouponListener != null) {
                            onApplyCouponListener.onResult("领取成功", true);
                        }
                    }

                    @Override
                    public void onError(int ret, String response, String errorMessage) {
                        TvBuyLog.i(TAG, "applyCoupon = " + errorMessage);

                        if (onApplyCouponListener != null) {
                            onApplyCouponListener.onResult(errorMessage, false);
                        }
                    }
                });
    }

    /**
     * The three dimensions are the designed widths in pixels. When rvWidth is smaller than the
     * item width, half of the shortfall is taken from each inner view. For example, with an item
     * width of 426 and rvWidth 406, gap is 10, so rlInfo becomes 272 and tvApply 102, which makes
     * up the 20-pixel shortfall. When rvWidth is not smaller, nothing is changed, including widths
     * shrunk on an earlier call.
     */
    public void autoWidth(int rvWidth) {
        int mRlInfoWidth = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_282); //282
        int mTvApplyWidth = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_112); //112
        int mItemWidth  = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_426); //426


        if (rvWidth < mItemWidth) {
            int gap = (mItemWidth - rvWidth) / 2;

            // Both casts require rlInfo and tvApply to sit directly in a LinearLayout.
            LinearLayout.LayoutParams rlInfoParams = (LinearLayout.LayoutParams) rlInfo.getLayoutParams();
            rlInfoParams.width = mRlInfoWidth - gap;
            rlInfo.setLayoutParams(rlInfoParams);

            LinearLayout.LayoutParams tvApplyParams = (LinearLayout.LayoutParams) tvApply.getLayoutParams();
            tvApplyParams.width = mTvApplyWidth - gap;
            tvApply.setLayoutParams(tvApplyParams);
        }

    }

}
