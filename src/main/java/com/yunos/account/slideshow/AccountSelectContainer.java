/*
 * A vertical LinearLayout that centres its children horizontally. When its width is exact, it sets
 * the first child's width to 90% of that width and pads the top by 4% of it. Other width modes
 * leave sizes and padding unchanged.
 */
package com.yunos.account.slideshow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * 竖向线性布局容器，水平居中，相对父控件宽度计算子控件大小
 *
 * 上边距为宽度的0.04  首个子控件宽度为宽度的0.9
 **/
public class AccountSelectContainer extends LinearLayout {

    private String tag() {
        return LogEx.tag(this);
    }

	public AccountSelectContainer(Context context) {
		super(context);
		constructor();
	}

	public AccountSelectContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		constructor();
	}

	public AccountSelectContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		constructor();
	}

	private void constructor() {

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        // With clipping to padding off, children can still draw into the top padding area.
        setClipToPadding(false);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (MeasureSpec.EXACTLY == widthMode) {
                // For example, an exact width of 1000 px gives a 900 px first child and 40 px of
                // top padding.
                getChildAt(0).getLayoutParams().width =
                        Math.round(widthSize * 0.9F);

            setPadding(0, Math.round(MeasureSpec.getSize(widthMeasureSpec) * 0.04F), 0, 0);
		}

		// The width and padding are set before super.onMeasure, so this measure pass already uses
		// them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
