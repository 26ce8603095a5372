/*
 * Loads the user's coupon list once from ElemeSession on creation and fills two horizontal lists,
 * one of red packets and one of vouchers. Until the answer arrives, and when it is empty or fails,
 * showState hides the card area and shows one line of text. On a usable answer the state line goes
 * away and only the groups with data stay visible. Callbacks that arrive after the page has begun
 * finishing do nothing.
 */
package com.yunos.zalriria.takeoutbundle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeCouponListResponse;
import com.yunos.zalriria.R;
import com.yunos.zalriria.elem.network.ElemeSession;
import com.yunos.zalriria.takeoutbundle.adapter.ElemeCouponAdapter;
import com.yunos.zalriria.takeoutbundle.adapter.ElemeDiyongquanAdapter;

/**
 * The user's takeout red packets and vouchers in two rows of cards; a card opens its detail. The
 * page shows its loading, empty and error states in one line.
 */
public class TakeOutCouponActivity extends BaseActivity {

    /**
     * Container of both groups; it is hidden while a state line is shown.
     */
    private View couponsView;
    private View hongbaoGroup;
    private View voucherGroup;
    private TextView stateView;
    private ElemeCouponAdapter couponAdapter;
    private ElemeDiyongquanAdapter diyongquanAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out_coupon);
        couponsView = findViewById(R.id.ll_eleme_coupons);
        hongbaoGroup = findViewById(R.id.ll_eleme_hongbao_group);
        voucherGroup = findViewById(R.id.ll_eleme_voucher_group);
        stateView = (TextView) findViewById(R.id.tv_eleme_coupon_state);
        couponAdapter = new ElemeCouponAdapter(this);
        diyongquanAdapter = new ElemeDiyongquanAdapter(this);
        RecyclerView hongbaos = (RecyclerView) findViewById(R.id.rv_eleme_hongbao);
        hongbaos.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        hongbaos.setAdapter(couponAdapter);
        RecyclerView vouchers = (RecyclerView) findViewById(R.id.rv_eleme_voucher);
        vouchers.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        vouchers.setAdapter(diyongquanAdapter);
        loadCoupons();
    }

    /**
     * The loading text is set before the request goes out, so the user sees it even when the
     * answer is slow.
     */
    private void loadCoupons() {
        showState(R.string.takeout_coupons_loading);
        ElemeSession.getInstance().getElemeCoupons(new ICallBack<ElemeCouponListResponse>() {
            @Override
            public void onSuccess(ElemeCouponListResponse response) {
                // The answer may come after the user has left, and then no view is touched.
                if (isFinishing()) {
                    return;
                }
                // A null answer, a null list and an empty list all count as no data.
                boolean hasHongbao = response != null && response.hongbaos != null && !response.hongbaos.isEmpty();
                boolean hasVoucher = response != null && response.vouchers != null && !response.vouchers.isEmpty();
                // The empty line is shown only when both lists are empty; one non-empty list is
                // enough to show cards.
                if (!hasHongbao && !hasVoucher) {
                    showState(R.string.takeout_coupons_empty);
                    return;
                }
                hongbaoGroup.setVisibility(hasHongbao ? View.VISIBLE : View.GONE);
                voucherGroup.setVisibility(hasVoucher ? View.VISIBLE : View.GONE);
                // An empty group's adapter is handed null rather than the empty list, and the
                // group itself is already gone.
                couponAdapter.setData(hasHongbao ? response.hongbaos : null);
                diyongquanAdapter.setData(hasVoucher ? response.vouchers : null);
                stateView.setVisibility(View.GONE);
                couponsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable throwable) {
                if (!isFinishing()) {
                    showState(R.string.takeout_coupons_error);
                }
            }
        });
    }

    private void showState(int text) {
        // INVISIBLE rather than GONE keeps the card area's space in the layout while the state
        // line shows.
        couponsView.setVisibility(View.INVISIBLE);
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getFullPageName() {
        return "Page_Waimai_Coupon";
    }
}
