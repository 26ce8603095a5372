/*
 * A progress dialog that shows a looping frame animation with an optional text line. onCreate
 * inflates the layout, fills in the message passed to the constructor and takes the
 * AnimationDrawable from the image's background, and onStart then starts it. updateProgressType
 * can change the text later, once the dialog has been created.
 */
package com.de.aligame.core.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.aligame.core.ui.utils.ResouceUtils;

/**
 * 支付进度空间.
 */
public class PayProgressDialog extends Dialog {

    private ImageView mProgressImage;
    private TextView mProgressTitle;
    private AnimationDrawable mAnimation;
    private String mMessage;

    public PayProgressDialog(Context context) {
        super(context);
    }

    public PayProgressDialog(Context context, String message) {
        // The style is looked up by name through ResouceUtils; the one-argument constructor uses
        // the default dialog theme and has no message.
        super(context, ResouceUtils.getStyleId(context, "ProgressDialog"));
        mMessage = message;
    }


    public PayProgressDialog(Context context, String message, int style) {
        super(context, style);
        mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResouceUtils.getLayoutId(getContext(), "ali_de_bd_progress_dialog"));
        mProgressImage = (ImageView) findViewById(ResouceUtils.getResId(getContext(), "ali_de_bd_progress_animation"));
        mProgressTitle = (TextView) findViewById(ResouceUtils.getResId(getContext(), "ali_de_bd_progress_title"));
        updateProgressType(mMessage);
        mAnimation = (AnimationDrawable) mProgressImage.getBackground();
        // Repeats the frame sequence until the dialog goes away instead of stopping after one
        // pass.
        mAnimation.setOneShot(false);
    }

    @Override
    protected void onStart() {
        // On the first show mAnimation is set by onCreate before onStart runs, so the animation
        // starts right away.
        if (mAnimation != null) {
            mAnimation.start();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 更新进度信息.
     *
     * @param progressType
     */
    public void updateProgressType(String progressType) {
        this.mMessage = progressType;
        // An empty or null message leaves the title as it is, so a title shown earlier isn't
        // hidden by this call.
        if (!TextUtils.isEmpty(progressType)) {
            mProgressTitle.setVisibility(View.VISIBLE);
            mProgressTitle.setText(progressType);
        }
    }
}
