/*
 * Error dialog built on MyCustomDialog2, using the MyDialog_bg_black style unless another theme is
 * given, and made cancelable.
 */
package com.tv.ott.widget;

import android.content.Context;

import rca.rc.zalriria.R;

/**
 * 类描述：页面加载错误显示提示框
 */
public class PageErrorDialog extends MyCustomDialog2 {

    public PageErrorDialog(Context context) {
        this(context, R.style.MyDialog_bg_black);
    }

    public PageErrorDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(true);
    }
}
