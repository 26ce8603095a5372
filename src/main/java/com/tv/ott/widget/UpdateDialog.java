/*
 * Shows an update prompt with an update button and a later button over a dimmed screen. Callers
 * set the background URL, force flag, update info and delegate before the first show(), because
 * onCreate reads them once when the dialog is first built. A click on either button, or a cancel,
 * dismisses the dialog and then reports to the delegate. With no live delegate, the update button
 * passes the stored update info to Updater instead. Left and right keys decide which button may
 * take focus, and each button's focus change redraws both buttons.
 */
package com.tv.ott.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.ott.constant.Constants;
import com.tv.ott.util.Updater;
import com.umeng.update.UpdateResponse;

import java.lang.ref.WeakReference;

import rca.rc.zalriria.R;

public class UpdateDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener, DialogInterface.OnCancelListener {

    /**
     * Receives the outcome; every call comes after the dialog has already been dismissed.
     */
    public interface UpdateDialogDelegate {

        public void didClickOKButton(UpdateDialog dialog);

        public void didCancel(UpdateDialog dialog);
    }

    private ImageView okButton;
    /**
     * The Cancel button.
     */
    private ImageView cancelBtn;


    /**
     * Passed to Updater only when the update button is clicked without a live delegate.
     */
    private UpdateResponse updateInfo;

    /**
     * Held weakly, so the caller must keep its own reference. Once the delegate is collected,
     * cancels go unreported and the update button falls back to Updater.
     */
    private WeakReference<UpdateDialogDelegate> delegate;

    /**
     * When true, onCreate hides the cancel button. The dialog stays cancelable, so back still
     * reaches onCancel.
     */
    private boolean forceUpdate = false;

    /**
     * Runs for back and any other cancel: it dismisses first, then tells the delegate.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
        if (delegate != null && delegate.get() != null) {
            delegate.get().didCancel(this);
        }
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    private RelativeLayout bg;
    private SimpleDraweeView backgroundImg;

    /**
     * Dims everything behind the dialog with a dim amount of 0.85, where 1 would be fully black.
     */
    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(true);
        WindowManager.LayoutParams l = getWindow().getAttributes();
        l.dimAmount = 0.85f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(l);
    }

    private String mBgUrl;

    /**
     * Read only in onCreate, where a relative path gets Constants.HOST put in front.
     */
    public void setBgUrl(String bgUrl) {
        this.mBgUrl = bgUrl;
    }

    public void setDelegate(UpdateDialogDelegate delegate) {
        this.delegate = new WeakReference<UpdateDialogDelegate>(delegate);
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public UpdateDialog(Context context) {
        this(context, R.style.UpdateDialog);
    }

    public void setUpdateInfo(UpdateResponse updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        backgroundImg = (SimpleDraweeView) findViewById(R.id.backgroundImg);
        bg = (RelativeLayout) findViewById(R.id.dialog_update_relative);


        if (!TextUtils.isEmpty(mBgUrl)) {
            if (!mBgUrl.startsWith("http://") && !mBgUrl.startsWith("https://")) {
                mBgUrl = Constants.HOST + mBgUrl;
            }


            backgroundImg.setImageURI(Uri.parse(mBgUrl));

        }

        okButton = (ImageView) findViewById(R.id.updateButton);
        cancelBtn = (ImageView) findViewById(R.id.cancelButton);
        if (forceUpdate) {
            cancelBtn.setVisibility(View.GONE);
        }
        // The update button starts with focus, so a plain OK press chooses update.
        okButton.setFocusable(true);
        okButton.requestFocus();
        okButton.setOnFocusChangeListener(this);
        cancelBtn.setOnFocusChangeListener(this);
        okButton.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Routes cancels, such as the back key, to onCancel.
        setOnCancelListener(this);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Both branches dismiss before notifying, so the delegate sees a closed dialog. Clicks on any
     * other view do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancelButton:
                dismiss();
                if (delegate != null && delegate.get() != null) {
                    delegate.get().didCancel(this);
                }
                break;
            case R.id.updateButton:
                dismiss();
                //do update
                if (delegate != null && delegate.get() != null) {
                    delegate.get().didClickOKButton(this);
                } else {
                    Updater.sharedInstance().update(updateInfo);
                }
                break;
        }
    }


    /**
     * On a left or right press, only the button on that side is made focusable, so focus search
     * can land only there. The event then goes on to the normal handling that moves focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                cancelBtn.setFocusable(true);
                okButton.setFocusable(false);
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                okButton.setFocusable(true);
                cancelBtn.setFocusable(false);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Ignores which view changed and redraws both buttons from their current focus, so the two
     * images always match the actual focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        okButton.setImageResource(okButton.hasFocus() ? R.drawable.btn_update_now_focus : R.drawable.btn_update_now);
        cancelBtn.setImageResource(cancelBtn.hasFocus() ? R.drawable.btn_said_later_focus : R.drawable.btn_said_later);
    }
}
