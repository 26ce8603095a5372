/*
 * Shows a tag made of an icon and a text label, inflated into this layout in onFinishInflate. Each
 * setter changes one part: the icon from a URL, the text, the text color, or a background with two
 * rounded corners. setDataTVTb sets the text and the icon together, with a fixed red text color
 * and a fallback text for a null tag. The setters use views found in initView, so they must be
 * called after inflation.
 */
package com.zalriria.cart.page.item;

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

    public void initView(Context context){
        // Inflating with this as the root attaches the tag layout as a child of this view, and the
        // lookups below search it.
        View viewGoods = inflate(getContext(), R.layout.tvcartpage_layout_item_label, this);
        viewGoods.findViewById(R.id.iv_tag_tv_tb);
        tvTagTvTb = viewGoods.findViewById(R.id.tv_tag_tv_tb);
        ivTagTvTb = viewGoods.findViewById(R.id.iv_tag_tv_tb);
    }

    /**
     * 设置 icon
     */
    public void setIvTagTvTb(String data) {
        // An empty URL leaves the image the view already had.
        if(!TextUtils.isEmpty(data)) {
            MImageLoader.getInstance().displayImage(getContext(), data, ivTagTvTb);
        }
    }

    /**
     * 设置文本内容
     */
    public void setTvTagTvTb(String data) {
        // Empty text keeps the previous text.
        if(!TextUtils.isEmpty(data)) {
            tvTagTvTb.setText(data);
        }
    }

    public void setTvTagTvTbColor(String data) {
        if(!TextUtils.isEmpty(data)) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for other strings, which is not caught here.
            tvTagTvTb.setTextColor(Color.parseColor(data));
        } else {
            tvTagTvTb.setTextColor(0xFF202020);
        }
    }

    public void setTvTagTvTbBgColor(String data) {
        // Any failure, including a color string that cannot be parsed, is swallowed and leaves the
        // background as it was.
        try {
            if(!TextUtils.isEmpty(data)) {
                int parseColor = Color.parseColor(data);
                // The arguments 0, 4dp, 4dp, 0 give getDrawable's top-right and bottom-right
                // corners a 4dp radius and leave the left corners square. A stroke width of 0
                // draws no border.
                GradientDrawable drawable = getDrawable(0, getResources().getDimensionPixelSize(R.dimen.values_dp_4), getResources().getDimensionPixelSize(R.dimen.values_dp_4), 0, parseColor, 0, 0);
                tvTagTvTb.setBackgroundDrawable(drawable);
            }else {
                tvTagTvTb.setBackgroundDrawable(null);
            }
        } catch(Throwable e) {
        }
    }

    private GradientDrawable getDrawable(float left, float top, float right, float bottom, int color, int strokeWidth, int strokeColor) {
        // GradientDrawable takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so each parameter sets one corner in that order.
        float[] radius = new float[] { left, left, top, top, right, right, bottom, bottom };
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public void setDataTVTb(String pic,String tag){

        // A null tag shows a fallback text in red. An empty tag hides the text with INVISIBLE,
        // which keeps its space in the layout.
        if (tag == null){
            tvTagTvTb.setText("");
            tvTagTvTb.setVisibility(VISIBLE);
            tvTagTvTb.setTextColor(0xFFFF3333);
            tvTagTvTb.setText("此商品暂无返利");
        }else {
            tvTagTvTb.setVisibility(TextUtils.isEmpty(tag) ? INVISIBLE : VISIBLE);
            tvTagTvTb.setTextColor(0xFFFF3333);
            // The 4dp side padding is set only for a non-null tag, so the fallback text keeps
            // whatever padding the view had.
            tvTagTvTb.setPadding(this.getResources().getDimensionPixelSize(R.dimen.values_dp_4), 0, this.getResources().getDimensionPixelSize(R.dimen.values_dp_4), 0);
            tvTagTvTb.setText(tag);
        }
        if(!TextUtils.isEmpty(pic)) {
            ivTagTvTb.setVisibility(VISIBLE);
            ivTagTvTb.setImageDrawable(null);
            MImageLoader.getInstance().displayImage(getContext(), "" + pic, ivTagTvTb);
        } else {
            // With no picture the icon is GONE, and the space it used is freed.
            ivTagTvTb.setVisibility(GONE);
        }
    }
}
