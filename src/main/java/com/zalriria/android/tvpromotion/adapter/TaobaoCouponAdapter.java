/*
 * Fills a RecyclerView with a fixed title row followed by one card per BenefitBean coupon.
 * Position 0 is always the header, so getItemViewType, getItemCount and coupon binding all shift
 * by one: adapter position n shows couponList entry n-1. onCreateViewHolder builds a TextView
 * header or an EssenceTaobaoCouponCard by view type, and onBindViewHolder dispatches on the holder
 * class. The coupon list is shared state that setCouponList swaps wholesale before a full refresh.
 */
package com.zalriria.android.tvpromotion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvpromotion.activity.BenefitBean;
import com.zalriria.android.tvpromotion.view.EssenceTaobaoCouponCard;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venuewares.VMUtil;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.util.List;

public class TaobaoCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Scale applied to a coupon card while it holds focus; baseScale restores it when focus
     * leaves.
     */
    private float scaleXY = 1.08f;
    private float baseScale = 1f;
    public static final int VIEW_TYPE_HEAD = 1;

    public static final int VIEW_TYPE_COUPON = 2;
    private Context context;
    private List<BenefitBean> couponList;

    /**
     * Keeps the caller's list reference as is; a null list yields only the header row.
     */
    public TaobaoCouponAdapter(Context context, List<BenefitBean> couponList) {
        this.context = context;
        this.couponList = couponList;
    }

    /**
     * Replaces the list reference and redraws every row, header included, because
     * notifyDataSetChanged carries no per-item detail.
     */
    public void setCouponList(List<BenefitBean> couponList) {
        this.couponList = couponList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so position 0 gets the header TextView and
        // every later position gets a coupon card.
        if (viewType == VIEW_TYPE_HEAD) {
            TextView textView = new TextView(context);
            return new HeaderViewHolder(textView);
        } else if (viewType == VIEW_TYPE_COUPON) {
            return new CouponHolder(new EssenceTaobaoCouponCard(context));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            showHeaderView((HeaderViewHolder) holder);
        } else if (holder instanceof CouponHolder) {
            showCouponView((CouponHolder) holder, couponList, position);
        }
    }

    private void showCouponView(CouponHolder couponHolder, List<BenefitBean> couponList, int position) {
        if (couponList != null && couponList.size() > 0) {
            //index-1
            BenefitBean taobaoCoupon = couponList.get(position - 1);
            // A null entry returns early without touching the card's texts or focus listener.
            if (taobaoCoupon == null) {
                return;
            }

            // Each text field falls back to an empty string so a recycled card does not keep text
            // from the coupon it showed before.
            if (!TextUtils.isEmpty(taobaoCoupon.getTitle())) {
                couponHolder.taobaoCouponCard.getTvTitle().setText(taobaoCoupon.getTitle());
            } else {
                couponHolder.taobaoCouponCard.getTvTitle().setText("");
            }
            if (!TextUtils.isEmpty(taobaoCoupon.getRule())) {
                couponHolder.taobaoCouponCard.getTvRule().setText(taobaoCoupon.getRule());
            } else {
                couponHolder.taobaoCouponCard.getTvRule().setText("");
            }
            if (!TextUtils.isEmpty(taobaoCoupon.getEffectiveTime())) {
                // The start time is followed by a fixed separator so that the start and end times
                // read as a range.
                couponHolder.taobaoCouponCard.getTvEffectiveTime().setText(taobaoCoupon.getEffectiveTime() + " \u81F3 ");
            } else {
                couponHolder.taobaoCouponCard.getTvEffectiveTime().setText("");
            }
            if (!TextUtils.isEmpty(taobaoCoupon.getUnEffectiveTime())) {
                couponHolder.taobaoCouponCard.getTvUneffectiveTime().setText(taobaoCoupon.getUnEffectiveTime());
            } else {
                couponHolder.taobaoCouponCard.getTvUneffectiveTime().setText("");
            }
            if (!TextUtils.isEmpty(taobaoCoupon.getAmount())) {
                // The amount string is divided by 100 and shown with two decimals, e.g. "1250"
                // becomes 12.5 and then "12.50" plus the unit suffix; a non-numeric string makes
                // parseDouble throw NumberFormatException.
                double amount = Double.parseDouble(taobaoCoupon.getAmount()) / 100;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");//保留2位小数
                String format = decimalFormat.format(amount);
                couponHolder.taobaoCouponCard.getTvAmount().setText(format + "元");
            } else {
                couponHolder.taobaoCouponCard.getTvAmount().setText("");
            }

            // A fresh listener is set on every bind, so the card scales its view up to scaleXY on
            // focus and back to baseScale when focus leaves.
            couponHolder.taobaoCouponCard.getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
                @Override
                public void onFocusChanged(boolean hasFocus, int i, Rect rect, View view) {
                    if (hasFocus) {
                        VMUtil.startScale(view, scaleXY);
                    } else {
                        VMUtil.startScale(view, baseScale);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example: three coupons give four rows, positions 0 to 3, with positions 1 to 3 mapping
        // to list indexes 0 to 2.
        if (couponList != null) {
            //加1是由于recyclerView 的 position 需要 header 占用 position=0
            return couponList.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Inner non-static class so it can read the adapter's context for resources; the title, size,
     * colour and margins are all set once here at creation rather than per bind.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHead;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHead = (TextView) itemView;
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.topMargin =
                    (int) (context.getResources().getDimension(R.dimen.values_dp_35));
            params.bottomMargin =
                    (int) (context.getResources().getDimension(R.dimen.values_dp_35));

            tvHead.setGravity(Gravity.CENTER_HORIZONTAL);
            tvHead.setText(rca.rc.zalriria.R.string.tvpromotion_coupon_my_taobao);
            // The size is passed as raw pixels because getDimensionPixelSize already resolves the
            // dimension to pixels; passing it as sp would scale it a second time.
            tvHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_sp_32));
            tvHead.setTextColor(Color.parseColor("#ffffff"));
            tvHead.setLayoutParams(params);
        }
    }

    private void showHeaderView(HeaderViewHolder headerViewHolder) {
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEAD;
        }
        return VIEW_TYPE_COUPON;
    }

    /**
     * Uses the same position-0 rule as getItemViewType, so it agrees on which row is the header.
     */
    public boolean isHead(int position) {
        return position == 0;
    }

    public class CouponHolder extends RecyclerView.ViewHolder {
        EssenceTaobaoCouponCard taobaoCouponCard;

        CouponHolder(View itemView) {
            super(itemView);
            taobaoCouponCard = (EssenceTaobaoCouponCard) itemView;
            // The MATCH_PARENT values are only initial; the next two lines replace them with fixed
            // dimension sizes, so every card gets the same width and height.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.width = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_268);
            lp.height = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_329);
            taobaoCouponCard.setLayoutParams(lp);
        }
    }

}
