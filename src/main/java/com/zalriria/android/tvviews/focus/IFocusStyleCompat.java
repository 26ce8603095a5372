package com.zalriria.android.tvviews.focus;

import android.view.View;

/**
 * Applies a focus style (border widths, corner radius) to a view at a scale.
 */
public interface IFocusStyleCompat {

    void applySupportStyle(View view, IFocusStyleCompat compat, double scale);
}
