/*
 * A RecyclerView adapter that shows a list of gifts as fixed-size cards, each with an image,
 * title, price, price unit and an exchange button. setGiftList must be called before the list can
 * show anything: it resolves the ConfigManager for a rule id, keeps the list only when one is
 * found, and reads the button colors from its style config. Binding then styles the button from
 * the login state, the stock flag and how the price compares with the current points. Clicks are
 * forwarded to an optional ItemClickListener, and a focused card is drawn larger.
 */
package com.garvotra.membership.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotra.membership.config.ConfigManager;
import com.garvotra.membership.data.model.Gift;
import com.garvotra.membership.data.model.StyleConfig;
import com.garvotra.membership.ui.util.DrawableUtil;
import com.garvotra.membership.ui.view.ProgressDrawable;

import java.util.List;

import rca.rc.zalriria.R;

public class ExchangeGiftsAdapter extends RecyclerView.Adapter<ExchangeGiftsAdapter.GiftViewHolder> {

    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Pixel sizes read once in the constructor: dp180 by dp324 is every card's width and height,
     * and dp6 is passed along with each button color to DrawableUtil.
     */
    int dp6;
    int dp180;
    int dp324;
    public ExchangeGiftsAdapter(Context context) {
        dp6 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_6);
        dp180 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_180);
        dp324 = context.getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_324);
        // Stable ids here are just positions (see getItemId), so an id follows the slot, not the
        // gift in it.
        setHasStableIds(true);
    }

    private List<Gift> giftList;
    private ConfigManager configManager;
    int btnBgColorNoLogin = 0;
    int btnTxtColorNoLogin = 0;
    int btnBgColorLogin = 0;
    int btnTxtColorLogin = 0;
    int btnProgressBgColor = 0;
    int btnProgressFgColor = 0;
    int btnProgressTxtColor = 0;
    int pointsColor = 0;
    int btnDisableColor = 0;
    int btnDisableTxtColor = 0;
    /**
     * If no ConfigManager exists for ruleId the list is dropped, getItemCount returns 0, and
     * onBindViewHolder never runs against a null configManager. No notify call is made here, so
     * the caller has to trigger the refresh.
     */
    public void setGiftList(String ruleId, List<Gift> giftList) {
        configManager = ConfigManager.getInstance(ruleId);
        this.giftList = configManager != null ? giftList : null;
        if(configManager != null) {
            // Each color is parsed on its own: one that is missing or malformed takes its
            // StyleConfig default and the others still apply. Without a style config they keep
            // their previous values, which start at 0 (fully transparent).
            try {
                btnBgColorNoLogin = parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnColorNoLogin, DEFAULT_STYLE.giftBtnColorNoLogin);
                btnTxtColorNoLogin = parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnTextColorNoLogin, DEFAULT_STYLE.giftBtnTextColorNoLogin);
                btnBgColorLogin = parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnColorLogin, DEFAULT_STYLE.giftBtnColorLogin);
                btnTxtColorLogin = parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnTextColorLogin, DEFAULT_STYLE.giftBtnTextColorLogin);
                btnProgressBgColor = parseColor(configManager.getActivityInfo().activity.styleConfig.giftProgressBgColor, DEFAULT_STYLE.giftProgressBgColor);
                btnProgressFgColor = parseColor(configManager.getActivityInfo().activity.styleConfig.giftProgressFgColor, DEFAULT_STYLE.giftProgressFgColor);
                btnProgressTxtColor = parseColor(configManager.getActivityInfo().activity.styleConfig.giftProgressTextColor, DEFAULT_STYLE.giftProgressTextColor);
                pointsColor = parseColor(configManager.getActivityInfo().activity.styleConfig.giftPointsTxtColor, DEFAULT_STYLE.giftPointsTxtColor);
                btnDisableColor = parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnColorNoStock, DEFAULT_STYLE.giftBtnColorNoStock);
                btnDisableTxtColor = parseColor(configManager.getActivityInfo().activity.styleConfig.giftBtnTextColorNoStock, DEFAULT_STYLE.giftBtnTextColorNoStock);
            } catch (Throwable t) {

            }
        }
    }

    /**
     * A fresh StyleConfig whose field values act as the fallback for each color string in the
     * activity's style config.
     */
    private static final StyleConfig DEFAULT_STYLE = new StyleConfig();

    /**
     * Color.parseColor throws on a null or unrecognized string, and the default is used instead.
     * If the default cannot be parsed either, that exception reaches the catch in setGiftList.
     */
    private static int parseColor(String color, String defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Throwable t) {
            return Color.parseColor(defaultColor);
        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent ignores the root layout params from the XML, which is why
        // fixed params are set on the next line.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.membership_ui_giftitem, null );
        itemView.setLayoutParams(new RecyclerView.LayoutParams(dp180, dp324));
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // A focused card is scaled by 8% and restored to normal size when focus leaves.
                view.setScaleX(hasFocus? 1.08f : 1f);
                view.setScaleY(hasFocus? 1.08f : 1f);
            }
        });
        final GiftViewHolder holder = new GiftViewHolder(itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null) {
                    // The position is looked up at click time, not captured at bind time, because
                    // the holder is reused for other items. NO_POSITION means the item was removed
                    // or a layout is pending.
                    int pos = holder.getAdapterPosition();
                    if(pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Gift gift = giftList.get(pos);
                    itemClickListener.onItemClick(pos, gift);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(GiftViewHolder giftViewHolder, int i) {
        Gift gift = giftList.get(i);

        // configManager is non-null here, since items only exist after setGiftList found a
        // manager.
        configManager.imageLoadV2Helper.disPlayImage(gift.imgUrl, giftViewHolder.itemImg);
        giftViewHolder.itemTitle.setText(gift.title);
        giftViewHolder.itemPriceUnit.setText(gift.priceUnit);
        // Concatenating with an empty string passes text, not an int, so setText does not treat
        // the price as a resource id.
        giftViewHolder.itemPrice.setText(gift.price+"");

        setupBtnBgDrawable(giftViewHolder, gift);
    }

    /**
     * The states are checked in order: out of stock wins over login, and only a logged-in user
     * sees the points comparison.
     */
    private void setupBtnBgDrawable(GiftViewHolder viewHolder, Gift gift) {
        boolean isLogin = configManager.userManagerHelper.isLogin();
        long points = configManager.getActivityInfo().powerCount;

        if(gift.isCanExchange()) {
            if(isLogin) {
                // Points come from the activity info on every bind, so a change in points shows
                // only after the items are rebound.
                if(gift.price > points) {
                    viewHolder.exchangeButton.setTextColor(btnProgressTxtColor);
                    // With price 500 and 320 points the label shows the shortfall 180 followed by
                    // the price unit.
                    viewHolder.exchangeButton.setText(String.format("还需%d%s", gift.price-points, gift.priceUnit));
                    viewHolder.exchangeButton.setBackgroundColor(Color.TRANSPARENT);
                    // The percentage multiplies before dividing so that integer division keeps
                    // precision: 100*320/500 = 64. With non-negative points the price here is
                    // greater than zero, so the result lies between 0 and 99.
                    ProgressDrawable progressDrawable = DrawableUtil.getProgressDrawable(btnProgressBgColor, btnProgressFgColor, dp6, (int)(100*points/gift.price));
                    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, progressDrawable});
                    viewHolder.exchangeButton.setBackgroundDrawable(layerDrawable);
                } else {
                    int bgColor = btnBgColorLogin;
                    int textColor = btnTxtColorLogin;
                    // Rebinding a recycled holder always replaces the background, text and text
                    // color, so no state from a previous gift carries over.
                    viewHolder.exchangeButton.setBackgroundDrawable(DrawableUtil.getRoundCornerDrawable(bgColor, dp6));
                    viewHolder.exchangeButton.setTextColor(textColor);
                    viewHolder.exchangeButton.setText("立即兑换");
                }
            } else {
                viewHolder.exchangeButton.setText("登录兑换");
                viewHolder.exchangeButton.setBackgroundDrawable(DrawableUtil.getRoundCornerDrawable(btnBgColorNoLogin, dp6));
                viewHolder.exchangeButton.setTextColor(btnTxtColorNoLogin);
            }
        } else {
            viewHolder.exchangeButton.setText("已兑光");
            viewHolder.exchangeButton.setBackgroundDrawable(DrawableUtil.getRoundCornerDrawable(btnDisableColor, dp6));
            viewHolder.exchangeButton.setTextColor(btnDisableTxtColor);
        }
    }

    @Override
    public int getItemCount() {
        // A missing list, either never set or dropped for lack of a ConfigManager, counts as
        // empty.
        return giftList == null? 0 : giftList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the card's child views. The image, title, price and unit ids come from
     * com.yunos.voice.R and the button id from the app's R, and the inflated layout has to contain
     * all five.
     */
    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImg;
        private TextView itemTitle;
        private TextView itemPrice;
        private TextView itemPriceUnit;
        private TextView exchangeButton;

        public GiftViewHolder(View view) {
            super(view);
            itemImg = view.findViewById(com.yunos.voice.R.id.img);
            itemTitle = view.findViewById(com.yunos.voice.R.id.item_title);
            itemPrice = view.findViewById(com.yunos.voice.R.id.item_price);
            itemPriceUnit = view.findViewById(com.yunos.voice.R.id.item_price_unit);
            exchangeButton = view.findViewById(R.id.btn_exchange);
        }

    }

    /**
     * Receives the adapter position at click time and the gift at that position in the current
     * list.
     */
    public interface ItemClickListener {
        public void onItemClick(int position, Gift gift);
    }
}
