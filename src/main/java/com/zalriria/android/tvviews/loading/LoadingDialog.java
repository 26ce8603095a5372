/*
 * Builds a dialog whose only content is a centred spinner, and meets the IDialogLife contract by
 * forwarding toShow, toHide and isShowNow to this same Dialog's show, dismiss and isShowing.
 */
package com.zalriria.android.tvviews.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zalriria.android.tvviews.dialog.BaseDialog;
import com.zalriria.android.tvviews.dialog.IDialogLife;

/**
 * The full-screen loading dialog of DialogUtil.showLoading: a spinner in the middle, not
 * focusable, so the page keeps its keys.
 */
public class LoadingDialog extends BaseDialog implements IDialogLife {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // The FrameLayout takes whatever size the dialog gives it; Gravity.CENTER in the child's
        // layout params keeps the WRAP_CONTENT spinner in its middle.
        FrameLayout root = new FrameLayout(getContext());
        ProgressBar progressBar = new ProgressBar(getContext());
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public Dialog getDialog() {
        // The dialog is its own Dialog, so callers of getDialog work on this instance.
        return this;
    }

    @Override
    public void toShow() {
        show();
    }

    @Override
    public void toHide() {
        dismiss();
    }

    @Override
    public boolean isShowNow() {
        return isShowing();
    }
}
