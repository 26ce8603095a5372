/*
 * Feeds a vertical TV RecyclerView with GoodItem rows framed by a fixed header row at adapter
 * position 0 and a back-to-top row after the last item, so list index equals adapter position
 * minus one. getItemViewType picks a row kind from each item's styleType and type strings,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands each holder to one
 * execute method per kind. Focus is driven by shared state: isFocusFirstItem and
 * needRequestPosition decide which full goods row is drawn expanded and takes focus on the next
 * bind, and several click handlers set them and call notifyDataSetChanged to redraw. setData must
 * be called before any rows are counted, and setMoreData before the load-more row is clicked;
 * analytics calls report clicks and exposures along the way.
 */
package com.zalriria.android.tvdetail_half.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.android.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.CommonConstans;
import com.zalriria.android.tvcommon.util.NumberUtils;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvcommon.util.GarvoTraSDKInnerUri;
import com.zalriria.android.tvcommon.util.UserManager;
import com.zalriria.android.tvcommon.util.Utils;
import com.yunos.zalriria.homebundle.view.AutoMaxViewLayout;
import com.zalriria.android.tvcommon.widget.TvRecyclerView;
import com.zalriria.android.tvcommon.widget.autofit.AutoFitTextView;
import com.zalriria.android.tvdetail_half.DetailHalfWrapper;
import com.zalriria.android.tvdetail_half.ut.TvDetailHalfUT;
import com.zalriria.android.ui3.widget.RoundImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import rca.rc.zalriria.R;

/**
 * Also acts as the focus listener for mini-goods cards, the load-more text and the back-to-top
 * row, which their holders hook up at creation; see onFocusChange.
 */
public class VAdv2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnFocusChangeListener {

    private final  static   String TAG = "VAdv2Adapter";

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; each code
     * selects one layout and one holder class.
     */
    public static final int VIEW_TYPE_ADV_ENTER = 2008;
    /**
     * Replaced by the parent's context on every onCreateViewHolder call; bind-time image loads and
     * wrapper calls use whichever context was stored last.
     */
    private Context context;
    public static final int VIEW_TYPE_HEADER = 2001;
    public static final int VIEW_TYPE_SEARCH_TITLE = 2002;

    public static final int VIEW_TYPE_GUESS_LIKE_TITLE = 2003;
    public static final int VIEW_TYPE_LOAD_MORE = 2004;
    public static final int VIEW_TYPE_SEARCH_GOODS = 2005;
    public static final int VIEW_TYPE_MINI_GOODS = 2006;
    public static final int VIEW_TYPE_BOTTOM = 2007;
    /**
     * Rows between header and bottom, kept by reference from setData and edited in place when
     * load-more is clicked, so the caller's list changes too.
     */
    private List<GoodItem> goodsItems;

    /**
     * Items spliced in at the load-more row's index when that row is clicked.
     */
    private List<GoodItem> moreGoodsItems;
    /**
     * While true, the next full goods row to bind is drawn focused and takes focus, then the flag
     * clears; the back-to-top click sets it again.
     */
    private boolean isFocusFirstItem = true;

    /**
     * Adapter position of the full goods row that should be drawn focused and take focus on its
     * next bind; -1 means none. Set by goods-row and load-more clicks and reset to -1 once used.
     */
    private int needRequestPosition = -1;

    /**
     * Pixel sizes read from dimens in onCreateViewHolder; corner radii use twice dp6 (focused) or
     * twice dp8 (unfocused).
     */
    private float dp6;
    private float dp8;

    /**
     * Price text sizes: dp26 for the integer part, dp14 for the dot and decimals.
     */
    private float dp26;
    private float dp14;

    /**
     * Lowest adapter position seen so far for a mini-goods row; MAX_VALUE means none yet.
     * Mini-goods click reports send position minus this value, e.g. a card at position 12 with the
     * first mini row at 9 reports rank 3.
     */
    private int firstMiniGoodsPosition = Integer.MAX_VALUE;


    /**
     * Becomes true once load-more has spliced moreGoodsItems in; read through isShowAllGoods.
     */
    private boolean isShowAllGoods = false;
    private DecimalFormat moneyDecimalFormat;
    /**
     * Guards the guess-like exposure report so it fires on one mini-goods bind per reset through
     * setExposeGuessLike.
     */
    private boolean isExposeGuessLike = true;
    /**
     * Read when a search title holder is constructed, so it has to be set before that row is first
     * inflated to take effect.
     */
    private String searchGoodsTitle;

    private TvRecyclerView tvRecyclerView;

    /**
     * The ad tag on goods and mini-goods rows shows only while this is true and the item's eurl is
     * non-empty.
     */
    private boolean isOpenAdTag = false;
    private String pageName;
    private String bizCode;
    /**
     * Highest list index (position minus one) bound so far; it only grows.
     */
    private int exposePosition;

    /**
     * Coupon flag of the last row drawn with the focused style, read through
     * isCurrentFocusedHasCoupon.
     */
    private boolean currentFocusedHasCoupon = false;

    public VAdv2Adapter(Context context, TvRecyclerView tvRecyclerView) {
        this.context = context;
        this.tvRecyclerView = tvRecyclerView;

    }


    /**
     * Reloads the context and dp sizes on every call, then inflates by view type. Title holders
     * receive their text here, so a recycled title row keeps the text it was built with; unknown
     * types reach the final return.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        dp6 = context.getResources().getDimension(R.dimen.values_dp_6);
        dp8 = context.getResources().getDimension(R.dimen.values_dp_8);

        dp14 = context.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_14);
        dp26 = context.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_26);

        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_half_item_vertical_vad2_header, parent, false);

            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_SEARCH_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_half_item_vertical_vad2_item_title, parent, false);

            return new ItemTitleViewHolder(view, false, searchGoodsTitle);
        } else if (viewType == VIEW_TYPE_GUESS_LIKE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_half_item_vertical_vad2_item_title, parent, false);
            return new ItemTitleViewHolder(view, true, "");


        } else if (viewType == VIEW_TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_half_item_vertical_vad2_load_more, parent, false);

            return new LoadMoreViewHolder(view, this, goodsItems, moreGoodsItems);
        } else if (viewType == VIEW_TYPE_SEARCH_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_half_item_vertical_vad2_goods, parent, false);
            return new GoodsViewHolder(view);
        } else if (viewType == VIEW_TYPE_MINI_GOODS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_half_item_vertical_vad2_mini_goods, parent, false);

            return new MiniGoodsViewHolder(view, this);
        } else if (viewType == VIEW_TYPE_BOTTOM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_half_item_vertical_vad2_goback_top, parent, false);

            return new BottomViewHolder(view, this);
        } else if (viewType == VIEW_TYPE_ADV_ENTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_half_item_vertical_vad2_adv_enter, parent, false);
            return new AdvActivityViewHolder(view);
        }


        return null;
    }

    // Position 0 is the header and the position after the last item is the bottom bar;
    // everything in between maps to goodsItems[position - 1].
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (goodsItems != null && position > goodsItems.size()) {
            return VIEW_TYPE_BOTTOM;
        } else {
            // Empty strings match none of the branches below, so a null item falls through to the
            // default type.
            String type = "";
            String styleType = "";
            if (goodsItems != null && goodsItems.get(position - 1) != null) {
                type = goodsItems.get(position - 1).getType();
                styleType = goodsItems.get(position - 1).getStyleType();
            }

            // styleType is checked before type, so an item with a goods or mini-goods style gets
            // that row whatever its type says.
            if ("style_type_mini_goods".equals(styleType)) {
                // Keeps the lowest mini-goods position, e.g. rows typed at 12 and then 9 leave 9;
                // only the load-more click resets it to MAX_VALUE.
                if (position < firstMiniGoodsPosition) {
                    firstMiniGoodsPosition = position;
                }
                return VIEW_TYPE_MINI_GOODS;
            } else if ("style_type_goods".equals(styleType)) {
                return VIEW_TYPE_SEARCH_GOODS;
            } else if ("sdk_title".equals(type)) {
                return VIEW_TYPE_SEARCH_TITLE;
            } else if ("sdk_loadmore".equals(type)) {
                return VIEW_TYPE_LOAD_MORE;
            } else if ("sdk_recommend".equals(type)) {
                return VIEW_TYPE_GUESS_LIKE_TITLE;
            } else if ("style_type_adv_goods".equals(type)) {
                return VIEW_TYPE_ADV_ENTER;
            }
        }

        // Items matching no known string get the base adapter's default view type.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Binding position 7 raises exposePosition to 6 if it was lower; header and bottom binds
        // count as well.
        if (exposePosition < position - 1) {
            exposePosition = position - 1;
        }

        // Title rows have no bind step, their text being fixed in the constructor.
        if (holder instanceof HeaderViewHolder) {
            executeHeaderViewHolder((HeaderViewHolder) holder);
        } else if (holder instanceof MiniGoodsViewHolder) {
            executeMiniGoodsViewHolder((MiniGoodsViewHolder) holder, position);
        } else if (holder instanceof GoodsViewHolder) {
            executeGoodsViewHolder((GoodsViewHolder) holder, position);
        } else if (holder instanceof LoadMoreViewHolder) {
            executeLoadMoreViewHolder((LoadMoreViewHolder) holder, position);
        } else if (holder instanceof BottomViewHolder) {
            executeBottomViewHolder((BottomViewHolder) holder);
        } else if (holder instanceof AdvActivityViewHolder) {
            executeAdvActivityViewHolder((AdvActivityViewHolder) holder, position);
        }

    }


    /**
     * Refreshes the login display, then makes the login row act as a toggle: when logged in it
     * reports and logs out, otherwise it opens the authorisation page with no bundle and -1.
     */
    private void executeHeaderViewHolder(HeaderViewHolder holder) {
        holder.refreshUI();

        holder.llUserLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UserManager.isLogin()) {
                    TvDetailHalfUT.utADVLogoutClick();
                    UserManager.logout(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int i, String s, String s1) {
                            // Redraws with the logged-out state; on failure the header is left
                            // unchanged.
                            holder.refreshUI();
                        }

                        @Override
                        public void onFailure(int i, String s) {

                        }
                    }, context);

                } else {
                    DetailHalfWrapper.getInstance(context).showAuthTaoBaoPage(null, -1);
                }
            }
        });
    }


    /**
     * Replaces the load-more row with moreGoodsItems on click; the position used is the one
     * captured at bind time.
     */
    private void executeLoadMoreViewHolder(LoadMoreViewHolder holder, int position) {

        holder.tvLoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TvDetailHalfUT.utADVLoadMoreClick();
                // Reset because the splice moves rows around; the next round of getItemViewType
                // calls records the new lowest mini-goods position.
                firstMiniGoodsPosition = Integer.MAX_VALUE;
                isShowAllGoods = true;
                // The first spliced item lands at this same adapter position, so if it is a full
                // goods row it is drawn focused and takes focus when rebound.
                needRequestPosition = position;
                // position - 1 is the load-more item's list index; removing it and inserting at
                // that index keeps the rows after it in order, e.g. load-more at index 5 with 3
                // extra items puts them at 5 to 7 and moves the rest down by 2.
                goodsItems.remove(position - 1);

                goodsItems.addAll(position - 1, moreGoodsItems);

                // Full refresh because the count and types of many rows change at once.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds a full goods row: picks its focus style, fills picture, texts, price, sales and tags,
     * then wires focus and click listeners that capture this item and position.
     */
    private void executeGoodsViewHolder(GoodsViewHolder holder, int position) {

        holder.clGoods.setVisibility(View.VISIBLE);
        // Rank sent to analytics, two below the adapter position; position 2 gives 0, which also
        // selects the true flag in the detail-page call below.
        int realPosition = position - 2;
        GoodItem itemData = goodsItems.get(position - 1);
        if (!TextUtils.isEmpty(itemData.getEurl()) && isOpenAdTag) {
            holder.tvAdTag.setVisibility(View.VISIBLE);

        } else {
            holder.tvAdTag.setVisibility(View.GONE);
        }

        // Resets views that a recycled holder may still be showing.
        holder.llEmptyGoods.setVisibility(View.GONE);
        holder.tvCoupon.setVisibility(View.GONE);

        // After the first bind only the row at needRequestPosition is drawn focused; while
        // isFocusFirstItem is true the first goods row to bind is, whatever its position.
        if (!isFocusFirstItem) {
            if (position == needRequestPosition) {
                showFocusStyle(holder, itemData.isHasCoupon());
                // Posted so focus is requested after this pass of binding and layout has run.
                holder.tvAddbag.post(new Runnable() {
                    @Override
                    public void run() {

                        if (holder.tvAddbag != null) {
                            holder.tvAddbag.requestFocus();
                        }
                    }
                });
                // Consumed so later rebinds do not pull focus back to this row.
                needRequestPosition = -1;
            } else {
                showUnFocusStyle(holder);
            }

        } else {

            // Same expand-and-focus steps as above, for the first goods row bound while
            // isFocusFirstItem is set.
            showFocusStyle(holder, itemData.isHasCoupon());

            holder.tvAddbag.post(new Runnable() {
                @Override
                public void run() {

                    if (holder.tvAddbag != null) {
                        holder.tvAddbag.requestFocus();
                    }
                }
            });

            needRequestPosition = -1;
            // Cleared so only this one row gets the first-item treatment.
            isFocusFirstItem = false;
        }


        // Light placeholder fill so a recycled holder does not show the previous item's picture
        // while the new one loads.
        holder.rimgGoodsPic.setImageDrawable(new ColorDrawable(Color.parseColor("#f5f6f9")));

        MImageLoader.getInstance().displayImage(context, itemData.getPicUrl(), holder.rimgGoodsPic);

        if (!TextUtils.isEmpty(itemData.getTagPicUrl())) {
            holder.imgTaobaoTag.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(context, itemData.getTagPicUrl(), holder.imgTaobaoTag);
        } else {
            holder.imgTaobaoTag.setVisibility(View.GONE);
        }
        holder.tvShopName.setText(itemData.getNick());
        holder.tvGoodsTitle.setText(itemData.getTitle());


        // Integer part at dp26 and the rest at dp14; see showGoodsPriceStyle for how the string is
        // split.
        showGoodsPriceStyle(holder.tvGoodsPrice, itemData.getDiscount(), (int) (dp26), (int) (dp14));

        if (!TextUtils.isEmpty(itemData.getSold())) {

            // formatSoldNum shapes the count before the fixed suffix is appended; an empty sold
            // value clears the text.
            holder.tvGoodsSale.setText(NumberUtils.formatSoldNum(itemData.getSold()) + "人付款");
        } else {
            holder.tvGoodsSale.setText("");
        }

        // tagNames holds a JSON array of strings; a parse failure leaves it null and the tag area
        // is simply cleared below.
        JSONArray tagNames = null;
        try {
            tagNames = TextUtils.isEmpty(itemData.getTagNames()) ? null : new JSONArray(itemData.getTagNames());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tagNames != null && tagNames.length() > 0) {
            // Cleared first because a recycled row still holds the previous item's tag views.
            holder.amvTags.removeAllViews();
            for (int i = 0; i < tagNames.length(); i++) {
                String tagName = tagNames.optString(i);
                if (!TextUtils.isEmpty(tagName)) {
                    TagItemViewHolder tagItemViewHolder = new TagItemViewHolder(context);
                    // A tag written as name;value shows both parts with a divider, e.g. "A;B"
                    // shows A and B; with no ';' the whole string is the value and the name and
                    // divider are hidden. Parts after the second are not shown.
                    String[] items = tagName.split(";");
                    if (items != null && items.length > 1) {
                        tagItemViewHolder.imgTagLine.setVisibility(View.VISIBLE);
                        tagItemViewHolder.tvTagName.setVisibility(View.VISIBLE);
                        tagItemViewHolder.tvTagName.setText(items[0]);
                        tagItemViewHolder.tvTagValue.setText(items[1]);
                    } else {
                        tagItemViewHolder.imgTagLine.setVisibility(View.GONE);
                        tagItemViewHolder.tvTagName.setVisibility(View.GONE);
                        tagItemViewHolder.tvTagValue.setText(tagName);
                    }
                    holder.amvTags.addView(tagItemViewHolder.itemView);
                }
            }
        } else {
            holder.amvTags.removeAllViews();
        }

        // Shared by the three action buttons: it shows the divider lines, hides the ones next to
        // the focused button, and keeps the expanded style only while one of the buttons holds
        // focus inside flGoods.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int id = v.getId();
                // The left line appears only for items with a coupon, as the coupon button is only
                // made visible for them in showFocusStyle.
                if (itemData.isHasCoupon()) {
                    holder.vVad2LineLeft.setVisibility(View.VISIBLE);

                }
                holder.vVad2LineRight.setVisibility(View.VISIBLE);

                if (id == R.id.tv_addbag && hasFocus) {
                    holder.vVad2LineRight.setVisibility(View.GONE);
                    holder.vVad2LineLeft.setVisibility(View.GONE);

                }

                if (id == R.id.tv_buy_btn && hasFocus) {
                    holder.vVad2LineRight.setVisibility(View.GONE);
                }

                if (id == R.id.tv_coupon && hasFocus) {
                    holder.vVad2LineLeft.setVisibility(View.GONE);
                }

                // Once focus leaves all three buttons the row collapses to the unfocused style.
                if (holder.tvBuyBtn.isFocused() || holder.tvAddbag.isFocused() || holder.tvCoupon.isFocused()) {
                    if (holder.flGoods.hasFocus()) {
                        showFocusStyle(holder, itemData.isHasCoupon());
                    }
                } else {
                    showUnFocusStyle(holder);
                }

            }
        };
        holder.tvBuyBtn.setOnFocusChangeListener(onFocusChangeListener);
        holder.tvAddbag.setOnFocusChangeListener(onFocusChangeListener);
        holder.tvCoupon.setOnFocusChangeListener(onFocusChangeListener);

        // Focus landing on the card itself expands the row and is then passed on to the add-to-bag
        // button.
        holder.flGoods.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showFocusStyle(holder, itemData.isHasCoupon());
                    holder.tvAddbag.post(new Runnable() {
                        @Override
                        public void run() {

                            if (holder.tvAddbag != null) {
                                holder.tvAddbag.requestFocus();
                            }
                        }
                    });
                }
            }
        });

        // Marks this row for focus and rebinds all rows; with isFocusFirstItem false this row
        // takes the focused branch on rebind and the others the unfocused one.
        holder.flGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needRequestPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.tvBuyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps inside the fast-click window return before anything is reported or opened.
                if (Utils.isFastClick()) {
                    return;
                }

                // The first argument is whether the item's type equals ztc; the same pattern is
                // used by the add-to-bag and mini-goods reports.
                TvDetailHalfUT.utADVViewItemClick("ztc".equals(itemData.getType()), realPosition, itemData.getTid(), itemData.getTitle(), itemData.getShopId(), itemData.getSellerId());

                if (realPosition == 0) {
                    DetailHalfWrapper.getInstance(context).showNewGoodsDetailPage(itemData, true, bizCode);
                } else {
                    DetailHalfWrapper.getInstance(context).showNewGoodsDetailPage(itemData, false, bizCode);

                }
            }
        });

        holder.tvAddbag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports with pageName and bizCode, then asks the wrapper to add the item by tid
                // and sku in one step.
                TvDetailHalfUT.utADVAddBagClick("ztc".equals(itemData.getType()), realPosition, itemData.getTid(), itemData.getTitle(), itemData.getShopId(), itemData.getSellerId(), pageName, bizCode);
                DetailHalfWrapper.getInstance(context).businessOneKeyAddBag(itemData.getTid(), itemData.getSku(), itemData.isMicroDetail());

            }
        });

        holder.tvCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the coupon click, then shows the seller's coupons when logged in, or
                // else the authorisation page with a bundle carrying seller id and bizcode, and
                // 58.
                HashMap<String, String> map = new HashMap<>();
                map.put("itemId", itemData.getTid());
                map.put("item_name", itemData.getTitle());
                map.put("shop_id", itemData.getShopId());
                UTAnalyUtils.utbcContronl("Button_ItemList_Coupon", map);
                if (UserManager.isLogin()) {
                    DetailHalfWrapper.getInstance(context).showCoupons(itemData.getSellerId(), true, bizCode);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("mSellerId", itemData.getSellerId());
                    bundle.putString("bizcode", bizCode);
                    DetailHalfWrapper.getInstance(context).showAuthTaoBaoPage(bundle, 58);
                }
            }
        });
    }

    /**
     * Binds a compact goods card and reports the guess-like exposure once per flag reset; the
     * card's corner and scale changes come from onFocusChange.
     */
    private void executeMiniGoodsViewHolder(MiniGoodsViewHolder holder, int position) {

        if (isExposeGuessLike) {
            TvDetailHalfUT.utADVGuessLikeExpose();
            isExposeGuessLike = false;
        }

        holder.clMiniGoods.setVisibility(View.VISIBLE);

        holder.llEmptyMiniGoods.setVisibility(View.GONE);

        GoodItem itemData = goodsItems.get(position - 1);
        if (!TextUtils.isEmpty(itemData.getEurl()) && isOpenAdTag) {
            holder.tvAdTag.setVisibility(View.VISIBLE);

        } else {
            holder.tvAdTag.setVisibility(View.GONE);
        }

        holder.rimgGoodsPic.setImageDrawable(new ColorDrawable(Color.parseColor("#f5f6f9")));
        MImageLoader.getInstance().displayImage(context, itemData.getPicUrl(), holder.rimgGoodsPic);

        if (!TextUtils.isEmpty(itemData.getTagPicUrl())) {
            holder.imgTaobaoTag.setVisibility(View.VISIBLE);
            MImageLoader.getInstance().displayImage(context, itemData.getTagPicUrl(), holder.imgTaobaoTag);
        } else {
            holder.imgTaobaoTag.setVisibility(View.GONE);
        }
        // An empty title leaves whatever text the view already held.
        if (!TextUtils.isEmpty(itemData.getTitle())) {
            holder.tvGoodsTitle.setText(itemData.getTitle());
        }

        showGoodsPriceStyle(holder.tvGoodsPrice, itemData.getDiscount(), (int) (dp26), (int) (dp14));

        if (!TextUtils.isEmpty(itemData.getSold())) {

            holder.tvGoodsSale.setText(NumberUtils.formatSoldNum(itemData.getSold()) + "人付款");
        } else {
            holder.tvGoodsSale.setText("");
        }


        holder.flMiniGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the fast-click check, so a dropped tap is still
                // reported; rank is position minus firstMiniGoodsPosition.
                TvDetailHalfUT.utADVGuessLikeItemClick("ztc".equals(itemData.getType()), position - firstMiniGoodsPosition, itemData.getTid(), itemData.getTitle(), itemData.getShopId(), itemData.getSellerId());

                if (Utils.isFastClick()) {
                    return;
                }
                DetailHalfWrapper.getInstance(context).showNewGoodsDetailPage(itemData, false, bizCode);


            }
        });

    }

    /**
     * Binds an activity entry card showing the item's picture or a fixed default one; its click
     * opens the item's uri and hides the panel.
     */
    private void executeAdvActivityViewHolder(AdvActivityViewHolder holder, int position) {
        GoodItem itemData = goodsItems.get(position - 1);

        String picUrl = "";
        if (TextUtils.isEmpty(itemData.getPicUrl())) {
            picUrl = "https://static.example/product/adv_enter_default.png";
        } else {
            picUrl = itemData.getPicUrl();
        }
        MImageLoader.getInstance().displayImage(context, picUrl, holder.ivAdvActivityEnter);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null uri the card does nothing on click; otherwise it reports, opens the
                // uri, then calls disappear(false).
                if (itemData.getUri() != null) {
                     UTAnalyUtils.handleClick(itemData.getReport(), context);
                    GarvoTraSDKInnerUri.parse(context, itemData.getUri());
                    DetailHalfWrapper.getInstance(context).disappear(false);
                }
            }
        });
        // Selected state and a 5% scale mark the focused card, and both are undone when focus
        // leaves.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.itemView.setSelected(true);
                    holder.itemView.setScaleX(1.05f);
                    holder.itemView.setScaleY(1.05f);
                } else {
                    holder.itemView.setSelected(false);
                    holder.itemView.setScaleX(1);
                    holder.itemView.setScaleY(1);
                }
            }
        });
    }

    /**
     * Re-arms the guess-like exposure so the next mini-goods bind reports it again.
     */
    public void setExposeGuessLike(boolean expose) {
        isExposeGuessLike = expose;

    }

    /**
     * Re-arms first-item focus, scrolls to position 0 and rebinds, so the first full goods row to
     * bind takes focus again.
     */
    private void executeBottomViewHolder(BottomViewHolder holder) {

        holder.llGoBackTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isFocusFirstItem = true;

                tvRecyclerView.scrollToPosition(0);
                notifyDataSetChanged();

            }
        });
    }

    /**
     * Expands a goods row: shows buy and add-to-bag buttons, tags, and the coupon button only when
     * hasCoupon, records that flag in currentFocusedHasCoupon, and scales the card to 1.05.
     */
    private void showFocusStyle(GoodsViewHolder holder, boolean hasCoupon) {

        holder.flGoods.setSelected(true);
        // Radii of twice dp6 for the focused picture, against twice dp8 in the unfocused style.
        holder.rimgGoodsPic.setCorners(new float[]{dp6 * 2, dp6 * 2, 0, 0, dp6 * 2, dp6 * 2, 0, 0});
        holder.tvBuyBtn.setVisibility(View.VISIBLE);
        holder.tvAddbag.setVisibility(View.VISIBLE);

        if (hasCoupon) {
            currentFocusedHasCoupon = true;
            holder.tvCoupon.setVisibility(View.VISIBLE);
        } else {
            holder.tvCoupon.setVisibility(View.GONE);
            currentFocusedHasCoupon = false;
        }

        TvBuyLog.i(TAG, "adapterPosition : " + holder.getAdapterPosition() + " ," + "hasCoupon :" + hasCoupon);
        holder.amvTags.setVisibility(View.VISIBLE);
        holder.flGoods.setScaleX(1.05f);
        holder.flGoods.setScaleY(1.05f);
        // Queues a redraw of the whole row after the visibility and scale changes.
        holder.itemView.postInvalidate();
        TvBuyLog.i(TAG, "adapterPosition : " + holder.getAdapterPosition() + " ," + "showFocusStyle");
    }

    /**
     * Collapses a goods row: hides buttons, tags and divider lines, restores scale 1 and uses
     * radii of twice dp8; the coupon flag is not touched.
     */
    private void showUnFocusStyle(GoodsViewHolder holder) {

        holder.flGoods.setSelected(false);
        holder.rimgGoodsPic.setCorners(new float[]{dp8 * 2, dp8 * 2, 0, 0, 0, 0, dp8 * 2, dp8 * 2});
        holder.tvBuyBtn.setVisibility(View.GONE);
        holder.tvAddbag.setVisibility(View.GONE);
        holder.tvCoupon.setVisibility(View.GONE);
        holder.amvTags.setVisibility(View.GONE);
        holder.vVad2LineLeft.setVisibility(View.GONE);
        holder.vVad2LineRight.setVisibility(View.GONE);
        holder.flGoods.setScaleX(1f);
        holder.flGoods.setScaleY(1f);
        TvBuyLog.i(TAG, "adapterPosition : " + holder.getAdapterPosition() + " ," + "showUnFocusStyle");
    }

    /**
     * Formats a numeric string to at most two decimals and sizes the integer and fraction apart,
     * e.g. "19.90" becomes "19.9" with "19" at integerTxtSize and ".9" at decTxtSize, while
     * "20.00" becomes "20" with no dot and is shown whole.
     */
    private void showGoodsPriceStyle(TextView textView, String price, int integerTxtSize, int decTxtSize) {


        // An empty price clears the text, so a recycled row does not keep the previous price.
        if (TextUtils.isEmpty(price)) {
            textView.setText("");
            return;
        }

        try {


            // Created on first use and reused for every later price.
            if (moneyDecimalFormat == null) {
                moneyDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            }

            // The format always uses '.' as the decimal separator, whatever the locale, so the
            // split below finds it.
            price = moneyDecimalFormat.format(Double.parseDouble(price));
            // Split on a literal dot; a value with no decimals yields one part and takes the else
            // branch.
            String[] splitStr = price.split("\\.");
            if (splitStr != null && splitStr.length > 1) {

                String integer = splitStr[0];

                SpannableString spannableString = new SpannableString(price);
                // Integer size covers characters before the dot; the decimal span starts at the
                // dot, so the dot itself is drawn small.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(integerTxtSize);
                spannableString.setSpan(sizeSpan, 0, integer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan decSizeSpan = new AbsoluteSizeSpan(decTxtSize);
                spannableString.setSpan(decSizeSpan, integer.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(spannableString);


            } else {
                // No dot: whole value at integer size, set on the view itself rather than through
                // a span.
                textView.setText(price);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, integerTxtSize);
            }
        } catch (NumberFormatException nfe) {
            // A price that does not parse as a number is shown unchanged at integer size.
            textView.setText(price);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, integerTxtSize);
        }


    }


    /**
     * Null is ignored and the old list kept; the adapter is not notified here, and the list is
     * later edited in place by load-more.
     */
    public void setData(List<GoodItem> goodsItems) {

        if (goodsItems == null) {
            return;
        }
        this.goodsItems = goodsItems;

    }

    /**
     * Null is ignored; the list is read when the load-more row is clicked.
     */
    public void setMoreData(List<GoodItem> moreGoodsItems) {

        if (moreGoodsItems == null) {
            return;
        }

        this.moreGoodsItems = moreGoodsItems;
    }


    public boolean isShowAllGoods() {
        return isShowAllGoods;
    }

    /**
     * Stays MAX_VALUE until getItemViewType has met a mini-goods row.
     */
    public int getFirstMiniGoodsPosition() {
        return firstMiniGoodsPosition;
    }

    public List<GoodItem> getGoodsItems() {
        return goodsItems;
    }

    public int getExposePosition() {
        return exposePosition;
    }

    @Override
    public int getItemCount() {
        // Header plus items plus bottom; with no list set there are no rows at all, not even the
        // header.
        return goodsItems == null ? 0 : goodsItems.size() + 2;
    }


    /**
     * Focus handler for mini-goods cards, the load-more text and the back-to-top row: mini cards
     * change picture radius and grow 8%, back-to-top selects its icon and text, other views grow
     * 5%, and losing focus resets scale to 1.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        int id = v.getId();
        if (id == R.id.fl_mini_goods) {
            RoundImageView roundImage = v.findViewById(R.id.rimg_goods_pic);
            if (hasFocus) {
                roundImage.setCorners(new float[]{dp6 * 2, dp6 * 2, dp6 * 2, dp6 * 2, 0, 0, 0, 0});
            } else {
                roundImage.setCorners(new float[]{dp8 * 2, dp8 * 2, dp8 * 2, dp8 * 2, 0, 0, 0, 0});
            }
        } else if (id == R.id.ll_goback_top) {
            ImageView imgIcon = v.findViewById(R.id.img_icon);
            TextView tvGoBackTop = v.findViewById(R.id.tv_goback_top);
            imgIcon.setSelected(hasFocus);
            tvGoBackTop.setSelected(hasFocus);
        }


        if (hasFocus) {
            if (id == R.id.fl_mini_goods) {
                v.setScaleX(1.08f);
                v.setScaleY(1.08f);
            } else {
                v.setScaleX(1.05f);
                v.setScaleY(1.05f);
            }
        } else {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }

    }

    /**
     * Reflects the last showFocusStyle call, which may belong to a row that has since lost focus.
     */
    public boolean isCurrentFocusedHasCoupon() {
        return currentFocusedHasCoupon;
    }


    /**
     * Receives the adapter as the focus listener for its back-to-top row.
     */
    static class BottomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llGoBackTop;

        public BottomViewHolder(@NonNull View itemView, View.OnFocusChangeListener onFocusChangeListener) {
            super(itemView);
            llGoBackTop = itemView.findViewById(R.id.ll_goback_top);
            llGoBackTop.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView tvLoadMore;


        /**
         * The two lists passed in are not kept; only the adapter is hooked up as the load-more
         * focus listener.
         */
        public LoadMoreViewHolder(@NonNull View itemView, VAdv2Adapter vAdv2Adapter, List<GoodItem> goodsItems, List<GoodItem> moreGoodsItems) {
            super(itemView);
            tvLoadMore = itemView.findViewById(R.id.tv_load_more);
            tvLoadMore.setOnFocusChangeListener(vAdv2Adapter);

        }
    }


    /**
     * Views of a full goods row; clGoods is made visible and llEmptyGoods hidden on every bind.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {

        FrameLayout flGoods;

        FrameLayout llEmptyGoods;

        ConstraintLayout clGoods;

        RoundImageView rimgGoodsPic;


        TextView tvAdTag;
        ImageView imgTaobaoTag;
        TextView tvGoodsTitle;

        AutoFitTextView tvGoodsPrice;

        TextView tvShopName;
        AutoFitTextView tvGoodsSale;

        AutoMaxViewLayout amvTags;

        View vVad2LineRight;

        View vVad2LineLeft;

        TextView tvBuyBtn;
        TextView tvAddbag;

        TextView tvCoupon;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);

            flGoods = itemView.findViewById(R.id.fl_goods);
            llEmptyGoods = itemView.findViewById(R.id.ll_empty_goods);
            clGoods = itemView.findViewById(R.id.cl_goods);
            rimgGoodsPic = itemView.findViewById(R.id.rimg_goods_pic);
            tvAdTag = itemView.findViewById(R.id.tv_ad_tag);
            imgTaobaoTag = itemView.findViewById(R.id.img_taobao_tag);
            tvGoodsTitle = itemView.findViewById(com.yunos.voice.R.id.tv_goods_title);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvGoodsPrice = itemView.findViewById(com.yunos.voice.R.id.tv_goods_price);
            tvGoodsSale = itemView.findViewById(R.id.tv_goods_sale);
            amvTags = itemView.findViewById(R.id.amv_tags);
            vVad2LineRight = itemView.findViewById(R.id.v_vad2_line_right);
            vVad2LineLeft = itemView.findViewById(R.id.v_vad2_line_left);

            tvBuyBtn = itemView.findViewById(R.id.tv_buy_btn);

            tvAddbag = itemView.findViewById(R.id.tv_addbag);

            tvCoupon = itemView.findViewById(R.id.tv_coupon);

            rimgGoodsPic.setDrawWay(RoundImageView.DrawWay.normal);
            // Spacing between tag views, set once per holder.
            amvTags.setHorizontalSpace(itemView.getContext().getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_2));
        }
    }

    static class MiniGoodsViewHolder extends RecyclerView.ViewHolder {
        FrameLayout flMiniGoods;
        FrameLayout llEmptyMiniGoods;

        ConstraintLayout clMiniGoods;
        RoundImageView rimgGoodsPic;


        TextView tvAdTag;
        ImageView imgTaobaoTag;
        TextView tvGoodsTitle;

        AutoFitTextView tvGoodsPrice;


        AutoFitTextView tvGoodsSale;

        /**
         * Hooks the adapter's onFocusChange to the card so it changes corners and scale on focus.
         */
        public MiniGoodsViewHolder(@NonNull View itemView, View.OnFocusChangeListener onFocusChangeListener) {
            super(itemView);

            flMiniGoods = itemView.findViewById(R.id.fl_mini_goods);
            llEmptyMiniGoods = itemView.findViewById(R.id.ll_empty_mini_goods);
            clMiniGoods = itemView.findViewById(R.id.cl_mini_goods);
            rimgGoodsPic = itemView.findViewById(R.id.rimg_goods_pic);
            tvAdTag = itemView.findViewById(R.id.tv_ad_tag);
            imgTaobaoTag = itemView.findViewById(R.id.img_taobao_tag);
            tvGoodsTitle = itemView.findViewById(com.yunos.voice.R.id.tv_goods_title);
            tvGoodsPrice = itemView.findViewById(com.yunos.voice.R.id.tv_goods_price);
            tvGoodsSale = itemView.findViewById(R.id.tv_goods_sale);


            flMiniGoods.setOnFocusChangeListener(onFocusChangeListener);
            rimgGoodsPic.setDrawWay(RoundImageView.DrawWay.normal);
        }
    }

    /**
     * Title text and icon are fixed when the holder is built; guess-like titles also get a top
     * margin, and the cast assumes the list's LayoutManager is a GridLayoutManager.
     */
    static class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        ImageView imgTitleIcon;
        TextView tvItemTitle;

        public ItemTitleViewHolder(@NonNull View itemView, boolean isGuessLike, String title) {
            super(itemView);
            imgTitleIcon = itemView.findViewById(R.id.img_title_icon);
            tvItemTitle = itemView.findViewById(R.id.tv_item_title);
            if (isGuessLike) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                lp.topMargin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.values_dp_24);
                tvItemTitle.setText("你可能还喜欢");
                imgTitleIcon.setBackgroundResource(R.drawable.tvdetail_half_vad2_item_guess_like_title);
            } else {
                // An empty search title falls back to a default label.
                if (TextUtils.isEmpty(title)) {
                    tvItemTitle.setText("同款宝贝");
                } else {
                    tvItemTitle.setText(title);
                }

                imgTitleIcon.setBackgroundResource(R.drawable.tvdetail_half_vad2_item_goods_title);
            }

        }
    }

    /**
     * The logo is chosen from UTAnalyUtils.Type; any value other than the two checked leaves the
     * logo unloaded.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        ImageView imgUserIcon;

        TextView tvUserNick;

        LinearLayout llUserLogin;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            imgLogo = itemView.findViewById(R.id.img_garvotra_icon);
            imgUserIcon = itemView.findViewById(R.id.img_user_icon);
            tvUserNick = itemView.findViewById(com.yunos.voice.R.id.tv_user_nick);
            llUserLogin = itemView.findViewById(R.id.ll_user_login);
            String skin = "";
            if (UTAnalyUtils.Type.equals("zalriria")) {
                skin = CommonConstans.buyVLogo;
            } else if (UTAnalyUtils.Type.equals("tvsearch")) {
                skin = CommonConstans.searchVLogo;
            }
            if (!TextUtils.isEmpty(skin)) {
                MImageLoader.getInstance().displayImage(imgLogo.getContext(), skin, imgLogo);
            }

            // Focus swaps nickname and avatar for a white action prompt; losing focus restores
            // nickname and avatar, or the login prompt, in the muted colour.
            llUserLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {

                        if (UserManager.isLogin()) {
                            tvUserNick.setText("  退出账号");
                        } else {
                            tvUserNick.setText("  账号登录");
                        }
                        imgUserIcon.setVisibility(View.GONE);
                        tvUserNick.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        if (UserManager.isLogin()) {
                            tvUserNick.setText(UserManager.getNickName());
                            imgUserIcon.setVisibility(View.VISIBLE);
                            MImageLoader.getInstance().displayImage(imgUserIcon.getContext(), UserManager.getProfilePhoto(), imgUserIcon);
                        } else {
                            imgUserIcon.setVisibility(View.GONE);
                            tvUserNick.setText("  账号登录");
                        }
                        tvUserNick.setTextColor(Color.parseColor("#8899bb"));
                    }
                }
            });

        }

        /**
         * Applies the same display rules as the focus listener but from the current focus state;
         * the text colour is only set in the logged-in focused branch.
         */
        public void refreshUI() {


            if (imgUserIcon == null || tvUserNick == null) {
                return;
            }

            if (UserManager.isLogin()) {
                if (llUserLogin.isFocused()) {
                    imgUserIcon.setVisibility(View.GONE);
                    tvUserNick.setText("  退出账号");
                    tvUserNick.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    imgUserIcon.setVisibility(View.VISIBLE);
                    MImageLoader.getInstance().displayImage(imgUserIcon.getContext(), UserManager.getProfilePhoto(), imgUserIcon);
                    tvUserNick.setText(UserManager.getNickName());
                }

            } else {
                imgUserIcon.setVisibility(View.GONE);
                tvUserNick.setText("  账号登录");
            }


        }

    }


    /**
     * Holder for one tag view, inflated without a parent so addView gives it the container's
     * default layout params.
     */
    static class TagItemViewHolder {
        View itemView;
        ImageView imgTagLine;
        TextView tvTagName;
        TextView tvTagValue;

        public TagItemViewHolder(Context context) {
            itemView = LayoutInflater.from(context).inflate(R.layout.tvdetail_half_vertical_vad2_goods_tag, null);
            imgTagLine = itemView.findViewById(R.id.img_tag_line);
            tvTagName = itemView.findViewById(R.id.tv_tag_name);
            tvTagValue = itemView.findViewById(R.id.tv_tag_value);
        }
    }

    /**
     * Read only when a search title holder is created; set it before the list first lays out that
     * row.
     */
    public void setSearchGoodsTitle(String searchGoodsTitle) {
        this.searchGoodsTitle = searchGoodsTitle;
    }

    public void setOpenAdTag(boolean isOpenAdTag) {
        this.isOpenAdTag = isOpenAdTag;
    }

    /**
     * Both values go into add-to-bag reports, and bizCode into detail and coupon calls.
     */
    public void setBizCode(String pageName, String bizcode) {
        this.pageName = pageName;
        this.bizCode = bizcode;
    }


    /**
     * Reports exposure when a row is attached: mini-goods rows of type adc and activity rows of
     * type style_type_adv_goods send their item's report data. The range check skips the header
     * (index -1) and bottom (index size).
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        TvBuyLog.d(TAG, " holder.getAdapterPosition() = " + holder.getAdapterPosition());

        int position = holder.getAdapterPosition() - 1;
        if (goodsItems != null && goodsItems.size() > position && position >= 0 && holder instanceof MiniGoodsViewHolder) {
            GoodItem goodItem = goodsItems.get(position);
            if ("adc".equals(goodItem.getType())) {
                UTAnalyUtils.handleExpose(goodItem.getReport(), context);
            }
        } else if (goodsItems != null && goodsItems.size() > position && position >= 0 && holder instanceof AdvActivityViewHolder) {
            GoodItem goodItem = goodsItems.get(position);
            if ("style_type_adv_goods".equals(goodItem.getType())) {
                UTAnalyUtils.handleExpose(goodItem.getReport(), context);
            }
        }
    }

    /**
     * Holds the picture of an activity entry row; binding and click handling are in
     * executeAdvActivityViewHolder.
     */
    static class AdvActivityViewHolder extends RecyclerView.ViewHolder {

        RoundImageView ivAdvActivityEnter;

        public AdvActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAdvActivityEnter = itemView.findViewById(R.id.iv_adv_activity_enter);
        }
    }

}
