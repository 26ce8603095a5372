/*
 * A phone-number entry view: it inflates its layout, turns on-screen numpad keys into a digit
 * string of at most 11 characters, shows that string in a text view and hands it to a listener
 * when the verify button is pressed. The numpad callback is the only place where inputStr and the
 * button state change together. The button stays disabled and unfocusable until 11 digits are
 * present. The layout must be inflated before views are looked up, and views must be found before
 * the rules that use them are attached.
 */
package com.zalriria.android.loginverify;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.voice.R;

public class VerifyPhoneLayout extends FrameLayout {
    private VerifyNumpad verifyNumpad;
    private TextView btnVerify;
    private TextView title;
    private ActionListener actionListener;
    /**
     * 输入的文字
     */
    private String inputStr = "";

    public VerifyPhoneLayout(Context context) {
        this(context,null);
    }

    public VerifyPhoneLayout(Context context,AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    /**
     * Every constructor ends here. Inflating with this as root adds the layout's children directly
     * to this FrameLayout.
     */
    public VerifyPhoneLayout(Context context,AttributeSet attributeSet,int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.loginverify_phonelayout,this);
        findViews();
        applyRule();
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }
    private void findViews() {
        verifyNumpad = (VerifyNumpad) findViewById(R.id.verify_numpad);
        title = (TextView) findViewById(androidx.media.R.id.title);
        btnVerify = (TextView) findViewById(R.id.btn_verify);
    }
    private void applyRule() {
        verifyNumpad.setInputListener(new VerifyNumpad.InputListener() {
            @Override
            public void onInput(VerifyNumpad.InputKey key) {
                if (key == VerifyNumpad.InputKey.key_0) {
                    inputStr = inputStr + "0";
                } else if (key == VerifyNumpad.InputKey.key_1) {
                    inputStr = inputStr + "1";
                } else if (key == VerifyNumpad.InputKey.key_2) {
                    inputStr = inputStr + "2";

                } else if (key == VerifyNumpad.InputKey.key_3) {
                    inputStr = inputStr + "3";
                } else if (key == VerifyNumpad.InputKey.key_4) {
                    inputStr = inputStr + "4";
                } else if (key == VerifyNumpad.InputKey.key_5) {
                    inputStr = inputStr + "5";
                } else if (key == VerifyNumpad.InputKey.key_6) {
                    inputStr = inputStr + "6";
                } else if (key == VerifyNumpad.InputKey.key_7) {
                    inputStr = inputStr + "7";
                } else if (key == VerifyNumpad.InputKey.key_8) {
                    inputStr = inputStr + "8";
                } else if (key == VerifyNumpad.InputKey.key_9) {
                    inputStr = inputStr + "9";
                } else if (key == VerifyNumpad.InputKey.key_clear) {
                    inputStr = "";
                } else if (key == VerifyNumpad.InputKey.key_del) {
                    if (!TextUtils.isEmpty(inputStr)) {
                        if (inputStr.length() > 11) {
                            inputStr = inputStr.substring(0, 11);
                        }
                        inputStr = inputStr.substring(0, inputStr.length() - 1);
                    }
                }
                // Caps the string at 11 characters, so once 11 digits are present a twelfth key
                // press is dropped: 13800138000 plus 5 stays 13800138000.
                if (!TextUtils.isEmpty(inputStr) && inputStr.length() >= 11) {
                    inputStr = inputStr.substring(0, 11);
                }
                // 设置text
                title.setText(inputStr);

                // The button follows the length after every key, so deleting from 11 digits down
                // to 10 disables it again.
                if (!TextUtils.isEmpty(inputStr) && inputStr.length() >= 11) {
                    btnVerify.setEnabled(true);
                    btnVerify.setFocusable(true);
                } else {
                    btnVerify.setEnabled(false);
                    btnVerify.setFocusable(false);
                }


            }
        });
        // Starts disabled because the numpad callback only updates the button after the first key
        // press.
        btnVerify.setEnabled(false);
        btnVerify.setFocusable(false);
        btnVerify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    if (!TextUtils.isEmpty(inputStr) && inputStr.length() > 11) {
                        inputStr = inputStr.substring(0, 11);
                    }
                    // The listener receives inputStr itself; with no listener set, a click does
                    // nothing.
                    actionListener.onSureClick(inputStr);
                }
            }
        });
    }

    public interface ActionListener {
        void onSureClick(String phoneStr);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Clears only the displayed text. inputStr keeps its value, so the next key press shows the
     * earlier digits again plus the new one.
     */
    public void clearTxt() {
        title.setText("");
    }
}
