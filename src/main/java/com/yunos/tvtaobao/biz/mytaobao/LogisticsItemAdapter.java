/*
 * Feeds a RecyclerView with a list of TransitList logistics steps, one row per step, built from
 * the dialog_logistics_item layout. setData swaps in a new list and redraws everything, and
 * getItemCount reports its size, treating null as empty. onBindViewHolder fills each row's time
 * and message. It then picks the dot icon, text colours and the line segments above and below the
 * dot from the row's position, so the first, second, last and middle rows join into one continuous
 * timeline. The view holder caches the seven child views that binding touches.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.request.bo.TransitList;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.List;

public class LogisticsItemAdapter extends RecyclerView.Adapter<LogisticsItemAdapter.LogisticsItemViewHolder> {

    private static final  String TAG = "LogisticsItemAdapter";
    /**
     * Starts as an empty list from the constructor and is later replaced wholesale by setData; if
     * setData is given null, getItemCount reports zero rows.
     */
    private List<TransitList> transitLists;
    /**
     * Used both to inflate rows and to resolve colour and dimension resources while binding.
     */
    private Context context;

    public LogisticsItemAdapter(Context context) {
        this.context = context;

        transitLists = new ArrayList<>();
    }

    public void setData(List<TransitList> data) {

        // Keeps the caller's list object itself, not a copy, so changes the caller later makes to
        // that list are seen by this adapter.
        this.transitLists = data;
        // A full refresh rather than item-level notifications, so every visible row is rebound and
        // its position-based styling is recomputed.
        notifyDataSetChanged();
    }

    @Override
    public LogisticsItemAdapter.LogisticsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets layout params from the RecyclerView while the
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_logistics_item,parent,false);
        return new LogisticsItemAdapter.LogisticsItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LogisticsItemViewHolder holder, int position) {
        TransitList transitList = transitLists.get(position);
        // A null entry still counts as a row but is not rebound, so it keeps whatever a recycled
        // holder last showed.
        if (null != transitList) {

            // Clears the bottom padding that the last-row branch adds, because holders are reused
            // at other positions.
            holder.itemView.setPadding(0,0,0,0);
            String message = transitList.getMessage();
            // Null or empty text is written as "" explicitly so a recycled row does not keep an
            // older message; the time below follows the same rule.
            if (!TextUtils.isEmpty(message)) {
                holder.ivLogisticsMessage.setText(message);
            } else {
                holder.ivLogisticsMessage.setText("");
            }

            String time = transitList.getTime();
            if (!TextUtils.isEmpty(time)) {
                holder.tvTime.setText(time);
            } else {
                holder.tvTime.setText("");
            }

            // Branches are checked in this order, so the last-row branch is reached only from
            // position 2 onward: with two items, position 1 gets second-row styling, and with one
            // item the only row gets first-row styling.
            if (position == 0) {

                // A first step whose status is exactly "SIGN" gets the sign background on its
                // address dot; any other status, including null, gets the plain address
                // background.
                if ("SIGN".equals(transitList.getStatus())) {
                    holder.ivDotAddr.setBackgroundResource(R.drawable.bg_logistics_addr_sign);
                } else {
                    holder.ivDotAddr.setBackgroundResource(R.drawable.bg_logistics_addr);
                }

                holder.ivDotAddr.setVisibility(View.VISIBLE);
                holder.ivDotLast.setVisibility(View.GONE);
                holder.ivDot.setVisibility(View.GONE);
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_a4b7c8));
                holder.ivLogisticsMessage.setTextColor(context.getResources().getColor(R.color.color_4a4d52));
                // The top row has no segment above its dot and a dashed one below it, leading into
                // the next row.
                holder.ivLogisticsTop.setVisibility(View.GONE);
                holder.ivLogisticsBottom.setVisibility(View.VISIBLE);
                holder.ivLogisticsBottom.setBackgroundResource(R.drawable.bg_line_of_dashes);
            } else if(position == 1) {
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotLast.setVisibility(View.VISIBLE);
                holder.ivDot.setVisibility(View.GONE);
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_319cd9));
                holder.ivLogisticsMessage.setTextColor(context.getResources().getColor(R.color.color_319cd9));
                holder.ivLogisticsTop.setVisibility(View.VISIBLE);
                // This dashed upper segment meets the dashed lower segment of row 0, and the solid
                // lower segment starts the plain line used by the rows that follow.
                holder.ivLogisticsTop.setBackgroundResource(R.drawable.bg_line_of_dashes);
                holder.ivLogisticsBottom.setVisibility(View.VISIBLE);
                holder.ivLogisticsBottom.setBackgroundResource(R.color.color_c4d1dc);
            } else if (position == transitLists.size()-1) {
                // Only the final row gets extra bottom padding (values_dp_20) and no lower
                // segment, so the line ends at its dot.
                holder.itemView.setPadding(0,0,0,context.getResources().getDimensionPixelOffset(R.dimen.values_dp_20));
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotLast.setVisibility(View.GONE);
                holder.ivDot.setVisibility(View.VISIBLE);
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_a4b7c8));
                holder.ivLogisticsMessage.setTextColor(context.getResources().getColor(R.color.color_4a4d52));
                holder.ivLogisticsTop.setVisibility(View.VISIBLE);
                holder.ivLogisticsTop.setBackgroundResource(R.color.color_c4d1dc);
                holder.ivLogisticsBottom.setVisibility(View.GONE);
            } else {
                // Middle rows use the plain dot with solid segments both above and below, joining
                // their neighbours.
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotLast.setVisibility(View.GONE);
                holder.ivDot.setVisibility(View.VISIBLE);
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_a4b7c8));
                holder.ivLogisticsMessage.setTextColor(context.getResources().getColor(R.color.color_4a4d52));
                holder.ivLogisticsTop.setVisibility(View.VISIBLE);
                holder.ivLogisticsTop.setBackgroundResource(R.color.color_c4d1dc);
                holder.ivLogisticsBottom.setVisibility(View.VISIBLE);
                holder.ivLogisticsBottom.setBackgroundResource(R.color.color_c4d1dc);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list; otherwise it logs the size at debug level on every
        // call and returns it.
        if (null != transitLists && transitLists.size() > 0) {
            ZpLogger.d(TAG,""+transitLists.size());
            return transitLists.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up its child views once per inflated row, so binding only sets their properties.
     */
    class LogisticsItemViewHolder extends RecyclerView.ViewHolder{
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
            ivLogisticsMessage = itemView.findViewById(R.id.iv_logistics_message);
            ivLogisticsTop = itemView.findViewById(R.id.iv_logistics_top);
            ivLogisticsBottom = itemView.findViewById(R.id.iv_logistics_bottom);
            ivDotLast = itemView.findViewById(R.id.iv_dot_last);
            ivDotAddr = itemView.findViewById(R.id.iv_dot_addr);
            ivDot = itemView.findViewById(R.id.iv_dot);
        }
    }

}
