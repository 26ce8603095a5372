// Stand-in for the renamed lottie copy's TextSizeSpan (outside code that no registry may serve here): a
// text size for the characters [start, start + length) of a replaced text.
package com.airbnb.tvlottie;

import android.text.style.AbsoluteSizeSpan;

public class TextSizeSpan extends AbsoluteSizeSpan {

    public final int start;
    public final int length;

    public TextSizeSpan(int start, int length, int size) {
        super(size);
        this.start = start;
        this.length = length;
    }
}
