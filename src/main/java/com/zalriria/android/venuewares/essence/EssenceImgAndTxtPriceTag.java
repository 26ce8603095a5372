/*
 * Lays out a non-focusable horizontal row, aligned to the bottom, with an image followed by large
 * white text. The image has a fixed size and a right margin. Callers fill both views through the
 * getters and may resize the image with setImageViewHW.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.venuewares.VMUtil;

import rca.rc.zalriria.R;

public class EssenceImgAndTxtPriceTag extends LinearLayout {
    TextView textView;
    ImageView imageView;


    int dp16;
    int dp88;
    int dp36;
    int dp65;

    public EssenceImgAndTxtPriceTag(Context context) {
        this(context,null);
    }

    public EssenceImgAndTxtPriceTag(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceImgAndTxtPriceTag(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Descendant focus is blocked and the view itself is not focusable, so the row never takes
     * focus.
     */
    private void init(){
        setFocusable(false);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);

        dp16 = getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp36 = getResources().getDimensionPixelSize(R.dimen.values_dp_36);
        dp65 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_65);
        dp88 = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_88);

        textView = new TextView(getContext());
        imageView = new ImageView(getContext());
        // The children are added before their params are read: addView gives them default
        // LinearLayout params, which the cast below relies on.
        addView(imageView);
        addView(textView);

        LayoutParams lpImg = (LayoutParams) imageView.getLayoutParams();
        lpImg.height = dp36;
        lpImg.width = dp88;
        lpImg.rightMargin = dp16;
        imageView.setLayoutParams(lpImg);
        imageView.setAdjustViewBounds(true);

        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp65);
        // Dropping the font padding lets the bottom of the text line up more closely with the
        // bottom gravity of the row.
        textView.setIncludeFontPadding(false);
    }

    @Override
    public void focusableViewAvailable(View v) {
        if (VMUtil.isBinA(this, v)) {
            if (v != this) { //不相应子节点的请求
                return;
            }
        }
        super.focusableViewAvailable(v);
    }

    /**
     * Only mutates the existing params. Nothing here requests a layout, so the new size shows when
     * the next layout pass runs. Values are in pixels or LayoutParams constants.
     */
    public void setImageViewHW(int height, int width){
        LayoutParams lpImg = (LayoutParams) imageView.getLayoutParams();
        lpImg.height = height;
        lpImg.width = width;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
}
