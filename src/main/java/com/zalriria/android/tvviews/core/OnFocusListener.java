/*
 * Focus-change callback that returns a boolean to its caller.
 */
package com.zalriria.android.tvviews.core;

import android.view.View;

public interface OnFocusListener {
    boolean onFocus(View view, boolean focus);
}
