/*
 * Wraps every incoming Context in a ContextThemeWrapper using the AppCompat base theme before
 * passing it to AppCompatTextView. The text view therefore resolves AppCompat theme attributes
 * whatever the theme of the context it is created with.
 */
package com.zalriria.android.venuewares.essence;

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
