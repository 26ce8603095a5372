/*
 * A horizontal row, not itself focusable, that shows an image followed by large white text, with
 * both aligned to the bottom. init creates and sizes the two children once, and callers fill them
 * through the getters. focusableViewAvailable also limits what reports about focusable children
 * reach the parent.
 */
package com.zalriria.android.venuewares;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.voice.R;

public class ImgAndTxtPriceTitle extends LinearLayout {

    TextView textView;
    ImageView imageView;

    int dp14,dp16,dp36,dp65,dp88;

    public ImgAndTxtPriceTitle(Context context) {
        this(context, null);
    }

    public ImgAndTxtPriceTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgAndTxtPriceTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        dp14 = getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        dp16 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_16);
        dp36 = getResources().getDimensionPixelSize(rca.rc.zalriria.R.dimen.values_dp_36);
        dp65 = getResources().getDimensionPixelSize(R.dimen.values_dp_65);
        dp88 = getResources().getDimensionPixelSize(R.dimen.values_dp_88);

        textView = new TextView(getContext());
        imageView = new ImageView(getContext());
        addView(imageView);
        addView(textView);
        // addView without params gave the image default LinearLayout params, so the cast holds;
        // they become a fixed dp88 by dp36 box with a dp16 gap before the text.
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.height = dp36;
        layoutParams.width = dp88;
        layoutParams.rightMargin = dp16;
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);

        textView.setTextColor(Color.WHITE);
        // The size is already in pixels from resources, so COMPLEX_UNIT_PX stops it being scaled a
        // second time.
        textView.setTextSize(COMPLEX_UNIT_PX, dp65);
        textView.setIncludeFontPadding(false);
    }


    @Override
    public void focusableViewAvailable(View v) {
        // When VMUtil.isBinA holds for this row and v, and v is not the row itself, the report
        // stops here and does not reach the parent.
        if (VMUtil.isBinA(this, v) && v != this) {
            return;
        }
        super.focusableViewAvailable(v);
    }

    /**
     * Takes height first, then width, and edits the current params object in place without calling
     * setLayoutParams.
     */
    public void setImageViewHW(int height, int width) {
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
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
