/*
 * Hooks a toast receives when it is shown and when it is dismissed.
 */
package com.zalriria.android.tvviews.toast;

public interface IToastLife {

    void onShow();

    void onDismiss();
}
