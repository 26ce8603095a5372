/*
 * Feeds a RecyclerView with a shop page: the shop info row at position 0, a title row at 1, one
 * goods card per list entry from position 2, and a trailing footer. So a goods index is always
 * adapter position minus 2. The list arrives through setShopGoods or addShopGoods and is dropped
 * by removeAllGoods. Cards bound while the list scrolls show a placeholder. When scrolling stops,
 * the scroll listener posts a delayed message, and handleMessage then loads real images and
 * reports exposure for the placeholder cards still on screen.
 */
package com.zalriria.android.tvtaoshop.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.component.fragment.BaseComponentFragment;
import com.zalriria.android.tvtaoshop.MicroShopHelper;
import com.zalriria.android.tvtaoshop.model.MicroShopPageData;
import com.zalriria.android.tvtaoshop.widget.MicroShopGoodsCard;
import com.zalriria.android.tvviews.json.JSONException;
import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;
import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.shop.model.ShopGoodsMO;
import com.zalriria.android.venueprotocol.uitl.NumberUtils;
import com.yunos.voice.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class MicroShopGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {


    private BaseComponentFragment fragment;
    /**
     * Pixel sizes read from resources in the constructor; they stay 0 when the fragment has no
     * context.
     */
    int dp182;
    int dp300;
    private static final int COLUMN_NUM = 4;

    public static final int VIEW_TYPE_SHOPINFO = 1;

    public static final int VIEW_TYPE_HEADER = 2;

    public static final int VIEW_TYPE_GOODS = 3;

    public static final int VIEW_TYPE_FOOTER = 4;

    public static boolean lowMemMode;

    /**
     * Weak so the adapter does not keep the helper alive. It may be null or already cleared, so
     * each use checks both the reference and get().
     */
    private WeakReference<MicroShopHelper> helper;


    private MicroShopPageData.MicroShopMO shopInfoMO;

    private String goodsListTitle;

    private List<ShopGoodsMO> shopGoodsList;

    /**
     * hasNextPage is set by setHasNextPage and reset to true by removeAllGoods. isShowDefault is
     * read only by showNoGoodsTip and cleared by removeAllGoods.
     */
    private boolean hasNextPage = true;
    private boolean isShowDefault = false;
    //数据曝光
    private StringBuilder exposeItemIds = new StringBuilder();
    /**
     * Built with this adapter as its callback, on the constructing thread's looper, so MSG_RENDER
     * is handled in handleMessage below.
     */
    private Handler renderHandler;
    private final int MSG_RENDER = 34322;
    /**
     * Set on attach and cleared on detach. While it is null, every bound goods card shows its
     * placeholder and handleMessage does nothing.
     */
    private RecyclerView recyclerView;
    private View.OnFocusChangeListener focusChangeListener;

    /**
     * Without a context the constructor returns early, leaving both dimensions at 0 and
     * renderHandler unset.
     */
    public MicroShopGoodsAdapter(BaseComponentFragment fragment) {
        this.fragment = fragment;
        if (fragment.getContext() == null) {
            return;
        }
        dp182 = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_182);
        dp300 = fragment.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_300);
        renderHandler = new Handler(this);
    }

    /**
     * Wraps the helper in a weak reference; passing null clears it.
     */
    public void setHelper(MicroShopHelper helper) {
        this.helper = helper != null ? new WeakReference<>(helper) : null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SHOPINFO) {
            // Inflated without a parent, so layout_ attributes on the root of that layout are not
            // applied.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaocomponent_microshop_shop_header, null);
            return new ShopInfoHolder(v);
        } else if (viewType == VIEW_TYPE_HEADER) {
            // The title row is built in code: a white, left-aligned, wrap-content text whose size
            // is the 32dp dimension applied in pixels.
            TextView textView = new TextView(parent.getContext());
            textView.setIncludeFontPadding(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_32));
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setTextColor(Color.WHITE);
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(textView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvtaocomponent_goods_footer_view, parent, false);
            // Not focusable, so D-pad focus never lands on the footer.
            v.setFocusable(false);
            return new FooterViewHolder(v);
        }
        // Every other view type, in practice VIEW_TYPE_GOODS, gets a fresh goods card.
        MicroShopGoodsCard goodsCardV2 = new MicroShopGoodsCard(parent.getContext());
        return new GoodsViewHolder(goodsCardV2);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            // Clears the old picture first so a recycled card never shows the previous goods'
            // image while the new one loads; position 2 maps to list index 0.
            goodsHolder.goodsCardV2.getGoodImg().setImageDrawable(null);
            showGoodsView(goodsHolder, shopGoodsList.get(position - 2), position);
        } else if (holder instanceof HeaderViewHolder) {
            showHeaderView((HeaderViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).tvFooter.setVisibility(View.INVISIBLE);
        } else if (holder instanceof ShopInfoHolder) {
            showShopInfoView((ShopInfoHolder) holder);
        }
    }

    private void showNoGoodsTip(TipViewHolder holder) {
        // The tip frame is visible only when isShowDefault is set. Inside it, a null or empty list
        // shows the no-goods text, otherwise the default-goods text.
        holder.flNoGoodsTip.setVisibility(isShowDefault ? View.VISIBLE : View.GONE);
        if (shopGoodsList == null || shopGoodsList.size() == 0) {
            holder.tvNoGoodsTip.setVisibility(View.VISIBLE);
            holder.tvDefaultGoodsTip.setVisibility(View.GONE);
        } else {
            holder.tvNoGoodsTip.setVisibility(View.GONE);
            holder.tvDefaultGoodsTip.setVisibility(View.VISIBLE);
        }
    }

    private void showShopInfoView(ShopInfoHolder holder) {
        // shopInfoMO must be set before this row binds. The name and fan count are always written;
        // all image, rank and tag work is skipped when the helper or its image loader is missing.
        holder.shopTitle.setText(shopInfoMO.shopName);
        if (helper != null && helper.get() != null && helper.get().getImageLoadHelper() != null) {
            // The rank row appears here only when both rankTitle and rankImage are non-empty.
            if (!TextUtils.isEmpty(shopInfoMO.rankTitle) && !TextUtils.isEmpty(shopInfoMO.rankImage)) {
                holder.shopRankHolder.setVisibility(View.VISIBLE);
                holder.shopRankTitle.setText(shopInfoMO.rankTitle);
                helper.get().getImageLoadHelper().disPlayImage(shopInfoMO.rankImage, holder.shopRankImg);
            } else {
                holder.shopRankHolder.setVisibility(View.GONE);
            }
            // Tag choice, for example: with bizLogo set, the tag shows bizLogo at 28dp high. With
            // bizLogo empty, rankTitle empty and rankImage set, the tag shows rankImage at 24dp
            // and the rank row loses its background and padding. With bizLogo empty in any other
            // case, both the tag and the rank row are hidden, including a row shown just above.
            if (TextUtils.isEmpty(shopInfoMO.bizLogo)) {
                if (TextUtils.isEmpty(shopInfoMO.rankTitle) && !TextUtils.isEmpty(shopInfoMO.rankImage)) {
                    holder.shopRankHolder.setVisibility(View.VISIBLE);
                    holder.shopRankImg.setVisibility(View.VISIBLE);
                    holder.shopRankTitle.setText(null);
                    holder.shopRankHolder.setVisibility(View.VISIBLE);
                    holder.shopTag.setVisibility(View.VISIBLE);
                    holder.shopRankHolder.setBackgroundResource(0);
                    holder.shopRankHolder.setPadding(0, 0, 0, 0);
                    holder.shopTag.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.shopTag.getLayoutParams();
                    layoutParams.height = holder.itemView.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_24);
                    holder.shopTag.setLayoutParams(layoutParams);
                    helper.get().getImageLoadHelper().disPlayImage(shopInfoMO.rankImage, holder.shopTag);
                } else {
                    holder.shopRankHolder.setVisibility(View.GONE);
                    holder.shopTag.setVisibility(View.GONE);
                }
            } else {
                holder.shopTag.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = holder.shopTag.getLayoutParams();
                layoutParams.height = holder.itemView.getResources().getDimensionPixelOffset(rca.rc.zalriria.R.dimen.values_dp_28);
                holder.shopTag.setLayoutParams(layoutParams);
                helper.get().getImageLoadHelper().disPlayImage(shopInfoMO.bizLogo, holder.shopTag);
            }

            // On success the bitmap sits on a white background. On failure the background becomes
            // the default logo drawable instead.
            helper.get().getImageLoadHelper().loadImage(shopInfoMO.shopLogo, new ImageLoadV2Helper.SimpleLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    int color = Color.parseColor("#ffffff");
                    holder.shopLogo.setBackgroundColor(color);
                    holder.shopLogo.setImageBitmap(loadedImage);
                }


                @Override
                public void onLoadingFailed(String imageUri, View view, Bitmap loadedImage) {
                    holder.shopLogo.setBackgroundColor(Color.TRANSPARENT);
                    holder.shopLogo.setBackgroundResource(R.drawable.tvtaoshop_icon_default_logo);
                }

            });
        }
        // The fan count is prefixed with a fixed label and formatted by NumberUtils.
        holder.shopFans.setText("粉丝数"+ NumberUtils.formatNumOneHundredThousand(shopInfoMO.fansNum));

    }

    private void showHeaderView(HeaderViewHolder holder) {
        // Only the TextView built for VIEW_TYPE_HEADER gets the list title.
        if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(goodsListTitle);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Keeps the RecyclerView so binding and handleMessage can read its scroll state, and
        // starts listening for scroll state changes.
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(listener);
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Cancels any pending render message and forgets the view, so nothing renders into a
        // detached list.
        recyclerView.removeOnScrollListener(listener);
        renderHandler.removeCallbacksAndMessages(null);
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);

    }

    /**
     * Rendering waits until scrolling has rested for 200 ms. When the state turns idle, any
     * pending message is replaced by a new one due 200 ms later, and any other state cancels it.
     * For example, a fling stopping at t schedules a render at t+200; a drag starting at t+100
     * cancels it.
     */
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                renderHandler.removeMessages(MSG_RENDER);
                renderHandler.sendMessageDelayed(renderHandler.obtainMessage(MSG_RENDER), 200);
            } else {
                renderHandler.removeMessages(MSG_RENDER);
            }
        }
    };

    private void showGoodsView(GoodsViewHolder holder, ShopGoodsMO goods, int position) {
        holder.goodsCardV2.setShopGoodsMO(goods);
        String itemId = goods.getItemId();
        String shopId = goods.getShopId();

        // Real images and exposure happen at bind time only when the list is attached and idle.
        // Otherwise a placeholder shows and handleMessage renders the card later. The services may
        // be null and are passed on as they are.
        if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            ImageLoadV2Helper helper1 = this.helper != null && this.helper.get() != null ? this.helper.get().getImageLoadHelper() : null;
            holder.goodsCardV2.showRealView(helper1);
            UTHelper helper2 = this.helper != null && this.helper.get() != null ? this.helper.get().getUtHelper() : null;
            holder.goodsCardV2.handleExposeData(helper2);
        } else {
            holder.goodsCardV2.showPlaceholderView();
        }

        //点击事件
        setGoodsCardV2OnClickListener(holder, itemId, shopId, position);
    }

    /**
     * Builds a comma-joined id list, for example "" becomes "a", then "a,b". Only itemId is
     * recorded.
     */
    private void handleExposeData(String itemId, String shopId) {
        if (!TextUtils.isEmpty(exposeItemIds.toString())) {
            exposeItemIds.append(",");
        }
        exposeItemIds.append(itemId);
    }

    private void setGoodsCardV2OnClickListener(final GoodsViewHolder holder, final String itemId, final String shopId, final int position) {
        // The listener captures the bind position and reads the goods again at position minus 2
        // when clicked. Nothing happens without a URI helper, tracking is sent only when a UT
        // helper exists, and ISAPK picks one of two detail URIs, each carrying the itemId.
        holder.goodsCardV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper != null && helper.get() != null && helper.get().getUriHandleHelper() != null) {
                    UTHelper utHelper = helper.get().getUtHelper();
                    if (utHelper != null) {
                        JSONObject obj = new JSONObject();
                        try {
                            ShopGoodsMO goods = shopGoodsList.get(position - 2);
                            obj.put("item_id", goods.getItemId());
                            obj.put("shop_id", goods.getShopId());
                            obj.put("seller_id", goods.getSellerId());
                            obj.put("scenes", MicroShopHelper.SCENE);
                            obj.put("spm", MicroShopHelper.SPM);
                        } catch (JSONException e) {
                            // On a JSON error the click is still reported, carrying only the
                            // fields put before the failure.
                            e.printStackTrace();
                        }
                        utHelper.utClick(MicroShopHelper.PAGENAME, "Button_All_Itemlist", obj);
                    }
                    helper.get().getUriHandleHelper().handleUri(VenueProtocolConfig.ISAPK ? "zalriria://home?module=detail&itemId=" + itemId : "zalririaSDK://goodsDetail?id=" + itemId);
                }
            }
        });
    }


    public void clearExposeData() {
        if (exposeItemIds != null) {
            // Empties the same builder in place, so callers holding it from getExposeItemIds see
            // it cleared.
            exposeItemIds.delete(0, exposeItemIds.length());
        }
    }

    /**
     * Rebuilds the exposure list from the inclusive position range. Positions at or beyond the
     * goods range report as footer and are skipped, but startPosition must not be negative. For
     * example, a range of 0 to 5 with ten goods records the goods at indices 0 to 3.
     */
    public void resetExposeData(int startPosition, int endPosition) {
        clearExposeData();
        if (shopGoodsList != null && shopGoodsList.size() != 0) {
            for (int i = startPosition; i <= endPosition; i++) {
                int viewType = getItemViewType(i);
                if (viewType == VIEW_TYPE_GOODS) {
                    // goods items start after the shop info and header items
                    ShopGoodsMO goods = shopGoodsList.get(i - 2);
                    handleExposeData(goods.getItemId(), goods.getShopId());
                }
            }
        }
    }

    /**
     * Returns the live builder, not a snapshot; later clears and appends change what the caller
     * holds.
     */
    public StringBuilder getExposeItemIds() {
        return exposeItemIds;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Stores the given list itself and does not notify the RecyclerView; the caller must trigger
     * the refresh.
     */
    public void setShopGoods(MicroShopPageData.MicroShopMO shopInfoMO, String goodsListTitle, List<ShopGoodsMO> shopGoodsList) {
        this.shopInfoMO = shopInfoMO;
        this.goodsListTitle = goodsListTitle;
        this.shopGoodsList = shopGoodsList;
    }

    public List<ShopGoodsMO> getShopGoodsList() {
        return shopGoodsList;
    }

    /**
     * 主动添加商品
     *
     * @param shopGoodsList
     */
    public void addShopGoods(List<ShopGoodsMO> shopGoodsList) {
        // When no list is held yet, the given list itself is adopted. Later appends then modify
        // that list in place. The first list also brings the title and footer rows.
        int startIndex = this.shopGoodsList == null ? 1 : this.shopGoodsList.size() + 2;
        // For example, with no list yet and 5 new goods, 7 rows are inserted from position 1: the
        // title, the 5 goods and the footer. With 10 goods held and 4 added, 4 rows are inserted
        // at position 12, just before the footer, which moves to 16.
        int insertCount = this.shopGoodsList == null ? shopGoodsList.size() + 2 : shopGoodsList.size();
        // The argument must not be null, since its size is read above.
        if (this.shopGoodsList == null) {
            this.shopGoodsList = shopGoodsList;
        } else {
            this.shopGoodsList.addAll(shopGoodsList);
        }
        notifyItemRangeInserted(startIndex, insertCount);
    }

    public void removeAllGoods() {
        isShowDefault = false;
        hasNextPage = true;
        // The count is taken before the list is dropped, so the notification covers the old rows.
        // For example, 10 goods give 13 rows, and 12 are removed from position 1, leaving only the
        // shop info row.
        int itemCount = getItemCount();
        shopGoodsList = null;
        notifyItemRangeRemoved(1, itemCount - 1);
    }


    @Override
    public int getItemCount() {
        // The shop info row always exists. A list adds its entries plus the title and footer rows,
        // so an empty list gives 3 rows and null gives 1.
        int itemCount = 1;
        if (shopGoodsList != null) {
            itemCount += shopGoodsList.size() + 2;
        }
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position, so the ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 goods: position 0 is shop info, 1 is the title, 2 to 4 are goods and
        // 5 is the footer. With no list, any position from 2 on reports as footer.
        if (position == 0) {
            return VIEW_TYPE_SHOPINFO;
        }
        if (position == 1) {
            return VIEW_TYPE_HEADER;
        }
        if (shopGoodsList != null && position < shopGoodsList.size() + 2) {
            return VIEW_TYPE_GOODS;
        }
        return VIEW_TYPE_FOOTER;
    }


    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        public MicroShopGoodsCard goodsCardV2;

        public String imgUrl;

        GoodsViewHolder(MicroShopGoodsCard goodsCardV2) {
            super(goodsCardV2);
            this.goodsCardV2 = goodsCardV2;
            // The card always gets the fixed 184dp by 290dp size from resources; the MATCH_PARENT
            // and WRAP_CONTENT values are overwritten.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = goodsCardV2.getResources().getDimensionPixelSize(R.dimen.values_dp_184);
            layoutParams.height = goodsCardV2.getResources().getDimensionPixelOffset(R.dimen.values_dp_290);
            this.goodsCardV2.setLayoutParams(layoutParams);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(TextView itemView) {
            super(itemView);
        }
    }

    static class ShopInfoHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups run.
         */
        private ImageView shopLogo = itemView.findViewById(R.id.img_shop_logo);
        private TextView shopTitle = itemView.findViewById(rca.rc.zalriria.R.id.tv_shop_name);
        private View shopRankHolder = itemView.findViewById(R.id.ll_shop_rank);
        private ImageView shopTag = itemView.findViewById(R.id.img_shop_tag);

        private TextView shopRankTitle = itemView.findViewById(R.id.tv_shop_rank_tip);
        private ImageView shopRankImg = itemView.findViewById(R.id.img_shop_rank);
        private TextView shopFans = itemView.findViewById(R.id.tv_shop_fans);

        ShopInfoHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView tvFooter;

        FooterViewHolder(View itemView) {
            super(itemView);
            tvFooter = itemView.findViewById(R.id.tv_footer);
        }
    }

    static class TipViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the views that showNoGoodsTip toggles.
         */
        FrameLayout flNoGoodsTip;
        TextView tvDefaultGoodsTip;
        TextView tvNoGoodsTip;

        TipViewHolder(View itemView) {
            super(itemView);
            flNoGoodsTip = itemView.findViewById(R.id.fl_no_goods_tip);
            tvDefaultGoodsTip = itemView.findViewById(R.id.tv_default_goods_tip);
            tvNoGoodsTip = itemView.findViewById(R.id.tv_no_goods_tip);
        }
    }

    static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Runs only while the list is attached and idle, and visits only the children currently
        // laid out.
        if (msg.what == MSG_RENDER) {
            if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                ImageLoadV2Helper imageLoadV2Helper = helper != null && helper.get() != null ? helper.get().getImageLoadHelper() : null;
                UTHelper utHelper = helper != null && helper.get() != null ? helper.get().getUtHelper() : null;
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    if (child instanceof MicroShopGoodsCard) {
                        MicroShopGoodsCard goodsCardV2 = (MicroShopGoodsCard) child;
                        // A visible placeholder marks a card bound during scrolling. Cards already
                        // rendered at bind time are skipped, so each bind reports exposure once.
                        if (goodsCardV2.getPlaceholder().getVisibility() == View.VISIBLE) {
                            goodsCardV2.handleExposeData(utHelper);
                            goodsCardV2.showRealView(imageLoadV2Helper);
                        }
                    }
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
