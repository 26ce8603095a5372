/*
 * Feeds a RecyclerView a list that repeats the goods items endlessly, so a carousel can scroll
 * either way; each adapter position maps to an item by taking it modulo the list size. Alongside
 * the views, it keeps a selected index inside the real list. changeSelection moves that index with
 * wraparound, and triggerSelect reports it to the listener only when it differs from the last
 * reported index. setData swaps the list and redraws. getInitPosition resets the selection and
 * returns a starting scroll position far from zero, and VH scales and fades each item.
 */
package com.yunos.tvtaobao.homebundle.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.tvtaobao.homebundle.R;
import com.yunos.tvtaobao.homebundle.dialog.DetainMentCycleDialog;

import java.util.ArrayList;
import java.util.List;

public class CyclicSelectAdapter extends RecyclerView.Adapter<CyclicSelectAdapter.VH> {

    /**
     * Replaced by setData with the caller's list and set to null by onDestroy; hasData covers both
     * the null and the empty case.
     */
    List<GuessLikeGoodsData> data = new ArrayList<>();
    Context context;
    /**
     * Index into data, kept within [0, size) by changeSelection; a prevSelected of -1 means
     * nothing has been reported yet.
     */
    int currentSelected = 0;
    /**
     * True when the device's screen scale is above 1.2.
     */
    private boolean mIs1080P;
    int prevSelected = -1;

    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    public void setData(List<GuessLikeGoodsData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public CyclicSelectAdapter(Context context) {
        this.context = context;
        // Besides zeroing the index, this clears prevSelected, so the first triggerSelect reports
        // index 0.
        setCurrentSelected(0);
        mIs1080P = is1080p(this.context);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cyclic_selector_item, parent, false);
        VH vh = new VH(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // With no items, the holder keeps whatever it last showed.
        if(data == null || data.size() == 0){
            return;
        }
        // Example: with 3 items, position 7 gives index 1.
        int index = position % data.size();
        GuessLikeGoodsData item = data.get(index);
        if (item == null) {
            holder.tv.setText("item:" + position % data.size());
            holder.iv.setImageDrawable(null);
        }else {
            String picUrl = "";
            // The picture URL depends on the item type; an item of neither type passes an empty
            // string to the loader.
            if(item.getKmGoods() != null && GuessLikeGoodsData.TYPE_ZTC.equals(item.getType())){
                picUrl = getPicUrl(item.getKmGoods().getTbgoodslink());
            }

            if(item.getGuessLikeGoods() != null && GuessLikeGoodsData.TYPE_ITEM.equals(item.getType())){
                picUrl = getPicUrl(item.getGuessLikeGoods().getPicUrl());
            }
            // Clears the text label that a recycled holder may still carry from a null item.
            holder.tv.setText("");
            MImageLoader.getInstance().displayImage(context, picUrl, holder.iv);
        }

    }

    @Override
    public int getItemCount() {
        // Makes the list effectively endless; onBindViewHolder wraps each position back into the
        // data.
        return Integer.MAX_VALUE;
    }

    private String getPicUrl(String pic_src) {
        return pic_src;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public RoundImageView iv;
        public ImageView whiteBg;
        public TextView tv;
        public ImageView focusV;

        /**
         * Above scale 1 the focus indicator shows with alpha (scale - 0.25)^2, e.g. 1.2 gives
         * 0.9025; otherwise it hides and the image gets scale^2 / 2, e.g. 1.0 gives 0.5.
         */
        public void setScale(float scale) {
            itemView.setScaleX(scale);
            itemView.setScaleY(scale);
            if (scale > 1) {
                float alpha = (scale - 0.25f) * (scale - 0.25f);
                iv.setAlpha(alpha);
                focusV.setVisibility(View.VISIBLE);
                focusV.setAlpha(alpha);
            } else {
                iv.setAlpha(scale * scale / 2);
                focusV.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Makes the image fully opaque, overriding the fade set by setScale.
         */
        public void highLight() {
            iv.setAlpha(1.0f);
        }


        public VH(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv1);
            whiteBg = itemView.findViewById(R.id.white_bg);
            tv = itemView.findViewById(R.id.tv1);
            focusV = itemView.findViewById(R.id.focus_indicator);
            iv.setDrawWay(RoundImageView.DrawWay.normal);
        }
    }


    /**
     * The threshold is strict, so a scale of exactly 1.2 counts as not 1080p.
     */
    private boolean is1080p(Context ctx) {
        float scale = DeviceUtil.getScreenScaleFromDevice(ctx);
        boolean is1080p = false;
        if (scale > 1.200f) {
            is1080p = true;
        }
        return is1080p;
    }


    /**
     * Example: with 5 items this returns 15000 minus HALF_LENGTH.
     */
    public int getInitPosition() {
        setCurrentSelected(0);
        return data.size() * 3000 - DetainMentCycleDialog.HALF_LENGTH;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    /**
     * Throws when the list is empty, because index 0 does not exist.
     */
    public GuessLikeGoodsData getCurrentSelectedData() {
        return data.get(currentSelected);
    }

    private void setCurrentSelected(int currentSelected) {
        this.currentSelected = currentSelected;
        prevSelected = -1;
    }

    /**
     * Wraps only once, so the index stays in range for a delta of at most the list size. Example
     * with 5 items: 4 + 1 becomes 0, and 0 - 1 becomes 4.
     */
    public void changeSelection(int delta) {
        if (data.size() == 0) {
            throw new RuntimeException("data has not set for com.yunos.tvtaobao.homebundle.adapter.CyclicSelectAdapter!!");
        }
        currentSelected += delta;
        if (currentSelected < 0) {
            currentSelected += data.size();
        }
        if (currentSelected >= data.size()) {
            currentSelected -= data.size();
        }
        triggerSelect();
    }

    SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Skips repeat reports of the same index; setCurrentSelected clears this memory.
     */
    public void triggerSelect() {
        if (selectListener != null && prevSelected != currentSelected) {
            selectListener.onSelected(currentSelected, data.get(currentSelected));
            prevSelected = currentSelected;
        }
    }

    public interface SelectListener {
        void onSelected(int index, GuessLikeGoodsData item);
    }


    /**
     * 退出时,一些必要数据的回收
     */
    public void onDestroy() {
        // After this, hasData returns false.
        data = null;
    }
}
