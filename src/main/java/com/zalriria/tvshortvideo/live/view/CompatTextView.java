/*
 * Passes every incoming context through a ContextThemeWrapper with the AppCompat base theme before
 * giving it to AppCompatTextView. This lets the view resolve AppCompat theme attributes even when
 * it is inflated under another theme.
 */
package com.zalriria.tvshortvideo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatTextView;

import com.yunos.voice.R;

public class CompatTextView extends AppCompatTextView {
    public CompatTextView(Context context) {
        super(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat));
    }

    public CompatTextView(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat), attrs);
    }

    public CompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, R.style.Base_Theme_AppCompat), attrs, defStyleAttr);
    }
}
