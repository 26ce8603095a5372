/*
 * A focusable image view, built on TbFocusImageView, that also stores a link string through
 * setLink and getLink; the class does nothing else with the link.
 */
package com.yunos.tvtaobao.activity.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tvtaobao.biz.widget.TbFocusImageView;

public class HomeFocusImageView extends TbFocusImageView {

    private String mLink;

    public HomeFocusImageView(Context context) {
        super(context);
    }

    public HomeFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getLink() {
        return mLink;
    }

}
