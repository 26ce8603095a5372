package com.yunos.voice.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices and distances on the voice pages, kept to two decimals.
 */
public class DecimalUtils {

    public static String keep2Decimal(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Metres as kilometres, two decimals. */
    public static String divide1000Keep2Decimal(double value) {
        return keep2Decimal(value / 1000);
    }
}
