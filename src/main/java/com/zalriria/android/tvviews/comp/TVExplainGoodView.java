/*
 * A focusable TV card that shows a product image, title, rebate tag, price, optional top tag and a
 * buy-button background, all filled from a nested Data object. onBindData stores the Data, loads
 * the image in two passes and fills the child views. onStatus then applies the per-status colours,
 * backgrounds and child statuses. Focus changes call onStatus with 2 when focused and 0 otherwise,
 * and onStatus does nothing until some Data has been bound. initView inflates either the default
 * layout or one supplied by the caller, and any child id missing from that layout leaves its field
 * null so it is skipped.
 */
package com.zalriria.android.tvviews.comp;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.Priority;
import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageViewTarget;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.tvviews.each.TVPriceView;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

/**
 * 讲解宝贝
 */
public class TVExplainGoodView extends FocusShadowLayout implements IViewsLife {
    private TVImageView imgGood;
    private TextView tvTitle;
    private TVImageView imgBuyBg;
    private TVRebateView tvTag;
    private TVPriceView tvPrice;
    private TextView tvTopTag;
    /**
     * The last Data accepted by onBindData, read by onStatus and getData; it stays null until the
     * first bind, so status calls before then are ignored.
     */
    private Data data;

    public TVExplainGoodView(Context context) {
        super(context);
        initView(-1);
    }

    public TVExplainGoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public TVExplainGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(-1);
    }

    /**
     * Lets a caller use another layout with the same binding; the child ids looked up in initView
     * must exist there or those parts are skipped.
     */
    public TVExplainGoodView(Context context, int layoutId) {
        super(context);
        initView(layoutId);
    }

    public int goodImageSize() {
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_340);
    }

    /**
     * Corner radius for the first, thumbnail pass of the product image; the full-size pass uses
     * goodRadiusSize instead.
     */
    public int goodBlurRadiusSize() {
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_4);
    }

    public int goodRadiusSize() {
        return ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8);
    }

    @Override
    public void onAttach() {
        attachFrame();
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data == null) {
            return;
        }

        // Data of any other ViewsData type is silently ignored, and the previously bound data
        // stays in place.
        if (data instanceof Data) {
            this.data = (Data) data;
            if (imgGood != null) {
                // The old image is cleared and the placeholder background is shown before loading,
                // so a reused card does not keep the previous product's picture while the new one
                // loads.
                imgGood.setImageDrawable(null);
                imgGood.setBackgroundResource(R.drawable.tvviews_bg_explain_good_default);
                // The thumbnail URL is goodPicUrl with a fixed suffix, e.g. "a.jpg" becomes
                // "a.jpg_200x200q50.jpg"; if goodPicUrl is null, Java string concatenation gives
                // "null_200x200q50.jpg".
                String url = this.data.goodPicUrl + "_200x200q50.jpg";
                // Only the first two of the four radii are rounded; the last two are 0. This first
                // load runs at IMMEDIATE priority.
                TVImage.show(TVImage.Builder.withString(getContext(), url)
                        .centerCrop(true)//强制居中
                        .priority(Priority.IMMEDIATE)
                        .roundedCornerRadii(new int[]{goodBlurRadiusSize(), goodBlurRadiusSize(), 0, 0}),//四个角都可设置圆角
                        new TVImageViewTarget(imgGood) {
                    @Override
                    public void onResourceReady(BitmapDrawable resource) {
                        super.onResourceReady(resource);
                        imgGood.setImageDrawable(resource);
                        // Once the thumbnail is shown, a second load fetches goodPicUrl plus "?"
                        // with the memory cache skipped and replaces the thumbnail. It reads data
                        // when the callback fires, so if newer data was bound in the meantime, the
                        // newer URL is used.
                        TVImage.show(TVImage.Builder.withString(TVExplainGoodView.this.getContext(), TVExplainGoodView.this.data.goodPicUrl + "?")
                                .centerCrop(true)//强制居中
                                .skipMemoryCache(true)
                                .roundedCornerRadii(new int[]{goodRadiusSize(), goodRadiusSize(), 0, 0}),//四个角都可设置圆角
                                new TVImageViewTarget(imgGood) {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                super.onResourceReady(resource);
                                // The placeholder background is replaced by the loaded-state
                                // background only when the full-size image arrives.
                                imgGood.setBackgroundResource(R.drawable.tvviews_bg_explain_good);
                                imgGood.setImageDrawable(resource);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // If the thumbnail fails, the same full-size load is still tried; if that
                        // also fails, the placeholder background stays.
                        super.onLoadFailed(errorDrawable);
                        TVImage.show(TVImage.Builder.withString(TVExplainGoodView.this.getContext(), TVExplainGoodView.this.data.goodPicUrl + "?")
                                .centerCrop(true)//强制居中
                                .skipMemoryCache(true)
                                .roundedCornerRadii(new int[]{goodRadiusSize(), goodRadiusSize(), 0, 0}),//四个角都可设置圆角
                                new TVImageViewTarget(imgGood) {
                            @Override
                            public void onResourceReady(BitmapDrawable resource) {
                                super.onResourceReady(resource);
                                imgGood.setBackgroundResource(R.drawable.tvviews_bg_explain_good);
                                imgGood.setImageDrawable(resource);
                            }
                        });
                    }
                });
            }
            if (tvTitle != null) {
                tvTitle.setText(this.data.goodTitle);
            }
            if (tvTag != null) {
                tvTag.onBindData(this.data.rebateData);
            }
            if (tvPrice != null) {
                // The text is reset before binding, so the new price data starts from empty text.
                tvPrice.setText("");
                tvPrice.onBindData(this.data.priceData);
            }
            if (tvTopTag != null) {
                // A null or empty topTag hides the tag with GONE, so it takes no layout space.
                if (!TextUtils.isEmpty(this.data.topTag)) {
                    tvTopTag.setVisibility(VISIBLE);
                    tvTopTag.setText(this.data.topTag);
                    tvTopTag.setBackground(this.data.topTagDrawable);
                    tvTopTag.requestLayout();
                } else {
                    tvTopTag.setVisibility(GONE);
                }
            }
            // A card that already has focus keeps its focused status, so new StatusData values are
            // applied to it only on the next focus change; an unfocused card gets the Data's
            // default status at once.
            if (!isFocused()) {
                onStatus(this.data.getDefaultStatusType());
            }
        }
    }

    @Override
    public void onStatus(int status) {
        if (data == null) {
            return;
        }
        if (tvTag != null) {
            tvTag.onStatus(status);
        }
        if (tvPrice != null) {
            tvPrice.onStatus(status);
        }
        if (tvTitle != null) {
            // Each StatusData returns the value for the given status; the colour is a string
            // turned into a colour by ViewsUtil.parseColor.
            tvTitle.setBackground(data.titleBackground.getData(status));
            tvTitle.setTextColor(ViewsUtil.parseColor(data.titleColor.getData(status)));
        }
        if (imgBuyBg != null) {
            // The buy background is an image URL chosen by status and is loaded again on every
            // status change.
            TVImage.show(TVImage.Builder.withString(getContext(), data.background.getData(status)), imgBuyBg);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect lastFocusedRect) {
        super.onFocusChanged(focused, direction, lastFocusedRect);
        // The inherited frame highlight and this card's status are switched together, so focus
        // drives the child views and the StatusData lookups through the values 2 and 0.
        if (focused) {
            onFrameFocus(true);
            onStatus(2);//设置选中态
        } else {
            onFrameFocus(false);
            onStatus(0);//取消选中态
        }
    }

    @Override
    public void onDetach() {
    }

    private void initView(int layoutId) {
        if (layoutId == -1) {
            LayoutInflater.from(getContext()).inflate(R.layout.tvviews_card_explain_good, this);
        } else {
            LayoutInflater.from(getContext()).inflate(layoutId, this);
        }
        this.imgGood = (TVImageView) findViewById(R.id.imgGood);
        this.tvTitle = (TextView) findViewById(R.id.tvGoodTitle);
        this.imgBuyBg = (TVImageView) findViewById(R.id.imgBuyBg);
        this.tvTag = (TVRebateView) findViewById(R.id.tvTag);
        this.tvPrice = (TVPriceView) findViewById(R.id.tvPrice);
        this.tvTopTag = (TextView) findViewById(R.id.tvTopTag);
        // Focusable so the card can take D-pad focus and reach onFocusChanged;
        // setClipChildren(false) lets children draw beyond this layout's bounds.
        setFocusable(true);
        setClipChildren(false);
    }


    @Override
    public ViewsData getData() {
        return data;
    }

    /**
     * Holds the bind-time values with chainable setters that each return this. The fixed type code
     * 20017 is passed to ViewsData.
     */
    public static class Data extends ViewsData {
        private String goodPicUrl;
        private String goodTitle;
        private TVRebateView.Data rebateData;
        private TVPriceView.Data priceData;
        /**
         * The StatusData.DEFAULT() holders keep onStatus from dereferencing null when a caller
         * never sets these; a setter given null removes that guard.
         */
        private StatusData<String> background = StatusData.DEFAULT();
        private StatusData<Drawable> titleBackground = StatusData.DEFAULT();
        private StatusData<String> titleColor = StatusData.DEFAULT();
        private String topTag;
        private Drawable topTagDrawable;

        public Data() {
            super(20017);
        }

        public Data setGoodPicUrl(String goodPicUrl) {
            this.goodPicUrl = goodPicUrl;
            return this;
        }

        public Data setGoodTitle(String goodTitle) {
            this.goodTitle = goodTitle;
            return this;
        }

        public Data setPriceData(TVPriceView.Data priceData) {
            this.priceData = priceData;
            return this;
        }

        public Data setRebateData(TVRebateView.Data rebateData) {
            this.rebateData = rebateData;
            return this;
        }

        public Data setTitleBackground(StatusData<Drawable> titleBackground) {
            this.titleBackground = titleBackground;
            return this;
        }

        public Data setBackground(StatusData<String> background) {
            this.background = background;
            return this;
        }

        public Data setTitleColor(StatusData<String> titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Data setTopTag(String topTag) {
            this.topTag = topTag;
            return this;
        }

        public Data setTopTagDrawable(Drawable topTagDrawable) {
            this.topTagDrawable = topTagDrawable;
            return this;
        }
    }
}
