/*
 * Builds a sign-in card from two child views stacked in a frame: a full-size status image with a
 * single-line points label drawn over it. Callers fill both views through the getters. They may
 * call setPointsLayout with a Style to size and position the label; until then the label keeps the
 * default params it got from addView.
 */
package com.zalriria.android.venuewares.essence;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalriria.android.ui3.widget.SimpleCardView;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.yunos.voice.R;

public class EssenceSignCard extends SimpleCardView {
    private static final String TAG = EssenceSignCard.class.getSimpleName();

    private ImageView ivStatus;//签到的状态图片

    private AppCompatTextView tvPoints;//签到的分数

    public EssenceSignCard(Context context) {
        this(context, null);
    }

    public EssenceSignCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EssenceSignCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default; this lets the card draw itself. The next line keeps
        // focus on the card, since children never take it.
        setWillNotDraw(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ivStatus = new ImageView(getContext());
        ivStatus.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added before the label, so FrameLayout draws the label on top of it; CENTER_CROP fills
        // the whole card and crops any overflow.
        addView(ivStatus,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvPoints = new AppCompatTextView(getContext());
        tvPoints.setMaxLines(1);
        tvPoints.setGravity(Gravity.CENTER);
        // The single line scales between the values_sp_5 and values_sp_25 dimensions in steps of
        // values_sp_1, all read as pixels, so the number fits the label's width.
        tvPoints.setAutoSizeTextTypeUniformWithConfiguration(getResources().getDimensionPixelSize(R.dimen.values_sp_5),
                getResources().getDimensionPixelSize(R.dimen.values_sp_25),getResources().getDimensionPixelSize(R.dimen.values_sp_1), TypedValue.COMPLEX_UNIT_PX);
        addView(tvPoints);
    }

    /**
     * 状态图片
     *
     * */
    public ImageView getIvStatus() {
        return ivStatus;
    }
    /**
     * 分数显示
     * */
    public TextView getTvPoints() {
        return tvPoints;
    }


    /**
     * 根据style重新设置tvPoints的宽高、外边距和内边距
     *
     */
    public void setPointsLayout(Style style) {
        Log.d(TAG,"setLayout");
        // WRAP_CONTENT in both directions is also what the label keeps when style is null.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (style != null) {
            // Height is copied as is, so MATCH_PARENT or WRAP_CONTENT in the style pass straight
            // through.
            layoutParams.height = style.height;
            Log.e(TAG,"cellInited layoutParams.height = "+ layoutParams.height);

            // 支持重置宽高
            if (style.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (style.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = style.width;
            }

            // Style arrays run top, right, bottom, left, while setMargins and setPadding take
            // left, top, right, bottom, hence indices 3, 0, 1, 2; both arrays need at least four
            // entries.
            layoutParams.setMargins(style.margin[3], style.margin[0], style.margin[1], style.margin[2]);
            tvPoints.setPadding(style.padding[3], style.padding[0], style.padding[1], style.padding[2]);
        }

        tvPoints.setLayoutParams(layoutParams);
    }

}
