/*
 * Show, hide and visibility contract for dialogs cached by DialogUtil.
 */
package com.zalriria.android.tvviews.dialog;

import android.app.Dialog;

public interface IDialogLife {

    Dialog getDialog();

    void toShow();

    void toHide();

    boolean isShowNow();
}
