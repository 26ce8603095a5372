/*
 * Feeds a RecyclerView of deal goods cards, optionally followed by one footer row. Callers push
 * data through setData, addData or clear, and toggle the footer with setShowNoMoreData; each of
 * these triggers a full refresh. getItemCount and getItemViewType both derive the footer slot from
 * the same showNoMoreData flag. Binding fills a GoodCard from a JhsGoodsBean, loads its image and
 * builds the price and tag text. It also reports an exposure event and wires a click that reports
 * a click event and opens a goods page by class name. The category name set through
 * setCategoryName is sent with both events.
 */
package com.yunos.zalriria.biz.adapter;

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
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.jhs.JhsContract;
import com.yunos.tvtaobao.biz.request.bo.JhsGoodsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JhsContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_GOODS = 1;

    /**
     * Taken from the parent in onCreateViewHolder and then used by binding and click handling, so
     * it is only set once a holder has been created.
     */
    private Context context;
    /**
     * Held by reference: addData appends into this same list object and clear empties it, so the
     * list the caller passed to setData changes too.
     */
    private List<JhsGoodsBean> list;
    private JhsContract.View jhsView;
    /**
     * Copied from a GridLayoutManager when the adapter is attached; it stays 0 with any other
     * layout manager.
     */
    private int spanCount;
    /**
     * When true, one extra row past the goods is counted and typed as TYPE_FOOTER.
     */
    private boolean showNoMoreData = false;
    private String categoryName;

    public JhsContainerAdapter(JhsContract.View jhsView) {
        this.jhsView = jhsView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Any type other than TYPE_GOODS gets the footer holder.
        if (viewType == TYPE_GOODS) {
            GoodCard goodCard = new GoodCard(parent.getContext());
            goodCard.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GoodsViewHolder(goodCard);
        } else {
            TextView textView = new TextView(context);
            return new FooterHolder(textView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the flag is on. For example, 10
        // goods with the flag set give 11 items, and position 10 is the footer.
        if (position == getItemCount() - 1 && showNoMoreData) {
            return TYPE_FOOTER;
        }
        return TYPE_GOODS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding because their text and style are fixed in FooterHolder.
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            final JhsGoodsBean itemData = getItemData(position);
            EssenceGoodCard card = goodsViewHolder.goodCard.getEssenceGoodCard();
            int goodCardHeight = goodsViewHolder.goodCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_346);
            card.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, goodCardHeight));
            int tagMargin = goodsViewHolder.goodCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_6);
            card.getGoodTags().setSpace(tagMargin);

            // The title falls back to the short name when empty, and the icon URL falls back to
            // the pic URL. The fallback may itself be empty, which hides the name or skips the
            // image load.
            String name;
            if (TextUtils.isEmpty(itemData.getItemTitle())) {
                name = itemData.getShortName();
            } else {
                name = itemData.getItemTitle();
            }
            String imageUrl;
            if (TextUtils.isEmpty(itemData.getItemIcon())) {
                imageUrl = itemData.getPicUrl();
            } else {
                imageUrl = itemData.getItemIcon();
            }

            String sellCount = itemData.getItemSoldInfo();

            String originalPriceText = itemData.getOriginalPrice();
            String privatePriceText = itemData.getActivityPrice();
            String coupon = itemData.getItemCoupon();

            // Holders are reused, so the previous item's bitmap is cleared and the background made
            // transparent before the new load. The white background returns only when the new
            // image is ready.
            card.getGoodImg().setImageBitmap(null);
            card.getGoodImg().setBackgroundColor(Color.TRANSPARENT);
            if (!TextUtils.isEmpty(imageUrl)) {
                MImageLoader.getInstance().displayImage(context, imageUrl,
                        new TVImageViewTarget(card.getGoodImg()) {

                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                card.getGoodImg().setBackgroundColor(Color.WHITE);
                                card.getGoodImg().setImageDrawable(resource);
                            }
                        });
            }
            // Dimension resources are read as pixels, so text sizes are applied with
            // COMPLEX_UNIT_PX and not scaled again.
            int skuFontHeight = goodsViewHolder.goodCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_14);
            card.getSellCount().setTextSize(TypedValue.COMPLEX_UNIT_PX, skuFontHeight);
            // Empty or null values hide their view. Each shown case sets VISIBLE explicitly
            // because a reused card may have been hidden by an earlier item.
            if (TextUtils.isEmpty(sellCount)) {
                card.getSellCount().setVisibility(View.GONE);
            } else {
                card.getSellCount().setVisibility(View.VISIBLE);
                card.getSellCount().setText(sellCount);
            }

            card.getGoodName().setMaxLines(1);
            int titleFontHeight = goodsViewHolder.goodCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_18);
            card.getGoodName().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontHeight);
            if (TextUtils.isEmpty(name)) {
                card.getGoodName().setVisibility(View.GONE);
            } else {
                card.getGoodName().setVisibility(View.VISIBLE);
                card.getGoodName().setGravity(Gravity.LEFT);
                card.getGoodName().setText(name);
            }

            // The cast requires the price view's params to be ConstraintLayout params; its top
            // margin is set from the 3dp resource.
            int priceMargin = goodsViewHolder.goodCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_3);
            ConstraintLayout.LayoutParams privateLp = (ConstraintLayout.LayoutParams) card.getGoodPrice().getLayoutParams();
            privateLp.setMargins(0, priceMargin, 0, 0);
            int privateFont = goodsViewHolder.goodCard.getResources().getDimensionPixelOffset(R.dimen.values_dp_29);
            card.getGoodPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, privateFont);
            if (TextUtils.isEmpty(privatePriceText)) {
                card.getGoodPrice().setVisibility(View.GONE);
            } else {
                card.getGoodPrice().setVisibility(View.VISIBLE);
                // A price that already begins with "¥" is shown as it is. Otherwise "9.9"
                // shows as "¥9.9". The original price below follows the same rule.
                if (privatePriceText.startsWith("¥")) {
                    card.getGoodPrice().setText(privatePriceText);
                } else {
                    card.getGoodPrice().setText("¥" + privatePriceText);
                }
            }

            if (TextUtils.isEmpty(originalPriceText)) {
                card.getGoodOriginalPrice().setVisibility(View.GONE);
            } else {
                card.getGoodOriginalPrice().setVisibility(View.VISIBLE);
                if (originalPriceText.startsWith("¥")) {
                    card.getGoodOriginalPrice().setText(originalPriceText);
                } else {
                    card.getGoodOriginalPrice().setText("¥" + originalPriceText);
                }
            }

            // Coupon text replaces the tag set, or a null array clears it; the rebate tag is then
            // appended after it.
            if (TextUtils.isEmpty(coupon)) {
                card.setTags((String[]) null);
            } else {
                card.setTags(true, coupon);
            }
            // With a rebate coupon, the appended tag joins its parts with ";;" and ends with "¥"
            // plus the amount from Utils.getRebateCoupon. Without one, the literal "empty" is
            // appended.
            if (itemData.getRebate() != null && itemData.getRebate().getCoupon() != null) {
                card.appendTags(true, "电视下单" + ";;" + "预估返" + "¥" + Utils.getRebateCoupon(itemData.getRebate().getCoupon()));
            } else {
                card.appendTags("empty");
            }
            // The click reads the holder's position at click time, which can differ from the
            // position bound here if rows have shifted since.
            final GoodsViewHolder goodsViewHolder1 = (GoodsViewHolder) holder;
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> utParams = new HashMap<String, String>();
                    utParams.put("item_Id", itemData.getItemId());
                    utParams.put("name", categoryName);
                    utParams.put("position", String.valueOf(goodsViewHolder1.getAdapterPosition()));
                    Utils.utControlHit(Utils.utGetCurrentPage(), "Click_JuHuaSuan_Pit", utParams);
                    Intent intent = new Intent();
                    // setClassName with a Context takes the package from that context, so the
                    // activity is looked up by name at run time.
                    intent.setClassName(context, "com.yunos.tvtaobao.goodlist.shopgoods.APKShopGoodsActivity");
                    intent.putExtra("itemId", itemData.getItemId());
                    TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.JHS);
                    context.startActivity(intent);
                }
            });

            // An exposure event is sent on every bind, so an item scrolled back into view or
            // rebound by a full refresh is reported again.
            Map<String, String> utParams = new HashMap<String, String>();
            utParams.put("item_Id", itemData.getItemId());
            utParams.put("name", categoryName);
            utParams.put("position", String.valueOf(position));
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expore_JuHuaSuan_Pit", utParams);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
    }

    @Override
    public int getItemCount() {
        // With no list there are no rows, footer included.
        if (list == null) {
            return 0;
        }
        if (showNoMoreData) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    /**
     * Changing the flag changes the item count, so the whole list is refreshed.
     */
    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
        this.notifyDataSetChanged();
    }

    /**
     * No refresh follows; the name is read when events are sent at the next bind or click.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setData(List<JhsGoodsBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * The first batch becomes the held list itself, and later batches are appended to it. A full
     * refresh follows rather than a range insert.
     */
    public void addData(List<JhsGoodsBean> list) {
        if (this.list == null) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns null for positions at or past the goods count, which is where the footer sits; goods
     * holders are only bound at goods positions.
     */
    public JhsGoodsBean getItemData(int position) {
        if (list == null) {
            return null;
        }
        if (position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * Empties the held list in place; with no list it does nothing and sends no refresh.
     */
    public void clear() {
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Wraps a GoodCard and sets up its focus zoom once per holder, not once per bind.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        private GoodCard goodCard;
        /**
         * Static and shared by all holders, so changing it changes the zoom duration for every
         * card.
         */
        public static long animDuration = 300;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodCard = (GoodCard) itemView;
            initView();
        }

        private void initView() {
            goodCard.getEssenceGoodCard().setDrawWay(SimpleCardView.DrawWay.normal);
            goodCard.getFocusChangeDispatcher().setListener(new BaseFocusFrame.ExtFocusChangeListener() {
                @Override
                public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect, View focusedOrClearFocusView) {
                    goodCard.invalidate();
                    // Gaining focus scales the card from 1 to 1.08 over animDuration ms, and
                    // losing focus scales it back from 1.08 to 1. The invalidate runs first on
                    // both paths.
                    if (gainFocus) {//获得焦点
                        VMUtil.startScaleAnim(goodCard, animDuration, new float[]{1, 1.08f});
                    } else {//失去焦点
                        VMUtil.startScaleAnim(goodCard, animDuration, new float[]{1.08f, 1});
                    }
                }
            });
        }
    }

    /**
     * Builds the fixed footer row once at creation, so binding leaves it untouched.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        private TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            // LinearLayout params carry a bottom margin from the 60dp resource, and the text size
            // uses the pixel size of the 28sp resource.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = (int) context.getResources().getDimension(R.dimen.values_dp_60);
            footerText = (TextView) itemView;
            footerText.setText(R.string.jhs_no_more_goods);
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.values_sp_28));
            footerText.setTextColor(context.getResources().getColor(R.color.white));
            footerText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            footerText.setLayoutParams(layoutParams);
        }
    }
}
