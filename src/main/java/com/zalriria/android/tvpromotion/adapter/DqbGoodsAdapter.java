/*
 * Feeds goods cards to a RecyclerView that looks endless: once a list is set, the count is
 * Integer.MAX_VALUE and each position maps to an item by modulo. Selection is tracked apart from
 * scroll positions, with currentSelected wrapped into the list's index range and truePosition
 * holding the raw sum of offsets. getInitPosition or setFirstCurrentSelected sets the start,
 * changeSelection moves it, and triggerSelect tells the listener only when the index has changed.
 * Binding styles each card, and when a Dqb profile exists it loads that profile's card background
 * as the focus frame.
 */
package com.zalriria.android.tvpromotion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageTarget;
import com.zalriria.android.tvpromotion.data.DataManager;
import com.zalriria.android.tvpromotion.data.DqbGoodsItem;
import com.zalriria.android.tvpromotion.view.EssenceGoodsCardV4;
import com.zalriria.android.tvviews.focus.FocusLightHelper;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.List;

import rca.rc.zalriria.R;

public class DqbGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<DqbGoodsItem> goodsItems;
    /**
     * Unlike currentSelected, this is never wrapped, so it can grow past the list size or go
     * negative.
     */
    private int truePosition = 0;

    public DqbGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the previous one kept; a non-null list is stored by reference and
     * redraws everything.
     */
    public void setGoodsItems(List<DqbGoodsItem> goodsItems) {
        if (goodsItems == null) {
            return;
        }
        this.goodsItems = goodsItems;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EssenceGoodsCardV4 goodsCardV4 = new EssenceGoodsCardV4(context);
        GoodsItemViewHolder goodsItemViewHolder = new GoodsItemViewHolder(goodsCardV4);
        return goodsItemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // An empty list returns early and leaves the card as it was, which also keeps the modulo
        // below from dividing by zero.
        if (goodsItems.size() <= 0) {
            return;
        }
        // E.g. with 10 items, position 30003 binds index 3.
        int modPosition = position % goodsItems.size();
        DqbGoodsItem item = goodsItems.get(modPosition);
        if (item == null) {
            return;
        }
        GoodsItemViewHolder holder = (GoodsItemViewHolder) holder1;
        EssenceGoodsCardV4 goodCard = holder.goodCard;
        if (holder.goodCard == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getPictureUrl())) {
            // The suffix is appended to the stored URL, e.g. "p.jpg" becomes "p.jpg_180x180.jpg".
            String imgUrl = item.getPictureUrl() + "_180x180.jpg";
            MImageLoader.getInstance().displayImage(context, imgUrl, goodCard.getGoodImg());
        }

        if (goodCard.getGoodName() != null) {
            goodCard.getGoodName().setHeight(context.getResources().getDimensionPixelSize(R.dimen.values_dp_24));
            goodCard.getGoodName().setPadding(context.getResources().getDimensionPixelOffset(R.dimen.values_dp_10), 0,
                    context.getResources().getDimensionPixelOffset(R.dimen.values_dp_10), context.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2));
            goodCard.getGoodName().setMaxLines(1);
            goodCard.getGoodName().setTextColor(Color.parseColor("#4a4d52"));
            goodCard.getGoodName().setText(item.getTitle());
        }
        goodCard.getGoodsPriceUnit().setPadding(context.getResources().getDimensionPixelOffset(R.dimen.values_dp_10), context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4),
                0, context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4));
        goodCard.getGoodsPrice().setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.values_dp_4), 0, context.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_1));
        goodCard.setGoodsPrice(item.getDisplayStrPrice(), "#ff3300");
        if (!TextUtils.isEmpty(item.getTotalSoldText())) {
            goodCard.getSellCount().setText(item.getTotalSoldText());
            goodCard.getSellCount().setTextColor(Color.parseColor("#7b8185"));
        } else {
            // The text is cleared explicitly because a recycled card would otherwise keep the
            // previous item's sold count.
            goodCard.getSellCount().setText("");
        }
        goodCard.getGoodTags().setVisibility(View.GONE);
        goodCard.getGoodGarvoTraTags().setVisibility(View.GONE);
        goodCard.getIvTagAdv().setVisibility(View.GONE);


        // focus frame drawable from the profile's card background
        if (DataManager.getInstance().getDqbProfile() != null) {
            // The background loads asynchronously; when it arrives, it becomes the card's focus
            // drawable with a 6dp frame padding, if the card has a FocusLightHelper.
            String url = DataManager.getInstance().getDqbProfile().getCommoditycard_bg();
            MImageLoader.getInstance().displayImage(context, url, new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    FocusLightHelper helper = (FocusLightHelper) goodCard.getFocusLightHelper();
                    if (helper != null) {
                        helper.setFramePadding(ViewsUtil.getDimen(R.dimen.values_dp_6));
                        helper.setFocusDrawable(resource);
                    }
                }
            });
        }
    }

    int currentSelected = 0;
    /**
     * Starting at -1 means the first triggerSelect always notifies, even for index 0.
     */
    int prevSelected = -1;

    /**
     * The offset is added to both counters, and currentSelected is wrapped once each way; e.g.
     * with 10 items, 9 + 1 becomes 0 and 0 − 1 becomes 9. It lands back in range only when the
     * offset's magnitude is at most the list size, and it throws on an empty list.
     */
    public void changeSelection(int offset) {
        if (goodsItems.size() == 0) {
            throw new RuntimeException("data has not set for com.yunos.zalriria.homebundle.adapter.CyclicSelectAdapter!!");
        }
        currentSelected = currentSelected + offset;
        truePosition = truePosition + offset;
        if (currentSelected < 0) {
            currentSelected = currentSelected + goodsItems.size();
        }
        if (currentSelected >= goodsItems.size()) {
            currentSelected = currentSelected - goodsItems.size();
        }
        triggerSelect();
    }

    // effectively endless list so the items can be scrolled cyclically
    @Override
    public int getItemCount() {
        // Even an empty but non-null list reports Integer.MAX_VALUE positions; only a null list
        // reports 0.
        return goodsItems == null ? 0 : Integer.MAX_VALUE;
    }

    public class GoodsItemViewHolder extends RecyclerView.ViewHolder {
        private EssenceGoodsCardV4 goodCard;

        /**
         * Each card shows its content, is not focusable itself, and gets a fixed 184×264dp size
         * with 4dp padding; the MATCH_PARENT values are replaced straight away.
         */
        public GoodsItemViewHolder(View itemView) {
            super(itemView);
            goodCard = (EssenceGoodsCardV4) itemView;
            goodCard.showContentView();
            goodCard.setFocusable(false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.width = itemView.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_184);
            layoutParams.height = itemView.getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_264);
            goodCard.setLayoutParams(layoutParams);
            int padding = itemView.getResources().getDimensionPixelOffset(R.dimen.values_dp_4);
            goodCard.setPadding(padding, padding, padding, padding);
        }
    }

    public interface SelectListener {
        void onSelected(int position, DqbGoodsItem item);
    }

    SelectListener selectListener;

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void triggerSelect() {
        // The listener hears only about a changed index, and prevSelected is updated only after a
        // call, so repeated triggers at one index notify once.
        if (selectListener != null && prevSelected != currentSelected) {
            if (goodsItems != null && goodsItems.size() > 0) {
                selectListener.onSelected(currentSelected, goodsItems.get(currentSelected));
                prevSelected = currentSelected;
            }
        }
    }

    /**
     * The result is a position deep inside the endless range, so there is room to scroll in both
     * directions. E.g. with 30 items, next selects 25 and returns 90000, which binds index 0.
     * Otherwise it selects 0 and returns 90001, which binds index 1.
     */
    public int getInitPosition(boolean next) {
        int base = 0;
        if (next) {
            setFirstCurrentSelected(goodsItems.size() > 25 ? 25 : 0);
            base = base + goodsItems.size() * 3000;
        } else {
            setFirstCurrentSelected(0);
            base = base + goodsItems.size() * 3000 + 1;
        }
        return base;
    }

    /**
     * Both counters start from the given index, and resetting prevSelected makes the next
     * triggerSelect notify even when the index has not changed.
     */
    public void setFirstCurrentSelected(int position) {
        truePosition = position;
        this.currentSelected = position;
        prevSelected = -1;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public int getTruePosition() {
        return truePosition;
    }
}
