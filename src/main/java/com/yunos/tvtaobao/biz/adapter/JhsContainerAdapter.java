/*
 * Backs a grid of deal goods cards plus an optional trailing "no more goods" footer row. The
 * caller fills the list with setData or addData and toggles the footer with setShowNoMoreData;
 * getItemCount and getItemViewType both read that flag, so the footer always sits at the last
 * position. Binding copies each item's title, image, sold count, prices and tags into the card,
 * sends an exposure hit, and installs a click listener that sends a click hit and opens the detail
 * activity for that item id. The Context is taken from the parent in onCreateViewHolder and is
 * then used by image loading and the click handler.
 */
package com.yunos.tvtaobao.biz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.ui3.widget.SimpleCardView;
import com.zalriria.android.venuewares.GoodCard;
import com.zalriria.android.venuewares.VMUtil;
import com.zalriria.android.venuewares.essence.EssenceGoodCard;
import com.yunos.tv.core.common.MImageLoader;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.jhs.JhsContract;
import com.yunos.tvtaobao.biz.request.bo.JhsGoodsBean;
import com.yunos.tvtaobao.businessview.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聚划算商品集合适配器
 * 
 */

public class JhsContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list object itself, because setData stores the reference without copying
     * it, so addData and clear also change the caller's list.
     */
    private List<JhsGoodsBean> list;
    /**
     * Stays null until the first view holder is created; each onCreateViewHolder call overwrites
     * it with the parent's context.
     */
    private Context context;
    /**
     * Set only when the adapter is attached to a RecyclerView with a GridLayoutManager, and stays
     * 0 otherwise.
     */
    private int spanCount;

    /**
     * When true, one extra row is counted after the goods and rendered as the footer.
     */
    private boolean showNoMoreData = false;
    /**
     * Sent as the "name" value in both the exposure hit and the click hit.
     */
    private String categoryName;
    private JhsContract.View jhsView;
    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_GOODS = 1;

    public JhsContainerAdapter(JhsContract.View jhsView) {
        this.jhsView = jhsView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_GOODS) {
            GoodCard goodCard = new GoodCard(parent.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            goodCard.setLayoutParams(layoutParams);
            return new GoodsViewHolder(goodCard);
        } else {
            TextView footText = new TextView(context);
            return new FooterHolder(footText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 goods and the footer on, getItemCount is 11, so only position 10 becomes
        // TYPE_FOOTER. With the footer off, every position is TYPE_GOODS.
        return (position == getItemCount() - 1) && showNoMoreData ? TYPE_FOOTER : TYPE_GOODS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GoodsViewHolder) {
            final GoodsViewHolder holder = (GoodsViewHolder) viewHolder;

            // Only goods holders reach this branch, and they sit at positions below list.size(),
            // so getItemData returns an item here and not null.
            final JhsGoodsBean itemData = getItemData(position);
            final EssenceGoodCard essenceGoodCard = holder.goodCard.getEssenceGoodCard();

            // The dimension is applied as the card's height, while the width matches the parent.
            int width = holder.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_346);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    width);
            essenceGoodCard.setLayoutParams(layoutParams);
            int tagbottom = holder.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_6);
            essenceGoodCard.getGoodTags().setSpace(tagbottom);

            // The title falls back to the short name, and the icon falls back to the picture URL,
            // when the preferred field is empty.
            String goodName = TextUtils.isEmpty(itemData.getItemTitle()) ? itemData.getShortName() : itemData
                    .getItemTitle();
            String goodImg = TextUtils.isEmpty(itemData.getItemIcon()) ? itemData.getPicUrl() : itemData.getItemIcon();
            String sellCount = itemData.getItemSoldInfo();
            String originalPrice = itemData.getOriginalPrice();
            String activityPrice = itemData.getActivityPrice();
            String itemCoupon = itemData.getItemCoupon();

            //图片
            essenceGoodCard.getGoodImg().setImageBitmap(null);
            // The background stays transparent while the image loads and turns white only in
            // onResourceReady, so empty slots show no white box.
            essenceGoodCard.getGoodImg().setBackgroundColor(Color.TRANSPARENT);
            if (!TextUtils.isEmpty(goodImg)) {
                MImageLoader.getInstance()
                        .displayImage(context, goodImg, new DrawableImageViewTarget(essenceGoodCard.getGoodImg()) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                super.onResourceReady(resource, transition);
                                essenceGoodCard.getGoodImg().setBackgroundColor(Color.WHITE);
                                essenceGoodCard.getGoodImg().setImageDrawable(resource);
                            }
                        });
            }

            //销量
            int sellCountSize = holder.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_14);
            // Dimensions are already resolved to pixels, so the text sizes are set in
            // COMPLEX_UNIT_PX to avoid scaling them a second time.
            essenceGoodCard.getSellCount().setTextSize(TypedValue.COMPLEX_UNIT_PX, sellCountSize);
            if (TextUtils.isEmpty(sellCount)) {
                essenceGoodCard.getSellCount().setVisibility(View.GONE);
            } else {
                essenceGoodCard.getSellCount().setVisibility(View.VISIBLE);
                essenceGoodCard.getSellCount().setText(sellCount);
            }

            //商品名称
            essenceGoodCard.getGoodName().setMaxLines(1);
            int nameSize = holder.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_18);
            essenceGoodCard.getGoodName().setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
            if (TextUtils.isEmpty(goodName)) {
                essenceGoodCard.getGoodName().setVisibility(View.GONE);
            } else {
                essenceGoodCard.getGoodName().setVisibility(View.VISIBLE);
                essenceGoodCard.getGoodName().setGravity(Gravity.LEFT);
                essenceGoodCard.getGoodName().setText(goodName);
            }

            String con = "¥";
            //价格
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) essenceGoodCard.getGoodPrice()
                    .getLayoutParams();
            int margin = holder.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_3);
            layoutParams1.setMargins(0, margin, 0, 0);

            int priceSize = holder.goodCard.getResources()
                    .getDimensionPixelOffset(R.dimen.dp_29);
            essenceGoodCard.getGoodPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, priceSize);
            if (TextUtils.isEmpty(activityPrice)) {
                essenceGoodCard.getGoodPrice().setVisibility(View.GONE);
            } else {
                essenceGoodCard.getGoodPrice().setVisibility(View.VISIBLE);
                // A price that already begins with "¥" is shown as it is. Otherwise "99" is
                // shown as "¥99".
                if (activityPrice.startsWith(con)) {
                    essenceGoodCard.getGoodPrice().setText(activityPrice);
                } else {
                    essenceGoodCard.getGoodPrice().setText(con + activityPrice);
                }
            }

            //原价
            if (TextUtils.isEmpty(originalPrice)) {
                essenceGoodCard.getGoodOriginalPrice().setVisibility(View.GONE);
            } else {
                essenceGoodCard.getGoodOriginalPrice().setVisibility(View.VISIBLE);
                if (originalPrice.startsWith(con)) {
                    essenceGoodCard.getGoodOriginalPrice().setText(originalPrice);
                } else {
                    essenceGoodCard.getGoodOriginalPrice().setText(con + originalPrice);
                }
            }

            //tag
            if (TextUtils.isEmpty(itemCoupon)) {
                // Passing null clears the tags a recycled card may still hold from its previous
                // item.
                essenceGoodCard.setTags((String[]) null);
            } else {
                essenceGoodCard.setTags(true, new String[]{itemCoupon});
            }

            //电视专享
            if (itemData.getRebate() != null && itemData.getRebate().getCoupon() != null) {
                // The rebate tag is appended after the coupon tag set above, so a card can show
                // both.
                String price = Utils.getRebateCoupon(itemData.getRebate().getCoupon());
                essenceGoodCard.appendTags(true, new String[]{"电视下单;;预估返¥" + price});
            }else {
                essenceGoodCard.appendTags(new String[]{"empty"});
            }

            // The listener is replaced on every bind, so it always refers to the item bound last.
            essenceGoodCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("item_Id", itemData.getItemId());
                    params.put("name", categoryName);
                    // This reads the position at click time, which follows inserts and removals
                    // made since binding. It can be RecyclerView.NO_POSITION (-1) while the layout
                    // is pending.
                    params.put("position", String.valueOf(holder.getAdapterPosition()));
                    Utils.utControlHit(Utils.utGetCurrentPage(), "Click_JuHuaSuan_Pit", params);
                    //点击事件
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.zalriria.android.tvdetail_full.activity.FullDetailActivity");
                    intent.putExtra("itemId", itemData.getItemId());
                    // The channel is set before the activity starts, so it is already in place
                    // when the detail screen opens.
                    TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.JHS);
                    context.startActivity(intent);
                }
            });

            // The exposure hit is sent on every bind, so a card that scrolls out and back in is
            // reported again.
            Map<String, String> params = new HashMap<>();
            params.put("item_Id", itemData.getItemId());
            params.put("name", categoryName);
            params.put("position", String.valueOf(position));
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expore_JuHuaSuan_Pit", params);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //获取列表每行展示的个数
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager leaves spanCount unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            spanCount = gridLayoutManager.getSpanCount();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 goods give 21 rows with the footer and 20 without it. A null list gives
        // 0 rows even when the footer is on.
        return list == null ? 0 : showNoMoreData ? list.size() + 1 : list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the row, not the goods item in it.
        return position;
    }

    public void setShowNoMoreData(boolean isShowNoMoreData) {
        this.showNoMoreData = isShowNoMoreData;
        notifyDataSetChanged();
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setData(List<JhsGoodsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * If no list is held yet, the passed list itself becomes the backing list. Otherwise its items
     * are appended to the held list in place.
     */
    public void addData(List<JhsGoodsBean> list) {
        if (this.list == null) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public JhsGoodsBean getItemData(int position) {
        // Returns null for the footer position and when no list is set.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        private GoodCard goodCard;
        /**
         * Static, so a change to this duration affects every goods holder. The value is passed as
         * the scale animation's duration.
         */
        public static long animDuration = 300;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodCard = (GoodCard) itemView;
            initView();
        }

        private void initView() {
            goodCard.getEssenceGoodCard().setDrawWay(SimpleCardView.DrawWay.normal);
            // Gaining focus scales the card from 1.0 to 1.08, and losing focus scales it back from
            // 1.08 to 1.0.
            goodCard.getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
                @Override
                public void onFocusChanged(boolean hasFocus, int type, Rect rect, View view) {
                    goodCard.invalidate();
                    float bgn = 1.0f;
                    float end = 1.08f;
                    if (hasFocus) {
                        VMUtil.startScaleAnim(goodCard, animDuration, new float[] { bgn, end });
                    } else {
                        VMUtil.startScaleAnim(goodCard, animDuration, new float[] { end, bgn });
                    }
                }
            });
        }
    }

    /**
     * Clears the held list in place, which also empties the list object the caller passed to
     * setData. Nothing happens when no list is set.
     */
    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        private TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // getDimension is truncated to int, so a fractional pixel value is rounded down.
            lp.bottomMargin = (int) context.getResources()
                    .getDimension(R.dimen.dp_60);
            footerText = (TextView) itemView;
            footerText.setText(R.string.jhs_no_more_goods);
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimensionPixelSize(R.dimen.sp_28));
            footerText.setTextColor(context.getResources()
                    .getColor(R.color.white));
            // The text is drawn at the bottom of its row, so the 60dp bottom margin sets its
            // distance from the list end.
            footerText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            footerText.setLayoutParams(lp);
        }
    }

}
