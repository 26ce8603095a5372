package com.yunos.tvtaobao.common;

import com.yunos.tvtaobao.biz.util.StringUtil;

import java.math.BigDecimal;

/** Prices given in cents, written in yuan. */
public class PriceFormator {

    /** Yuan without the currency sign and without needless decimals (1990 gives "19.9"); null gives "". */
    public static String formatNoSymbolLongNoDecimals(Long cents) {
        if (cents == null) {
            return "";
        }
        return StringUtil.subZeroAndDot(BigDecimal.valueOf(cents, 2).toPlainString());
    }
}
