package com.yunos.tv.zhuanti.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 专题页的动画：把一个刚显示的视图从它自身高度之下平移回原位。
 */
public class AnimationUtil {

	/** Slides the view up from one own height below, starting after delay ms and lasting duration ms. */
	public static void startTranslateAnimation(View view, long delay, long duration) {
		if (view == null) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setStartOffset(delay);
		animation.setDuration(duration);
		animation.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(animation);
	}
}
