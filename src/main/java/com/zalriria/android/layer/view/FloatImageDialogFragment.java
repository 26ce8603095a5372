/*
 * Shows a frameless, full-screen dialog holding one image view for an action passed in before
 * showing. The caller supplies the context at construction, and the action, tracking helper and
 * dismiss listener through setters. When the view is created, a ShowImageFloatAction's image URL
 * is loaded into the view and an exposure is reported. Key presses play a sound, and closing the
 * dialog forwards to the caller's listener.
 */
package com.zalriria.android.layer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.tvviews.each.TVImageView;
import com.zalriria.android.venueprotocol.action.BaseAction;
import com.zalriria.android.venueprotocol.action.ShowImageFloatAction;
import com.zalriria.android.venueprotocol.helpers.UTHelper;
import com.zalriria.android.venueprotocol.uitl.ComponentUtUtil;
import com.yunos.voice.R;

public class FloatImageDialogFragment extends DialogFragment {
    private TVImageView imageView;
    private BaseAction action;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Set only by the Context constructor. The key sound and the image loading read this field
     * rather than getContext(), so with the no-argument constructor they receive null.
     */
    private Context context;
    private UTHelper utHelper;



    public FloatImageDialogFragment() {
    }


    public FloatImageDialogFragment(Context context) {
        this.context = context;
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.tvtaocomponent_image_fullscreen_dialog);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The window starts out unfocusable while the dialog is created and shown. onStart
            // clears the flag only after super.onStart() has shown it, so the window takes focus
            // once it is on screen.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Clearing the flag here makes the window able to receive key events. Exceptions
                // from either step are swallowed.
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Throwable e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            imageView = new TVImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            return imageView;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Stretches the dialog window itself to full screen, because the view's match-parent
            // params alone do not size the window.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Plays the key sound for every key event, both down and up. Returning false
                    // leaves back handling to the dialog, so back still closes it.
                    SoundPoolUtil.get().onDispatchKeyEvent(context,event);
                    return false;
                }
            });
        }
        // The action is read only here, so setData must be called before the view is created. Any
        // other action type, or none, leaves the view empty and reports nothing.
        if (action instanceof ShowImageFloatAction){
            if (imageView != null){
                TVImage.show(TVImage.Builder.withString(context, ((ShowImageFloatAction) action).getImageUrl()), imageView);
            }

            ComponentUtUtil.utExpose(utHelper, ((ShowImageFloatAction)action).getReport());
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }



    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            super.onDismiss(dialog);
        } catch (Throwable e) {}
        // Runs after the base dismiss handling even if that threw, so the caller is told of every
        // close.
        if (onDismissListener != null){
            onDismissListener.onDismiss(dialog);
        }
    }

    public void setUtHelper(UTHelper utHelper) {
        this.utHelper = utHelper;
    }

    public void setData(BaseAction action){
        this.action = action;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }



}
