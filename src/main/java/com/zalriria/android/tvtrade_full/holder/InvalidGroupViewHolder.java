/*
 * A list row that shows a titled group of invalid order items. bindData accepts only an
 * InvalidGroupSyntheticComponent and sets the group title. For every goods entry of every order in
 * the group, it builds one row with ItemViewBuilder and adds it to a vertical container. The
 * container is emptied first, so a recycled holder never keeps rows from an earlier bind.
 */
package com.zalriria.android.tvtrade_full.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.yunos.tvbuyview.buildorder.component.GoodsSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.InvalidGroupSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.orderinfo.item.ItemViewBuilder;

import java.util.List;

import rca.rc.zalriria.R;

public class InvalidGroupViewHolder extends RecyclerView.ViewHolder implements ComponentViewHolder {

    private TextView tvInvalidTitle;
    private LinearLayout invalidContainer;

    public InvalidGroupViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tvtrade_full_trade_itemlayout_invalidgroup, parent, false));
        tvInvalidTitle = itemView.findViewById(R.id.invalidgroup_title);
        invalidContainer = itemView.findViewById(R.id.invalidgroup_container);
    }

    @Override
    public void bindData(Component data, DataCenter dataHolder, int position) {
        if (data == null || !(data instanceof InvalidGroupSyntheticComponent)) {
            return;
        }
        invalidContainer.removeAllViews();

        InvalidGroupSyntheticComponent invalidGroup = (InvalidGroupSyntheticComponent) data;
        tvInvalidTitle.setText(invalidGroup.getGroupComponent().getTitle());

        ViewGroup.LayoutParams lp = tvInvalidTitle.getLayoutParams();
        if (lp != null && lp instanceof ConstraintLayout.LayoutParams) {
            // The first list row gets no top gap and any later row gets the values_dp_20
            // dimension: position 0 gives 0 px, and position 3 gives that dimension in pixels.
            int marginTopPx = position == 0
                    ? 0 : itemView.getResources().getDimensionPixelSize(R.dimen.values_dp_20);
            ((ConstraintLayout.LayoutParams) lp).topMargin = marginTopPx;
        }

        List<OrderSyntheticComponent> invalidItems = invalidGroup.getInvalidItems();
        for (OrderSyntheticComponent order : invalidItems) {
            List<GoodsSyntheticComponent> goods = order.getGoodsSyntheticComponents();
            for (GoodsSyntheticComponent good : goods) {
                // This local itemView shadows the holder's field. It is the built row, which gets
                // the container as its parent and no tag image or tag text.
                View itemView = new ItemViewBuilder()
                        .setTitle(good.getItemInfoComponent().getTitle())
                        .setItemNum(good.getItemPayComponent().getQuantity())
                        .setPrice(good.getItemInfoComponent().getPrice())
                        .setInvalidReason(good.getItemComponent().getReason())
                        .setIconUrl(good.getItemInfoComponent().getPic())
                        .setItemTagUrl(null)
                        .setItemTagText(null)
                        .buildView(invalidContainer);

                // Rows stack orders first, then the goods within each order. Each row fills the
                // width and is sized to its content.
                invalidContainer.addView(itemView,
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    /**
     * Returns 0, so this holder states no preferred height.
     */
    @Override
    public int getPreferredItemHeight() {
        return 0;
    }

}
