/*
 * Converts sp to pixels with the system's scaled density, rounding half up: 14sp at 2.0 gives 28.
 */
package com.de.aligame.core.ui.utils;

import android.content.res.Resources;

/**
 * Sizes in the screen's pixels.
 */
public class DisplayUtil {

	public static int sp2px(float spValue) {
		float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
