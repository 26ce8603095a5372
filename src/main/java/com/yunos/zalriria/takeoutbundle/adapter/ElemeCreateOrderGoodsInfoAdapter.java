/*
 * Lists the lines of an order being built in one RecyclerView: goods first, then service fees,
 * then favour rows. setData copies goods, services and favours out of the response's
 * componentInfo. getItemCount sums their sizes and also stores the row boundaries in
 * elemeGoodsSize, hongbaoIndex and hongbaoSize. onBindViewHolder uses those boundaries to choose
 * one of three row styles, so binding depends on getItemCount having run after the latest setData.
 * Goods rows are 72dp tall and show name, description, quantity and price; fee and favour rows are
 * 48dp and show a title and a value.
 */
package com.yunos.zalriria.takeoutbundle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.ComponentInfo;
import com.yunos.tvtaobao.elem.bo.buildorder.FavourVO;
import com.yunos.tvtaobao.elem.bo.buildorder.OrderLineItemDetailVO;
import com.yunos.tvtaobao.elem.bo.buildorder.OrderLineItemVO;
import com.yunos.tvtaobao.elem.bo.buildorder.OrderLineService;

import java.util.ArrayList;
import java.util.List;

public class ElemeCreateOrderGoodsInfoAdapter extends RecyclerView.Adapter<ElemeCreateOrderGoodsInfoAdapter.ElemeOrderGoodsViewHolder> {
    private List<OrderLineService> services;
    private List<FavourVO.Favour> favourList;
    private List<OrderLineItemDetailVO> elemeGoods;

    /**
     * Row boundaries: only getItemCount writes them, and onBindViewHolder reads them.
     */
    private int elemeGoodsSize;
    private int hongbaoIndex;
    private int otherSize;
    private int hongbaoSize;

    private Context context;

    @Override
    public ElemeOrderGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eleme_create_order_goods_info, parent, false);
        return new ElemeOrderGoodsViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull ElemeOrderGoodsViewHolder holder, int position) {
        if (elemeGoods == null) {
            return;
        }
        // The existing LayoutParams are edited in place, so every branch sets the height again for
        // a recycled view. The cast needs the item's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.clElemeCreateOrderGoodsInfoItem.getLayoutParams();
        int height_48dp = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_48);
        int height_72dp = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_72);

        // 饿了么服务费、打包费、配送费
        if (position >= elemeGoodsSize && position < hongbaoIndex) {
            // Service rows cover positions from elemeGoodsSize up to hongbaoIndex. Example: 3
            // goods, 2 services and 1 favour give 6 rows (goods 0-2, services 3-4, favour 5), so
            // position 4 reads services.get(1).
            layoutParams.height = height_48dp;
            // Only the first service row shows the divider that separates the fees from the goods
            // above.
            holder.flMiddleDivider.setVisibility(position > elemeGoodsSize ? View.GONE : View.VISIBLE);
            holder.tvGoodsNum.setTextColor(Color.parseColor("#202020"));
            holder.tvGoodsPrice.setTextColor(Color.parseColor("#202020"));
            // showFeeView afterwards resets both title and price to the same dark colour.
            OrderLineService item = services.get(position - elemeGoodsSize);
            showFeeView(holder, item.title, "¥" + item.price);
        }

        // 饿了么商品项目
        if (position < elemeGoodsSize) {
            layoutParams.height = height_72dp;
            holder.flMiddleDivider.setVisibility(View.GONE);
            holder.tvTitle.setTextColor(Color.parseColor("#202020"));
            holder.tvGoodsNum.setTextColor(Color.parseColor("#a2aaba"));
            holder.tvGoodsPrice.setTextColor(Color.parseColor("#a2aaba"));
            // Positions below elemeGoodsSize index straight into elemeGoods.
            OrderLineItemDetailVO item = elemeGoods.get(position);
            showElemeGoods(holder, item);
        }

        // 优惠项目
        if (hongbaoSize > 0 && position >= hongbaoIndex) {
            // Favour rows start at hongbaoIndex. The orange colours are set after showFeeView so
            // they override its dark default. The value column shows the favour's plain notice
            // text, not a price.
            FavourVO.Favour favour = favourList.get(position - hongbaoIndex);
            layoutParams.height = height_48dp;
            holder.flMiddleDivider.setVisibility(View.GONE);
            showFeeView(holder, favour.title, favour.plainNoticeText);
            holder.tvTitle.setTextColor(Color.parseColor("#ff6000"));
            holder.tvGoodsPrice.setTextColor(Color.parseColor("#ff6000"));
        }
    }

    /**
     * Shared by fee and favour rows; it hides the subtitle and quantity that a recycled goods row
     * may have left visible.
     */
    private void showFeeView(ElemeOrderGoodsViewHolder holder, String leftDesc, String value) {
        holder.tvSubTitle.setVisibility(View.GONE);
        holder.tvGoodsNum.setVisibility(View.GONE);
        holder.tvTitle.setVisibility(View.VISIBLE);
        holder.tvGoodsPrice.setVisibility(View.VISIBLE);
        holder.tvTitle.setText(leftDesc);
        holder.tvGoodsPrice.setText(value);
        int black = Color.parseColor("#202020");
        holder.tvTitle.setTextColor(black);
        holder.tvGoodsPrice.setTextColor(black);
    }

    private void showElemeGoods(ElemeOrderGoodsViewHolder holder, OrderLineItemDetailVO goods) {
        String itemName = goods.itemName;
        // Each field is hidden first and shown only when it has a value, so a recycled holder
        // never keeps another row's text.
        holder.tvTitle.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(itemName)) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(itemName);
        }

        holder.tvSubTitle.setVisibility(View.GONE);
        String subTitle = goods.description;
        if (!TextUtils.isEmpty(subTitle)) {
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setText(subTitle);
        }

        String tvGoodsNum = goods.quantity;
        holder.tvGoodsNum.setVisibility(View.VISIBLE);
        holder.tvGoodsNum.setText("x" + tvGoodsNum);

        String tvGoodsPrice = "";
        try {
            // The price string is parsed and formatted to two decimals before subZeroAndDot; for
            // example "12.5" becomes "¥ 12.50" ahead of that call.
            float v = Float.parseFloat(goods.price);
            tvGoodsPrice = String.format("¥ %.2f", v);
            tvGoodsPrice = StringUtil.subZeroAndDot(tvGoodsPrice);
        } catch (NumberFormatException e) {
            // When price is not a number, originPrice is formatted the same way instead.
            tvGoodsPrice = StringUtil.subZeroAndDot(String.format("¥ %.2f", goods.originPrice));
        }
        holder.tvGoodsPrice.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tvGoodsPrice)) {
            holder.tvGoodsPrice.setVisibility(View.VISIBLE);
            holder.tvGoodsPrice.setText(tvGoodsPrice);
        }
    }

    static class ElemeOrderGoodsViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clElemeCreateOrderGoodsInfoItem;
        TextView tvTitle;
        TextView tvGoodsNum;
        TextView tvGoodsPrice;
        TextView tvSubTitle;
        FrameLayout flMiddleDivider;

        public ElemeOrderGoodsViewHolder(View convertView) {
            super(convertView);
            clElemeCreateOrderGoodsInfoItem = convertView.findViewById(R.id.cl_eleme_create_order_goods_info_item);
            tvTitle = convertView.findViewById(R.id.tv_title);
            tvGoodsNum = convertView.findViewById(R.id.tv_goods_num);
            tvGoodsPrice = convertView.findViewById(R.id.tv_goods_price);
            tvSubTitle = convertView.findViewById(R.id.tv_sub_title);
            flMiddleDivider = convertView.findViewById(R.id.fl_middle_divider);
        }
    }

    /**
     * Returns without change when the response or its componentInfo is null, keeping the previous
     * rows. services and favourList may end up null, and getItemCount counts null as zero.
     */
    public void setData(BuildOrderResponse buildOrderResponse) {
        if (buildOrderResponse == null)
            return;

        ComponentInfo componentInfo = buildOrderResponse.componentInfo;
        if (componentInfo == null)
            return;

        this.services = componentInfo.OrderLineServiceVO == null ? null : componentInfo.OrderLineServiceVO.orderLineServiceList;
        this.favourList = componentInfo.FavourVO == null ? null : componentInfo.FavourVO.favourList;
        OrderLineItemVO orderLineItem = componentInfo.OrderLineItemVO;
        elemeGoods = new ArrayList<>();
        // Requires a non-null OrderLineItemVO with a non-null detail list; the goods list is
        // rebuilt as a new copy on each call.
        for (OrderLineItemDetailVO orderLineItemDetailVO : orderLineItem.orderLineItemDetailVOList) {
            elemeGoods.add(orderLineItemDetailVO);
        }
        int count = 0;
        if (componentInfo.OrderLineServiceVO != null) {
            count = componentInfo.OrderLineServiceVO.orderLineServiceList == null ? 0 : componentInfo.OrderLineServiceVO.orderLineServiceList.size();
        }
        notifyDataSetChanged();
    }

    private String getFormatPrice(double tvAmountPayable) {
        if (tvAmountPayable < 0) {
            return "-" + "¥" + StringUtil.subZeroAndDot(String.valueOf(Math.abs(tvAmountPayable)));
        }
        return "¥" + StringUtil.subZeroAndDot(String.valueOf(tvAmountPayable));
    }

    @Override
    public int getItemCount() {
        int elemeItemSize = 0;
        if (elemeGoods != null) {
            elemeItemSize = elemeGoods.size();
        }
        // Stored here so the index ranges used in bind match the count RecyclerView was just
        // given.
        elemeGoodsSize = elemeItemSize;

        int size = (services == null ? 0 : services.size());
        otherSize = size;
        hongbaoSize = 0;
        // service rows end where the favour rows start
        hongbaoIndex = elemeItemSize + size;
        if (favourList != null) {
            hongbaoSize = favourList.size();
        }
        // Total rows are goods + services + favours, e.g. 3 + 2 + 1 = 6.
        size += elemeItemSize + hongbaoSize;
        return size;
    }
}
