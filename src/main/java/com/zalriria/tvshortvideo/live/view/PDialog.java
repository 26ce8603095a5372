/*
 * Untitled progress dialog that inflates its own layout, shrinks its body to a third on touch
 * devices, and passes every key event to the shared sound pool helper before normal dispatch.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalriria.android.tvalibaselib.util.DeviceUtil;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.voice.R;

public class PDialog extends Dialog {
    public PDialog(Context context) {
        super(context, R.style.tvcommon_DialogNoTitleStyle);
    }

    private boolean degrade = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rca.rc.zalriria.R.layout.tvshortvideo_video_pdialog);
        // Scaling affects only the body view's drawing, so the dialog's layout size is not
        // changed.
        if(DeviceUtil.isTouch(getContext())){
            findViewById(R.id.body).setScaleX(0.33f);
            findViewById(R.id.body).setScaleY(0.33f);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound helper sees the event first, and the return value comes solely from the
        // default dispatch.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
