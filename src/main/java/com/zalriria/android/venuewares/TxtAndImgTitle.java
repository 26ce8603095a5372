package com.zalriria.android.venuewares;

import android.content.Context;
import android.util.AttributeSet;

import com.zalriria.android.venuewares.essence.EssenceTxtAndImgTitle;

/**
 * 图文标题 (the name the venue cells extend; the view itself is EssenceTxtAndImgTitle)
 */
public class TxtAndImgTitle extends EssenceTxtAndImgTitle {

    public TxtAndImgTitle(Context context) {
        super(context);
    }

    public TxtAndImgTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TxtAndImgTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
