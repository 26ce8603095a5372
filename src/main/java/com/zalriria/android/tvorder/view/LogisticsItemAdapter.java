/*
 * Binds a list of transit steps to timeline rows, each with a time, a message, a dot, and
 * connector lines above and below. Row 0 is styled as the highlighted head of the timeline. The
 * last row closes the timeline with extra bottom padding and no lower line, and the rows between
 * show both lines. setData swaps the list and redraws every row.
 */
package com.zalriria.android.tvorder.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvorder.request.LogisticResponse;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class LogisticsItemAdapter extends RecyclerView.Adapter<LogisticsItemAdapter.LogisticsItemViewHolder> {

    private static final String TAG = "LogisticsItemAdapter";

    private Context context;

    /**
     * Starts empty and can be set to null through setData; getItemCount treats null as zero rows.
     */
    private List<LogisticResponse.Detail> transitLists;

    public LogisticsItemAdapter(Context context) {
        this.context = context;
        transitLists = new ArrayList<>();
    }

    public void setData(List<LogisticResponse.Detail> transitLists) {
        // Keeps the caller's list rather than a copy, so later changes to that list are only shown
        // after another setData or notify call.
        this.transitLists = transitLists;
        notifyDataSetChanged();
    }


    @Override
    public LogisticsItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tvorder_dialog_logistics_item, parent, false);
        return new LogisticsItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LogisticsItemViewHolder holder, int position) {

        LogisticResponse.Detail detail = transitLists.get(position);
        if (detail != null) {
            // Padding is reset on every non-null row because a recycled view may still carry the
            // extra padding given to the last row.
            holder.itemView.setPadding(0, 0, 0, 0);
            String desc = detail.desc;
            // Empty texts are cleared explicitly, so a recycled row shows nothing from its earlier
            // item.
            if (!TextUtils.isEmpty(desc)) {
                holder.ivLogisticsMessage.setText(desc);
            } else {
                holder.ivLogisticsMessage.setText("");
            }
            String time = detail.time;
            if (!TextUtils.isEmpty(time)) {
                holder.tvTime.setText(time);
            } else {
                holder.tvTime.setText("");
            }
            // The head check comes first, so a single-item list gets head styling only: it keeps
            // the lower dashed line and gets no end padding.
            if (position == 0) {
                holder.ivDotLast.setVisibility(View.VISIBLE);
                holder.ivDot.setVisibility(View.GONE);
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotAddr.setBackgroundResource(R.drawable.tvorder_bg_logistics_addr);
                holder.tvTime.setTextColor(0xFF319CD9);
                holder.ivLogisticsMessage.setTextColor(0xFF319CD9);
                holder.ivLogisticsTop.setVisibility(View.GONE);
                holder.ivLogisticsBottom.setVisibility(View.VISIBLE);
                holder.ivLogisticsBottom.setBackgroundResource(R.drawable.tvorder_bg_line_of_dashes);
            } else if (position == transitLists.size() - 1) {
                holder.itemView.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.values_dp_20));
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotLast.setVisibility(View.GONE);
                holder.ivDot.setVisibility(View.VISIBLE);
                holder.tvTime.setTextColor(0xFFA4B7C8);
                holder.ivLogisticsMessage.setTextColor(0xFF4A4D52);
                holder.ivLogisticsTop.setVisibility(View.VISIBLE);
                holder.ivLogisticsTop.setBackgroundColor(0xFFC4D1DC);
                holder.ivLogisticsBottom.setVisibility(View.GONE);
            } else {
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotLast.setVisibility(View.GONE);
                holder.ivDot.setVisibility(View.VISIBLE);
                holder.tvTime.setTextColor(0xFFA4B7C8);
                holder.ivLogisticsMessage.setTextColor(0xFF4A4D52);
                holder.ivLogisticsTop.setVisibility(View.VISIBLE);
                holder.ivLogisticsTop.setBackgroundColor(0xFFC4D1DC);
                holder.ivLogisticsBottom.setVisibility(View.VISIBLE);
                holder.ivLogisticsBottom.setBackgroundColor(0xFFC4D1DC);
            }
        }
    }

    @Override
    public int getItemCount() {
        return transitLists != null && transitLists.size() > 0 ? transitLists.size() : 0;
    }

    class LogisticsItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView ivLogisticsMessage;
        private View ivLogisticsTop;
        private View ivLogisticsBottom;

        private ImageView ivDotLast;
        private ImageView ivDotAddr;
        private ImageView ivDot;

        public LogisticsItemViewHolder(View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.tv_time);
            ivLogisticsMessage = itemView.findViewById(com.yunos.voice.R.id.iv_logistics_message);
            ivLogisticsTop = itemView.findViewById(com.yunos.voice.R.id.iv_logistics_top);
            ivLogisticsBottom = itemView.findViewById(com.yunos.voice.R.id.iv_logistics_bottom);

            ivDotLast = itemView.findViewById(com.yunos.voice.R.id.iv_dot_last);
            ivDotAddr = itemView.findViewById(com.yunos.voice.R.id.iv_dot_addr);
            ivDot = itemView.findViewById(com.yunos.voice.R.id.iv_dot);
        }
    }
}
