package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls (marquee) while its item has the focus: the item hands its focus
 * on with setFocus.
 */
public class MarqueeText extends TextView {

    private boolean mFocus;

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    public void setFocus(boolean focus) {
        mFocus = focus;
        // The marquee runs only while the text is selected.
        setSelected(focus);
    }

    @Override
    public boolean isFocused() {
        return mFocus;
    }
}
