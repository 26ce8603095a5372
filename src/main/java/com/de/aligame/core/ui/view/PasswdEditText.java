/*
 * Two-character code entry shown as two fields, with error display and a lockout after repeated
 * failures. A caller feeds characters through onClick and removals through onDelete; contentChars
 * keeps the entered string, and setSelect copies it into the fields, calling the completion
 * listener when the second character arrives. setError counts failures, saves the count through
 * CommonPreferences so it survives a new instance, and hides the fields behind a message, which a
 * Timer removes again after three seconds by posting resetSelect through SingleHandler. Once the
 * count reaches MAX_ERROR_TIMES the message stays: setSelect and onDelete do nothing until
 * resetErrorTimes clears the count.
 */
package com.de.aligame.core.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.de.aligame.core.tv.utils.SingleHandler;
import com.de.aligame.core.ui.common.OnBtnClickedListener;
import com.de.aligame.core.ui.utils.CommonPreferences;
import com.de.aligame.core.ui.utils.ResouceUtils;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 密码输入框组件。
 */
public class PasswdEditText extends RelativeLayout {

    private static final String TAG = "PasswdEditText";

    /**
     * Receives the full two-character string from setSelect once both fields are filled.
     */
    private VerificationCodeView.OnCodeCompleteListener mCodeCompleteListener;
    private OnBtnClickedListener mCodeClearListener;

    private EditText firstEditText;
    private EditText secondEditText;

    private LinearLayout passwd_input_editor;
    private TextView passwd_error_desc;

    private int errorTimes = 0; //输入错误的次数
    private static final int MAX_ERROR_TIMES = 5;
    /**
     * Characters entered so far: null when empty, otherwise one or two characters, kept in step
     * with the two fields.
     */
    private String contentChars = null;

    private Timer errorDescTimer = null;//错误信息显示，并控制显示时间，时间到了，重新显示输入框

    private Context mContext;

    public PasswdEditText(Context context) {
        super(context);
        this.mContext = context;
        initEditView(context);
    }


    /**
     * If we use in IDE, XML parse error caused when inflater the view,
     * This part of will not throw Exception when IDE render the layout.
     */
    public PasswdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        if (!isInEditMode()) {
            initEditView(context);
        }
    }

    @SuppressLint("NewApi")
    public PasswdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initEditView(context);
    }

    public String getContentChars() {
        return contentChars;
    }

    public EditText getFirstEditText() {
        return firstEditText;
    }

    public EditText getSecondEditText() {
        return secondEditText;
    }

    /**
     * 移除.
     */
    @SuppressLint("NewApi")
    public void onDelete() {
        // During lockout the fields are hidden, so removal is ignored.
        if (errorTimes >= MAX_ERROR_TIMES) {
            return;
        }
        String fourStr = secondEditText.getText().toString();
        // The last filled field is cleared first; for example, "37" becomes "3", and the next call
        // clears the first field and sets contentChars back to null.
        if (fourStr != null && !fourStr.isEmpty()) {
            secondEditText.setText("");
            resetSelect();
            contentChars = contentChars.substring(0, 1);
        } else {
            String thirdStr = firstEditText.getText().toString();
            if (thirdStr != null && !thirdStr.isEmpty()) {
                firstEditText.setText("");
                contentChars = null;
                resetSelect();
            }
        }
    }


    /**
     * 输入.
     */
    public void onClick(String code) {
        // Input beyond two characters is ignored, so the completion listener fires once for each
        // full code.
        if (contentChars == null || contentChars.length() < 2) {
            if (contentChars == null) {
            	Log.d(TAG, "==contentChars null===");
                contentChars = code;
            } else {
            	Log.d(TAG, "==contentChars !null===");
                contentChars = contentChars + code;
            }

            switch (contentChars.length()) {
                case 1:
                case 2:
                    setSelect(contentChars.length(), code);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 初始化界面.
     *
     * @param context
     */
    private void initEditView(Context context) {
    	Log.d(TAG, "initEditView");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout and view ids are looked up by name through ResouceUtils instead of through
        // generated resource constants.
        inflater.inflate(ResouceUtils.getLayoutId(mContext, "ali_de_bd_passwd_editext"), this);
        firstEditText = (EditText) this.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_firstET"));
        secondEditText = (EditText) this.findViewById(ResouceUtils.getResId(mContext, "ali_de_bd_secondET"));
        setSelect(0, null);

        passwd_error_desc = (TextView) this.findViewById(ResouceUtils.getResId(mContext, "passwd_error_desc"));
        passwd_input_editor = (LinearLayout) this.findViewById(ResouceUtils.getResId(mContext, "passwd_input_editor"));
        passwd_error_desc.setVisibility(View.GONE);
        passwd_input_editor.setVisibility(View.VISIBLE);

        // Reloads the saved failure count, so a lockout is still in force in a newly created view.
        errorTimes = (int) CommonPreferences.getInstance(mContext).getLoanErrorTimes();
        if (errorTimes >= MAX_ERROR_TIMES) {
            // Shows the lockout message at once; setError adds one more to the saved count, which
            // leaves it at or above the limit.
            setError("");
        }

    }

    /**
     * 清除输入的信息.
     */
    public void clearContent() {
        contentChars = null;
        firstEditText.setText("");
        secondEditText.setText("");
    }

    /**
     * 初始化界面信息，清除所有用户信息.
     */
    private void resetSelect() {
        passwd_error_desc.setText("");//清空错误信息
        // Cancels any pending timer, so a hide scheduled earlier can't fire after the input has
        // been restored.
        stopErrorDescTimer();
        firstEditText.setSelected(false);
        secondEditText.setSelected(false);

        passwd_error_desc.setVisibility(View.GONE);
        passwd_input_editor.setVisibility(View.VISIBLE);
    }

    /**
     * 清除错误的次数
     */
    public void resetErrorTimes() {
        errorTimes = 0;
        // Saves the zero as well, so later instances don't load the old count.
        CommonPreferences.getInstance(mContext).setLoanErrorTimes(errorTimes);
        clearContent();
        resetSelect();
    }

    /**
     * 密码输入错误展示.
     *
     * @param errorInfo
     */
    public void setError(String errorInfo) {
        errorTimes++;
        CommonPreferences.getInstance(mContext).setLoanErrorTimes(errorTimes);
        // At the limit no timer is started, so the lockout message stays until resetErrorTimes is
        // called.
        if (errorTimes >= MAX_ERROR_TIMES) {
            passwd_error_desc.setText("验证码失效，请重新获取验证码");
            passwd_error_desc.setVisibility(View.VISIBLE);
            passwd_input_editor.setVisibility(View.GONE);
        } else {
            passwd_error_desc.setText(errorInfo);
            passwd_error_desc.setVisibility(View.VISIBLE);
            passwd_input_editor.setVisibility(View.GONE);
            startErrorDescTimer();
        }
    }

    /**
     * 启动错误展示定时器，时间到，重新展示输入内容框.
     */
    private void startErrorDescTimer() {
        // Only one timer runs at a time; each new error restarts the three-second delay.
        stopErrorDescTimer();
        errorDescTimer = new Timer();
        errorDescTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the view change is posted
                // through SingleHandler instead of being made here.
                SingleHandler.getInstance(true).post(new Runnable() {
                    @Override
                    public void run() {
                        resetSelect();
                    }
                });
            }
        }, 3000);
    }

    /**
     * 结束定时器.
     */
    private void stopErrorDescTimer() {
        if (errorDescTimer != null) {
            errorDescTimer.cancel();
            errorDescTimer = null;
        }
    }

    /**
     * 按位置显示输入的字符.
     *
     * @param index
     * @param code
     */
    public void setSelect(int index, String code) {
        if (errorTimes < MAX_ERROR_TIMES) {
            // A running timer means an error message is showing; new input dismisses it early and
            // brings the fields back.
            if (errorDescTimer != null) {
                resetSelect();
            }
            Log.d(TAG, "=====setSelect()==" + index);
            switch (index) {
                case 0:
                    firstEditText.setSelected(false);
                    secondEditText.setSelected(false);

                    firstEditText.setText("");
                    secondEditText.setText("");
                    break;
                case 1:
                    firstEditText.setSelected(false);
                    secondEditText.setSelected(false);

                    firstEditText.setText(code);
                    secondEditText.setText("");
                    break;
                case 2:
                    firstEditText.setSelected(false);
                    secondEditText.setSelected(false);

                    // Only the second field is set here; the first field already holds the
                    // character from the earlier call with index 1.
                    secondEditText.setText(code);
                    if (mCodeCompleteListener != null) {
                        mCodeCompleteListener.onComplete(contentChars);
                    }
                    break;
                default:

                    firstEditText.setSelected(false);
                    secondEditText.setSelected(false);

                    firstEditText.setText("");
                    secondEditText.setText("");
                    break;

            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the visible fields and contentChars.
        contentChars = null;
        firstEditText.setText(null);
        secondEditText.setText(null);
        super.onDetachedFromWindow();
    }

    public VerificationCodeView.OnCodeCompleteListener getCodeCompleteListener() {
        return mCodeCompleteListener;
    }

    public void setCodeCompleteListener(VerificationCodeView.OnCodeCompleteListener mOnCodeCompleteListener) {
        this.mCodeCompleteListener = mOnCodeCompleteListener;
    }

    public OnBtnClickedListener getCodeClearListener() {
        return mCodeClearListener;
    }

    public void setCodeClearListener(OnBtnClickedListener mCodeClearListener) {
        this.mCodeClearListener = mCodeClearListener;
    }

}
