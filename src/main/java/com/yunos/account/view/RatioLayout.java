/*
 * A FrameLayout that makes one side follow the other by a ratio given in percent. The ratio and
 * direction come from the ratio and w_h XML attributes or from setRatio, and onMeasure rewrites
 * the dependent measure spec before normal FrameLayout measuring.
 */
package com.yunos.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.account.R;

public class RatioLayout extends FrameLayout {

    private String tag() {
        return LogEx.tag(this);
    }
	
    private int mRatio;// 比例（w:h）
    private boolean mIsWH;// 比例从宽还是高度开始

	public RatioLayout(Context context) {
		super(context);
		constructor(null);
	}

	public RatioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		constructor(attrs);
	}

	public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		constructor(attrs);
	}

    private void constructor(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
            // A missing ratio attribute gives 0, which leaves measuring untouched; values from XML
            // are not clamped the way setRatio clamps.
            mRatio = typedArray.getInt(R.styleable.RatioLayout_ratio, 0);
            mIsWH = typedArray.getBoolean(R.styleable.RatioLayout_w_h, true);
            typedArray.recycle();
        }
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rewrite happens only when the driving side is EXACTLY sized and positive; otherwise
        // both specs pass through unchanged.
        if (this.mRatio > 0) {
            if (this.mIsWH) {
                final int mode = View.MeasureSpec.getMode(widthMeasureSpec);
                if (View.MeasureSpec.EXACTLY == mode) {
                    int w = View.MeasureSpec.getSize(widthMeasureSpec);
                    if (w > 0) {
                        // Height is width times 100 over the ratio in integer division: ratio 150
                        // and width 300 give height 200.
                        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(100 * w / this.mRatio, View.MeasureSpec.EXACTLY);
                    }
                }
            } else {
                final int mode = View.MeasureSpec.getMode(heightMeasureSpec);
                if (View.MeasureSpec.EXACTLY == mode) {
                    int h = View.MeasureSpec.getSize(heightMeasureSpec);
                    if (h > 0) {
                        // Width is height times 100 over the ratio: ratio 50 and height 100 give
                        // width 200.
                        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(100 * h / this.mRatio, View.MeasureSpec.EXACTLY);
                    }
                }
            }
        }
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * width:height
	 * 
	 * @param ratio
	 *            比例
	 * @param isWH
	 *            true:先取宽再取高 false:先取高再取宽
	 */
	public void setRatio(int ratio, boolean isWH) {
        final int R_MIN = 33;
        final int R_MAX = 400;
		// Clamps into 33 to 400; zero or negative becomes 100, equal sides.
		if (ratio <= 0) {
			ratio = 100;
		} else if (ratio < R_MIN) {
			ratio = R_MIN;
		} else if (ratio > R_MAX) {
			ratio = R_MAX;
		}

		this.mRatio = ratio;
		this.mIsWH = isWH;

		// Makes onMeasure run again with the new values.
		this.requestLayout();
	}
}
