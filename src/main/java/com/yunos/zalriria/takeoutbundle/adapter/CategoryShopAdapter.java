/*
 * Binds recommended restaurants into fixed-size cards inflated from a layout, each showing logo,
 * name, rating, monthly sales, a minimum-order, delivery-fee and lead-time line, up to five
 * support tags and the first recommendation reason. Binding also sends an exposure hit carrying
 * the shop id and 1-based position. A focused card is scaled up, and a click reports the adapter
 * position and restaurant to a weakly held listener. The list is supplied through
 * setRecommendRestaurants, which does not refresh the view itself.
 */
package com.yunos.zalriria.takeoutbundle.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.yunos.tv.core.util.Utils;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.request.utils.ImgHash;
import com.yunos.zalriria.elem.activity.home.RoundCornerDrawableUtil;
import com.yunos.zalriria.elem.bo.entity.RecommendRestaurant;
import com.yunos.tvtaobao.payment.utils.UtilsDistance;
import com.ixravan.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CategoryShopAdapter extends RecyclerView.Adapter {
    private List<RecommendRestaurant> recommendRestaurants;
    /**
     * Held weakly so the adapter does not keep the listener alive; null when no listener is set.
     */
    private WeakReference<ItemSelectListener> itemSelectListener;

    public void setItemSelectListener(@Nullable ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener == null ? null : new WeakReference<>(itemSelectListener);
    }

    public void setRecommendRestaurants(List<RecommendRestaurant> recommendRestaurants) {
        this.recommendRestaurants = recommendRestaurants;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are dropped; they are replaced
        // by fixed 944 x 228 dp params below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elemeshop, null);
        int width = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_944);
        int height = parent.getResources().getDimensionPixelSize(R.dimen.values_dp_228);
        view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new CategoryShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryShopViewHolder) {
            RecommendRestaurant shopInfo = recommendRestaurants.get(position);
            ((CategoryShopViewHolder) holder).inflateData(recommendRestaurants.get(position));
            Map<String, String> property = Utils.getProperties();
            // id is preferred and eid is used only when id is empty; if both are empty, no shop_id
            // is sent.
            if (!TextUtils.isEmpty(shopInfo.id)) {
                property.put("shop_id", shopInfo.id);
            } else if (!TextUtils.isEmpty(shopInfo.eid)) {
                property.put("shop_id", shopInfo.eid);
            }
            // 1-based, so the first card is reported as "1".
            property.put("P", "" + (position + 1));
            Utils.utExposeHit(Utils.utGetCurrentPage(), "Expose_ShopList", property);
        }
    }

    @Override
    public int getItemCount() {
        return recommendRestaurants == null ? 0 : recommendRestaurants.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot index, so it identifies a position rather than a particular
        // restaurant.
        return position;
    }

    public class CategoryShopViewHolder extends RecyclerView.ViewHolder {
        private ImageView shopLogo;
        private TextView shopTitle;
        private TextView shopRate;
        private TextView sale;
        private TextView shopInfo;
        private TextView distance;
        private TextView deliveryTag;
        private TextView commentArea;
        private LinearLayout tagArea;

        public CategoryShopViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            findViews();
        }

        private void findViews() {
            shopLogo = (ImageView) itemView.findViewById(R.id.shop_logo_imageview);
            shopTitle = (TextView) itemView.findViewById(R.id.shop_name);
            shopRate = (TextView) itemView.findViewById(R.id.tv_rate);
            sale = (TextView) itemView.findViewById(R.id.shop_month_sale);
            deliveryTag = (TextView) itemView.findViewById(R.id.shop_delivery);
            // Hidden when the holder is created; nothing in the bind steps here makes it visible.
            deliveryTag.setVisibility(View.INVISIBLE);
            shopInfo = (TextView) itemView.findViewById(R.id.shop_info);
            distance = (TextView) itemView.findViewById(R.id.take_out_delivery_distance);
            commentArea = (TextView) itemView.findViewById(R.id.comment);
            tagArea = (LinearLayout) itemView.findViewById(R.id.tag_container);
            itemView.setFocusable(true);
            // Set once per holder because the scale effect does not depend on the bound
            // restaurant.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        view.setScaleX(1.07f);
                        view.setScaleY(1.06f);
                    } else {
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                    }
                }
            });
        }

        public void inflateData(final RecommendRestaurant item) {
            shopTitle.setText(item.name);
            // With no image path the logo view is cleared. Likewise, a null recentOrderNum
            // clears the sale text.
            if (!TextUtils.isEmpty(item.imagePath)) {
                // The stored value is a hash that is turned into a URL before loading.
                String imagePath = ImgHash.buildUrlFromHash(item.imagePath);
                ZpLogger.d("test", "imagePath: " + imagePath);
                MImageLoader.getInstance().displayImage(shopLogo.getContext(),imagePath,shopLogo);
            } else {
                shopLogo.setImageDrawable(null);
            }
            shopRate.setText(item.rating);
            setTag(tagArea, item);
            if (item.recentOrderNum != null) {
                sale.setText(String.format("月销%s笔", item.recentOrderNum));
            } else {
                sale.setText("");
            }
            StringBuilder infoS = new StringBuilder();
            // Decimals depend on the fractional part: below 0.01 none, below 0.1 two, otherwise
            // one. For example "20.0" gives "20", "3.05" gives a fraction of about 0.05 and shows
            // "3.05", and "2.5" shows "2.5".
            try {
                float floatMoney = Float.parseFloat(item.floatMinimumOrderAmount);
                int intMoney = (int) floatMoney;
                float subMoney = floatMoney - intMoney;
                if (subMoney < 0.01f) {
                    infoS.append(String.format("起送 \u00a5 %.0f", floatMoney));
                } else if (subMoney < 0.1) {
                    infoS.append(String.format("起送 \u00a5 %.2f", floatMoney));
                } else {
                    infoS.append(String.format("起送 \u00a5 %.1f", floatMoney));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null amount makes parseFloat throw, and a non-numeric one fails to parse;
                // either way the raw value is shown, so null appears as "null".
                infoS.append(String.format("起送 \u00a5 %s", item.floatMinimumOrderAmount));
            }
            try {
                // Same decimal rule as the minimum-order amount, prefixed with a separator.
                float floatMoney = Float.parseFloat(item.floatDeliveryFee);
                int intMoney = (int) floatMoney;
                float subMoney = floatMoney - intMoney;
                if (subMoney < 0.01f) {
                    infoS.append(String.format(" | 配送 \u00a5 %.0f", floatMoney));
                } else if (subMoney < 0.1) {
                    infoS.append(String.format(" | 配送 \u00a5 %.2f", floatMoney));
                } else {
                    infoS.append(String.format(" | 配送 \u00a5 %.1f", floatMoney));
                }
            } catch (Exception e) {
                e.printStackTrace();
                infoS.append(String.format(" | 配送 \u00a5 %s", item.floatDeliveryFee));
            }
            // Lead time is appended only when present, so the line has one or two separators.
            if (!TextUtils.isEmpty(item.orderLeadTime)) {
                infoS.append(String.format(" | %s" + "分钟", item.orderLeadTime));
            }
            String infoText = infoS.toString();
            SpannableString spannableString = new SpannableString(infoText);
            // Marks each "|" separator with a grey span covering just that character, from i to
            // i+1; the search resumes after it, so every separator is colored.
            int start = 0;
            while (true) {
                int i = infoText.indexOf("|", start);
                if (i == -1) {
                    break;
                }
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffd0d4dd);
                start = i + 1;
                spannableString.setSpan(colorSpan, i, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            distance.setText(spannableString);
            setComment(commentArea, item);
            // Replaced on every bind so the click reports the current restaurant; the position is
            // read when the click happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemSelectListener != null && itemSelectListener.get() != null) {
                        itemSelectListener.get().onItemClicked(getAdapterPosition(), item);
                    }
                }
            });
        }

        private void setComment(TextView commentArea, RecommendRestaurant item) {
            // INVISIBLE rather than GONE keeps the comment's space in the card; only the first
            // reason is ever shown.
            if (item.recommendReasons == null || item.recommendReasons.isEmpty()) {
                commentArea.setVisibility(View.INVISIBLE);
            } else {
                commentArea.setText(item.recommendReasons.get(0).reason);
                commentArea.setBackgroundDrawable(RoundCornerDrawableUtil.getRoundCornerColorDrawable(0xfffef3eb, UtilsDistance.dp2px(itemView.getContext(), 4)));
                commentArea.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Fills child TextViews in order, starting at the first, and assumes the container has at
         * least as many TextView children as tags shown, up to five.
         */
        private void setTag(LinearLayout tagArea, RecommendRestaurant item) {
            int index = 0;
            if (item.supportTags != null && !item.supportTags.isEmpty()) {
                for (int i = 0; i < item.supportTags.size(); i++) {
                    RecommendRestaurant.SupportTag data = item.supportTags.get(i);
                    // Tags with no code or a code starting with "VIP_" are skipped without using a
                    // slot.
                    if (data.tagCode == null || data.tagCode.startsWith("VIP_")) {
                        continue;
                    }
                    // The limit is checked after the filter, so skipped tags do not count: for
                    // tags [VIP_a, b, c], b goes to child 0, c to child 1, and children from 2 on
                    // are hidden.
                    if (index >= 5) {
                        break;
                    }
                    TextView tagView = ((TextView) tagArea.getChildAt(index));
                    // Type "1" gets orange text and border; every other type is grey.
                    int color = "1".equals(data.type) ? 0xffff4900 : 0xff606060;
                    tagView.setTextColor(color);
                    tagView.setBackgroundDrawable(RoundCornerDrawableUtil.getStrokeRoundRectDrawable(color, Color.WHITE, 1, UtilsDistance.dp2px(tagArea.getContext(), 4)));
                    tagView.setText(data.text);
                    tagView.setVisibility(View.VISIBLE);
                    index++;
                }
            }
            // Hides the unused children so a recycled card does not keep the previous shop's tags.
            for (; index < tagArea.getChildCount(); index++) {
                tagArea.getChildAt(index).setVisibility(View.GONE);
            }
        }
    }

    public interface ItemSelectListener {
        public void onItemClicked(int position, @NonNull RecommendRestaurant shopInfo);
    }
}
