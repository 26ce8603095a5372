/*
 * Shows a phone-number entry layout in a dialog and checks the number before passing it on. A
 * number failing isMobile raises a toast and keeps the dialog open. A valid one dismisses the
 * dialog first and then reaches the listener from setActionListener, if one is set.
 */
package com.zalriria.android.venuewares.widget;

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
        setContentView(R.layout.venuewares_dialog_phone_show);
        VerifyPhoneLayout phoneLayout = findViewById(R.id.verify_layout);
        phoneLayout.setActionListener(new VerifyPhoneLayout.ActionListener() {
            @Override
            public void onSureClick(String tel) {
                if(!isMobile(tel)){
                    UI3Toast.makeToast(context,"请输入正确的手机号").show();
                    return;
                }
                dismiss();
                if(actionListener != null){
                    actionListener.onSureClick(tel);
                }
            }
        });
    }

    public void setActionListener(VerifyPhoneLayout.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isMobile(String tel) {
        // Matches only a 1 followed by exactly ten more digits, such as 13800138000. Spaces, a
        // country prefix or twelve digits fail.
        String regx = "^(1\\d{10})";
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(tel);
        return matcher.matches();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the shared SoundPoolUtil before normal dispatch.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
