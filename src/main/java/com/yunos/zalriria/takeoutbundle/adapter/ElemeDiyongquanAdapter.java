/*
 * Shows the coupons for TakeOutCouponActivity, one card per ElemeDiyongquanBean, with name,
 * amount, remaining stock and up to two description lines. Clicking a card passes the coupon's id,
 * name, value and an spm string to Utils.utControlHit, then opens a detail dialog that the adapter
 * creates once and reuses for every card. A focused card is enlarged slightly. setData replaces
 * the list reference and redraws all rows.
 */
package com.yunos.zalriria.takeoutbundle.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.zalriria.takeoutbundle.activity.TakeOutCouponActivity;
import com.yunos.tvtaobao.takeoutbundle.bean.ElemeDiyongquanBean;
import com.yunos.zalriria.takeoutbundle.dialog.ElemeCouponDetailDialog;
import com.yunos.zalriria.takeoutbundle.view.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class ElemeDiyongquanAdapter extends RecyclerView.Adapter<ElemeDiyongquanAdapter.ElemeDiyongquanViewHolder> {
    private List<ElemeDiyongquanBean> list;
    /**
     * Created lazily on the first click and then shared by all rows, so one adapter holds at most
     * one detail dialog.
     */
    private ElemeCouponDetailDialog elemeCouponDetailDialog;
    private final TakeOutCouponActivity activity;

    public ElemeDiyongquanAdapter(TakeOutCouponActivity takeOutCouponActivity) {
        this.activity = takeOutCouponActivity;
    }

    @Override
    public ElemeDiyongquanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eleme_diyongquan, parent, false);
        return new ElemeDiyongquanViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ElemeDiyongquanViewHolder holder, final int position) {
        final ElemeDiyongquanBean itemData = list.get(position);
        final String name = itemData.getName();
        // Empty values are written as "" rather than skipped, so a recycled holder does not keep
        // the previous coupon's text.
        if (!TextUtils.isEmpty(name)) {
            holder.tvElemeDiyongquanName.setText(name);
        } else {
            holder.tvElemeDiyongquanName.setText("");
        }
        final String amount = itemData.getReduce_amount();
        if (!TextUtils.isEmpty(amount)) {
            // The amount gets a ¥ prefix and is passed through StringUtil.subZeroAndDot; the click
            // handler builds the dialog amount the same way.
            holder.tvElemeDiyongquanAmount.setText("¥" + StringUtil.subZeroAndDot(amount));
        } else {
            holder.tvElemeDiyongquanAmount.setText("");
        }
        ElemeDiyongquanBean.VarietyBean variety = itemData.getVariety();
        // The stock label is drawn rotated 45 degrees on every bind. It is left blank when there
        // is no variety or no stock.
        holder.tvElemeDiyongquanStock.setRotateDegrees(45f);
        if (variety != null && variety.getStock() != null) {
            holder.tvElemeDiyongquanStock.setText("剩" + variety.getStock() + "张");
        } else {
            holder.tvElemeDiyongquanStock.setText(""
            );
        }

        final JSONObject descriptionJson = itemData.getDescription_map();
        List<String> descriptions = new ArrayList<>();
        // Values are collected in the JSONObject's key iteration order, and description_map must
        // be non-null.
        for (String s : descriptionJson.keySet()) {
            descriptions.add(descriptionJson.getString(s));
        }
        // Both lines are hidden first, then the loop shows only the first two values. Any further
        // values never reach the card, but the full map is still passed to the dialog on click.
        holder.tvElemeDiyongquanDescription1.setVisibility(View.GONE);
        holder.tvElemeDiyongquanDescription2.setVisibility(View.GONE);
        for (int i = 0; i < descriptions.size(); i++) {
            String des = descriptions.get(i);
            if (i == 0) {
                holder.tvElemeDiyongquanDescription1.setVisibility(View.VISIBLE);
                holder.tvElemeDiyongquanDescription1.setText(des);
            } else if (i == 1) {
                holder.tvElemeDiyongquanDescription2.setVisibility(View.VISIBLE);
                holder.tvElemeDiyongquanDescription2.setText(des);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spm string ends with the adapter position at click time; for example, the
                // third card gives a suffix of d2.
                Utils.utControlHit(activity.getFullPageName(), "Button_CouponList", Utils.getProperties("coupons_id", itemData.getSn(), "coupons_name", itemData.getName(), "coupons_value", itemData.getReduce_amount(), "spm", "a2o0j.13771709.couponlist.d" + holder.getAdapterPosition()));
                if (elemeCouponDetailDialog == null) {
                    elemeCouponDetailDialog = new ElemeCouponDetailDialog(activity);
                }
                elemeCouponDetailDialog.setShowContent(ElemeCouponDetailDialog.Type.ElemeDiyongquan, name, "¥" + StringUtil.subZeroAndDot(amount), descriptionJson);
                // setShowContent runs even while the dialog is open, so its content switches to
                // this coupon; show is called only when the dialog is not already showing.
                if (!elemeCouponDetailDialog.isShowing()) {
                    elemeCouponDetailDialog.show();
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused card is scaled to 105% and restored to 100% when it loses focus.
                if (hasFocus) {
                    v.setScaleX(1.05f);
                    v.setScaleY(1.05f);
                } else {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }
        });
    }

    /**
     * Keeps the caller's list reference rather than copying it; null gives zero rows.
     */
    public void setData(List<ElemeDiyongquanBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    static class ElemeDiyongquanViewHolder extends RecyclerView.ViewHolder {
        TextView tvElemeDiyongquanName;
        TextView tvElemeDiyongquanAmount;
        RotateTextView tvElemeDiyongquanStock;
        TextView tvElemeDiyongquanDescription1;
        TextView tvElemeDiyongquanDescription2;

        public ElemeDiyongquanViewHolder(View convertView) {
            super(convertView);
            tvElemeDiyongquanName = convertView.findViewById(R.id.tv_eleme_diyongquan_name);
            tvElemeDiyongquanAmount = convertView.findViewById(R.id.tv_eleme_diyongquan_amount);
            tvElemeDiyongquanStock = convertView.findViewById(R.id.tv_eleme_diyongquan_stock);
            tvElemeDiyongquanDescription1 = convertView.findViewById(R.id.tv_eleme_diyongquan_description1);
            tvElemeDiyongquanDescription2 = convertView.findViewById(R.id.tv_eleme_diyongquan_description2);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
