/*
 * Shows a flash-sale item: an image, title, price texts, discount, end time and a progress bar,
 * all inflated from a layout resource. onBindData copies the texts, loads the image when a URL is
 * given, shows the progress bar only if it has data, and then applies the default status. Focus
 * changes switch between status 2 and status 0 through onStatus, which updates the discount
 * background and the root's background and scale. Clicks are routed to the listener stored in
 * Data.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.each.TVHorizontalProgressBar;
import com.yunos.voice.R;

/**
 *
 * 秒杀 view
*/
public class TVFlashSaleView extends FrameLayout implements IViewsLife {

    private TextView tvTitle;
    private TextView tvMoney;
    private TVHorizontalProgressBar progressBar;
    private TextView tvPay, tvDiscount, tvTime;
    private ImageView ivGood;
    /**
     * The inner root receives the background and scale, so status changes do not touch this
     * frame's own bounds.
     */
    private View clRoot;

    private Data data;

    public static class Data extends ViewsData {
        private String goodPicUrl;
        private String goodTile;
        private CharSequence goodMoney;
        private CharSequence goodPay;
        private CharSequence discount;
        private String endTime;
        private TVHorizontalProgressBar.Data progressBarData;
        /**
         * Called by this view's own click handler, with this TVFlashSaleView passed as the clicked
         * view.
         */
        private View.OnClickListener onClickListener;

        private StatusData<Drawable> discountBackground = StatusData.DEFAULT();
        private StatusData<Float> scale = StatusData.DEFAULT();
        private StatusData<Drawable> background = StatusData.DEFAULT();

        public Data() {
            // view 类型：秒杀
            super(20012);
        }

        public Data setGoodPicUrl(String picUrl) {
            goodPicUrl = picUrl;
            return this;
        }

        public Data setGoodTile(String goodTile) {
            this.goodTile = goodTile;
            return this;
        }

        public Data setGoodMoney(CharSequence goodMoney) {
            this.goodMoney = goodMoney;
            return this;
        }

        public Data setGoodPay(CharSequence goodPay) {
            this.goodPay = goodPay;
            return this;
        }

        public Data setDiscount(CharSequence discount) {
            this.discount = discount;
            return this;
        }

        public Data setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Data setDiscountBackground(StatusData<Drawable> background) {
            this.discountBackground = background;
            return this;
        }

        public Data setScale(StatusData<Float> scale) {
            this.scale = scale;
            return this;
        }

        public Data setBackground(StatusData<Drawable> background) {
            this.background = background;
            return this;
        }

        public Data setProgressBarData(TVHorizontalProgressBar.Data progressBarData) {
            this.progressBarData = progressBarData;
            return this;
        }
        /**
         * Stores the listener in this Data and returns it as Data, so chained setters keep the
         * Data type.
         */
        @Override
        public Data setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

    }

    public TVFlashSaleView(Context context) {
        super(context);
        init();
    }

    public TVFlashSaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVFlashSaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onAttach() {
        progressBar.onAttach();
    }

    @Override
    public void onBindData(ViewsData parent) {
        // A null argument returns early and leaves the previously bound content visible.
        if (parent == null) {
            return;
        }
        if (parent instanceof Data) {
            data = (Data) parent;
            tvTitle.setText(data.goodTile);
            tvMoney.setText(data.goodMoney);
            tvPay.setText(data.goodPay);
            tvTime.setText(this.data.endTime);
            tvDiscount.setText(data.discount);
            // An empty or null URL skips the load, so ivGood keeps whatever image it showed
            // before.
            if (!TextUtils.isEmpty(data.goodPicUrl)) {
                TVImage.show(TVImage.Builder.withString(getContext(), data.goodPicUrl), ivGood);
            }

            if (data.progressBarData != null) {
                progressBar.setVisibility(VISIBLE);
                progressBar.onBindData(data.progressBarData);
            } else {
                progressBar.setVisibility(GONE);
            }

            // Applied last, after the texts and progress bar are bound, so the first status
            // reflects the new data.
            onStatus(data.getDefaultStatusType());
        }
    }

    @Override
    public void onStatus(int status) {
        if (data == null) {
            return;
        }
        // The progress bar gets the status even when it is hidden because no progress data was
        // bound.
        progressBar.onStatus(status);
        tvDiscount.setBackgroundDrawable(data.discountBackground.getData(status));
        clRoot.setBackgroundDrawable(data.background.getData(status));
        clRoot.setScaleX(data.scale.getData(status));
        clRoot.setScaleY(data.scale.getData(status));
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    @Override
    public void onDetach() {
        progressBar.onDetach();
    }

    /**
     * Forwards directly to the bar without checking for bound data, so it works before or after
     * onBindData.
     */
    public void updateProgress(int value, String txt) {
        progressBar.updateProgress(value, txt);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_shop_flash_sale, this);
        ivGood = (ImageView) findViewById(R.id.tvviews_good_image);
        tvTitle = (TextView) findViewById(R.id.tvviews_good_title);
        tvDiscount = (TextView) findViewById(R.id.tvviews_tv_discount);
        tvMoney = (TextView) findViewById(R.id.tvviews_tv_money);
        tvPay = (TextView) findViewById(R.id.tvviews_tv_pay);
        tvTime = (TextView) findViewById(R.id.tvviews_tv_time);
        progressBar = (TVHorizontalProgressBar) findViewById(R.id.tvviews_flash_sale_progress);
        clRoot = findViewById(R.id.cl_root);
        // Focusable so that the focus listener below can drive the focused and normal statuses.
        setFocusable(true);
        // The click handler reads data at click time, so a later bind changes which listener runs.
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                if (data != null && data.onClickListener != null) {
                    data.onClickListener.onClick(TVFlashSaleView.this);
                }
            }
        });
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 2：焦点状态，0：普通状态
                if (hasFocus) {
                    // onStatus returns early until data is bound, so focus changes before binding
                    // have no visible effect.
                    onStatus(2);
                } else {
                    onStatus(0);
                }
            }
        });
    }

}
