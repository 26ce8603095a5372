/*
 * Shows the goods list as an endless carousel. It reports a near-unbounded item count and maps
 * each adapter position onto the data modulo its size. Selection is held separately as an index
 * into the data, moved by changeSelection with wraparound. The listener is told only when the
 * selection differs from the one last reported. setData must supply a non-empty list before
 * getInitPosition, getCurrentSelectedData or selection changes give meaningful results.
 */
package com.yunos.zalriria.homebundle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.request.bo.GuessLikeGoodsData;
import com.yunos.zalriria.homebundle.dialog.DetainMentCycleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持循环选择的 RecyclerView 适配器
 */
public class CyclicSelectAdapter extends RecyclerView.Adapter<CyclicSelectAdapter.VH> {

    /**
     * setData may replace this with null, so hasData and binding check for null as well as empty.
     */
    List<GuessLikeGoodsData> data = new ArrayList<>();

    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    public void setData(List<GuessLikeGoodsData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Index into data, not an adapter position.
     */
    int currentSelected = 0;

    /**
     * -1 forces the next triggerSelect to notify even when the index is unchanged.
     */
    int prevSelected = -1;

    Context context;

    private boolean mIs1080P;

    public CyclicSelectAdapter(Context context) {
        this.context = context;
        setCurrentSelected(0);
        mIs1080P = is1080p(context);
    }

    @Override
    public int getItemCount() {
        // Reporting Integer.MAX_VALUE lets the list scroll practically without end;
        // onBindViewHolder folds positions back onto the data.
        return Integer.MAX_VALUE;
    }

    private String getPicUrl(String picUrl) {
        return picUrl;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.cyclic_selector_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (null == data || data.size() == 0) {
            return;
        }
        // With 7 items, position 20 maps to index 6.
        int index = position % data.size();
        GuessLikeGoodsData guessLikeGoodsData = data.get(index);
        if (null == guessLikeGoodsData) {
            // A null entry shows a text label with its index and clears the image.
            holder.tv.setText("item:" + position % data.size());
            holder.iv.setImageDrawable(null);
        } else {
            // The entry type chooses which goods object supplies the image URL; with no match the
            // URL stays empty.
            String imgUrl = "";
            if (null != guessLikeGoodsData.getKmGoods()) {
                if (GuessLikeGoodsData.TYPE_ZTC.equals(guessLikeGoodsData.getType())) {
                    imgUrl = getPicUrl(guessLikeGoodsData.getKmGoods().getTbgoodslink());
                }
            }
            if (null != guessLikeGoodsData.getGuessLikeGoods()) {
                if (GuessLikeGoodsData.TYPE_ITEM.equals(guessLikeGoodsData.getType())) {
                    imgUrl = getPicUrl(guessLikeGoodsData.getGuessLikeGoods().getPicUrl());
                }
            }
            holder.tv.setText("");
            MImageLoader.getInstance().displayImage(context, imgUrl, holder.iv);
        }

    }

    private boolean is1080p(Context context) {
        float ratio = DeviceUtil.getScreenScaleFromDevice(context);
        // Only a screen scale above 1.2 counts as 1080p.
        return ratio > 1.2f;
    }

    public int getInitPosition() {
        setCurrentSelected(0);
        // Starting far from position 0 leaves room to scroll backwards. The base position is a
        // whole number of data lengths, shifted back by HALF_LENGTH, and the selection is reset to
        // index 0.
        return data.size() * 3000 - DetainMentCycleDialog.HALF_LENGTH;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public GuessLikeGoodsData getCurrentSelectedData() {
        // Throws when data is null or empty.
        return data.get(currentSelected);
    }

    private void setCurrentSelected(int currentSelected) {
        this.currentSelected = currentSelected;
        prevSelected = -1;
    }

    public void changeSelection(int offset) {
        if (null == data || data.size() == 0) {
            return;
        }
        if (data.size() == 0) {
            throw new RuntimeException("data has not set for com.yunos.zalriria.homebundle.adapter.CyclicSelectAdapter!!");
        }
        // Only one wrap is applied, so the result lands in range when the offset is no larger than
        // the data size. With 5 items, 0 + (-1) becomes 4 and 4 + 1 becomes 0.
        currentSelected += offset;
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

    public void triggerSelect() {
        // Skips the callback when the selection has not changed since the last report.
        if (null != selectListener && prevSelected != currentSelected) {
            selectListener.onSelected(currentSelected, data.get(currentSelected));
            prevSelected = currentSelected;
        }
    }

    /**
     * After this, hasData is false and binding does nothing, until setData supplies a list again.
     */
    public void onDestroy() {
        data = null;
    }

    public interface SelectListener {
        void onSelected(int currentSelected, GuessLikeGoodsData goodsData);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public RoundImageView iv;
        public ImageView whiteBg;
        public TextView tv;
        public ImageView focusV;

        /**
         * Enlarged items fade in with the focus indicator: scale 1.2 gives alpha (0.95)² ≈ 0.90.
         * At scale 1 or below the indicator is hidden and the image is dimmed, for example to 0.5
         * at scale 1.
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

        public void highLight() {
            iv.setAlpha(1.0f);
        }

        public VH(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv1);
            whiteBg = itemView.findViewById(R.id.white_bg);
            tv = itemView.findViewById(R.id.tv1);
            focusV = itemView.findViewById(R.id.focus_indicator);
            iv.setDrawWay(RoundImageView.DrawWay.normal);
        }
    }

}
