/*
 * ViewPager calls this for each page on every scroll step, with the page's offset from the centre
 * in page widths. A page at or left of centre stays at full size and slides normally. A page to
 * the right stays in place while it fades and shrinks toward 0.75, and pages more than one width
 * away are hidden.
 */
package com.yunos.tv.zhuanti.activity.huabao;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 画报翻页效果：离开的一页淡出并缩小后退，进入的一页从右侧滑入。
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(0f);
		} else if (position <= 0) {
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		} else {
			page.setAlpha(1 - position);
			// Cancels the default slide, so the page stays in place while it shrinks.
			page.setTranslationX(page.getWidth() * -position);
			// Example: at position 0.5 the scale is 0.75 + 0.25 × 0.5 = 0.875 and alpha is 0.5.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
