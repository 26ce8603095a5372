/*
 * Wait dialog with a no-title style, whose content, including a LoadingView, is inflated in
 * onCreate. Dismissal hides the loading view first and swallows any error from the base dismiss.
 * Every key event is passed to SoundPoolUtil before normal dispatch.
 */
package com.zalriria.android.tvcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.voice.R;

public class WaitProgressDialog extends Dialog {

    private LoadingView loadingView;
    private Context context;
    private boolean degrade = false;

    public WaitProgressDialog(Context context) {
        super(context, R.style.tvcommon_DialogNoTitleStyle);
        this.context = context;
    }

    public WaitProgressDialog(Context context, boolean degrade) {
        this(context);
        this.context = context;
        this.degrade = degrade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvcommon_dialog_wait_progress_de);
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    public void dismiss() {
        // loadingView stays null until onCreate has run, so dismissing a dialog that was never
        // shown skips the hide.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        try {
            super.dismiss();
        } catch (Throwable ignore){

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
