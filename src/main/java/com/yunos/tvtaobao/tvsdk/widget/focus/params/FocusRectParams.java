package com.yunos.tvtaobao.tvsdk.widget.focus.params;

import android.graphics.Rect;

/**
 * The tvsdk copy's focus rect (the tvos one) that a list also copies from its selected item's.
 */
public class FocusRectParams extends com.zalriria.android.tvos.widget.focus.params.FocusRectParams {

    public FocusRectParams() {
    }

    public FocusRectParams(Rect rect, float coefX, float coefY) {
        super(rect, coefX, coefY);
    }

    /** Takes the other's rect and grow point; null leaves an empty rect. */
    public void set(FocusRectParams other) {
        if (other == null) {
            set(null, 0.5f, 0.5f);
        } else {
            set(other.focusRect(), other.coefX(), other.coefY());
        }
    }
}
