/*
 * A TextView that counts down from a given number of milliseconds, rewriting its own text as whole
 * seconds plus a suffix on each one-second tick. It forwards each tick and the finish to an
 * optional listener. startCountdown creates and starts the timer, and stopCountdown cancels the
 * most recent one. The remaining time is kept in a field that the tick callback updates and the
 * text formatter reads.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {

    private long timeLeftInMillis;
    /**
     * Suffix appended after the seconds number; replace it with setCountdownText before ticks
     * start to change the unit label.
     */
    private String countdownText = "秒";
    private CountDownTimer countDownTimer;
    private OnCountdownListener onCountdownListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 定义一个接口，用于在倒计时结束时回调
    public interface OnCountdownListener {
        void onCountdownFinished();
        void onCountdownTick(long millisUntilFinished); // 每秒回调
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        this.onCountdownListener = listener;
    }

    // 启动倒计时
    public void startCountdown(long start) {
        // Seeds the shared remaining-time field; the timer's ticks overwrite it afterwards.
        timeLeftInMillis = start;
        // 倒计时总时长为timeLeftInMillis，每隔1000毫秒执行一次onTick
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The field is updated before the text is rebuilt, because updateCountdownText
                // reads the field rather than taking the value as a parameter.
                timeLeftInMillis = millisUntilFinished;
                updateCountdownText();
                if (onCountdownListener != null) {
                    onCountdownListener.onCountdownTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // 倒计时结束时的操作
                if (onCountdownListener != null) {
                    onCountdownListener.onCountdownFinished();
                }
            }
        }.start();
    }

    // 更新TextView显示的文本
    private void updateCountdownText() {
        // Division truncates, so 4600 ms left shows 4 followed by the suffix.
        int seconds = (int) (timeLeftInMillis / 1000);
        setText(seconds + getCountdownText());
    }

    // 停止倒计时
    public void stopCountdown() {
        // A no-op before any countdown has started, since the timer is only created in
        // startCountdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public String getCountdownText() {
        return countdownText;
    }

    public void setCountdownText(String countdownText) {
        this.countdownText = countdownText;
    }
}
