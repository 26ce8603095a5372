/*
 * A progress dialog shown while waiting. It uses a no-title dialog style and picks one of two
 * layouts in onCreate from the degrade flag given at construction. Every key event goes to the
 * shared sound pool helper before normal dispatch.
 */
package com.zalriria.android.tvtrade_full.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

import rca.rc.zalriria.R;

public class WaitProgressDialog extends Dialog {

    /**
     * Set only by the two-argument constructor; false keeps the regular layout.
     */
    private boolean degrade;

    public WaitProgressDialog(Context context) {
        super(context, R.style.garvotra_DialogNoTitleStyle);
    }

    public WaitProgressDialog(Context context, boolean degrade) {
        this(context);
        this.degrade = degrade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (degrade){
            setContentView(R.layout.garvotra_dialog_wait_progress_de);
        }else {
            setContentView(R.layout.garvotra_dialog_wait_progress);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

}
