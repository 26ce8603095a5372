/*
 * Runs a one-second CountDownTimer toward a fixed end moment and passes each tick to the listener
 * as six digit strings from toDigits, along with the raw milliseconds left. startTimer can be
 * called again because it first cancels any running timer. onDestroy must be called when the page
 * goes so ticks stop. The flash-sale reminder is a preferences entry keyed by the sale id, so
 * setFlashsaleInfo must come before hasReminder, addReminder or removeReminder.
 */
package com.yunos.tvtaobao.activity.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The old detail page's flash-sale clock: counts down to a moment and hands each second on as six
 * digits (hours, minutes, seconds, two each; hours stop at 99). The page's reminder for a sale not
 * yet started is kept by sale id in the preferences.
 */
public class FlashsaleBuilder {

    public interface onCountDownTimerListen {
        boolean onTick(List<String> timeList, long millisUntilFinished);

        boolean onFinish();
    }

    private static final String PREFS = "flashsale_reminder";

    private final Context mContext;
    private final long mEndMillis;
    private String mQianggouId;
    private String mTime;
    private onCountDownTimerListen mListen;
    private CountDownTimer mTimer;

    public FlashsaleBuilder(Context context, long endMillis) {
        // The application context is kept instead of the page's, and it is used only to open the
        // preferences.
        mContext = context.getApplicationContext();
        mEndMillis = endMillis;
    }

    public void setFlashsaleInfo(String qianggouId, String time) {
        mQianggouId = qianggouId;
        mTime = time;
    }

    public void setOnCountDownTimerListen(onCountDownTimerListen listen) {
        mListen = listen;
    }

    public void startTimer() {
        onDestroy();
        // A moment already past gives a zero length, and CountDownTimer then reports onFinish at
        // once with no tick.
        mTimer = new CountDownTimer(Math.max(0, mEndMillis - System.currentTimeMillis()), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListen != null) {
                    mListen.onTick(toDigits(millisUntilFinished), millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mListen != null) {
                    mListen.onFinish();
                }
            }
        }.start();
    }

    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public boolean hasReminder() {
        // With no sale id there is no key to look up, so the answer is false.
        return !TextUtils.isEmpty(mQianggouId) && prefs().contains(mQianggouId);
    }

    public boolean addReminder() {
        if (TextUtils.isEmpty(mQianggouId)) {
            return false;
        }
        // A null time is stored as an empty string. commit writes at once and returns whether the
        // write succeeded.
        return prefs().edit().putString(mQianggouId, mTime == null ? "" : mTime).commit();
    }

    public void removeReminder() {
        if (!TextUtils.isEmpty(mQianggouId)) {
            prefs().edit().remove(mQianggouId).commit();
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static List<String> toDigits(long millis) {
        long seconds = millis / 1000;
        // Example: 3,725,000 ms is 3725 s, which gives parts 1, 2 and 5 and digits 0 1 0 2 0 5. A
        // count of 400,000 s would be 111 hours, capped to 99.
        long[] parts = {Math.min(99, seconds / 3600), seconds / 60 % 60, seconds % 60};
        List<String> digits = new ArrayList<String>();
        for (long part : parts) {
            digits.add(String.valueOf(part / 10));
            digits.add(String.valueOf(part % 10));
        }
        return digits;
    }
}
