/*
 * Modal dialog that shows a phone-number entry layout and passes a number to the listener from
 * setActionListener only if the number passes isMobile. An invalid entry leaves the dialog open
 * and shows a toast. A valid one dismisses the dialog first and then calls the listener. Key
 * events also feed the shared sound utility.
 */
package com.zalriria.android.component.helper.exchange;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.zalriria.android.loginverify.VerifyPhoneLayout;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.yunos.voice.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneDialog extends Dialog {
    /**
     * Outer listener. The layout's own listener is a wrapper that filters through isMobile before
     * reaching this one.
     */
    private VerifyPhoneLayout.ActionListener actionListener;

    public PhoneDialog(Context context) {
        super(context, R.style.ui3wares_dialogA);
        init(context);
    }

    @Override
    public void show() {
        super.show();
    }

    private void init(final Context context) {
        setContentView(R.layout.tvtaocomponent_ui_phone_show);

        VerifyPhoneLayout phoneLayout = findViewById(R.id.verify_layout);
        phoneLayout.setActionListener(new VerifyPhoneLayout.ActionListener() {
            @Override
            public void onSureClick(String text) {
                if(!isMobile(text)){
                    UI3Toast.makeToast(context, "请输入正确的手机号").show();
                    return;
                }
                // Dismissed before the callback, so the dialog is already closed when the listener
                // runs.
                dismiss();
                if(actionListener != null){
                    actionListener.onSureClick(text);
                }
            }
        });
    }

    public void setActionListener(VerifyPhoneLayout.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isMobile(String mobiles){
        // Whole-string match: a 1 followed by exactly ten digits. For example, 13800000000 passes,
        // while 1380000000 (ten digits) or +8613800000000 fails.
        Pattern p = Pattern.compile("^(1\\d{10})");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Every key event goes to the sound utility before normal dispatch, and that call's result
        // is not used.
        SoundPoolUtil.get().onDispatchKeyEvent(this, ev);
        return super.dispatchKeyEvent(ev);
    }
}
