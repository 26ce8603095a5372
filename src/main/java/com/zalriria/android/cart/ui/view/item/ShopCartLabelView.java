/*
 * Shows a label made of a text tag and an image tag, both from a layout inflated into this view.
 * Separate setters change the text, its color, its background and the image. setDataTVTb sets all
 * of them for a rebate label and shows a fixed fallback text when no description is given. A
 * background color becomes a GradientDrawable with rounded right corners and square left corners.
 */
package com.zalriria.android.cart.ui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;

import rca.rc.zalriria.R;

public class ShopCartLabelView extends RelativeLayout {

    private TextView tvTagTvTb;
    private ImageView ivTagTvTb;

    public ShopCartLabelView(Context context) {
        super(context);
    }

    public ShopCartLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCartLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(getContext());
    }

    public void initView(Context context) {
        // Inflates into this view, so findViewById on this view and on the returned view search
        // the same children.
        View inflate = inflate(getContext(), R.layout.tvcart_full_layout_item_label, this);
        ivTagTvTb = inflate.findViewById(R.id.iv_tag_tv_tb);
        tvTagTvTb = findViewById(R.id.tv_tag_tv_tb);
        ivTagTvTb = findViewById(R.id.iv_tag_tv_tb);
    }

    public void setIvTagTvTb(String imageUrl) {
        // An empty URL keeps the current image, whereas setDataTVTb hides the image view in that
        // case.
        if (!TextUtils.isEmpty(imageUrl)) {
            MImageLoader.getInstance().displayImage(getContext(), imageUrl, ivTagTvTb);
        }
    }

    public void setTvTagTvTb(String txt) {
        // Empty text is ignored, which leaves the previous text visible.
        if (!TextUtils.isEmpty(txt)) {
            tvTagTvTb.setText(txt);
        }
    }

    public void setTvTagTvTbColor(String txtColor) {
        // Color.parseColor accepts forms such as '#RRGGBB' or '#AARRGGBB'; an empty value falls
        // back to the label text color resource.
        if (!TextUtils.isEmpty(txtColor)) {
            tvTagTvTb.setTextColor(Color.parseColor(txtColor));
        } else {
            tvTagTvTb.setTextColor(getResources().getColor(R.color.tvcart_full_label_txt));
        }
    }

    public void setTvTagTvTbBgColor(String bgColor) {
        // Any exception, such as one from a string Color.parseColor cannot read, is swallowed and
        // the current background stays.
        try {
            if (!TextUtils.isEmpty(bgColor)) {
                float radius = 0;
                int strokeWidth = 0;
                int strokeColor = 0;

                int backGroundColor = Color.parseColor(bgColor);
                // Only the right corners get the 4dp radius, because top-left and bottom-left pass
                // 0; a stroke width of 0 draws no border.
                GradientDrawable gradientDrawable = getDrawable(radius, getResources().getDimensionPixelSize(R.dimen.values_dp_4), getResources().getDimensionPixelSize(R.dimen.values_dp_4), radius,
                        backGroundColor, strokeWidth, strokeColor);
                tvTagTvTb.setBackgroundDrawable(gradientDrawable);
            } else {
                tvTagTvTb.setBackgroundDrawable(null);
            }
        } catch (Throwable e) {

        }
    }

    private GradientDrawable getDrawable(float leftTopRadius,
                                         float rightTopRadius,
                                         float rightBottomRadius,
                                         float leftBottomRadius,
                                         int backgroundColor, int strokeWidth, int strokeColor) {
        // setCornerRadii takes an x and a y radius for each corner in the order top-left,
        // top-right, bottom-right, bottom-left, so each value is repeated to give circular
        // corners.
        float[] pressedRadii = new float[]{
                leftTopRadius,
                leftTopRadius,
                rightTopRadius,
                rightTopRadius,
                rightBottomRadius,
                rightBottomRadius,
                leftBottomRadius,
                leftBottomRadius
        };
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadii(pressedRadii);
        pressed.setColor(backgroundColor);
        pressed.setStroke(strokeWidth, strokeColor);
        return pressed;
    }

    /**
     * 设置返利标签
     *
     * @param imgUrl    图片地址
     * @param detailTip 描述
     */
    public void setDataTVTb(String imgUrl, String detailTip) {
        // Null and empty differ: null shows the fixed '此商品暂无返利' text, while empty hides the tag
        // with INVISIBLE so that it still takes up its space.
        if (detailTip == null) {
            tvTagTvTb.setText("");
            tvTagTvTb.setVisibility(View.VISIBLE);
            tvTagTvTb.setTextColor(getResources().getColor(R.color.tvcart_full_color_rebate));
            tvTagTvTb.setText("此商品暂无返利");
        } else {
            tvTagTvTb.setVisibility(TextUtils.isEmpty(detailTip) ? View.INVISIBLE : View.VISIBLE);
            tvTagTvTb.setTextColor(getResources().getColor(R.color.tvcart_full_color_rebate));
            // The 4dp horizontal padding is set only on this branch, when a description is given.
            tvTagTvTb.setPadding(getResources().getDimensionPixelSize(R.dimen.values_dp_4), 0, getResources().getDimensionPixelSize(R.dimen.values_dp_4), 0);
            tvTagTvTb.setText(detailTip);
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            ivTagTvTb.setVisibility(View.VISIBLE);
            // Clears the old image first so it does not show while the new one loads.
            ivTagTvTb.setImageDrawable(null);
            MImageLoader.getInstance().displayImage(getContext(), "" +
                    imgUrl, ivTagTvTb);
        } else {
            ivTagTvTb.setVisibility(View.GONE);
        }
    }
}
