/*
 * Forwards the three standard view constructors to EssenceImageCard and adds a setter for its
 * inherited focusFrameStyle field.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.venuewares.essence.EssenceImageCard;

/**
 * 海报卡片 (the name the venue cells extend; the card itself is EssenceImageCard)
 */
public class ImageCard extends EssenceImageCard {

    public ImageCard(Context context) {
        super(context);
    }

    public ImageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the style. No invalidate is called here, so the change shows only when the card
     * is next redrawn.
     */
    public void setFocusFrameStyle(FocusFrameStyle focusFrameStyle) {
        this.focusFrameStyle = focusFrameStyle;
    }
}
