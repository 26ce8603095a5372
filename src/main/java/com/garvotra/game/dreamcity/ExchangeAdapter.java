/*
 * Shows up to five exchange items in a RecyclerView, followed by one "more" tile; positions at or
 * past the item limit bind as the tile. setData stores the items and the scene config without
 * notifying observers, so the caller triggers the refresh, and it must run before any binding
 * because binding reads sceneConfig.styles. The first holder created resolves the tile size and
 * parses the style colors into fields that every later bind shares. Clicks go to
 * OnClickItemListener, and each item bind reports an exposure event through the analytics
 * delegate. ExchangeHolder.expand() enlarges a tile, and losing focus undoes it.
 */
package com.garvotra.game.dreamcity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.game.dreamcity.core.Utils;
import com.garvotra.game.dreamcity.core.XycConfig;
import com.garvotra.game.dreamcity.core.data.ConfigManager;
import com.garvotra.game.dreamcity.core.data.model.IExchangeItem;
import com.garvotra.game.dreamcity.core.data.model.SceneConfig;
import com.yunos.voice.R;

import java.util.List;
import java.util.Map;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeHolder> {
    private List<IExchangeItem> itemList;
    /**
     * Pixel sizes of the 150dp by 170dp tile; zero means not yet resolved from resources.
     */
    private int dp150 = 0;
    private int dp170 = 0;

    public void setClickItemListener(OnClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    private OnClickItemListener clickItemListener;

    public ExchangeAdapter() {
        // Ids are positions (see getItemId), so an id stays tied to a slot only while the list
        // order does not change.
        setHasStableIds(true);
    }

    public void setData(List<IExchangeItem> items, SceneConfig sceneConfig) {
        itemList = items;
        this.sceneConfig = sceneConfig;
    }

    @Override
    public ExchangeHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Resolved on the first holder creation, because the resources come from the parent passed
        // in here.
        if (dp150 == 0) {
            dp150 = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_150);
        }
        if (dp170 == 0) {
            dp170 = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_170);
        }

        // A priceColor of zero marks the styles as unparsed. If the price color fails to parse,
        // everything is retried on the next creation. If a later color fails, priceColor is
        // already set, so the remaining values keep their defaults for good.
        if (priceColor == 0) {
            try {
                priceColor = Color.parseColor(sceneConfig.styles.exchangeEntryItemPriceTxtColor);
                nameTxtColor = Color.parseColor(sceneConfig.styles.exchangeEntryTitleTxtColor);
                actionTxtColor = Color.parseColor(sceneConfig.styles.exchangeEntryActionTxtColor);
                String buttonColor = sceneConfig.styles.exchangeEntryBtnColor;
                // The button color is a "start,end" pair, for example "#FF8800,#FF4400" gives
                // start "#FF8800" and end "#FF4400". A value without a comma leaves both ends
                // null.
                String[] btnrgb = buttonColor.split(",");
                if (btnrgb.length > 1) {
                    actionButtonColorStart = btnrgb[0];
                    actionButtonColorEnd = btnrgb[1];
                }
            } catch (Throwable throwable) {
            }
        }

        // Inflated without a parent, so the XML root's layout size is not applied; the explicit
        // 150dp by 170dp params set below replace it.
        View view = LayoutInflater.from(parent.getContext()).inflate(rca.rc.zalriria.R.layout.dreamcity_ui_exchangeitem, null);
        final ExchangeHolder holder = new ExchangeHolder(view);
        // Only the loss of focus is handled here: it hides the button area and resets the scale
        // that ExchangeHolder.expand() applied.
        holder.focusContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    holder.btnArea.setVisibility(View.GONE);
                    holder.itemView.setScaleY(1f);
                    holder.itemView.setScaleX(1f);
                }
                // The parent is invalidated on every focus change so the child's change in scale
                // is redrawn.
                parent.invalidate();
            }
        });
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(dp150, dp170);
        holder.itemView.setLayoutParams(layoutParams);
        holder.focusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View type 0 is a real item; any other type is the "more" tile, which reports
                // onClickMore without a position.
                if (holder.getItemViewType() == 0) {
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION occurs while the adapter data is changing; such a click is
                    // dropped.
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    IExchangeItem exchangeItem = itemList.get(adapterPosition);
                    if (clickItemListener != null) {
                        clickItemListener.onClickItem(adapterPosition, exchangeItem);
                    }
                } else {
                    if (clickItemListener != null) {
                        clickItemListener.onClickMore();
                    }
                }
            }
        });
        return holder;
    }

    /**
     * Style values parsed once in onCreateViewHolder and reused by every bind; zero or null means
     * not parsed, or parsing failed.
     */
    private SceneConfig sceneConfig;
    int priceColor = 0;
    String actionButtonColorStart = null;
    String actionButtonColorEnd = null;
    int actionTxtColor = 0;
    int nameTxtColor = 0;

    @Override
    public void onBindViewHolder(ExchangeHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            IExchangeItem exchangeItem = itemList.get(position);
            // All item content, text included, is set only when an image loader is configured; the
            // analytics below run either way.
            if (XycConfig.getImageLoader() != null) {
                XycConfig.getImageLoader().loadInto(holder.itemView.getContext(), exchangeItem.getIconUrl(), false, false, holder.itemImg);
                XycConfig.getImageLoader().loadInto(holder.itemView.getContext(), sceneConfig.styles.energyIconS, false, false, holder.pointIcon);
                holder.priceText.setText(exchangeItem.getPrice());
                holder.itemName.setVisibility(View.VISIBLE);
                holder.actionText.setVisibility(View.VISIBLE);
                holder.moreText.setVisibility(View.INVISIBLE);
                holder.itemName.setTextColor(nameTxtColor);
                holder.actionText.setTextColor(actionTxtColor);
                holder.priceText.setTextColor(priceColor);
                holder.moreText.setTextColor(actionTxtColor);
                holder.itemName.setText(exchangeItem.getTitle());
                // For an invalid item, the status decides the sold-out icon and the button text. A
                // valid item hides the icon with GONE, while other statuses use INVISIBLE, which
                // keeps its space.
                if (!exchangeItem.isValid()) {
                    String status = exchangeItem.getStatus();
                    if ("NO_TARGET_BENEFIT".equals(status)) {
                        XycConfig.getImageLoader().loadInto(holder.itemView.getContext(), sceneConfig.styles.exchangeEntryItemNoStockIcon, true, false, holder.soldOut);
                        holder.soldOut.setVisibility(View.VISIBLE);
                    } else {
                        holder.soldOut.setVisibility(View.INVISIBLE);
                    }
                    // LESS_SOURCE_BENEFIT always shows the not-enough text; any other status falls
                    // through to comparing the user's points with the price.
                    if ("LESS_SOURCE_BENEFIT".equals(status)) {
                        holder.actionText.setText(sceneConfig.styles.exchangeEntryBtnTxtNotEnough);
                    } else {
                        //判断能量是否达到兑换标准
                        try {
                            // Both strings are parsed as integers: points "80" against price "100"
                            // shows the not-enough text, and points "120" shows the item's own
                            // button text. A value that is not numeric throws, and the item's
                            // button text is used.
                            if (Integer.parseInt(ConfigManager.getInstance().getPoints()) < Integer.parseInt(exchangeItem.getPrice())) {
                                holder.actionText.setText(sceneConfig.styles.exchangeEntryBtnTxtNotEnough);
                            } else {
                                holder.actionText.setText(exchangeItem.getBtnText());
                            }
                        } catch (Throwable e) {
                            holder.actionText.setText(exchangeItem.getBtnText());
                        }

                    }
                } else {
                    holder.soldOut.setVisibility(View.GONE);
                    holder.actionText.setText(exchangeItem.getBtnText());
                }

            }
            // Exposure is reported on every bind, so an item scrolled back into view is reported
            // again.
            if (XycConfig.getAnalyticDelegate() != null) {
                // Later puts win: item params can override bonus_type, while "p" and "title" are
                // written after them and always override item params with the same keys.
                Map<String, String> params = ConfigManager.getInstance().createCommonAnalyticParams();
                if (!TextUtils.isEmpty(exchangeItem.getBenefitType())) {
                    params.put("bonus_type", exchangeItem.getBenefitType());
                }
                Map<String, String> tmp = exchangeItem.getParams();
                if(tmp != null){
                    params.putAll(tmp);
                }
                // Position is reported 1-based, so the first item sends "1".
                params.put("p", "" + (position + 1));
                params.put("title",exchangeItem.getTitle());
                if (!TextUtils.isEmpty(exchangeItem.getShopId())){
                    params.put("shop_id",exchangeItem.getShopId());
                }

                XycConfig.getAnalyticDelegate().utExposeHit("Expose_homepage_bonus",params);
            }
        } else {
            // The "more" tile takes its background image and text from the scene styles and hides
            // the item's price, icon, name and action views.
            if (XycConfig.getImageLoader() != null) {
                XycConfig.getImageLoader().loadInto(holder.itemView.getContext(), sceneConfig.styles.exchangeEntryBtnBg, false, false, holder.itemImg);
            }
            holder.moreText.setText(sceneConfig.styles.exchangeEntryBtnTxt);
            holder.moreText.setTextColor(actionTxtColor);

            holder.priceText.setVisibility(View.INVISIBLE);
            holder.pointIcon.setVisibility(View.INVISIBLE);

            holder.itemName.setVisibility(View.INVISIBLE);
            holder.actionText.setVisibility(View.INVISIBLE);
            holder.moreText.setVisibility(View.VISIBLE);
        }
        // Both view types get a new gradient on each bind, with the corner radius from
        // Utils.resolve720PxSize(context, 4). If either color end is unset or cannot be parsed,
        // the drawable is null and the button area has no background.
        holder.btnArea.setBackgroundDrawable(getGradientDrawable(actionButtonColorStart, actionButtonColorEnd, Utils.resolve720PxSize(holder.itemView.getContext(), 4)));
    }

    /**
     * Builds a left-to-right, two-stop gradient with rounded corners. Any parse failure is printed
     * and yields null.
     */
    private static GradientDrawable getGradientDrawable(String colorStart, String colorEnd, int cornerRadius) {
        try {
            final int[] colors = new int[]{Color.parseColor(colorStart), Color.parseColor(colorEnd)};
            final GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            d.setCornerRadius(cornerRadius);
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list makes every position the "more" tile. An empty list has a count of
        // one, so only the tile shows.
        if (itemList == null || itemList.isEmpty()) {
            return 1;
        }
        // The first min(size, 5) positions are items. With 3 items, positions 0 to 2 are items and
        // 3 is the tile. With 8 items, positions 0 to 4 are items and 5 is the tile.
        int len = Math.min(itemList.size(), 5);
        if (position < len) {
            return 0;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the "more" tile, unlike an empty list.
        if (itemList == null) {
            return 0;
        }
        // One extra slot is added for the tile, capped at six: 3 items give 4, and 8 items give 6.
        return Math.min(itemList.size() + 1, 6);
    }

    /**
     * onClickItem receives the adapter position and item for real items; onClickMore is called for
     * the tile.
     */
    public interface OnClickItemListener {
        void onClickItem(int position, IExchangeItem item);

        void onClickMore();
    }

    /**
     * Caches the tile's child views, looked up by ids from two R classes.
     */
    public static class ExchangeHolder extends RecyclerView.ViewHolder {
        private View focusContainer;
        private ImageView itemImg;
        private TextView priceText;
        private TextView itemName;
        private TextView actionText;
        private TextView moreText;
        private ImageView pointIcon;
        private View btnArea;
        private ImageView soldOut;

        ExchangeHolder(View itemView) {
            super(itemView);
            focusContainer = itemView.findViewById(R.id.focuscontainer);
            itemImg = (ImageView) itemView.findViewById(R.id.item_img);
            pointIcon = (ImageView) itemView.findViewById(rca.rc.zalriria.R.id.pointicon);
            priceText = (TextView) itemView.findViewById(R.id.price);
            itemName = (TextView) itemView.findViewById(R.id.name);
            actionText = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.action);
            moreText = (TextView) itemView.findViewById(rca.rc.zalriria.R.id.more);
            btnArea = itemView.findViewById(rca.rc.zalriria.R.id.btnarea);
            soldOut = (ImageView) itemView.findViewById(rca.rc.zalriria.R.id.soldout);
        }

        /**
         * Shows the button area and scales the tile to 1.2; the focus-loss listener set in
         * onCreateViewHolder restores both.
         */
        public void expand() {
            btnArea.setVisibility(View.VISIBLE);
            itemView.setScaleY(1.2f);
            itemView.setScaleX(1.2f);
        }
    }
}
