/*
 * Wraps the incoming context in a ContextThemeWrapper with the AppCompat base theme in every
 * constructor before handing it to AppCompatTextView, so the AppCompat text view resolves its
 * theme attributes against that theme whatever theme the host context carries.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatTextView;

import com.yunos.voice.R;

public class CompatTextView extends androidx.appcompat.widget.AppCompatTextView {

    public CompatTextView(Context context) {
        super(new ContextThemeWrapper(context,  R.style.Base_Theme_AppCompat));
    }
    public CompatTextView(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context,  R.style.Base_Theme_AppCompat), attrs);
    }

    public CompatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextThemeWrapper(context,  R.style.Base_Theme_AppCompat), attrs, defStyle);
    }
}
