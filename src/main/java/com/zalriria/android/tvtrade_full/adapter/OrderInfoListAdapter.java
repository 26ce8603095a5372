/*
 * Turns a flat component list into RecyclerView rows. fill keeps only order, order-bond and
 * invalid-group synthetic components, and it drops orders whose parent is a bond or an invalid
 * group. Each row's view type then picks one of three holders. Binding passes the row's component,
 * the shared DataCenter and the position to the holder's bindData. The adapter remembers the
 * RecyclerView it is attached to, so setComponents can scroll back to the top.
 */
package com.zalriria.android.tvtrade_full.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.zalriria.android.tvtrade_full.component.InvalidGroupSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderBondSyntheticComponent;
import com.zalriria.android.tvtrade_full.component.OrderSyntheticComponent;
import com.zalriria.android.tvtrade_full.data.DataCenter;
import com.zalriria.android.tvtrade_full.holder.ComponentViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.zalriria.android.tvtrade_full.holder.InvalidGroupViewHolder;
import com.zalriria.android.tvtrade_full.holder.OrderBondViewHolder;
import com.zalriria.android.tvtrade_full.holder.OrderViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list of the checkout: of the split-joined components, one row per order, per order
 * bond and per group of invalid orders, in answer order; the other components are shown by the
 * other areas.
 */
public class OrderInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These three view types must match between getItemViewType and onCreateViewHolder.
     */
    private static final int TYPE_ORDER = 0;
    private static final int TYPE_ORDER_BOND = 1;
    private static final int TYPE_INVALID_GROUP = 2;

    private final DataCenter dataCenter;
    /**
     * Each fill rebuilds this list in place, so the adapter keeps its own rows and not the
     * caller's list.
     */
    private final List<Component> rows = new ArrayList<Component>();
    /**
     * This is set only while the adapter is attached and is null otherwise, in which case a reset
     * request does nothing.
     */
    private RecyclerView recyclerView;

    public OrderInfoListAdapter(List<Component> components, DataCenter dataCenter) {
        this.dataCenter = dataCenter;
        fill(components);
    }

    /**
     * With isResetPosition the list goes back to its first row.
     */
    public void setComponents(List<Component> components, boolean isResetPosition) {
        // fill clears the rows first, so passing a null list empties the adapter.
        fill(components);
        notifyDataSetChanged();
        if (isResetPosition && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void fill(List<Component> components) {
        rows.clear();
        if (components == null) {
            return;
        }
        // Rows keep the input order. For example, [order A whose parent is bond B, bond B
        // synthetic, order C] gives the rows [B, C].
        for (Component component : components) {
            // An order inside a bond or an invalid group shows in that row, not in one of its own.
            if (component instanceof OrderSyntheticComponent && (component.getParent() instanceof OrderBondComponent
                    || component.getParent() instanceof InvalidGroupComponent)) {
                continue;
            }
            // Components of any other type are skipped.
            if (component instanceof OrderSyntheticComponent || component instanceof OrderBondSyntheticComponent
                    || component instanceof InvalidGroupSyntheticComponent) {
                rows.add(component);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        Component component = rows.get(position);
        // Anything that is not a bond or an invalid group becomes TYPE_ORDER, which matches fill
        // admitting only the three synthetic types.
        if (component instanceof OrderBondSyntheticComponent) {
            return TYPE_ORDER_BOND;
        }
        return component instanceof InvalidGroupSyntheticComponent ? TYPE_INVALID_GROUP : TYPE_ORDER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ORDER_BOND) {
            return new OrderBondViewHolder(parent);
        }
        return viewType == TYPE_INVALID_GROUP ? new InvalidGroupViewHolder(parent) : new OrderViewHolder(parent);
    }

    /**
     * This cast needs each of the three holders to be a ComponentViewHolder, or it throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ComponentViewHolder) holder).bindData(rows.get(position), dataCenter, position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
