/*
 * Shows a small goods card made of a goods image, a title background image and a title text, all
 * filled in from a Data object handed to onBindData. Every constructor inflates the same layout
 * and looks up the three child views, so they exist before any binding happens. onBindData then
 * loads both images through TVImage with rounded corners and sets the title colour and text, while
 * the lifecycle and status callbacks do nothing.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TVGoodsTinyView extends FrameLayout implements IViewsLife {

    private ImageView ivGoods;
    private ImageView ivTitleBg;
    private TextView tvTitle;

    /**
     * Last Data accepted by onBindData; it stays null until the first matching bind and is what
     * getData returns.
     */
    private Data data;

    public static class Data extends ViewsData{

        private String goodsUrl;
        private String titleBg;
        private CharSequence title;
        /**
         * Title text is white unless setTitleColor is called.
         */
        private int titleColor = Color.WHITE;

        public Data() {
            super(20014);
        }

        /**
         * Each setter returns the same Data so a caller can chain them when building it.
         */
        public Data setGoodsUrl(String goodsUrl) {
            this.goodsUrl = goodsUrl;
            return this;
        }

        public Data setTitleBg(String titleBg) {
            this.titleBg = titleBg;
            return this;
        }

        public Data setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Data setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }
    }

    public TVGoodsTinyView(Context context) {
        super(context);
        initView();
    }

    public TVGoodsTinyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVGoodsTinyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TVGoodsTinyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates into this view itself, so the three children become its own content; every
     * constructor calls this before any data can be bound.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvviews_tiny_goods,this);
        ivGoods = findViewById(R.id.tiny_iv_good);
        ivTitleBg = findViewById(R.id.tiny_iv_title_bg);
        tvTitle = findViewById(R.id.tiny_tv_title);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        // Any other ViewsData type is ignored, leaving the shown content and the stored data as
        // they were.
        if (data instanceof Data) {
            this.data = (Data) data;
            int radius = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6);
            // The goods image gets the radius in the first two slots of the array and zero in the
            // last two, while the title background below gets the reverse, so each image rounds
            // only the corners the other leaves square.
            TVImage.show(TVImage.Builder.withString(getContext(), this.data.goodsUrl)
                            .roundedCornerRadii(new int[]{radius, radius, 0, 0}),
                    ivGoods);

            TVImage.show(TVImage.Builder.withString(getContext(), this.data.titleBg)
                            .roundedCornerRadii(new int[]{0, 0, radius, radius}),
                    ivTitleBg);

            tvTitle.setTextColor(this.data.titleColor);
            tvTitle.setText(this.data.title);
        }
    }

    @Override
    public void onStatus(int status) {

    }

    @Override
    public ViewsData getData() {
        return data;
    }
}
