/*
 * Shows a phone-number entry dialog built on a VerifyPhoneLayout and adds key sounds to it. The
 * layout's inner listener checks the number with Utils.isMobile. Only a valid number closes the
 * dialog and reaches the listener given through setActionListener.
 */
package com.garvotra.membership.ui.exchange;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.garvotra.membership.Utils;
import com.zalriria.android.loginverify.VerifyPhoneLayout;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.voice.R;

public class PhoneDialog extends Dialog {
    private VerifyPhoneLayout.ActionListener actionListener;

    public PhoneDialog(Context context) {
        super(context, R.style.ui3wares_dialogA);
        init(context);
    }

    @Override
    public void show() {
        super.show();
    }

    private void init(Context context) {
        setContentView(rca.rc.zalriria.R.layout.membership_ui_phone_show);
        VerifyPhoneLayout layout = (VerifyPhoneLayout) findViewById(R.id.verify_layout);
        layout.setActionListener(new VerifyPhoneLayout.ActionListener() {
            @Override
            public void onSureClick(String phone) {
                // An invalid number shows a toast and returns without dismissing, so the dialog
                // stays open for another try and the outer listener is not called.
                if (!Utils.isMobile(phone)) {
                    UI3Toast.makeToast(context, "请输入正确的手机号").show();
                    return;
                }
                dismiss();
                // The outer listener is optional; with none set, a valid number just closes the
                // dialog.
                if (actionListener != null) {
                    actionListener.onSureClick(phone);
                }
            }
        });
    }


    public void setActionListener(VerifyPhoneLayout.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key event goes to the sound pool first and is then dispatched as usual.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
