package com.zalriria.android.tvmine.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;

import rca.rc.zalriria.R;

/**
 * One entry card of the "mine" page (cart, orders, collects, follows, footprints, address, points,
 * banner ...): a background image, a title, a sub title and, for the cart, the picture of an item
 * in it. The page fills the texts and pictures and hands focus changes in through setFocusStatus.
 */
public class ItemLayoutForTVMine extends FrameLayout {
    private final ImageView ivItemBg;
    private final ImageView ivItemPic;
    private final TextView tvTitle;
    private final TextView tvSubTitle;

    public ItemLayoutForTVMine(Context context) {
        this(context, null);
    }

    public ItemLayoutForTVMine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        ivItemBg = new ImageView(context);
        ivItemBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivItemBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setVisibility(GONE);
        tvSubTitle = new TextView(context);
        tvSubTitle.setVisibility(GONE);
        texts.addView(tvTitle);
        texts.addView(tvSubTitle);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ivItemPic = new ImageView(context);
        ivItemPic.setVisibility(GONE);
        int picSize = getResources().getDimensionPixelSize(R.dimen.values_dp_160);
        addView(ivItemPic, new LayoutParams(picSize, picSize, android.view.Gravity.END | android.view.Gravity.BOTTOM));
    }

    public ImageView getIvItemBg() {
        return ivItemBg;
    }

    /** Shown only while show is true and there is a text. */
    public void setTvTitle(String title, boolean show) {
        tvTitle.setText(title);
        tvTitle.setVisibility(show && !TextUtils.isEmpty(title) ? VISIBLE : GONE);
    }

    /** null or empty hides the sub title (the logged-out state). */
    public void setTvSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
        tvSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /** The item picture shows only with a count above 0 and a picture url. */
    public void setIvItemPic(int count, String url) {
        if (count > 0 && !TextUtils.isEmpty(url)) {
            ivItemPic.setVisibility(VISIBLE);
            TVImage.show(TVImage.Builder.withString(getContext(), url), ivItemPic);
        } else {
            ivItemPic.setImageDrawable(null);
            ivItemPic.setVisibility(GONE);
        }
    }

    /** The focused card is framed and grown a little, as the page does for its order block. */
    public void setFocusStatus(View v, boolean hasFocus) {
        v.setBackgroundResource(hasFocus ? R.drawable.tvmine_item_select : 0);
        v.setScaleX(hasFocus ? 1.04f : 1f);
        v.setScaleY(hasFocus ? 1.04f : 1f);
    }
}
