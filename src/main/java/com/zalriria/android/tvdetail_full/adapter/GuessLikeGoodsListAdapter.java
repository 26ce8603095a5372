/*
 * Feeds a TV "guess you like" RecyclerView with three kinds of row: a head row at position 0, an
 * optional banner at position 1, and product cards after that. The list shape depends on the
 * banner field and the goods list, and these in turn drive getItemCount, getItemViewType and the
 * index math in onBindViewHolder. Binding tracks the furthest row reached in exposePosition and
 * the last focused view in lastSelectView, which callers read directly. Focus raises and enlarges
 * banner and goods cards, and clicks go to the GoodsListClickListener. Banner clicks are debounced
 * by NoDoubleListener.
 */
package com.zalriria.android.tvdetail_full.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.android.tvcommon.bean.GoodItem;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvcommon.util.DrawableUtil;
import com.zalriria.android.tvcommon.util.FormatUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;
import com.zalriria.android.tvdetail_full.bean.GuessLikeBannerBean;
import com.zalriria.android.tvimage_loader.TVImageTarget;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rca.rc.zalriria.R;

public class GuessLikeGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_BANNER = 1;
    private static final int VIEW_TYPE_GOODS = 2;
    private static final int VIEW_TYPE_HEAD = 3;

    private Context mContext;
    private List<GoodItem> goodList = new ArrayList<>();
    public View lastSelectView;

    /**
     * Highest row bound so far, with the banner row subtracted when a banner exists. setGoodList
     * resets it to 0 for a null or empty list.
     */
    public int exposePosition;
    private String title;
    private String subTitle;
    /**
     * A null banner means no banner row, which shifts every goods row up by one position.
     */
    private GuessLikeBannerBean banner;
    private GoodsListClickListener listener;

    public GuessLikeGoodsListAdapter(Context context, GoodsListClickListener listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_full_item_guess_like_banner, parent, false);
            holder = new BannerViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_full_item_guess_like_head, parent, false);
            holder = new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvdetail_full_item_guess_like_goods, parent, false);
            holder = new GoodsListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only grows as rows bind. For example, with a banner, binding position 5 while
        // exposePosition is 3 stores 4.
        if (position > exposePosition) {
            this.exposePosition = hasBanner() ? position - 1 : position;
        }
        //加上焦点效果
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The listener is replaced on every bind, and the equals check keeps the focus
                // frame tied to this holder's current item view.
                if (hasFocus && view.equals(holder.itemView)) {
                    lastSelectView = view;
                    if (holder instanceof BannerViewHolder) {
                        ((BannerViewHolder) holder).focusView.setVisibility(View.VISIBLE);
                        //显动画
                        view.setScaleX(1.05f);
                        view.setScaleY(1.05f);
                    } else if (holder instanceof GoodsListViewHolder) {
                        ((GoodsListViewHolder) holder).focusView.setVisibility(View.VISIBLE);
                        //显动画
                        view.setScaleX(1.05f);
                        view.setScaleY(1.05f);
                    }
                } else {
                    if (holder instanceof BannerViewHolder) {
                        ((BannerViewHolder) holder).focusView.setVisibility(View.GONE);
                    } else if (holder instanceof GoodsListViewHolder) {
                        ((GoodsListViewHolder) holder).focusView.setVisibility(View.GONE);
                    }
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
            }
        });
        if (holder instanceof BannerViewHolder) {
            // A new NoDoubleListener is made per bind, so its one-second click gap starts fresh
            // each time the banner row is rebound.
            holder.itemView.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (listener != null) {
                        listener.clickBanner(banner);
                    }
                }
            });
            ((BannerViewHolder) holder).setData(banner);
        } else if (holder instanceof GoodsListViewHolder) {
            // Removes the head row and, if present, the banner row. For example, with a banner,
            // position 2 maps to goods index 0, and without one, position 1 maps to index 0.
            final int itemPosition = position - (hasBanner() ? 2 : 1);
            final GoodItem good = goodList.get(itemPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickGoods(good, itemPosition);
                    }
                }
            });
            ((GoodsListViewHolder) holder).setData(good);
        } else if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).tvTitle.setText(!TextUtils.isEmpty(title) ? title : "宝贝不见了");
            ((HeadViewHolder) holder).tvSubTitle.setText(!TextUtils.isEmpty(subTitle) ? subTitle : "宝贝可能过期了，换个看看吧");
        }
    }

    @Override
    public int getItemCount() {
        // The head row is counted only when at least one good exists. With no goods and a banner
        // set, the count is 1 and position 0 binds as the head, not the banner.
        int count = goodList.size();
        if (count >= 1) {
            count++;//加一个head
        }
        if (banner != null) {
            count++;
        }
        return count;
    }

    public void setTitleAndSubTitle(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
        // Refreshes only the head row at position 0 rather than the whole list.
        notifyItemChanged(0);
    }

    public void setBanner(GuessLikeBannerBean banner) {
        this.banner = banner;
        // A full refresh is needed because adding or removing the banner shifts the position of
        // every goods row.
        notifyDataSetChanged();
    }

    /**
     * Clears the stored focus view, since the old rows are being replaced.
     */
    public void setGoodList(List<GoodItem> list) {
        lastSelectView = null;
        if (list == null || list.isEmpty()) {
            exposePosition = 0;
        }
        if (list != null) {
            // Keeps the caller's list object itself, so later changes the caller makes to it show
            // up here after the next notify.
            this.goodList = list;
        } else {
            // A null list empties the list currently held, which may be one a caller passed in
            // earlier.
            goodList.clear();
        }
        notifyDataSetChanged();
    }

    public List<GoodItem> getGoodList() {
        return goodList;
    }

    @Override
    public int getItemViewType(int position) {
        // The head is decided first, so position 0 is never the banner, even when the banner is
        // set.
        if (position == 0) {
            return VIEW_TYPE_HEAD;
        } else if (banner != null && position == 1) {
            return VIEW_TYPE_BANNER;
        } else {
            return VIEW_TYPE_GOODS;
        }
    }

    /**
     * With a banner, true only at position 1 (the banner row). Without one, true for positions 0
     * through 4.
     */
    public boolean isFistPosition(int position) {
        return (hasBanner() && getItemViewType(position) == VIEW_TYPE_BANNER) || (!hasBanner() && position < 5);
    }

    public boolean isHead(int position) {
        return getItemViewType(position) == VIEW_TYPE_HEAD;
    }

    public boolean isBanner(int position) {
        return getItemViewType(position) == VIEW_TYPE_BANNER;
    }

    public boolean hasBanner() {
        return banner != null;
    }

    /**
     * Holds the views for one product card and fills them from a GoodItem in setData.
     */
    public class GoodsListViewHolder extends RecyclerView.ViewHolder {
        FrameLayout parent;
        ImageView pic;
        TextView payNum;
        TextView title;
        TextView price;
        LinearLayout tagLl;
        TextView tagText;
        TextView tagPrice;
        View focusView;
        View adView;

        GoodsListViewHolder(View itemView) {
            super(itemView);
            parent = (FrameLayout) itemView.findViewById(R.id.fl_goods_parent);
            focusView = itemView.findViewById(R.id.v_goods_focus_bg);
            pic = itemView.findViewById(com.yunos.voice.R.id.iv_goods_pic);
            payNum = itemView.findViewById(R.id.tv_goods_pay_num);
            title = itemView.findViewById(com.yunos.voice.R.id.tv_goods_title);
            price = itemView.findViewById(com.yunos.voice.R.id.tv_goods_price);
            tagLl = itemView.findViewById(R.id.ll_goods_tag);
            tagText = itemView.findViewById(R.id.tv_goods_tag_text);
            tagPrice = itemView.findViewById(R.id.tv_goods_tag_price);
            adView = itemView.findViewById(R.id.v_goods_ad);
            // Builds a rounded background for the tag label, with a radius of 3dp and the divider
            // color.
            GradientDrawable gradientDrawable = DrawableUtil.getDrawable(mContext.getResources().getDimension(R.dimen.values_dp_3), mContext.getResources().getColor(
                    com.yunos.voice.R.color.tvcommon_venue_default_divide_color), 0x00000000, 0x00ffffff);
            // View.setBackground exists only from API 16, so older devices use the deprecated
            // setter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tagText.setBackground(gradientDrawable);
            } else {
                tagText.setBackgroundDrawable(gradientDrawable);
            }
            // The default image is drawn over a translucent color as the card's background, so it
            // shows while the picture loads or when loading fails.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), com.yunos.voice.R.drawable.tvcommon_iv_image_default);
            LayerDrawable layerDrawable = DrawableUtil.getImageLoadErrorDrawable(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_garvotra_white_15), bitmap, (int) (
                    mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_156) + 0.5f), (int) (mContext.getResources().getDimension(R.dimen.values_dp_30) + 0.5f));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                pic.setBackground(layerDrawable);
            } else {
                pic.setBackgroundDrawable(layerDrawable);
            }
        }

        public void setData(GoodItem goodItem) {
            String picUrl = goodItem.getPicUrl();
            if (!TextUtils.isEmpty(picUrl)) {
                // Requests a 320x320 variant first by appending the size suffix, and setImage
                // falls back to the raw URL if that variant fails.
                String bigPic = picUrl + "_320x320.jpg";
                setImage(pic, picUrl, bigPic);
            } else {
                // Clears any picture left over from a recycled row.
                pic.setImageDrawable(null);
            }
            title.setText(goodItem.getTitle());

            // Items of type "ztc" take their price from saleprice and their count from sell, and
            // show the ad marker. All other items use discount and sold, and hide the marker.
            if ("ztc".equals(goodItem.getType())) {
                price.setText(FormatUtil.formatPrice(goodItem.getSaleprice(), "¥#.##"));
                payNum.setText(getSold(goodItem.getSell()));
                adView.setVisibility(View.VISIBLE);
            } else {
                payNum.setText(getSold(goodItem.getSold()));
                price.setText(FormatUtil.formatPrice(goodItem.getDiscount(), "¥#.##"));
                adView.setVisibility(View.GONE);
            }
        }

        /**
         * Turns a sold count into a label. Unparseable or null input counts as 0.
         */
        private String getSold(String sold) {
            int value = 0;
            try {
                value = Integer.parseInt(sold);
            } catch (Exception e) {

            }
            // Counts below 1000 are shown as a plain number of payers.
            if (value < 1000) {
                return value + "人付款";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.000");
                // Formats the count in units of ten thousand to three decimals, then drops the
                // last digit. For example, 15000 gives "1.500", which becomes "1.50", and 1000
                // gives "0.10".
                String format = decimalFormat.format(value / 10000d);
                format = format.substring(0, format.length() - 1);
                return format + "万人付款";
            }
        }
    }

    /**
     * Holds the title and subtitle text views of the head row at position 0.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSubTitle;

        HeadViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(com.yunos.voice.R.id.tv_sub_title);
        }
    }

    /**
     * Holds the banner image and its focus frame. Its constructor sets a default banner image over
     * a translucent color as the background.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerView;
        FrameLayout parent;
        View focusView;

        BannerViewHolder(View itemView) {
            super(itemView);
            parent = (FrameLayout) itemView.findViewById(R.id.fl_banner_parent);
            focusView = itemView.findViewById(R.id.v_banner_focus_bg);
            bannerView = itemView.findViewById(R.id.iv_banner);
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tvdetail_full_iv_guess_like_banner_default);
            LayerDrawable layerDrawable = DrawableUtil.getImageLoadErrorDrawable(mContext.getResources().getColor(com.yunos.voice.R.color.tvcommon_garvotra_white_15), bitmap, (int) (
                    mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_260) + 0.5f), (int) (mContext.getResources().getDimension(com.yunos.voice.R.dimen.values_dp_48) + 0.5f));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bannerView.setBackground(layerDrawable);
            } else {
                bannerView.setBackgroundDrawable(layerDrawable);
            }
        }

        public void setData(GuessLikeBannerBean banner) {
            // Loads the banner picture straight from its URL, with no size variant or fallback.
            setImage(bannerView, banner.getPic());
        }
    }

    /**
     * Receives banner clicks with the banner bean, and goods clicks with the item and its index in
     * the goods list (not the adapter position).
     */
    public interface GoodsListClickListener {
        void clickBanner(GuessLikeBannerBean info);

        void clickGoods(GoodItem info, int position);
    }

    /**
     * Loads bigImageUrl into the view. If that load fails, it retries once with imageUrl through
     * the loader's ImageView overload.
     */
    private void setImage(final ImageView imageView, final String imageUrl, final String bigImageUrl) {
        if(imageView == null){
            return;
        }
        MImageLoader.getInstance().displayImage(mContext, bigImageUrl, new TVImageTarget() {
            @Override
            public void onResourceReady(BitmapDrawable drawable) {
                if (imageView == null) {
                    return;
                }
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                setImage(imageView, imageUrl);
            }
        });
    }

    /**
     * Hands the view to the loader directly, so the loader itself sets the image.
     */
    private void setImage(final ImageView iv, final String url) {
        MImageLoader.getInstance().displayImage(mContext, url, iv);
    }

    /**
     * 防快速点击类
     */
    public abstract class NoDoubleListener implements View.OnClickListener {

        private long lastClickTime = 0;

        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private static final String TAG = "NoDoubleListener";

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Only a click more than 1000 ms after the last accepted one goes through. Ignored
            // clicks do not update lastClickTime, so a rapid burst cannot extend the block.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            } else {
                TvBuyLog.w(TAG, "点击过快");
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }
}
