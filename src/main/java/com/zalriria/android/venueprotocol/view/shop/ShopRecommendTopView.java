/*
 * Shows a focusable shop card with one picture and three goods slots, inflated from a layout into
 * this frame. The frame blocks focus from reaching its children, so the whole card is a single
 * focus target. Each focus change goes first to the superclass handling and then to an
 * ExtFocusChangeDispatcher that callers reach through its getter. The view binds no data itself:
 * callers get the picture and slot views through getters and fill each slot with data that
 * buildTvGoodsShopTopView builds from a GoodsTopModel, which in turn uses the static
 * buildRebateView for the first tag.
 */
package com.zalriria.android.venueprotocol.view.shop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalriria.android.tvviews.comb.TVGoodsShopTopView;
import com.zalriria.android.tvviews.comb.TVRebateView;
import com.zalriria.android.tvviews.core.StatusData;
import com.zalriria.android.tvviews.each.TVTextView;
import com.zalriria.android.tvviews.tools.DrawableUtil;
import com.zalriria.android.ui3.widget.BaseFocusFrame;
import com.zalriria.android.venueprotocol.view.goods.model.ZalriRiaTagItemMO;
import com.zalriria.android.venueprotocol.view.shop.model.GoodsTopModel;
import com.yunos.voice.R;

public class ShopRecommendTopView extends BaseFocusFrame {


    protected float scaleXY = 1.04f;
    protected float itemScaleXY = 1.1f;
    protected float bgn = 1.0f;

    private ImageView ivPic;

    protected TVGoodsShopTopView tvGoodsShopTopViewItem0;
    protected TVGoodsShopTopView tvGoodsShopTopViewItem1;
    protected TVGoodsShopTopView tvGoodsShopTopViewItem2;

    /**
     * Set in the field initializer, which runs once the superclass constructor returns and before
     * any constructor calls init(), so onFocusChanged never sees it null after construction.
     */
    private ExtFocusChangeDispatcher focusChangeDispatcher = new ExtFocusChangeDispatcher();

    public ShopRecommendTopView(Context context) {
        super(context);
        init();
    }

    public ShopRecommendTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShopRecommendTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewGroups skip their own onDraw by default; clearing this flag lets the frame draw
        // itself.
        setWillNotDraw(false);
        setFocusable(true);
        // Children can never take focus, so focus events arrive at this frame's onFocusChanged
        // rather than at a slot view.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the parent attaches the inflated children directly to this frame, and
        // the returned root is this frame, so findViews searches its own children.
        View root = inflater.inflate(R.layout.venuewares_shop_rec_top, this);
        findViews(root);
    }

    private void findViews(View root) {
        ivPic = root.findViewById(rca.rc.zalriria.R.id.iv_pic);
        // Field suffixes count from 0 while the layout ids count from 1: Item0 is
        // goods_shop_top_view_item1, and so on up to Item2 and item3.
        tvGoodsShopTopViewItem0 = root.findViewById(R.id.goods_shop_top_view_item1);
        tvGoodsShopTopViewItem1 = root.findViewById(R.id.goods_shop_top_view_item2);
        tvGoodsShopTopViewItem2 = root.findViewById(R.id.goods_shop_top_view_item3);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public ImageView getIvPic() {
        return ivPic;
    }

    /**
     * Builds data for one goods slot; goodsTopModel must be non-null. Only the first zalriria tag
     * is used. With a null or empty tag list, no rebate data is set.
     */
    public TVGoodsShopTopView.Data buildTvGoodsShopTopView(Context context, GoodsTopModel goodsTopModel) {
        TVGoodsShopTopView.Data data = new TVGoodsShopTopView.Data();
        data.setGoodsTitle(goodsTopModel.getTitle())
                .setGoodsPrice(goodsTopModel.getDisplayPrice())
                .setGoodsPicUrl(goodsTopModel.getPictureUrl());
        if (goodsTopModel.getZalririaTag() != null && goodsTopModel.getZalririaTag().size() > 0) {
            ZalriRiaTagItemMO zalriRiaTagItemMO = goodsTopModel.getZalririaTag().get(0);
            // buildRebateView returns null when the tag's msgNum is empty, so a tag list with
            // entries can still leave the rebate data null.
            data.setRebateData(buildRebateView(context, zalriRiaTagItemMO));
        }


        // Converted to pixels, because the radii below are pixel values.
        int dp_8 = context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_8);

        // In GradientDrawable's corner-radii order (x,y pairs for top-left, top-right,
        // bottom-right, bottom-left), this array rounds the top-left and bottom-right corners by
        // 8dp and leaves the other two square.
        Drawable drawable = DrawableUtil.Builder.create()
                .setStartColor(goodsTopModel.getTagBgStartColor())
                .setEndColor(goodsTopModel.getTagBgEndColor())
                .setOrientation(GradientDrawable.Orientation.TL_BR)
                .setRadiiArray(new float[]{dp_8, dp_8, 0, 0, dp_8, dp_8, 0, 0})
                .build();
        // The tag drawable is built and set even when the model's tag text is empty.
        data.setGoodsTag(drawable).setTxtTag(goodsTopModel.getTag());
        return data;
    }

    /**
     * lbValue must be non-null. TextUtils.isEmpty treats both null and "" as empty, so a tag with
     * no number yields no rebate data at all.
     */
    public static TVRebateView.Data buildRebateView(Context context, ZalriRiaTagItemMO lbValue) {
        if (TextUtils.isEmpty(lbValue.getMsgNum())) {
            return null;
        }
        int dp4 = context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_4);
        TVRebateView.Data rebateData = new TVRebateView.Data();
        // Text, size and color are stored only under the StatusData sleep entry. The size comes
        // from the sp_11 dimension, already in pixels.
        TVTextView.Data rebateRightTxtData = new TVTextView.Data().setText(new StatusData<String>().setSleep(lbValue.getMsgNum()))
                .setTextSizePX(new StatusData<Integer>().setSleep(context.getResources().getDimensionPixelSize(R.dimen.values_sp_11)))
                .setTextColor(new StatusData<String>().setSleep(lbValue.getMsgNumTxtColor()));
        rebateData.setTxtData(rebateRightTxtData);
        rebateData.setTagUrl(lbValue.getTagImg());
        // msgNum is known to be non-empty at this point, so only msgNumBgColor decides whether the
        // 4dp horizontal padding is added.
        if (!TextUtils.isEmpty(lbValue.getMsgNum()) && !TextUtils.isEmpty(lbValue.getMsgNumBgColor())) {
            rebateData.setPadding(dp4, 0, dp4, 0);
        }
        int dp3 = context.getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_3);
        if (!TextUtils.isEmpty(lbValue.getTagBgColor())) {
            // Passing tagBgColor as both gradient ends gives one flat color; dp3 is passed in
            // pixels.
            rebateData.setBackground(DrawableUtil.buildGradientDrawable(lbValue.getTagBgColor(), lbValue.getTagBgColor(), dp3));
        }
        return rebateData;
    }

    public ExtFocusChangeDispatcher getFocusChangeDispatcher() {
        return focusChangeDispatcher;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after the superclass handling and passes this frame as the view that changed focus.
        focusChangeDispatcher.doFocusChangeDispatch(gainFocus, direction, previouslyFocusedRect, this);
    }

    public TVGoodsShopTopView getTvGoodsShopTopViewItem0() {
        return tvGoodsShopTopViewItem0;
    }

    public TVGoodsShopTopView getTvGoodsShopTopViewItem1() {
        return tvGoodsShopTopViewItem1;
    }

    public TVGoodsShopTopView getTvGoodsShopTopViewItem2() {
        return tvGoodsShopTopViewItem2;
    }
}
