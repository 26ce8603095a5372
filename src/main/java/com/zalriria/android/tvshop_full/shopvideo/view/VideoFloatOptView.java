/*
 * Shows a floating goods panel over video: a cover image, a title, a price drawn with mixed font
 * sizes, and a buy button whose look depends on focus. becomingInit must run first, because it
 * inflates the layout and finds the child views that every other method uses. setVideoGoodsItem
 * binds goods and picks the button state from the shared hasFocus and isCarFocus flags.
 * showCarButton and switchOptFocus set those flags, and hideButton clears them. stopShow blocks
 * later focus changes and hides the whole view.
 */
package com.zalriria.android.tvshop_full.shopvideo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvshop_full.shopvideo.bean.FloatGoods;
import com.zalriria.android.tvviews.comb.TVIconBtnView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

/**
 * 视频层-浮层view
 */
public class VideoFloatOptView extends FrameLayout {
    private TVIconBtnView iconBtnCar;
    private ImageView ivGoodsCover;
    private TextView tvGoodsName;
    private TextView tvGoodsPrice;

    private FloatGoods curFloatGoods;
    /**
     * Guards becomingInit so the layout is inflated into this view at most once; the focus methods
     * do nothing until it is true.
     */
    private boolean haveInit = false;
    private boolean hasFocus = false;
    private boolean isCarFocus = false;
    /**
     * Set only by stopShow, and nothing here resets it, so after stopShow the button can never
     * take focus again.
     */
    private boolean focusStop = false;

    public VideoFloatOptView(Context context) {
        super(context);
    }

    public VideoFloatOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFloatOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoFloatOptView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Safe to call repeatedly; only the first call inflates the layout and sets up the button.
     */
    public void becomingInit() {
        if (haveInit) return;
        haveInit = true;
        LayoutInflater.from(getContext()).inflate(R.layout.tvshop_full_view_video_float_opt, this);
        iconBtnCar = findViewById(R.id.btn_icon_video_car);
        ivGoodsCover = findViewById(R.id.iv_video_goods_cover);
        tvGoodsName = findViewById(R.id.tv_video_goods_name);
        tvGoodsPrice = findViewById(R.id.tv_video_goods_price);
        iconBtnCar.onAttach();
        iconBtnCar.setFocusable(true);
    }

    /**
     * Needs a ConstraintLayout parent, or the cast throws; width 0 plus rightToRight 0 (the parent
     * id) collapses the button to the parent's right edge.
     */
    public void hideBuyBtnIcon(){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iconBtnCar.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.rightToRight= 0;
        iconBtnCar.setLayoutParams(layoutParams);
    }

    /**
     * With null goods the old cover, title and price stay, but the button is still rebound, with
     * the normal focus background and the label chosen by isLive.
     */
    public void setVideoGoodsItem(FloatGoods goods, boolean isLive) {
        if (goods != null) {
            this.curFloatGoods = goods;
            MImageLoader.getInstance().displayImage(getContext(), goods.getPictureUrl(), ivGoodsCover);
            tvGoodsName.setText(goods.getTitle());
            String displayPrice = goods.getDisplayPrice();
            if (TextUtils.isEmpty(displayPrice)) {
                // 没有价格
                tvGoodsPrice.setText("--");
            } else {
                try {
                    SpanUtils builder = SpanUtils.with(tvGoodsPrice);
                    String preSaleTag = "";
                    // 有价格
                    if (displayPrice.contains("到手约")) {
                        preSaleTag = "到手约";
                        displayPrice = displayPrice.replace(preSaleTag, "").trim();
                        if (goods.getDisplayPrice().startsWith("到手约")) {
                            builder.append(preSaleTag + " ").setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_16));
                        }
                    }
                    builder.append("¥ ").setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_16));
                    // index > 0 skips a leading "."; such a price, or one with no dot, is drawn
                    // entirely at 30dp.
                    int index = displayPrice.indexOf(".");
                    if (index > 0) {
                        builder.append(displayPrice.substring(0, index)).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_30));
                        builder.append(displayPrice.substring(index)).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_16));
                    } else {
                        builder.append(displayPrice).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_30));
                    }
                    // Checks the raw price, because displayPrice has already had the tag removed.
                    if (!TextUtils.isEmpty(preSaleTag) && goods.getDisplayPrice().endsWith("到手约")) {
                        builder.append(" " + preSaleTag).setFontSize(ViewsUtil.getDimen(R.dimen.values_dp_16));
                    }
                    // Builds the spans into tvGoodsPrice, the view passed to with; any exception
                    // above falls back to the raw price text.
                    builder.create();
                } catch (Exception e) {
                    e.printStackTrace();
                    tvGoodsPrice.setText(goods.getDisplayPrice());
                }
            }
        }
        // Pre-sale goods get their own focused background; the unfocused one is shared.
        int drawable = R.drawable.tvshop_full_video_float_opt_focus;
        if (goods != null && goods.isPreSale()) {
            drawable = R.drawable.tvshop_full_video_float_opt_pre_focus;
        }
        String text = isLive ? "去直播间" : "立即购买";
        iconBtnCar.onBindData(new TVIconBtnView.Data()
                .setTextData(new TVTextView.Data()
                        .setText(new StatusData<String>().setFocus(text))
                        .setTextColor(new StatusData<String>().setFocus("#FFFFFF"))
                        .setTextSizePX(new StatusData<Integer>().setFocus(getResources().getDimensionPixelSize(R.dimen.values_dp_24))))
                .setIconSize(new StatusData<Integer>().setSleep(getResources().getDimensionPixelSize(R.dimen.values_dp_36)))
                .setBackground(new StatusData<Drawable>()
                        .setSleep(getResources().getDrawable(R.drawable.tvshop_full_video_float_opt_unfocus))
                        .setFocus(getResources().getDrawable(drawable))));
        // If the button has focus, or the panel has none, it gets status 2 and the title and price
        // are shown; with no focus the unfocused background is also forced. Otherwise the button
        // gets status 0.
        if (isCarFocus || !hasFocus) {
            iconBtnCar.onStatus(2);
            tvGoodsName.setVisibility(View.VISIBLE);
            tvGoodsPrice.setVisibility(View.VISIBLE);
            if (!hasFocus) {
                iconBtnCar.setBackgroundResource(R.drawable.tvshop_full_video_float_opt_unfocus);
            }
        } else {
            iconBtnCar.onStatus(0);
        }
    }

    /**
     * Returns true only when this call actually moves focus onto the button, so the caller knows
     * if the key press was used here.
     */
    public boolean switchOptFocus(boolean isLeftKey) {
        if (!haveInit) return false;
        if (focusStop) return false;
        if (isCarFocus) return false;
        showCarButton();
        return true;
    }

    /**
     * Clears both flags, so the next setVideoGoodsItem takes the no-focus path; the button's
     * status is left as it is.
     */
    public void hideButton() {
        if (!haveInit) return;
        isCarFocus = false;
        hasFocus = false;
        if (iconBtnCar != null) {
            iconBtnCar.setBackgroundResource(R.drawable.tvshop_full_video_float_opt_unfocus);
        }
    }

    /**
     * Sets isCarFocus and hasFocus together, which makes setVideoGoodsItem keep the button at
     * status 2 on later rebinds.
     */
    public void showCarButton() {
        if (!haveInit) return;
        if (focusStop) return;
        if (isCarFocus) return;
        isCarFocus = true;
        hasFocus = true;
        iconBtnCar.onStatus(2);
        tvGoodsName.setVisibility(View.VISIBLE);
        tvGoodsPrice.setVisibility(View.VISIBLE);
    }

    public void stopShow() {
        focusStop = true;
        setVisibility(View.GONE);
    }

    public FloatGoods getCurFloatGoods() {
        return curFloatGoods;
    }

    public boolean isCarFocus() {
        return isCarFocus;
    }

    /**
     * Marks the first character and everything from the first "." on as 16 dip (true means dip
     * units); for "¥12.50", "¥" and ".50" are sized and "12" keeps the view's size. price must not
     * be empty, since the first span covers 0 to 1.
     */
    private CharSequence getPriceCharSequence(String price) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(price);
        int index = price.indexOf(".");
        builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (index != -1) {
            builder.setSpan(new AbsoluteSizeSpan(16, true), index, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
