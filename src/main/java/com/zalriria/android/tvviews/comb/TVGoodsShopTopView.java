/*
 * Shows a goods header made of a title, a price, an optional rebate badge, an optional text tag,
 * and a picture loaded from a URL with its first four corner radii set to 8dp. All the work
 * happens in onBindData, which copies a Data object's public fields into the child views that
 * initView cached. onAttach, onDetach and onStatus do nothing, so the view does not react to focus
 * or status changes.
 */
package com.zalriria.android.tvviews.comb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.core.IViewsLife;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import rca.rc.zalriria.R;

/**
 * 组件-商品店铺顶部信息
 */
public class TVGoodsShopTopView extends FrameLayout implements IViewsLife {
    /**
     * 日志的Tag
     */
    private static final String TAG = "TVGoodsShopTopView";
    /**
     * 8dp，商品插画的圆角半径
     */
    int dp8 = ViewsUtil.getDimen(R.dimen.values_dp_8);
    /**
     * 数据
     */
    private Data data;
    /**
     * 组件根布局
     */
    private ConstraintLayout clGoodsShopTop;
    /**
     * 组件商品介绍的布局
     */
    private ConstraintLayout clGoodsInfo;
    /**
     * 组件商品标题
     */
    private TextView tvGoodsTitle;
    /**
     * 组件商品返利
     */
    private TVRebateView tvRebateView;
    /**
     * 组件商品插画
     */
    private ImageView ivGoodsPic;
    /**
     * 组件商品价格
     */
    private TextView tvGoodsPrice;
    /**
     * 组件商品的标签
     */
    private TextView tvGoodsTag;

    /**
     * Every constructor calls initView, so the child views exist and onBindData can run right
     * after construction.
     */
    public TVGoodsShopTopView(Context context) {
        super(context);
        initView();
    }

    public TVGoodsShopTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVGoodsShopTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化的UI布局
     */
    private void initView() {
        // Inflates with attachToRoot set to true, so the layout becomes a child of this
        // FrameLayout and the findViewById calls below can find its views.
        LayoutInflater.from(getContext()).inflate(com.yunos.voice.R.layout.tvviews_goods_shop_top,this,true);
        clGoodsShopTop = findViewById(com.yunos.voice.R.id.cl_goods_shop_top);
        clGoodsInfo = findViewById(com.yunos.voice.R.id.cl_goods_info);
        tvGoodsTitle = findViewById(com.yunos.voice.R.id.tv_goods_title);
        // The rebate badge is a TVRebateView declared in the layout and rebound in place. This
        // differs from the goods card, which creates its rebate views in code.
        tvRebateView = findViewById(com.yunos.voice.R.id.tv_rebate_view_goods_shop_top);
        tvGoodsPrice = findViewById(com.yunos.voice.R.id.tv_goods_price);
        ivGoodsPic = findViewById(com.yunos.voice.R.id.iv_goods_pic);
        tvGoodsTag = findViewById(com.yunos.voice.R.id.tv_goods_tag);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onBindData(ViewsData data) {
        // An argument that is not a Data is ignored, so the previous binding stays in place.
        if(data instanceof Data){
            this.data=(Data) data;

//商品名称
            if(!TextUtils.isEmpty(this.data.goodsTitle)){
                // A null or empty title is set to "" so that text from an earlier bind never
                // remains. The price below follows the same rule.
                tvGoodsTitle.setText(this.data.goodsTitle);
            }else{
                tvGoodsTitle.setText("");
            }

//商品价格
            if(!TextUtils.isEmpty(this.data.goodsPrice)){
                tvGoodsPrice.setText(this.data.goodsPrice);
            }else{
                tvGoodsPrice.setText("");
            }

//商品返利  有数据时回显并且显示，否则不显示
            if(this.data.rebateData != null){
                // The badge is bound before it is shown. A null rebateData hides the badge but
                // does not clear what it last displayed.
                tvRebateView.onBindData(this.data.rebateData);
                tvRebateView.setVisibility(VISIBLE);
            }else{
                tvRebateView.setVisibility(GONE);
            }

//商品标签  Drawable背景，字体 两个都不为空，才显示
            if(this.data.goodsTag != null && this.data.txtTag != null){
                // Only null is checked here, so an empty txtTag still shows the tag with its
                // background.
                tvGoodsTag.setBackground(this.data.goodsTag);
                tvGoodsTag.setText(this.data.txtTag);
                tvGoodsTag.setVisibility(VISIBLE);
            }else{
                tvGoodsTag.setVisibility(GONE);
            }

//商品插画
            TVImage.show(
                    TVImage.Builder.withString(getContext(),this.data.goodsPicUrl)
                            .roundedCornerRadii(
                                   dp8,dp8,dp8,dp8,
                                   0,0,0,0
                            )
                            ,ivGoodsPic
            );


        }
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onStatus(int type) {

    }

    @Override
    public ViewsData getData() {
        return this.data;
    }

    /**
     * Public fields with chainable setters. Fields left null make onBindData clear or hide the
     * matching view, except goodsPicUrl, which is passed to the image loader unchanged.
     */
    public static class Data extends ViewsData{
        public Data() {
            super(20026);
        }

        /**
         * 商品插画的url
         */
        public String goodsPicUrl;
        /**
         * 商品名称
         */
        public String goodsTitle;
        /**
         * 商品价格
         */
        public String goodsPrice;
        /**
         * 商品返利
         */
        public TVRebateView.Data rebateData;

        /**
         * 商品标签 - 背景
         */
        public Drawable goodsTag;
        /**
         * 商品标签 - 文字
         */
        public String txtTag;

        /**
         * 商品插画的url
         * @param goodsPicUrl 商品插画的url
         */
        public Data setGoodsPicUrl(String goodsPicUrl) {
            // The picture is loaded with 8dp on its first four corner radius values and 0 on the
            // remaining four.
            this.goodsPicUrl = goodsPicUrl;
            return this;
        }

        /**
         * 商品名称
         * @param goodsTitle 商品名称
         */
        public Data setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
            return this;
        }

        /**
         * 商品价格
         * @param goodsPrice 商品价格
         */
        public Data setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
            return this;
        }

        /**
         * 商品返利
         */
        public Data setRebateData(TVRebateView.Data rebateData) {
            // Setting null hides the rebate badge on the next bind.
            this.rebateData = rebateData;
            return this;
        }

        /**
         * 商品标签 - 背景
         * @param goodsTag  商品标签 -背景
         */
        public Data setGoodsTag(Drawable goodsTag) {
            // The tag appears only if txtTag is also non-null; this drawable is used as its
            // background.
            this.goodsTag = goodsTag;
            return this;
        }

        /**
         * 商品标签 - 文字
         * @param txtTag 商品标签 - 文字
         */
        public Data setTxtTag(String txtTag) {
            this.txtTag = txtTag;
            return this;
        }
    }
}
