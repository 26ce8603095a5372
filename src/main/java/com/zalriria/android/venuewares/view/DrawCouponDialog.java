/*
 * A full-window coupon dialog with a coloured background, three message lines, an extra
 * description and one focused action button that dismisses it. Callers fill it through
 * setCouponData before calling show, since show reads the countdown and button label stored there.
 * When the countdown is positive, show starts a one-second timer that writes the remaining seconds
 * into the button and dismisses the dialog at zero. dismiss cancels that timer, and key events are
 * routed through a sound utility before normal dispatch.
 */
package com.zalriria.android.venuewares.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.voice.R;

public class DrawCouponDialog extends Dialog {

    private ConstraintLayout constraintLayout;
    private ImageView drawCouponAura;
    private ImageView drawCouponImg;
    private TextView drawCouponMessage1;
    private TextView drawCouponMessage2;
    private TextView drawCouponMessage3;
    private TextView drawCouponExtDesc;
    private TextView drawCouponActionBtn;
    /**
     * Countdown in seconds, fractional values allowed; zero or negative means no timer is started.
     */
    private double countdown;
    private CountDownTimer countDownTimer;
    /**
     * Button label kept for the timer callbacks, which are the only code here that writes it to
     * the button.
     */
    private String btnTxt;

    public DrawCouponDialog(Context context) {
        super(context, R.style.ui3wares_TransparentWindowNoAnim);
        setContentView(R.layout.venuewares_draw_coupon_dialog);

        initView();

    }

    private void initView() {

        constraintLayout = (ConstraintLayout) findViewById(R.id.constraint_layout);

        drawCouponAura = (ImageView) findViewById(R.id.draw_coupon_aura);
        drawCouponImg = (ImageView) findViewById(R.id.draw_coupon_img);
        drawCouponMessage1 = (TextView) findViewById(R.id.draw_coupon_message_1);
        drawCouponMessage2 = (TextView) findViewById(R.id.draw_coupon_message_2);
        drawCouponMessage3 = (TextView) findViewById(R.id.draw_coupon_message_3);
        drawCouponActionBtn = (TextView) findViewById(R.id.draw_coupon_action_btn);
        drawCouponExtDesc = (TextView) findViewById(R.id.draw_coupon_ext_desc);

        // Gives the button initial focus so that a confirm key reaches its click listener.
        drawCouponActionBtn.requestFocus();
        drawCouponActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawCouponDialog.this.dismiss();
            }
        });

    }

    public ImageView getDrawCouponAura() {

        return drawCouponAura;
    }

    public ImageView getDrawCouponImg() {
        return drawCouponImg;
    }

    public TextView getDrawCouponActionBtn() {
        return drawCouponActionBtn;
    }

    public void setCouponData(String backgroundColor, String message1, String message1Color,  String message2, String message2Color,
                              String message3, String message3Color,  String extDesc, String btnTxt, String btnColor, double countdown) {



        this.countdown = countdown;

        // Color.parseColor throws on null or unparseable strings. The background then falls back
        // to a fixed colour, while the text colours below keep the layout's values.
        try {
            constraintLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        } catch (Exception e) {
            constraintLayout.setBackgroundColor(Color.parseColor("#d9000000"));
        }

        // Null or empty messages leave whatever text the layout already has.
        if (!TextUtils.isEmpty(message1)) {
            drawCouponMessage1.setText(message1);
        }
        try {
            drawCouponMessage1.setTextColor(Color.parseColor(message1Color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(message2)) {
            drawCouponMessage2.setText(message2);
        }
        try {
            drawCouponMessage2.setTextColor(Color.parseColor(message2Color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(message3)) {
            drawCouponMessage3.setText(message3);
        }
        try {
            drawCouponMessage3.setTextColor(Color.parseColor(message3Color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(extDesc)) {
            drawCouponExtDesc.setText(extDesc);
        }

        this.btnTxt = btnTxt;

        try {
            drawCouponActionBtn.setTextColor(Color.parseColor(btnColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void show() {

        super.show();
        if(countdown > 0 ) {

            // The cast truncates: 2.5 s becomes 2500 ms, ticking every 1000 ms.
            countDownTimer = new CountDownTimer((long) (countdown * 1000), 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Integer division floors, so 2499 ms left shows as 2. With a label of "OK"
                    // the button reads "OK（2）".
                    int timeLeft = (int) (millisUntilFinished / 1000);

                    if(!TextUtils.isEmpty(btnTxt)){
                        drawCouponActionBtn.setText(btnTxt + "（" + timeLeft + "）");
                    }

                }

                @Override
                public void onFinish() {

                    // Restores the plain label before closing.
                    drawCouponActionBtn.setText(btnTxt);
                    DrawCouponDialog.this.dismiss();

                }
            }.start();

        }


    }


    @Override
    public void dismiss() {
        super.dismiss();

        // Null when show never started a timer; cancelling prevents a later onFinish from acting
        // on a dismissed dialog.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Plays the key sound first and keeps the default dispatch result.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
