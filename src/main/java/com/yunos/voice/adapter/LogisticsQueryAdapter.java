/*
 * Lists logistics trace entries in a RecyclerView, each row with a product picture, status label,
 * time and description. setData swaps in the list and refreshes it. onBindViewHolder fills every
 * view, clearing any whose data is empty so recycled rows don't show stale content, and it picks
 * the status label's background from the status text.
 */
package com.yunos.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.voicesdk.bean.LogisticsDo;
import com.zalriria.voicesdk.view.RoundImageView;
import com.yunos.voice.R;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.List;

public class LogisticsQueryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stays null until setData; getItemCount reports zero rows while it is null.
     */
    private List<LogisticsDo> items;

    public LogisticsQueryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LogisticsDo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_logistics_query, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        LogisticsDo logistics = items.get(position);
        // With no URL, the picture is cleared rather than left showing the previous entry's image
        // in a recycled row.
        if (!TextUtils.isEmpty(logistics.getAuctionPicUrl())) {
            MImageLoader.getInstance().displayImage(context, logistics.getAuctionPicUrl(), itemHolder.rivLogisticsPic);
        } else {
            itemHolder.rivLogisticsPic.setImageDrawable(null);
        }
        // Logs each bound status, including null or empty ones.
        ZpLogger.i(LogisticsQueryAdapter.class.getSimpleName(), "onBindViewHolder status : " + logistics.getTraceStatusDesc());
        if (!TextUtils.isEmpty(logistics.getTraceStatusDesc())) {
            itemHolder.tvStatus.setText(logistics.getTraceStatusDesc());
            // The switch only runs on a non-empty status, so it never sees null. "运输中" (in
            // transit) gets the transport background, "已签收" (signed for) gets the finish
            // background, and any other text gets the create background.
            switch (logistics.getTraceStatusDesc()) {
                case "运输中":
                    itemHolder.tvStatus.setBackgroundResource(R.drawable.bg_logistics_status_transport);
                    break;
                case "已签收":
                    itemHolder.tvStatus.setBackgroundResource(R.drawable.bg_logistics_status_finish);
                    break;
                default:
                    itemHolder.tvStatus.setBackgroundResource(R.drawable.bg_logistics_status_create);
                    break;
            }
        } else {
            itemHolder.tvStatus.setText("");
            // Resource 0 removes the background, so an empty status leaves no colored label
            // behind.
            itemHolder.tvStatus.setBackgroundResource(0);
        }
        if (!TextUtils.isEmpty(logistics.getTraceGmtCreate())) {
            itemHolder.tvTime.setText(logistics.getTraceGmtCreate());
        } else {
            itemHolder.tvTime.setText("");
        }
        if (!TextUtils.isEmpty(logistics.getTraceStanderdDesc())){
            itemHolder.tvInfo.setText(logistics.getTraceStanderdDesc());
        } else {
            itemHolder.tvInfo.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's four views once per inflated row for reuse across binds.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private RoundImageView rivLogisticsPic;
        private TextView tvStatus;
        private TextView tvTime;
        private TextView tvInfo;

        public ItemHolder(View itemView) {
            super(itemView);
            rivLogisticsPic = itemView.findViewById(R.id.riv_item_logistics_pic);
            tvStatus = itemView.findViewById(R.id.tv_item_logistics_status);
            tvTime = itemView.findViewById(R.id.tv_item_logistics_time);
            tvInfo = itemView.findViewById(R.id.tv_item_logistics_info);
        }
    }
}
