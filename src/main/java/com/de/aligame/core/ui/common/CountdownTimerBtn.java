/*
 * Runs a per-second countdown on a pay button. While seconds remain, the button is disabled, uses
 * the normal colours and shows the count through a format string. At zero it is enabled, switches
 * to the focus colours and shows the fire text. A timer thread decrements the count each second
 * and posts a message to a Handler, which redraws the button on the Handler's thread.
 */
package com.de.aligame.core.ui.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.de.aligame.core.mc.global.McConfig;
import com.de.aligame.core.ui.utils.ResouceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimerBtn {

    private Timer timer = null;
    private int timeSeconds;
    private String timeFireStr;
    private String countFormat;
    private int promotionType;

    private View btn;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object. The
     * object therefore has to be created on the UI thread for setBtnText to update views there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setBtnText();
        };
    };

    public void init(int promotionType, View btn, int timeMS, String countformat,
            String timeFireStr) {

        this.btn = btn;
        // Integer division drops partial seconds: 2500 ms gives 2. Anything under 1000 gives 0,
        // which enables the button at once without starting a timer.
        this.timeSeconds = timeMS / 1000;
        this.countFormat = countformat;
        this.timeFireStr = timeFireStr;
        this.promotionType = promotionType;

        stopTimer();
        boolean isTimerFinished = setBtnText();
        if (!isTimerFinished) {
            startTimer();
        }
    }

    private boolean setBtnText() {
        boolean timerFinish = false;
        
        // Promotion types 1 and 2 show the reward image on every redraw; other types leave it as
        // it is.
        if(promotionType==2||promotionType==1){
            ImageView rewardPic=(ImageView)btn.findViewById(
                    ResouceUtils.getResId(McConfig.getGlobalContext(),"ali_de_bd_btn_reward_pic"));
            
            rewardPic.setVisibility(View.VISIBLE);
        }
        if (timeSeconds > 0) {
            TextView tv = (TextView) btn.findViewById(ResouceUtils.getResId(
                    McConfig.getGlobalContext(), "ali_de_bd_baodian_consume_button_text"));
            btn.setBackgroundColor(McConfig.getGlobalContext().getResources()
                    .getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(),
                            "ali_de_bd_pay_btn_bg_color_normal")));
            tv.setTextColor(McConfig.getGlobalContext().getResources()
                    .getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(),
                            "ali_de_bd_pay_btn_txt_color_normal")));
            // countFormat must accept an int, for example a %d pattern that shows 3, then 2, then
            // 1 on successive ticks.
            tv.setText(String.format(countFormat, timeSeconds));
            btn.setEnabled(false);
        } else {
            TextView tv = (TextView) btn.findViewById(ResouceUtils.getResId(
                    McConfig.getGlobalContext(), "ali_de_bd_baodian_consume_button_text"));
            btn.setBackgroundColor(McConfig.getGlobalContext().getResources()
                    .getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(),
                            "ali_de_bd_pay_btn_bg_color_focus")));
            tv.setTextColor(McConfig.getGlobalContext().getResources()
                    .getColor(ResouceUtils.getColorId(McConfig.getGlobalContext(),
                            "ali_de_bd_pay_btn_txt_color_focus")));
            tv.setText(timeFireStr);
            btn.setEnabled(true);
            timerFinish = true;
            // Reaching zero cancels the timer from the Handler's thread, which ends further ticks.
            stopTimer();
        }
        return timerFinish;
    }

    public void startTimer(){
        stopTimer();
        timer = new Timer("pay countdown");
        timer.scheduleAtFixedRate(new TimerTask() {
            
            @Override
            public void run() {
                // The count is decremented on the timer thread and read by setBtnText on the
                // Handler's thread.
                timeSeconds--;
                uiHandler.sendEmptyMessage(1020);
            }
        }, 1000, 1000);
    }
    
    public void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
