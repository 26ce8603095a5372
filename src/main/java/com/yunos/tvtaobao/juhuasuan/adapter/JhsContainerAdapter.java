/*
 * Feeds a RecyclerView of deal goods: each JhsGoodsBean in the list is shown as a GoodCard filled
 * in at bind time, with an optional trailing "no more goods" footer row. Callers replace or extend
 * the list with setData, addData and clear, and toggle the footer with setShowNoMoreData; each of
 * these forces a full refresh. Binding picks title and image with fallbacks, prefixes prices with
 * a currency sign, builds coupon and rebate tags, sends an exposure event and wires a click that
 * sends a click event and opens the item page. The category name set by the caller goes into both
 * events.
 */
package com.yunos.tvtaobao.juhuasuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.SimpleCardView;
import com.zalriria.android.venuewares.GoodCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceGoodCard;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.R;
import com.yunos.tvtaobao.biz.request.bo.JhsGoodsBean;
import com.yunos.tvtaobao.juhuasuan.activity.JhsActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JhsContainerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing goods list; null means no rows at all, footer included. setData and addData can
     * store the caller's own list, so later changes made through this adapter reach that list too.
     */
    private List<JhsGoodsBean> list;
    /**
     * When true, one extra footer row follows the goods; for example 10 goods give 11 rows and
     * position 10 is the footer.
     */
    private boolean showNoMoreData = false;
    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_GOODS = 1;

    /**
     * Taken from the parent in onCreateViewHolder; the click handler relies on it, and it is
     * always set before any bind because holders are created first.
     */
    private Context context;
    private String categoryName;
    private JhsActivity jhsActivity;

    private int spanCount;

    public JhsContainerAdapter(JhsActivity jhsActivity) {
        this.jhsActivity = jhsActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Each view type gets its own holder; anything other than TYPE_GOODS becomes the footer
        // TextView.
        context = parent.getContext();
        if (viewType == TYPE_GOODS) {
            GoodCard goodCard = new GoodCard(parent.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            goodCard.setLayoutParams(layoutParams);
            return new GoodsViewHolder(goodCard);
        } else {
            TextView tv = new TextView(context);
            return new FooterHolder(tv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while the footer is enabled, is a footer, so
        // getItemData is never asked for the index one past the list.
        return (position == (getItemCount() - 1) && showNoMoreData) ? TYPE_FOOTER
                : TYPE_GOODS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GoodsViewHolder) {
            final GoodsViewHolder vh = (GoodsViewHolder) holder;
            final JhsGoodsBean itemData = getItemData(position);
            final EssenceGoodCard essenceGoodCard = vh.goodCard.getEssenceGoodCard();

            // Card size and text sizes are set on every bind, not once at creation, so a recycled
            // card always ends up with these values.
            int width = FrameLayout.LayoutParams.MATCH_PARENT;
            int height = vh.goodCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_346);
            essenceGoodCard.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            int tagsSpace = vh.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.values_dp_6);
            essenceGoodCard.getGoodTags().setSpace(tagsSpace);

            // An empty item title falls back to the short name, and an empty icon falls back to
            // the picture URL.
            final String title = TextUtils.isEmpty(itemData.getItemTitle()) ? itemData
                    .getShortName() : itemData.getItemTitle();
            final String imgUrl = TextUtils.isEmpty(itemData.getItemIcon()) ? itemData
                    .getPicUrl() : itemData.getItemIcon();
            final String sellCount = itemData.getItemSoldInfo();
            final String oPrice = itemData.getOriginalPrice();
            final String prmprice = itemData.getActivityPrice();
            final String privilege = itemData.getItemCoupon();

            // The old bitmap is cleared and the background made transparent before loading, so a
            // recycled card does not show the previous item's image while the new one loads; the
            // white background appears only once a bitmap arrives.
            essenceGoodCard.getGoodImg().setImageBitmap(null);
            essenceGoodCard.getGoodImg().setBackgroundColor(
                    Color.TRANSPARENT);
            if (!TextUtils.isEmpty(imgUrl)) {
                MImageLoader.getInstance().displayImage(jhsActivity,
                        imgUrl,
                        new TVImageViewTarget(essenceGoodCard.getGoodImg()) {
                            @Override
                            public void onResourceReady(BitmapDrawable bitmapDrawable) {
                                essenceGoodCard.getGoodImg().setBackgroundColor(Color.WHITE);
                                essenceGoodCard.getGoodImg().setImageBitmap(bitmapDrawable.getBitmap());
                            }
                        }
                );
            }

            int sellCountSize = vh.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.values_dp_14);
            essenceGoodCard.getSellCount().setTextSize(TypedValue.COMPLEX_UNIT_PX, sellCountSize);
            // The sold-count line is hidden when empty instead of showing a blank row.
            if (TextUtils.isEmpty(sellCount)) {
                essenceGoodCard.getSellCount().setVisibility(View.GONE);
            } else {
                essenceGoodCard.getSellCount().setVisibility(View.VISIBLE);
                essenceGoodCard.getSellCount().setText(sellCount);
            }

            essenceGoodCard.getGoodName().setMaxLines(1);
            int goodNameTextSize = vh.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.values_dp_18);
            essenceGoodCard.getGoodName().setTextSize(TypedValue.COMPLEX_UNIT_PX, goodNameTextSize);
            if (TextUtils.isEmpty(title)) {
                essenceGoodCard.getGoodName().setVisibility(View.GONE);
            } else {
                essenceGoodCard.getGoodName().setVisibility(View.VISIBLE);
                essenceGoodCard.getGoodName().setGravity(Gravity.LEFT);
                essenceGoodCard.getGoodName().setText(title);
            }

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) essenceGoodCard.getGoodPrice().getLayoutParams();
            layoutParams.setMargins(0, vh.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.values_dp_3), 0, 0);
            int goodPriceTextSize = vh.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.values_dp_29);
            essenceGoodCard.getGoodPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, goodPriceTextSize);
            if (TextUtils.isEmpty(prmprice)) {
                essenceGoodCard.getGoodPrice().setVisibility(View.GONE);
            } else {
                essenceGoodCard.getGoodPrice().setVisibility(View.VISIBLE);
                // A currency sign is added only when missing: "12.9" shows as "¥12.9", while
                // "¥12.9" stays as it is.
                if (prmprice.startsWith("\u00a5")) {
                    essenceGoodCard.getGoodPrice().setText(prmprice);
                } else {
                    essenceGoodCard.getGoodPrice().setText("\u00a5" + prmprice);
                }
            }

            if (TextUtils.isEmpty(oPrice)) {
                essenceGoodCard.getGoodOriginalPrice().setVisibility(View.GONE);
            } else {
                essenceGoodCard.getGoodOriginalPrice().setVisibility(View.VISIBLE);
                if (oPrice.startsWith("\u00a5")) {
                    essenceGoodCard.getGoodOriginalPrice().setText(oPrice);
                } else {
                    essenceGoodCard.getGoodOriginalPrice().setText("\u00a5" + oPrice);
                }
            }

            // 设置优惠信息
            if (TextUtils.isEmpty(privilege)) {
                essenceGoodCard.setTags((String[]) null);
            } else {
                essenceGoodCard.setTags(true, privilege);
            }
            // The rebate tag is appended after the coupon tag, only when both the rebate and its
            // coupon exist; otherwise the literal "empty" is appended.
            if (itemData.getRebate() != null && itemData.getRebate().getCoupon() != null) {
                // 获取电视下单预估返利金额
                String rebate = Utils.getRebateCoupon(itemData.getRebate().getCoupon());
                essenceGoodCard.appendTags(true, "电视下单;;预估返\u00a5" + rebate);
            } else {
                essenceGoodCard.appendTags("empty");
            }

            // The click listener is rebuilt on every bind, so it captures this item's data rather
            // than that of an earlier item shown in the recycled card.
            essenceGoodCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> d = new HashMap<String, String>();
                    d.put("item_Id", itemData.getItemId());
                    d.put("name", categoryName);
                    // getAdapterPosition is read at click time, so the reported position follows
                    // any change since binding, unlike the bound position used for exposure below.
                    d.put("position", String.valueOf(vh.getAdapterPosition()));
                    Utils.utControlHit(
                            jhsActivity.getFullPageName(),
                            "Click_JuHuaSuan_Pit", d);

                    Intent intent = new Intent();
                    intent.setClassName(context, "com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity");
                    intent.putExtra("itemId", itemData.getItemId());
                    // The channel is recorded globally before the item page starts, so the opened
                    // page sees it.
                    TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.JHS);
                    context.startActivity(intent);
                }
            });
            // The exposure event is sent on every bind, so an item scrolled out and back in is
            // reported again.
            Map<String, String> map = new HashMap<>();
            map.put("item_Id", itemData.getItemId());
            map.put("name", categoryName);
            map.put("position", String.valueOf(position));
            Utils.utExposeHit(jhsActivity.getFullPageName(),
                    "Expore_JuHuaSuan_Pit", map);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span count is read only for a GridLayoutManager; with other managers it stays 0.
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one row only when a list exists; an empty but non-null list with the
        // footer enabled yields just the footer.
        return list == null ? 0
                : (showNoMoreData ? list.size() + 1 : list.size());
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
        notifyDataSetChanged();
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setData(List<JhsGoodsBean> objects) {
        this.list = objects;
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing list, or adopts the given list when there is none yet; the whole
     * adapter is refreshed, not just the new range.
     */
    public void addData(List<JhsGoodsBean> objects) {
        if (this.list == null) {
            this.list = objects;
        } else {
            this.list.addAll(objects);
        }
        notifyDataSetChanged();
    }

    public JhsGoodsBean getItemData(int position) {
        // Returns null for a null list or a position past the end, such as the footer index.
        return this.list == null ? null : position >= list.size() ? null : list.get(position);
    }

    public void clear() {
        // Empties the list in place and keeps the same list object; nothing happens, not even a
        // refresh, when no list was ever set.
        List<JhsGoodsBean> savedList = list;
        if (savedList == null) {
            return;
        }
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Uses the adapter position as the id, so an item's id changes when rows are inserted or
        // removed before it.
        return i;
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        private GoodCard goodCard;
        /**
         * Static, so one value sets the focus animation time for every goods card.
         */
        public static long animDuration = 300;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodCard = (GoodCard) itemView;
            initView();
        }

        private void initView() {
            goodCard.getEssenceGoodCard().setDrawWay(SimpleCardView.DrawWay.normal);
            // On focus gain the card grows from 1.0 to 1.08 times its size, and on focus loss it
            // shrinks back, each over animDuration milliseconds.
            goodCard.getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
                @Override
                public void onFocusChanged(boolean hasFocus, int extendType, Rect previouslyFocusedRect, View view) {
                    goodCard.invalidate();
                    if (hasFocus) {
                        VMUtil.startScaleAnim(goodCard, animDuration, 1.0f, 1.08f);
                    } else {
                        VMUtil.startScaleAnim(goodCard, animDuration, 1.08f, 1.f);
                    }

                }
            });
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        private TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin leaves room below the footer text, which sits at the horizontal
            // center and bottom of its box.
            param.bottomMargin = (int) context.getResources().getDimension(R.dimen.values_dp_60);
            footerText = ((TextView) itemView);
            footerText.setText(R.string.jhs_no_more_goods);
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.values_sp_28));
            footerText.setTextColor(context.getResources().getColor(R.color.white));
            footerText.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.BOTTOM);
            footerText.setLayoutParams(param);
        }

    }
}
