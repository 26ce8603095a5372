/*
 * Shows delivery time slots as a focusable list and tracks which one the user picked. setData
 * flattens the time points of every delivery-time group into one list, and onBindViewHolder draws
 * each row from that list. A click records the chosen row in the lastSelect* fields, which all
 * rows share, and then passes the time point to the registered listener. The focus listener reads
 * those same fields, so the selection state lives in the adapter rather than in each holder.
 */
package com.yunos.zalriria.takeoutbundle.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yunos.zalriria.R;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderResponse;

import java.util.ArrayList;
import java.util.List;

public class ElemeCreateOrderDeliverTimeAdapter extends RecyclerView.Adapter<ElemeCreateOrderDeliverTimeAdapter.ItemViewHolder> {
    private Context context;
    private OnSelectDeliverTimeListener listener;
    private List<ElemeBuildOrderResponse.DeliverTimesBean.TimePointsBean> list;

    private TextView lastSelectTitle;
    private ImageView lastSelectIcon;
    /**
     * Starts at 0, so before any click the first row is drawn with its check icon; setData does
     * not reset it.
     */
    private int lastSelectPosition = 0;

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_order_item_deliver_time, parent, false);
        return new ItemViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        final ElemeBuildOrderResponse.DeliverTimesBean.TimePointsBean itemData = list.get(position);
        // Row 0 gets a two-line HTML label: a fixed label, a break, then its time. Every other row
        // shows its delivery_time text.
        if (position == 0) {
            holder.title.setText(Html.fromHtml("尽快送达<br/>" + itemData.getTime()));
        } else {
            holder.title.setText(itemData.getDelivery_time());
        }

        if (lastSelectPosition == position) {
            // Row 0's title is never marked selected on bind, even when it is the chosen row; only
            // the icon marks it.
            if (lastSelectPosition > 0) {
                holder.title.setSelected(true);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // Moves focus to the chosen row each time it is bound, for example after
            // notifyDataSetChanged.
            holder.itemView.requestFocus();
        } else {
            holder.title.setSelected(false);
            holder.icon.setVisibility(View.GONE);
        }

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Does nothing until the first click sets lastSelectTitle. If the row gaining
                // focus is the chosen one, its title drops the selected state; any other focus
                // change, including that row losing focus, restores it.
                if (lastSelectTitle != null) {
                    if (hasFocus && lastSelectPosition == holder.getAdapterPosition()) {
                        lastSelectTitle.setSelected(false);
                    } else {
                        lastSelectTitle.setSelected(true);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the mark on the previously clicked row before moving it; both fields stay
                // null until the first click.
                if (lastSelectTitle != null && lastSelectIcon != null) {
                    lastSelectTitle.setSelected(false);
                    lastSelectIcon.setVisibility(View.GONE);
                }
                lastSelectTitle = holder.title;
                lastSelectIcon = holder.icon;
                // Read at click time rather than taken from the bound position, so it stays
                // correct after rows shift.
                lastSelectPosition = holder.getAdapterPosition();
                holder.title.setSelected(true);
                holder.icon.setVisibility(View.VISIBLE);
                if (listener != null) {
                    if (holder.getAdapterPosition() == 0) {
                        listener.onSelect(itemData);
                    } else {
                        listener.onSelect(itemData);
                    }
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectDeliverTimeListener listener) {
        this.listener = listener;
    }

    /**
     * Example: two groups with 3 and 2 time points give 5 rows in group order. Null or empty input
     * leaves the list empty, so no rows are shown.
     */
    public void setData(List<ElemeBuildOrderResponse.DeliverTimesBean> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.clear();
        if (list != null && list.size() > 0) {
            for (ElemeBuildOrderResponse.DeliverTimesBean deliverTimesBean : list) {
                this.list.addAll(deliverTimesBean.getTime_points());
            }
        }
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnSelectDeliverTimeListener {
        void onSelect(ElemeBuildOrderResponse.DeliverTimesBean.TimePointsBean deliverTime);
    }
}
