/*
 * A focusable card that shows a background image loaded from a URL and a minutes:seconds countdown
 * split across four single-digit TextViews. Binding a Data loads the image, colours the digits and
 * starts a TVCDTimer the first time only, then reports exposure. Each tick rewrites the digits.
 * When the timer ends, or when the card is clicked, the bound OnBlindBoxListener is told whether
 * the timer had finished. The host drives start, pause, resume and destroy. Focus enlarges the
 * card, shows a focus layer and moves the digits down.
 */
package com.zalriria.tvvideofun.livegift.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImageLoader;
import com.zalriria.android.tvviews.core.IViewsDataLife;
import com.zalriria.android.tvviews.core.OnProperClickListener;
import com.zalriria.android.tvviews.core.ViewsData;
import com.zalriria.android.tvviews.tools.TVCDTimer;
import com.zalriria.tvvideofun.R;
import com.zalriria.android.tvvideofun.util.TVLiveGiftTracker;

public class TVLiveGiftBoxView extends FrameLayout implements IViewsDataLife {
    /**
     * Null until onBindData receives a Data. start() reads data.countDownTime, so start must only
     * run after a Data is bound.
     */
    private Data data;
    private ImageView ivBlindBoxBg;
    private TextView tvMinTens;
    private TextView tvMinOnes;
    private TextView tvSecTens;
    private TextView tvSecOnes;

    private View vFocusBg;

    /**
     * Null before the first bind and after destroy. onBindData starts a timer only while this is
     * null, so rebinding the same view keeps the running countdown.
     */
    private TVCDTimer tvcdTimer;

    public TVLiveGiftBoxView(@NonNull Context context) {
        super(context);
        init();
    }

    public TVLiveGiftBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TVLiveGiftBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Does nothing if a timer exists and has not finished. A finished or destroyed timer is
     * replaced by a new one that counts the full time again.
     */
    public void start(){
        if (tvcdTimer != null && !tvcdTimer.isFinish()){
            return;
        }
        // countDownTime is multiplied by 1000, so it is read as seconds plus one extra second. For
        // example, 90 gives a total of 91000.
        tvcdTimer = new TVCDTimer(0,( data.countDownTime + 1) * 1000,500) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTimeInfo(millisUntilFinished);
            }

            @Override
            public void onTickFinish() {
                // The digits are forced to 00:00 before the listener runs, whatever the last tick
                // displayed.
                showTimeInfo(0);
                openBlindBox();
            }
        };
        tvcdTimer.start();
    }

    /**
     * Does nothing if start never ran or destroy cleared the timer.
     */
    public void resume(){
        if (tvcdTimer == null){
            return;
        }

        tvcdTimer.resume();
    }

    public void pause(){
        if (tvcdTimer != null){
            tvcdTimer.pause();
        }
    }

    /**
     * Clearing the field lets a later onBindData create a new timer and send the exposure report
     * again.
     */
    public void destroy(){
        if (tvcdTimer != null){
            tvcdTimer.stop();
            tvcdTimer = null;
        }
    }

    @Override
    public void onBindData(ViewsData data) {
        if (data instanceof Data) {
            this.data = (Data) data;

            TVImageLoader.show(TVImageLoader.Builder.withString(getContext(),this.data.blindBoxBgUrl).build(),ivBlindBoxBg);
            try{
                // Color.parseColor throws IllegalArgumentException on malformed text. The catch
                // keeps binding going, and the digits keep their previous colour.
                if (TextUtils.isEmpty(this.data.countDownColor) == false){
                    tvMinTens.setTextColor(Color.parseColor(this.data.countDownColor));
                    tvMinOnes.setTextColor(Color.parseColor(this.data.countDownColor));
                    tvSecTens.setTextColor(Color.parseColor(this.data.countDownColor));
                    tvSecOnes.setTextColor(Color.parseColor(this.data.countDownColor));
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            // Exposure is tied to timer creation, so it is reported once per timer lifetime, not
            // once per bind.
            if (tvcdTimer == null){
                start();
                TVLiveGiftTracker.expose_blindbox(getContext(),this.data.report);
            }
        }
    }

    @Override
    public ViewsData getData() {
        return data;
    }

    private void init(){
        // Inflating into this view makes the layout's children direct descendants, which the
        // findViewById calls below rely on. All of this runs in every constructor, before any
        // bind.
        inflate(getContext(), R.layout.tvvideofun_view_live_gift_box,this);
        setFocusable(true);
        ivBlindBoxBg = findViewById(R.id.tvvideofun_view_bg);
        vFocusBg = findViewById(R.id.tvvideofun_view_focus_bg);

        tvMinTens = findViewById(R.id.tvvideofun_tv_min_tens);
        tvMinOnes = findViewById(R.id.tvvideofun_tv_min_ones);
        tvSecTens = findViewById(R.id.tvvideofun_tv_second_tens);
        tvSecOnes = findViewById(R.id.tvvideofun_tv_second_ones);

        bindListener();
    }

    private void bindListener(){
        // A click opens the box at any time. The listener receives whether the countdown had
        // already finished.
        setOnClickListener(new OnProperClickListener() {
            @Override
            public void onProperClick(View v) {
                openBlindBox();
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vFocusBg.setVisibility(VISIBLE);
                    setScaleX(1.08F);
                    setScaleY(1.08F);
                } else {
                    vFocusBg.setVisibility(GONE);
                    setScaleX(1.0F);
                    setScaleY(1.0F);
                }

                // The digits are repositioned on every focus change so they stay placed inside the
                // scaled background.
                resetTimeLP(hasFocus);
            }
        });
    }

    /**
     * Sets each digit's top margin to 60dp when focused and 56dp otherwise. The cast expects the
     * digits' parent to use FrameLayout.LayoutParams. Calling setLayoutParams after changing the
     * margin makes the new value take effect.
     */
    private void resetTimeLP(boolean hasFocus){
        FrameLayout.LayoutParams minTensLP = (LayoutParams) tvMinTens.getLayoutParams();
        minTensLP.topMargin = getResources().getDimensionPixelSize(hasFocus ? R.dimen.values_dp_60 : R.dimen.values_dp_56);
        tvMinTens.setLayoutParams(minTensLP);

        FrameLayout.LayoutParams minOnesLP = (LayoutParams) tvMinOnes.getLayoutParams();
        minOnesLP.topMargin = getResources().getDimensionPixelSize(hasFocus ? R.dimen.values_dp_60 : R.dimen.values_dp_56);
        tvMinOnes.setLayoutParams(minOnesLP);

        FrameLayout.LayoutParams secTensLP = (LayoutParams) tvSecTens.getLayoutParams();
        secTensLP.topMargin = getResources().getDimensionPixelSize(hasFocus ? R.dimen.values_dp_60 : R.dimen.values_dp_56);
        tvSecTens.setLayoutParams(secTensLP);

        FrameLayout.LayoutParams secOnesLP = (LayoutParams) tvSecOnes.getLayoutParams();
        secOnesLP.topMargin =  getResources().getDimensionPixelSize(hasFocus ? R.dimen.values_dp_60 : R.dimen.values_dp_56);
        tvSecOnes.setLayoutParams(secOnesLP);
    }

    /**
     * Converts whole remaining seconds to mm:ss. For example, 125400 ms gives s=125, then m=2 and
     * s=5, which shows 0,2,0,5. Minutes are not capped, so 100 minutes puts 10 in the tens field.
     */
    private void showTimeInfo(long millisUntilFinished){
        long s = millisUntilFinished / 1000;
        long m = s / 60;
        s = s % 60;
        tvMinTens.setText(String.valueOf(m / 10));
        tvMinOnes.setText(String.valueOf(m % 10));
        tvSecTens.setText(String.valueOf(s / 10));
        tvSecOnes.setText(String.valueOf(s % 10));
    }

    private void openBlindBox(){
        // Stays false when no timer exists, for example after destroy.
        boolean isFinish = false;
        if (tvcdTimer != null){
            isFinish = tvcdTimer.isFinish();
        }
        if (data != null && data.onBlindBoxListener != null){
            data.onBlindBoxListener.openBlindBox(isFinish);
        }
    }

    private void openBlindBoxLost(){
        // Forwards to the listener's openLostAnim only when both data and its listener are set.
        if (data != null && data.onBlindBoxListener != null){
            data.onBlindBoxListener.openLostAnim();
        }
    }


    /**
     * Setters return this so a Data can be built in one chained expression. The outer view reads
     * the private fields directly. The constructor passes -4 to ViewsData.
     */
    public static class Data extends ViewsData {
        private long countDownTime;
        private String blindBoxBgUrl;
        private String countDownColor;
        private String report;
        private OnBlindBoxListener onBlindBoxListener;

        public Data() {
            super(-4);
        }

        public Data setCountDownTime(long countDownTime) {
            this.countDownTime = countDownTime;
            return this;
        }

        public Data setCountDownColor(String countDownColor) {
            this.countDownColor = countDownColor;
            return this;
        }

        public Data setBlindBoxBgUrl(String blindBoxBgUrl){
            this.blindBoxBgUrl = blindBoxBgUrl;
            return this;
        }

        public Data setOnBlindBoxListener(OnBlindBoxListener onBlindBoxListener) {
            this.onBlindBoxListener = onBlindBoxListener;
            return this;
        }

        public Data setReport(String report) {
            this.report = report;
            return this;
        }
    }

    public interface OnBlindBoxListener {

        /**
         * timeOut receives the timer's isFinish value, or false when no timer exists.
         */
        void openBlindBox(boolean timeOut);

        void openLostAnim();
    }
}
