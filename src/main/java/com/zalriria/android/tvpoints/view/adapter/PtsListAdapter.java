/*
 * Shows a points history list in a RecyclerView: each record row shows a countdown number, time, a
 * label chosen by source type, a signed amount and an icon, and a footer row with the record count
 * is added once there are more than five records. showEnd decides the footer and is consulted by
 * getItemCount, getItemViewType and onBindViewHolder, so all three agree on which position is the
 * footer. getStr maps the same source codes to icon URLs, which MImageLoader then loads into the
 * row.
 */
package com.zalriria.android.tvpoints.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvpoints.data.PtsItem;
import com.zalriria.android.tvpoints.util.Util;

import java.util.List;

import rca.rc.zalriria.R;

/**
 * 积分明细列表
 */
public class PtsListAdapter extends RecyclerView.Adapter<PtsListAdapter.VH> {

    /**
     * Source codes compared against PtsItem.getSource() by the switch statements in getStr and
     * onBindViewHolder.
     */
    public final static String TYPE_GOOD = "2";
    public final static String TYPE_VIDEO = "1";
    public final static String TYPE_SIGN = "3";
    public final static String TYPE_GAME = "4";

    public final static String TYPE_H = "5";
    public final static String TYPE_SHARE = "6";
    @Deprecated
    public final static String TYPE_20 = "20";

    /**
     * May be null; getItemCount and showEnd then treat the list as empty, so nothing is bound.
     */
    List<PtsItem> data;
    public PtsListAdapter(List<PtsItem> data) {
        this.data = data;
    }

    /**
     * notifyDataSetChanged rebinds every row and also re-evaluates whether the footer exists for
     * the new size.
     */
    public void setData(List<PtsItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates the footer layout
     * for any value other than ITEM.
     */
    int ITEM = 1;
    int BOTTOM = 2;


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH viewHolder = null;
        if (viewType == ITEM) {
            // attachToRoot is false because RecyclerView attaches the holder's view itself.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpoints_pts_item, parent , false);
            viewHolder = new VH(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpoints_pts_item_bottom, parent , false);
            viewHolder = new VH(inflate);
        }

        return viewHolder;
    }

    /**
     * The exchange flag wins over the type; TYPE_GAME and TYPE_H share one icon, and TYPE_20 or
     * any unknown code gives an empty string. A null type with isRedBao false throws
     * NullPointerException from the String switch.
     */
    public static String getStr(String type,boolean isRedBao) {

        if (isRedBao) {
            return "https://gw.alicdn.com/imgextra/i4/O1CN01Te2MJd1Z4cmHz1G0C_!!6000000003141-2-tps-120-120.png";
        }
        switch (type) {
            case TYPE_GOOD:
                return "https://gw.alicdn.com/imgextra/i4/O1CN018bzeTI25aHrfaUXyQ_!!6000000007542-2-tps-120-120.png";
            case TYPE_VIDEO:
                return "https://gw.alicdn.com/imgextra/i2/O1CN01AeaApP1FnhRa7pyfg_!!6000000000532-2-tps-120-120.png";
            case TYPE_SIGN:
                return "https://gw.alicdn.com/imgextra/i4/O1CN01AIj9cV1UqBpkzIr4F_!!6000000002568-2-tps-120-120.png";
            case TYPE_GAME:
            case TYPE_H:
                return "https://gw.alicdn.com/imgextra/i1/O1CN01Ap2A5l1lbqu4PNNMh_!!6000000004838-2-tps-120-120.png";
            case TYPE_SHARE:
                return "https://gw.alicdn.com/imgextra/i2/O1CN017HImsg1Lu0auykOXf_!!6000000001358-2-tps-120-120.png";

            default:
                return "";
        }
    }


    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // With 8 records getItemCount is 9, so position 8 is the footer and its text reports 8
        // records.
        if (showEnd() && position == getItemCount() - 1) {
            // 最后一项
            holder.tv1.setText("亲，以上是最近" + data.size() + "条的明细哦");
        }else {

            PtsItem ptsItem = data.get(position);

            // Numbers count down from the top: with 8 records position 0 shows 8 and position 7
            // shows 1.
            holder.tv1.setText(data.size() - position + "");
            holder.time.setText(ptsItem.getGmtCreate());
            String text = "";
            // An unmatched source leaves the label empty; TYPE_20 sets it empty explicitly.
            switch (ptsItem.getSource()) {
                case TYPE_GOOD:
                    text = "商品";
                    break;
                case TYPE_VIDEO:
                    text = "看视频，获积分";
                    break;
                case TYPE_SIGN:
                    text = "每日签到";
                    break;
                case TYPE_GAME:
                    text = "玩游戏，获积分";
                    break;
                case TYPE_H:
                    text = "逛会场，获积分";
                    break;
                case TYPE_20:
                    text = "";
                    break;
                case TYPE_SHARE:
                    text = "去分享，获积分";
                    break;
            }
            String amount;

            // An exchange replaces the source label with text built from the formatted red-money
            // value and shows the points as a deduction in a different color.
            if (ptsItem.isExchange()) {
                amount = Util.formatText100(ptsItem.getRedMoney());
                text = "兑换电视淘宝红包"+amount+"元";
                holder.iv2.setText(amount + "元");
                holder.tvRight.setText("-" + ptsItem.getAmount());
                holder.tvRight.setTextColor(Color.parseColor("#10AB73"));
            } else {
                // Holders are recycled, so the exchange text must be cleared here or a previous
                // exchange row's value would remain.
                holder.iv2.setText("");
                holder.tvRight.setText("+" + ptsItem.getAmount());
                holder.tvRight.setTextColor(Color.parseColor("#FF5500"));
            }

            holder.name.setText(text);



            String iconUrl = getStr(ptsItem.getSource(), ptsItem.isExchange());
            MImageLoader.getInstance().displayImage(holder.iv.getContext(), iconUrl, holder.iv);

        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        // One extra slot for the footer, matching showEnd.
        if (showEnd()) {
            return data.size() + 1;
        }
        return data.size();
    }

    /**
     * Footer threshold: 5 records give no footer, 6 give one.
     */
    private boolean showEnd() {
        if (data == null) {
            return false;
        }
        return data.size() > 5;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position is the footer, and only while showEnd holds.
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

    /**
     * Shared by both layouts; for the footer row onBindViewHolder only writes tv1.
     */
    static class VH extends RecyclerView.ViewHolder{

        TextView tv1;
        TextView time;
        TextView name;
        ImageView iv;
        TextView iv2;
        TextView tvRight;

        public VH(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.item_id);
            time = itemView.findViewById(com.yunos.voice.R.id.item_time);
            name = itemView.findViewById(com.yunos.voice.R.id.item_name);
            iv = itemView.findViewById(com.yunos.voice.R.id.item_img);
            iv2 = itemView.findViewById(R.id.item_img_txt);
            tvRight = itemView.findViewById(R.id.item_p);

        }
    }
}
