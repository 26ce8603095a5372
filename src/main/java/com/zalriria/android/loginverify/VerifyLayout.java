/*
 * Builds its views in code, top to bottom: phone, code, tip, numpad, sure and re-send. Numpad keys
 * edit inputStr, and every change goes through showCode, which redraws the slots and enables sure
 * only at full length. The host sets an ActionListener and calls countDownStart after sending an
 * sms, or sendCodeError when sending fails. The single CountDownTimer is cancelled before a new
 * one starts and when the view leaves the window.
 */
package com.zalriria.android.loginverify;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.voice.R;

/**
 * The sms-code screen of a login check: the masked phone number, the code typed on the numpad
 * (at most the code length), a sure button that is enabled once the code is complete, and a
 * re-send button that counts down after each sms and is usable again when the count ends.
 */
public class VerifyLayout extends LinearLayout {

    public interface ActionListener {
        void onCountDownFinish();

        void onSureClick(String code);

        void onReVerifyClick();
    }

    private final TextView phoneView;
    private final TextView codeView;
    private final TextView tipView;
    private final TextView btnSure;
    private final TextView btnReVerify;
    private ActionListener actionListener;
    private CountDownTimer countDownTimer;
    /**
     * Digits typed so far. The numpad handler keeps it no longer than codeLength.
     */
    private String inputStr = "";
    /**
     * Expected code length. It is replaced by clearTxt, so countDownStart and sendCodeError set
     * it.
     */
    private int codeLength = 6;

    public VerifyLayout(Context context) {
        this(context, null);
    }

    public VerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        phoneView = text(context, 24);
        codeView = text(context, 32);
        tipView = text(context, 18);
        tipView.setTextColor(Color.rgb(0xFF, 0x73, 0x22));
        // The numpad is added after the three texts and before the two buttons. text() and
        // button() add each view as they make it, so this order is the screen order.
        VerifyNumpad numpad = new VerifyNumpad(context);
        addView(numpad);
        btnSure = button(context, "确定");
        btnReVerify = button(context, "重新发送");
        numpad.setInputListener(new VerifyNumpad.InputListener() {
            @Override
            public void onInput(VerifyNumpad.InputKey key) {
                if (key == VerifyNumpad.InputKey.key_clear) {
                    inputStr = "";
                } else if (key == VerifyNumpad.InputKey.key_del) {
                    if (inputStr.length() > 0) {
                        inputStr = inputStr.substring(0, inputStr.length() - 1);
                    }
                } else if (inputStr.length() < codeLength) {
                    // Key names are "key_" plus the digit, so dropping four chars gives the digit,
                    // e.g. key_7 adds "7". Typing past codeLength is ignored.
                    inputStr = inputStr + key.name().substring(4);
                }
                showCode();
            }
        });
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here, besides the disabled state, so a click never reports a
                // partial code.
                if (actionListener != null && inputStr.length() == codeLength) {
                    actionListener.onSureClick(inputStr);
                }
            }
        });
        btnReVerify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReVerifyClick();
                }
            }
        });
        showCode();
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        addView(view);
        return view;
    }

    private TextView button(Context context, String label) {
        TextView view = text(context, 22);
        view.setText(label);
        view.setBackgroundResource(R.drawable.ui3wares_button_bg);
        view.setFocusable(true);
        return view;
    }

    private void showCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            // Typed digits, then underscores, separated by spaces with no trailing space, e.g.
            // length 6 after "12" shows "1 2 _ _ _ _".
            sb.append(i < inputStr.length() ? inputStr.charAt(i) : '_').append(i < codeLength - 1 ? " " : "");
        }
        codeView.setText(sb);
        boolean complete = inputStr.length() == codeLength;
        btnSure.setEnabled(complete);
        // Not focusable while incomplete, so remote focus skips the sure button until the last
        // digit is in.
        btnSure.setFocusable(complete);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPhoneNum(String phoneNum) {
        phoneView.setText(phoneNum);
    }

    /**
     * An sms went out: the code starts empty at the given length and re-send waits the given
     * seconds, showing what is left.
     */
    public void countDownStart(int seconds, int length) {
        // Resets the length and code before the timer starts. The previous timer is cancelled so
        // its onFinish cannot re-enable re-send early.
        clearTxt(length);
        tipView.setText("");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        btnReVerify.setEnabled(false);
        btnReVerify.setText(seconds + "s");
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds the remaining millis up, e.g. 59001 shows 60s and 58000 shows 58s.
                btnReVerify.setText((left + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                btnReVerify.setEnabled(true);
                btnReVerify.setText("重新发送");
                if (actionListener != null) {
                    // The host is told when re-send becomes usable.
                    actionListener.onCountDownFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void clearTxt(int length) {
        codeLength = length;
        inputStr = "";
        showCode();
    }

    /**
     * The sms could not be sent: the code is cleared, the message shown, and re-send is usable
     * at once.
     */
    public void sendCodeError(int length, String message) {
        if (countDownTimer != null) {
            // Stops a running count so its ticks do not overwrite the re-send label.
            countDownTimer.cancel();
        }
        clearTxt(length);
        tipView.setText(message);
        btnReVerify.setEnabled(true);
        btnReVerify.setText("重新发送");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            // Stops the timer so it no longer ticks into this detached view or calls the listener.
            countDownTimer.cancel();
        }
    }
}
