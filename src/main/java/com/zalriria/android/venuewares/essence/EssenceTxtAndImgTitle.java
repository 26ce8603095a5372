/*
 * Lays out a non-focusable horizontal row with a white text label followed by an image, both
 * created in code and vertically centered. The image gets a fixed height and a left margin and
 * keeps its aspect ratio, so its width follows the picture. Callers fill both views through the
 * getters.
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

public class EssenceTxtAndImgTitle extends LinearLayout {

    TextView textView;
    ImageView imageView;

    int dp32;
    int dp40;
    int dp16;

    public EssenceTxtAndImgTitle(Context context) {
        this(context,null);
    }

    public EssenceTxtAndImgTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EssenceTxtAndImgTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(false);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        dp32 = getResources().getDimensionPixelSize(R.dimen.values_dp_32);
        dp40 = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
        dp16 = getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        textView = new TextView(getContext());
        imageView = new ImageView(getContext());
        addView(textView);
        addView(imageView);
        textView.setTextColor(Color.WHITE);
        // The values_dp_32 dimension is applied as a pixel text size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp32);
        textView.setIncludeFontPadding(false);

        // addView without params gave the image default LinearLayout params, so this cast only
        // works after the addView above.
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.height = dp40;
        layoutParams.leftMargin = dp16;
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);//保持原来的比例

    }

    @Override
    public void focusableViewAvailable(View v) {
        // If VMUtil.isBinA(this, v) holds and v is not the row itself, the notification is
        // dropped; otherwise the default handling runs.
        boolean insideThis = VMUtil.isBinA(this, v);
        if (insideThis && v != this) {
            return;
        }
        super.focusableViewAvailable(v);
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
