/*
 * Lists coupons as cards showing the name, the amount followed by a yuan unit, and the phone and
 * spending condition taken from each coupon's description map. A click sends a control hit and
 * opens a single detail dialog that is created on first use and reused across clicks. A focused
 * card is scaled up, and setData replaces the list and refreshes the whole view.
 */
package com.yunos.zalriria.takeoutbundle.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.zalriria.takeoutbundle.activity.TakeOutCouponActivity;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeCouponBean;
import com.yunos.zalriria.takeoutbundle.dialog.ElemeCouponDetailDialog;

import java.util.List;

public class ElemeCouponAdapter  extends RecyclerView.Adapter<ElemeCouponAdapter.ElemeCouponViewHolder> {
    /**
     * Supplies the page name for tracking and owns the detail dialog.
     */
    private final TakeOutCouponActivity activity;
    private List<ElemeCouponBean> list;
    /**
     * Shared by all items and created on the first click; its content is reset before each show.
     */
    private ElemeCouponDetailDialog elemeCouponDetailDialog;

    public ElemeCouponAdapter(TakeOutCouponActivity activity) {
        this.activity  = activity;
    }


    @NonNull
    @Override
    public ElemeCouponViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the XML layout params are kept.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_eleme_coupon, viewGroup, false);
        return new ElemeCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ElemeCouponViewHolder viewHolder, int i) {
        final ElemeCouponBean itemData = list.get(i);
        String name = itemData.getName();
        // Empty values are cleared explicitly so a recycled card does not keep the previous
        // coupon's text.
        if (!TextUtils.isEmpty(name)) {
            viewHolder.tvElemeCouponName.setText(name);
        } else {
            viewHolder.tvElemeCouponName.setText("");
        }
        final String amount = itemData.getAmount();
        if (!TextUtils.isEmpty(amount)) {
            viewHolder.tvElemeCouponAmount.setText(StringUtil.subZeroAndDot(amount) + "元");
        } else {
            viewHolder.tvElemeCouponAmount.setText("");
        }
        // The description map must be non-null; a missing key yields null from getString, which
        // hides that field.
        final JSONObject descriptionJson = itemData.getDescription_map();
        String phone = descriptionJson.getString("phone");
        if (!TextUtils.isEmpty(phone)) {
            viewHolder.tvElemeCouponPhone.setVisibility(View.VISIBLE);
            viewHolder.tvElemeCouponPhone.setText(phone);
        } else {
            // INVISIBLE keeps the field's space so the card layout does not shift.
            viewHolder.tvElemeCouponPhone.setVisibility(View.INVISIBLE);
        }
        String sum_condition = descriptionJson.getString("sum_condition");
        if (!TextUtils.isEmpty(sum_condition)) {
            viewHolder.tvElemeCouponSum.setVisibility(View.VISIBLE);
            viewHolder.tvElemeCouponSum.setText(sum_condition);
        } else {
            viewHolder.tvElemeCouponSum.setVisibility(View.INVISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spm suffix is the 0-based adapter position at click time, so the third card
                // sends "d2".
                Utils.utControlHit(activity.getFullPageName(), "Button_CouponList", Utils.getProperties("coupons_id", itemData.getSn(), "coupons_name", itemData.getName(), "coupons_value", itemData.getAmount(), "spm", "a2o0j.13771709.couponlist.d" + viewHolder.getAdapterPosition()));
                if (elemeCouponDetailDialog == null) {
                    elemeCouponDetailDialog = new ElemeCouponDetailDialog(activity);
                }
                // Content is refreshed on every click, and show is called only if the dialog is
                // not already showing.
                elemeCouponDetailDialog.setShowContent(ElemeCouponDetailDialog.Type.ElemeNoramlCoupon, name,  "¥" + StringUtil.subZeroAndDot(amount), descriptionJson);
                if (!elemeCouponDetailDialog.isShowing()) {
                    elemeCouponDetailDialog.show();
                }
            }
        });
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    view.setScaleX(1.05f);
                    view.setScaleY(1.05f);
                } else {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
            }
        });
    }

    public void setData(List<ElemeCouponBean> list) {
        this.list = list;
        // Refreshes every item, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ElemeCouponViewHolder extends RecyclerView.ViewHolder {

        TextView tvElemeCouponName;
        TextView tvElemeCouponAmount;
        TextView tvElemeCouponPhone;
        TextView tvElemeCouponSum;

        public ElemeCouponViewHolder(@NonNull View itemView) {
            super(itemView);
            tvElemeCouponName = itemView.findViewById(R.id.tv_eleme_coupon_name);
            tvElemeCouponAmount = itemView.findViewById(R.id.tv_eleme_coupon_amount);
            tvElemeCouponPhone = itemView.findViewById(R.id.tv_eleme_coupon_phone);
            tvElemeCouponSum = itemView.findViewById(R.id.tv_eleme_coupon_sum);
        }
    }
}
