/*
 * Callback through which a bound toast view asks its host to dismiss it.
 */
package com.zalriria.android.tvviews.toast;

public interface IToastController {
    void onDismiss();
}
