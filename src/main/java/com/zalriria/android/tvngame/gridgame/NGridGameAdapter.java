/*
 * Backs the grid with the caller's item list: getItemViewType turns each item's type string into
 * one of four view-type codes, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * hands the item to it through setData. When a recommend holder with data is attached to the
 * window, its report string is parsed as JSON and sent as an exposure event.
 */
package com.zalriria.android.tvngame.gridgame;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvngame.NGameManager;
import com.zalriria.android.tvngame.gridgame.viewholder.CouponItemHolder;
import com.zalriria.android.tvngame.gridgame.viewholder.EmptyItemHolder;
import com.zalriria.android.tvngame.gridgame.viewholder.EntityItemHolder;
import com.zalriria.android.tvngame.gridgame.viewholder.NGridGameViewHolder;
import com.zalriria.android.tvngame.gridgame.viewholder.PacketItemHolder;
import com.zalriria.android.tvngame.gridgame.viewholder.RecommendItemHolder;
import com.zalriria.android.tvngame.request.bean.GridItemBean;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;

import java.util.ArrayList;
import java.util.List;

public class NGridGameAdapter extends RecyclerView.Adapter<NGridGameViewHolder> {
    /**
     * View-type codes; 0 is left free for items whose type is empty or unknown, and those get an
     * EmptyItemHolder.
     */
    public static final int TYPE_PACKET = 0x10;
    public static final int TYPE_ENTITY = 0x20;
    public static final int TYPE_COUPON = 0x30;
    public static final int TYPE_RECOMMEND = 0x40;
    private Context context;
    private List<GridItemBean> dataList = new ArrayList<>();

    public NGridGameAdapter(Context context, List<GridItemBean> dataList){
        this.context = context;
        // Keeps the caller's list object itself rather than the initial ArrayList, so changes the
        // caller makes to it are seen after the next notify.
        this.dataList = dataList;
    }

    @Override
    public NGridGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_COUPON:
                return new CouponItemHolder(context);
            case TYPE_ENTITY:
                return new EntityItemHolder(context);
            case TYPE_PACKET:
                return new PacketItemHolder(context);
            case TYPE_RECOMMEND:
                return new RecommendItemHolder(context);
        }
        // Reached for view type 0 and for any code not listed in the switch.
        return new EmptyItemHolder(context);
    }

    @Override
    public void onBindViewHolder(NGridGameViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: "hongbao" gives TYPE_PACKET (0x10) and "realistic" gives TYPE_ENTITY (0x20); a
        // null, empty or unlisted string gives 0.
        String type = dataList.get(position).getType();
        if(TextUtils.isEmpty(type)){
            return 0;
        }
        switch (type){
            case "coupon":
                return TYPE_COUPON;
            case "hongbao":
                return TYPE_PACKET;
            case "realistic":
                return TYPE_ENTITY;
            case "item":
                return TYPE_RECOMMEND;
            default:
                return 0;
        }
    }

    @Override
    public void onViewAttachedToWindow(NGridGameViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Exposure is sent on every attach, so an item that scrolls back into view reports again;
        // any exception from parsing or reporting is caught and printed so attaching the view goes
        // on.
        try{
            if(holder != null && holder instanceof RecommendItemHolder
                    && ((RecommendItemHolder) holder).data != null) {
                String report = ((RecommendItemHolder) holder).data.getReport();
                UTHelper utHelper = NGameManager.getUtHelper(context);
                if (utHelper != null && !TextUtils.isEmpty(report)) {
                    ComponentUtUtil.utExpose(utHelper, new JSONObject(report), true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
