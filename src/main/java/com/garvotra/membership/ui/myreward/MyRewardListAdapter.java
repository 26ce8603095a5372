/*
 * Binds redeemed reward items to a RecyclerView, numbering them from the top down and adding a
 * summary footer row when there are more than five. getItemCount, getItemViewType and
 * onBindViewHolder all use showEnd to agree that the footer is the last position. setData swaps in
 * the new list and refreshes every row.
 */
package com.garvotra.membership.ui.myreward;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.membership.data.model.MyRewardItem;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;

import java.util.List;

import rca.rc.zalriria.R;

public class MyRewardListAdapter extends RecyclerView.Adapter<MyRewardListAdapter.VH> {
    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder; any type
     * other than ITEM inflates the footer layout.
     */
    int ITEM = 1;
    int BOTTOM = 2;
    List<MyRewardItem> data;
    private ImageLoadV2Helper imageLoadV2Helper;

    public MyRewardListAdapter(List<MyRewardItem> data, ImageLoadV2Helper imageLoadV2Helper) {
        this.data = data;
        this.imageLoadV2Helper = imageLoadV2Helper;
    }

    public void setData(List<MyRewardItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mermbership_ui_myreward_item, parent, false);
            return new VH(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mermbership_ui_myreward_item_bottom, parent, false);
            return new VH(view);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The footer shows the item count. For example, 7 items give 8 rows, and the footer at
        // position 7 reports 7.
        if (showEnd() && position == getItemCount() - 1) {
            holder.tv1.setText("亲，以上是最近" + data.size() + "条的明细哦");
            return;
        }

        MyRewardItem item = data.get(position);
        // Numbers count down from the top; with 3 items, positions 0, 1 and 2 show 3, 2 and 1.
        holder.tv1.setText("" + (data.size() - position));

        holder.time.setText("兑换时间：" + item.exchangeDate);
        holder.name.setText(item.awardName);

        holder.tvDescTop.setText(item.awardDescTop);
        holder.tvDescBottom.setText(item.awardDescBottom);

        if (imageLoadV2Helper != null)
            imageLoadV2Helper.disPlayImage(item.awardImg, holder.iv);
    }

    @Override
    public int getItemCount() {
        // A null list, as MyRewardHelper passes before the data arrives, gives no rows.
        if (data == null) return 0;
        if (showEnd()) return data.size() + 1;

        return data.size();
    }

    private boolean showEnd() {
        // Six or more items turn on the footer, and so does no smaller count.
        if (data == null) return false;
        return data.size() > 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (showEnd()) {
            if (position == getItemCount() - 1) {
                return BOTTOM;
            } else {
                return ITEM;
            }
        } else {
            return ITEM;
        }

    }

    static class VH extends RecyclerView.ViewHolder {
        TextView tv1;
        TextView time;
        TextView name;
        RoundImageView iv;
        TextView iv2;
        TextView tvDescTop;
        TextView tvDescBottom;

        /**
         * The same holder class serves both layouts; for the footer, onBindViewHolder sets only
         * tv1.
         */
        public VH(View itemView) {
            super(itemView);
            tv1 = (TextView) itemView.findViewById(R.id.item_id);
            time = (TextView) itemView.findViewById(com.yunos.voice.R.id.item_time);
            name = (TextView) itemView.findViewById(com.yunos.voice.R.id.item_name);
            iv = (RoundImageView) itemView.findViewById(com.yunos.voice.R.id.item_img);
            iv2 = (TextView) itemView.findViewById(R.id.item_img_txt);
            tvDescTop = (TextView) itemView.findViewById(R.id.item_dec_top);
            tvDescBottom = (TextView) itemView.findViewById(R.id.item_dec_bottom);
        }
    }
}
