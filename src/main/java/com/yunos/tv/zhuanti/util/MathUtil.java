/*
 * Rounds a boxed float half-up to a given number of decimals.
 */
package com.yunos.tv.zhuanti.util;

import java.math.BigDecimal;

public class MathUtil {

	/** 四舍五入到 scale 位小数，如 8.25 保留 1 位为 8.3。 */
	public static Float round(Float value, int scale) {
		if (value == null) {
			return null;
		}
		// Rounding starts from the decimal text of Float.toString, so the printed digits are
		// rounded, not the float's binary expansion.
		return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
