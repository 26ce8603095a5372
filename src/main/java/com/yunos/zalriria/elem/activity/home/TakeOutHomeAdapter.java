/*
 * Feeds a RecyclerView with category cells packed four to a row, then a title row, then
 * recommended restaurants two to a row, then a footer, or tip rows when restaurants or categories
 * are missing. getItemCount and getItemViewType work out the same row counts from the two lists.
 * onCreateViewHolder builds a view for each type, and onBindViewHolder maps a row position back to
 * a slice of one list. The setters only assign fields and never notify the RecyclerView, so the
 * caller must refresh it after changing data. The click listener is copied into holders when they
 * are created, so it should be set before the first rows are built.
 */
package com.yunos.zalriria.elem.activity.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.zalriria.elem.activity.home.views.CDOLinearLayout;
import com.yunos.zalriria.elem.activity.home.views.CategoryItemView;
import com.yunos.zalriria.elem.activity.home.views.RecommendRestaurantView;
import com.yunos.zalriria.elem.bo.entity.CategoryItem;
import com.yunos.zalriria.elem.bo.entity.RecommendRestaurant;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.ixravan.dev.android.logger.ZpLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Row order is fixed: category rows, then the title, then restaurant rows, then the footer. Every
 * position calculation below assumes this order.
 */
public class TakeOutHomeAdapter extends RecyclerView.Adapter {

    private List<CategoryItem> categoryItemList;
    private List<RecommendRestaurant> recommendRestaurants;
    /**
     * Read only when the footer (view type -2) is bound: true leaves the footer blank, and false
     * shows the no-more-items text.
     */
    private boolean hasNext = false;
    /**
     * While false, getItemCount returns 0, so no row is shown, not even a tip row.
     */
    private boolean dataReady = false;
    /**
     * Read only when a -4 tip view is created, where it picks the location-failure text over the
     * no-merchants text. A recycled tip view keeps whatever text it was created with.
     */
    private boolean noLocation = false;
    /**
     * Copied into each category and restaurant holder in onCreateViewHolder; holders created
     * before setItemClickListener is called keep the earlier value.
     */
    private ItemClickListener itemClickListener;

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setNoLocation(boolean noLocation) {
        this.noLocation = noLocation;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public interface ItemClickListener{
        void onClickCategory(CategoryItem item, int position);
        void onClickRestaurant(RecommendRestaurant item, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Keeps the caller's list reference, and rows are derived from it on every count and bind.
     * Changes to the list appear only after the caller refreshes the view.
     */
    public void setCategoryItemList(List<CategoryItem> categoryItemList) {
        this.categoryItemList = categoryItemList;
    }

    public void setRecommendRestaurants(List<RecommendRestaurant> recommendRestaurants) {
        this.recommendRestaurants = recommendRestaurants;
    }

    public boolean hasRestaurant() {
        return recommendRestaurants != null && !recommendRestaurants.isEmpty();
    }

    /**
     * Creates a list on first use and otherwise appends to whatever list was set. If that is the
     * caller's list, the caller's list grows and must support addAll.
     */
    public void appendRecommendRestaurants(List<RecommendRestaurant> recommendRestaurantsNew) {
        if (recommendRestaurants == null) {
            recommendRestaurants = new ArrayList<>();
        }
        recommendRestaurants.addAll(recommendRestaurantsNew);
    }

    /**
     * One formatter shared by every restaurant row, used by setStatus to render the closing time
     * as 24-hour hours and minutes.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    /**
     * Stable ids are plain positions (see getItemId), so an id names a row slot, not a particular
     * category or restaurant.
     */
    public TakeOutHomeAdapter() {
        setHasStableIds(true);
    }

    /**
     * Builds each view type named by getItemViewType: 0 for a category row, 1 for a restaurant
     * row, -1 for the title, and -8 or -4 for tip text. Any other type, which in practice is the
     * -2 footer, falls through to the plain text view at the end.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            // The row starts empty; CategoryViewHolder.bindItems inflates its cells on the first
            // bind and reuses them afterwards.
            CDOLinearLayout linearLayout = new CDOLinearLayout(parent.getContext());
            linearLayout.setChildrenDrawingOrderEnabled(true);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Clipping is off so scaled cells are not cut at the row edge; bindItems resets each
            // cell's scale to 1.
            linearLayout.setClipChildren(false);
            CategoryViewHolder categoryViewHolder = new CategoryViewHolder(linearLayout);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_16);
            categoryViewHolder.listener = itemClickListener;
            linearLayout.setLayoutParams(params);
            return categoryViewHolder;
        } else if (viewType == 1) {
            CDOLinearLayout linearLayout = new CDOLinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setClipChildren(false);
            RestaurantViewHolder restaurantViewHolder = new RestaurantViewHolder(linearLayout);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_20);
            linearLayout.setLayoutParams(params);
            restaurantViewHolder.listener = itemClickListener;
            return restaurantViewHolder;
        } else if (viewType == -1) {
            // Fixed title text for the restaurant section. It is not focusable, so focus moves
            // only between the category and restaurant cells.
            TextView titleShuffle = new TextView(parent.getContext());
            titleShuffle.setBackgroundColor(Color.TRANSPARENT);
            titleShuffle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_40));
            titleShuffle.setTextColor(0xffffffff);
            titleShuffle.setText("猜你喜欢");
            titleShuffle.setIncludeFontPadding(false);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_28);
            params.leftMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_16);
            params.bottomMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_20);
            titleShuffle.setLayoutParams(params);
            titleShuffle.setFocusable(false);
            return new EmptyViewHolder(titleShuffle);
        } else if (viewType == -8) {
            TextView tipTextView = new TextView(parent.getContext());
            tipTextView.setBackgroundColor(Color.TRANSPARENT);
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_32));
            tipTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tipTextView.setTextColor(0xb2ffffff);
            tipTextView.setText("附近没有外卖商家，努力覆盖中");
            tipTextView.setIncludeFontPadding(false);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_86);
            tipTextView.setLayoutParams(params);
            tipTextView.setFocusable(false);
            return new EmptyViewHolder(tipTextView);
        } else if (viewType == -4) {
            TextView tipTextView = new TextView(parent.getContext());
            tipTextView.setBackgroundColor(Color.TRANSPARENT);
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_32));
            tipTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tipTextView.setTextColor(0xb2ffffff);
            if (noLocation) {
                tipTextView.setText("Wi-Fi定位失败，请到右上角手动选择地址");
            } else {
                tipTextView.setText("附近没有外卖商家，努力覆盖中");
            }
            tipTextView.setIncludeFontPadding(false);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_260);

            tipTextView.setLayoutParams(params);
            tipTextView.setFocusable(false);
            return new EmptyViewHolder(tipTextView);
        }

        // Footer view with a fixed height; its text is set in onBindViewHolder from hasNext, not
        // here.
        TextView emptyView = new TextView(parent.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_32));
        emptyView.setTextColor(0xFFa2aaba);
        emptyView.setBackgroundColor(Color.TRANSPARENT);
        emptyView.setFocusable(false);
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_150)));
        return new EmptyViewHolder(emptyView);
    }

    /**
     * Turns the adapter position into list indices. Category row p covers categories 4p to 4p+3.
     * For restaurant rows, the category rows and the title row are subtracted first.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CategoryViewHolder) {
            List<CategoryItem> items = new ArrayList<>();
            // Example: position 1 gives initPosition 4, which asks for categories 4 to 7. With 6
            // categories only 4 and 5 exist, so the row binds two items.
            int initPosition = position * 4;
            for (int i = initPosition; i < initPosition +4; i++) {
                if (i < categoryItemList.size()) {
                    items.add(categoryItemList.get(i));
                }
            }
            ((CategoryViewHolder) viewHolder).bindItems(items, initPosition);
        } else if (viewHolder instanceof RestaurantViewHolder) {
            // Same row count as getItemCount. With 6 categories, row is 2, the title sits at
            // position 2 and restaurants start at position 3.
            int row = categoryItemList == null ? 0 : (categoryItemList.size() / 4 + (categoryItemList.size() % 4 > 0 ? 1 : 0));
            int categoryEmpty = row + 1;
            List<RecommendRestaurant> items = new ArrayList<>();
            // Example: with row 2, position 4 gives restaurantPosition 1 and initPosition 2,
            // binding restaurants 2 and 3. A final row for an odd count binds a single restaurant.
            int restaurantPosition = position - categoryEmpty;
            int initPosition = restaurantPosition * 2;
            for (int i = initPosition; i <= initPosition + 1; i++) {
                if (i < recommendRestaurants.size()) {
                    items.add(recommendRestaurants.get(i));
                }
            }
            ((RestaurantViewHolder) viewHolder).bindItems(items, format, initPosition);
        } else if (viewHolder instanceof EmptyViewHolder) {
            // Title and tip views keep the text set when they were created; only the footer is
            // re-texted here, because hasNext can change between binds.
            int viewType = getItemViewType(position);
            if (viewType == -2) {
                TextView textView = (TextView) viewHolder.itemView;
                textView.setText(hasNext ? "" : "亲，没有更多商品啦");
            }
        }
    }

    @Override
    public int getItemCount() {
        if (!dataReady) {
            return 0;
        }
        // Example: 6 categories give row = 2, and 5 restaurants give column = 3, so the count is 2
        // + 3 + 2 = 7 (two category rows, one title, three restaurant rows, one footer). With no
        // restaurants the category rows, the title and the no-merchants tip are counted, or only
        // the -4 tip when there are no categories either.
        int row = categoryItemList == null ? 0 : (categoryItemList.size() / 4 + (categoryItemList.size() % 4 > 0 ? 1 : 0));
        // Two restaurants per row, rounded up, matching the two-per-row slicing in
        // onBindViewHolder.
        int column = recommendRestaurants == null ? 0 : (recommendRestaurants.size() / 2 + recommendRestaurants.size() % 2);

        if (column == 0) {
            return row == 0 ? 1 : row + 2;
        }
        return row + column + 2;
    }

    /**
     * Must stay consistent with getItemCount and onBindViewHolder. Example: 6 categories and 5
     * restaurants give row 2 and column 3, so positions 0 to 6 get types 0, 0, -1, 1, 1, 1, -2.
     */
    @Override
    public int getItemViewType(int position) {
        int row = categoryItemList == null ? 0 : (categoryItemList.size() / 4 + (categoryItemList.size() % 4 > 0 ? 1 : 0));
        int column = recommendRestaurants == null ? 0 : (recommendRestaurants.size() / 2 + recommendRestaurants.size() % 2);
        // With no categories, position 0 is the -4 tip when restaurants are also absent; otherwise
        // it is the title, and restaurants start at position 1.
        if (position == 0 && row == 0) {
            if (column <= 0) {
                return -4;
            }
            return -1;
        } else if (position < row) {
            return 0;
        } else if (position == row) {
            return -1;
        } else if (position > row && column == 0) {
            return -8;
        } else if (position < row + 1 + column) {
            return 1;
        }
        // Only the last position, row + column + 1, reaches this line, and it becomes the footer.
        return -2;
    }

    /**
     * Matches setHasStableIds in the constructor; a slot keeps its id even when different content
     * is bound into it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One horizontal row of up to four category cells. Cells inflated on earlier binds are reused.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ItemClickListener listener;

        public CategoryViewHolder(LinearLayout container) {
            super(container);
            this.container = container;
        }

        /**
         * Works in three passes: hide the cells beyond the item count and reset every cell's
         * scale, inflate any cells still missing, then fill and wire each cell. initPosition is
         * the overall category index of the first cell and is used for click positions and
         * exposure event names.
         */
        public void bindItems(List<CategoryItem> items, int initPosition) {

            for (int i = 0; i < container.getChildCount(); i++) {
                // INVISIBLE rather than GONE keeps the space of spare cells, so a short last row
                // keeps its cells in the same columns as full rows.
                container.getChildAt(i).setVisibility(i < items.size() ? View.VISIBLE : View.INVISIBLE);
                container.getChildAt(i).setScaleX(1);
                container.getChildAt(i).setScaleY(1);
            }

            // Cells are never removed, so a holder keeps the largest cell count it has needed.
            // diff is zero or negative when enough cells already exist, and then the loop does not
            // run.
            int diff = items.size() - container.getChildCount();
            for (int i = 0; i < diff; i++) {
                CategoryItemView itemView = (CategoryItemView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_category, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = container.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4);
                params.rightMargin = container.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_24);
                container.addView(itemView, params);
            }

            for (int i = 0; i < items.size(); i++) {
                CategoryItem item = items.get(i);
                try {
                    CategoryItemView itemView = (CategoryItemView) container.getChildAt(i);
                    itemView.getTitleView().setText(item.name);
                    itemView.setFocusable(true);
                    // Icon priority: garvotraIcon URL, then a URL built from iconHash, then a flat
                    // placeholder colour. The placeholder also replaces any image left on a
                    // recycled view.
                    if (!TextUtils.isEmpty(item.garvotraIcon)) {
                        MImageLoader.getInstance().displayImage(itemView.getContext(),
                                item.garvotraIcon, itemView.getIconView());
                    } else if (!TextUtils.isEmpty(item.iconHash)) {
                        MImageLoader.getInstance().displayImage(itemView.getContext(),
                                ImgHash.buildUrlFromHash(item.iconHash), itemView.getIconView());
                    } else {
                        itemView.getIconView().setImageDrawable(new ColorDrawable(0x26d2b083));
                    }
                    // Index in the full category list, for example 4 + 1 = 5 for the second cell
                    // of row 1. Captured per cell so the click reports the right item.
                    int clickPosition = initPosition + i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickCategory(item, clickPosition);
                            }
                        }
                    });
                    // An exposure hit is sent on every bind of the cell. The spm suffix uses the
                    // cell's place in the row (d1 to d4), while the event name uses the overall
                    // index plus one.
                    Map<String, String> properties = Utils.getProperties();
                    properties.put("is_login", LoginHelperImpl.getJuLoginHelper().isLogin() ? "1" : "0");
                    properties.put("nav_name", item.name);
                    properties.put("spm", "a2o0j.13771661.nav.d" + (i + 1));
                    Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_Nav_" + (clickPosition + 1), properties);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

        }
    }

    /**
     * One row of up to two restaurant cards, reused with the same three passes as
     * CategoryViewHolder.
     */
    private static class RestaurantViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ItemClickListener listener;

        public RestaurantViewHolder(LinearLayout container) {
            super(container);
            this.container = container;
        }

        public void bindItems(List<RecommendRestaurant> items, SimpleDateFormat
                format, int initPosition) {

            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setVisibility(i < items.size() ? View.VISIBLE : View.INVISIBLE);
                container.getChildAt(i).setScaleX(1);
                container.getChildAt(i).setScaleY(1);
            }

            // New cards get a fixed 572 by 252 size passed through dp2px, with 12 on each side.
            // Existing cards keep their parameters.
            int diff = items.size() - container.getChildCount();
            for (int i = 0; i < diff; i++) {
                RecommendRestaurantView itemView = (RecommendRestaurantView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_recommend_restaurant, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UtilsDistance.dp2px(container.getContext(), 572), UtilsDistance.dp2px(container.getContext(), 252));
                params.leftMargin = UtilsDistance.dp2px(container.getContext(), 12);
                params.rightMargin = UtilsDistance.dp2px(container.getContext(), 12);
                container.addView(itemView, params);
                itemView.setFocusable(true);
            }

            for (int i = 0; i < items.size(); i++) {
                RecommendRestaurant item = items.get(i);
                try {
                    RecommendRestaurantView itemView = (RecommendRestaurantView) container.getChildAt(i);
                    itemView.tvTitle.setText(item.name);
                    // With no image hash, the empty-shop drawable is set directly, replacing a
                    // logo left on a recycled card. The same drawable also serves as the loader's
                    // placeholder and error image.
                    if (!TextUtils.isEmpty(item.imagePath)) {
                        String url = ImgHash.buildUrlFromHash(item.imagePath);
                        ZpLogger.d("test", "imagePath: " + url);
                        MImageLoader.getInstance().displayImage(itemView.getContext(), url,
                                itemView.ivLogo, R.drawable.elem_shopicon_empty, R.drawable.elem_shopicon_empty, 0);
                    } else {
                        itemView.ivLogo.setImageResource(R.drawable.elem_shopicon_empty);
                    }
                    itemView.tvRate.setText(item.rating);

                    // Color.parseColor throws on a malformed server colour. The error is logged
                    // here so the rest of the card (tags, sales, delivery line, comment, click
                    // listener) is still bound.
                    try {
                        setStatus(itemView.tvStatus, item, format);
                    } catch (Exception statusException) {
                        statusException.printStackTrace();
                    }

                    setTag(itemView.tagContainer, item);

                    // An absent order count clears text that a recycled card may still show.
                    if (item.recentOrderNum != null) {
                        itemView.tvSale.setText(String.format("月销%s笔", item.recentOrderNum));
                    } else {
                        itemView.tvSale.setText("");
                    }

                    StringBuilder stringBuilder = new StringBuilder();
                    // Formatting keys on the fractional part: under 0.01 prints no decimals, under
                    // 0.1 prints two, and anything else prints one. Example: 20.0 gives 起送 ¥ 20,
                    // and 20.05 gives 起送 ¥ 20.05. A null or unparsable value falls to the catch
                    // and is printed as the raw string.
                    float floatMinimumOrderAmount = 0;
                    try {
                        floatMinimumOrderAmount = Float.parseFloat(item.floatMinimumOrderAmount);
                        if (floatMinimumOrderAmount - (int)floatMinimumOrderAmount < 0.01f) {
                            stringBuilder.append(String.format("起送 ¥ %.0f", floatMinimumOrderAmount));
                        } else if (floatMinimumOrderAmount - (int)floatMinimumOrderAmount < 0.1) {
                            stringBuilder.append(String.format("起送 ¥ %.2f", floatMinimumOrderAmount));
                        } else {
                            stringBuilder.append(String.format("起送 ¥ %.1f", floatMinimumOrderAmount));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        stringBuilder.append(String.format("起送 ¥ %s", item.floatMinimumOrderAmount));
                    }
                    // The delivery fee uses the same three-way formatting as the minimum order
                    // amount, preceded by a separator.
                    float floatDeliveryFee = 0;
                    try {
                        floatDeliveryFee = Float.parseFloat(item.floatDeliveryFee);
                        if (floatDeliveryFee - (int)floatDeliveryFee < 0.01f) {
                            stringBuilder.append(String.format(" | 配送 ¥ %.0f", floatDeliveryFee));
                        } else if (floatDeliveryFee - (int)floatDeliveryFee < 0.1) {
                            stringBuilder.append(String.format(" | 配送 ¥ %.2f", floatDeliveryFee));
                        } else {
                            stringBuilder.append(String.format(" | 配送 ¥ %.1f", floatDeliveryFee));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        stringBuilder.append(String.format(" | 配送 ¥ %s", item.floatDeliveryFee));
                    }


                    // Lead time is added only when present, so the line has either two or three
                    // parts.
                    if (!TextUtils.isEmpty(item.orderLeadTime)) {
                        stringBuilder.append(String.format(" | %s分钟", item.orderLeadTime));
                    }

                    String content = stringBuilder.toString();

                    SpannableString spannableString = new SpannableString(content);
                    int index = 0;
                    // Tint every "|" separator
                    while ((index = content.indexOf("|", index)) != -1) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffd0d4dd);
                        spannableString.setSpan(foregroundColorSpan, index, index + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Moving past the match makes the next indexOf find the following
                        // separator instead of the same one again.
                        index++;
                    }

                    itemView.tvDelivery.setText(spannableString);

                    setComment(itemView.tvComment, item);

                    // Index in the full restaurant list, e.g. the second card of restaurant row 1
                    // is 2 + 1 = 3.
                    int clickPosition = initPosition + i;

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickRestaurant(item, clickPosition);
                            }
                        }
                    });

                    // The first loop reset every card's scale to 1, so a card that already has
                    // focus gets initscale again after being rebound.
                    if (itemView.hasFocus()) {
                        itemView.initscale();
                    }
                } catch (Exception e) {
                    // A failure on one card is logged and the loop goes on to bind the other card
                    // in the row.
                    e.printStackTrace();
                }
            }

        }

        /**
         * Fills the container's existing text children in order with up to five tags, skipping
         * tags with no code or a code starting with VIP_. Children left over are set to GONE. The
         * container must already hold as many TextView children as tags are shown.
         */
        private void setTag(LinearLayout tagContainer, RecommendRestaurant item) {
            int index = 0;

            if (item.supportTags != null && !item.supportTags.isEmpty()) {
                for (int i = 0; i < item.supportTags.size() && index < 5; i++) {
                    RecommendRestaurant.SupportTag supportTag = item.supportTags.get(i);
                    if (supportTag.tagCode == null || supportTag.tagCode.startsWith("VIP_")) {
                        continue;
                    }

                    TextView childView = (TextView) tagContainer.getChildAt(index);
                    // Tags of type "1" use the orange shade for both text and stroke, and every
                    // other type uses grey.
                    int color = "1".equals(supportTag.type) ? 0xffff4900 : 0xff606060;
                    childView.setTextColor(color);
                    childView.setBackgroundDrawable(RoundCornerDrawableUtil.getStrokeRoundRectDrawable(color, 0xffffffff, 1, UtilsDistance.dp2px(tagContainer.getContext(), 4)));
                    childView.setText(supportTag.text);
                    childView.setVisibility(View.VISIBLE);
                    index++;
                }
            }

            for (; index < tagContainer.getChildCount(); index++) {
                tagContainer.getChildAt(index).setVisibility(View.GONE);
            }
        }

        /**
         * Only the first recommend reason is shown. With none, the comment view becomes INVISIBLE,
         * so the card keeps its layout.
         */
        private void setComment(TextView tvComment, RecommendRestaurant item) {
            if (item.recommendReasons == null || item.recommendReasons.isEmpty()) {
                tvComment.setVisibility(View.INVISIBLE);
                return;
            }
            tvComment.setText(item.recommendReasons.get(0).reason);
            tvComment.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xfffef3eb, UtilsDistance.dp2px(itemView.getContext(), 4)));
            tvComment.setVisibility(View.VISIBLE);
        }

        /**
         * deliveryMode, when present, overrides the status code. Status 5, 9, 4 or 8, and 2 each
         * get fixed text and a background colour, and any other status hides the badge.
         * Color.parseColor can throw here, and the caller catches it.
         */
        private void setStatus(TextView tvStatus, RecommendRestaurant item, SimpleDateFormat format) {

            if (item.deliveryMode != null) {
                tvStatus.setText(item.deliveryMode.text);
                if (!TextUtils.isEmpty(item.deliveryMode.color)
                        && item.deliveryMode.isSolid) {
                    String color = item.deliveryMode.color;
                    // Server colours may arrive without the leading #, which parseColor needs; for
                    // example, ff6000 becomes #ff6000.
                    if (!color.startsWith("#")) {
                        color = String.format("#%s", color);
                    }
                    int padding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4);
                    tvStatus.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(Color.parseColor(color), padding));
                } else {
                    // A missing or non-solid colour gives a transparent background, replacing any
                    // badge background left on a recycled card.
                    tvStatus.setBackgroundColor(Color.TRANSPARENT);
                }

                if (!TextUtils.isEmpty(item.deliveryMode.textColor)) {
                    String textColor = item.deliveryMode.textColor;
                    if (!textColor.startsWith("#")) {
                        textColor = String.format("#%s", textColor);
                    }
                    tvStatus.setTextColor(Color.parseColor(textColor));

                }

                tvStatus.setVisibility(View.VISIBLE);
            } else if ("5".equals(item.status)) {
                tvStatus.setText(String.format("接受预定中,预计%s开始配送", item.nextBusinessTime));
                tvStatus.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xff63c300, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4)));
                tvStatus.setVisibility(View.VISIBLE);
            } else if ("9".equals(item.status)) {
                // Closing time is now plus closingCountDown seconds, shown as HH:mm; for example,
                // 1800 at 21:10 gives 21:40. An empty or non-numeric value leaves the time blank
                // in the text.
                String targetTime = "";
                if (!TextUtils.isEmpty(item.closingCountDown)) {
                    try {
                        int countDown = Integer.parseInt(item.closingCountDown);
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.SECOND, countDown);
                        Date date = calendar.getTime();
                        targetTime = format.format(date);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                tvStatus.setText(String.format("即将休息, 商家%s停止接单", targetTime));
                tvStatus.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xff84b0d9, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4)));
                tvStatus.setVisibility(View.VISIBLE);
            } else if ("4".equals(item.status) || "8".equals(item.status)) {
                tvStatus.setText("商家休息中，暂停接单");
                tvStatus.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xFFa2aaba, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4)));
                tvStatus.setVisibility(View.VISIBLE);
            } else if ("2".equals(item.status)) {
                tvStatus.setText("商家繁忙中，等餐时间可能延长");
                tvStatus.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xFFFF6000, itemView.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_4)));
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                tvStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holder for the title, tip and footer text views, which need no fields of their own.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
