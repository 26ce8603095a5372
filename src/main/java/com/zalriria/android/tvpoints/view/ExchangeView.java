/*
 * Shows one gift exchange card inside a given layout and runs its exchange. The constructor
 * inflates the card, stores itself on the parent for getView, and wires click and back-key
 * handling. loadConfig and loadInfo fill in the styling and the gift data. A click reports an
 * event and opens a confirm dialog, whose positive button calls the exchange API behind the
 * loading view; the result is then passed on through Msg.
 */
package com.zalriria.android.tvpoints.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.tvpoints.data.Config;
import com.zalriria.android.tvpoints.data.GiftInfo;
import com.zalriria.android.tvpoints.data.api.PtsApi;
import com.zalriria.android.tvpoints.delegate.PointsDelegates;
import com.zalriria.android.tvpoints.delegate.RequestDelegate;
import com.zalriria.android.tvpoints.delegate.UtDelegate;
import com.zalriria.android.tvpoints.util.Util;
import com.zalriria.android.tvpoints.util.ViewStyleFocusUtil;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.UI3Toast;

import java.util.HashMap;

import rca.rc.zalriria.R;

public class ExchangeView {

    ConstraintLayout parent;

    ImageView bg;
    TextView moneyText;
    TextView pointsText;
    TextView buttonText;

    LoadView loadView;

    Config config;
    GiftInfo giftInfo;

    int strokeWidth;

    Msg msg;

    /**
     * Pairs with getView so that code holding only the parent view can reach this card; getView
     * returns null for a view never passed here.
     */
    public static void setView(View view, ExchangeView main) {
        view.setTag(R.id.tvpoints_pts_id2, main);
    }

    public static ExchangeView getView(View view) {
        if (view.getTag(R.id.tvpoints_pts_id2) == null) {
            return null;
        } else {
            return (ExchangeView)view.getTag(R.id.tvpoints_pts_id2);
        }
    }

    public ExchangeView(ConstraintLayout parent, LoadView loadView, Msg msg, ViewStyleFocusUtil viewStyleFocusUtil) {

        this.parent = parent;

        this.loadView = loadView;

        this.msg = msg;

        strokeWidth = parent.getContext().getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_1);

        LayoutInflater.from(parent.getContext()).inflate(R.layout.tvpoints_pts_exchange_item, this.parent, true);

        bg = this.parent.findViewById(R.id.bgiv);

        moneyText = this.parent.findViewById(R.id.money);
        pointsText = this.parent.findViewById(R.id.use_pts);
        buttonText = this.parent.findViewById(R.id.btn3);

        setView(parent, this);

        PtsRoot.markEnd(this.parent);


        this.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (giftInfo == null) {
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("consumption_integralgrade", giftInfo.getPoints());
                map.put("hongbao_denomination", giftInfo.getAmount());

                PointsDelegates.getUtDelegate().utbcContronl(UtDelegate.CLICK5, map);

                // When the gift cannot be exchanged, a toast is shown instead of the dialog.
                if (giftInfo.canChange()) {
                    showChangeConfirm();
                } else {
                    UI3Toast.makeToast(parent.getContext(), "请明天再来吧", 2000).show();
                }
            }
        });

        this.parent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back does not leave the screen from a card. It moves focus to the remembered
                // LINE1 view and consumes the key, so nothing happens when LINE1 has no remembered
                // view.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    viewStyleFocusUtil.requestActiveFocus(ViewStyleFocusUtil.LINE1);
                    return true;
                }

                return false;
            }
        });





    }

    /**
     * The message shows the amount divided by 100 (for example "1250" as 12.5) and the points. The
     * negative button reports C7 and only closes; the positive one reports C6, closes, then starts
     * the exchange.
     */
    private void showChangeConfirm() {
        new CustomDialog.Builder(parent.getContext())
                .setType(CustomDialog.Type.double_btn)
                .setMessage("兑换" + Util.formatText100(giftInfo.getAmount())
                        +"元红包\n消耗" + giftInfo.getPoints() +"积分")
                .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PointsDelegates.getUtDelegate().utbcContronl(UtDelegate.C7,new HashMap<>());
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("立即兑换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PointsDelegates.getUtDelegate().utbcContronl(UtDelegate.C6,new HashMap<>());
                        dialog.dismiss();
                        exchange();
                    }
                })
                .create().show();

        PointsDelegates.getUtDelegate().expose(UtDelegate.E2, new HashMap<>());

    }

    /**
     * The loading view is shown before the request, and each callback hides it.
     */
    private void exchange() {

        loadView.showLoad();

        HashMap<String, String> map = new HashMap<>();
        map.put("amount", giftInfo.getPoints());
        map.put("redMoney", giftInfo.getAmount());
        map.put("pointGiftId", giftInfo.getId());
        PtsApi.exchange(new RequestDelegate.MtopRequestListener() {
            @Override
            public void onSuccess(int code, String content) {

                // On success the gifts, points info and points list are all refreshed; the error
                // path below refreshes only the gifts.
                if (msg != null) {
                    msg.notifyMes(Msg.UPDATE_GIFTS, null);
                    msg.notifyMes(Msg.UPDATE_PTS_INFO, null);
                    msg.notifyMes(Msg.UPDATE_PTS_LIST, null);
                }
                loadView.hideLoad();
                UI3Toast.makeToast(parent.getContext(), "兑换成功", 2000).show();
            }

            @Override
            public void onError(int code, String error, String message) {

                if (msg != null) {
                    msg.notifyMes(Msg.UPDATE_GIFTS, null);
                }

                loadView.hideLoad();
                if (!TextUtils.isEmpty(message)) {
                    UI3Toast.makeToast(parent.getContext(), message, 2000).show();
                } else {
                    UI3Toast.makeToast(parent.getContext(), "兑换失败", 2000).show();
                }

            }
        }, map);
    }

    /**
     * A null effective background skips the image. The score text color must parse, since
     * Color.parseColor throws on a bad or missing value here.
     */
    public void loadConfig(Config config) {

        this.config = config;

        if (config.getEffective_bg() != null) {

            if (bg != null) {
                MImageLoader.getInstance().displayImage(bg.getContext(), config.getEffective_bg(), bg);
            }
        }

        pointsText.setTextColor(Color.parseColor(config.getScore_text_color()));

    }


    /**
     * The texts depend on canChange. An exchangeable gift shows its point cost and the exchange
     * label; otherwise the cost line says the exchange has ended and the button shows tomorrow's
     * start time.
     */
    public void loadInfo(GiftInfo giftInfo) {

        this.giftInfo = giftInfo;

        if (giftInfo.getAmount() != null) {
            moneyText.setText(Util.formatText100(giftInfo.getAmount()));
        }

        if (giftInfo.canChange()) {

            if (giftInfo.getPoints() != null){
                pointsText.setText("消耗" + giftInfo.getPoints() + "积分");
            }
            buttonText.setText("立即兑换");
        } else {
            pointsText.setText("兑换已结束");

            int seconds_before1 = 0;

            try {
                seconds_before1 = Integer.parseInt(giftInfo.getDailyStartAt());
            } catch (Throwable throwable) {

            }

            // dailyStartAt is read as seconds into the day. "37800" gives 10 h with 1800 s left,
            // which is 30 min, so "10:30"; "36300" gives "10:05" through the zero pad; an
            // unparseable value gives "0:00".
            int hours = seconds_before1 / 3600;

            int seconds = seconds_before1 % 3600;

            int minutes  = seconds / 60;

            buttonText.setText("明日" + hours + ":" + (minutes < 10 ? "0"+minutes : minutes )+ "开抢") ;
            // The time label is lifted and given a plain color background. focus skips gifts that
            // cannot be exchanged, so this background is never cast to GradientDrawable there.
            buttonText.setTranslationY(-10f);
            buttonText.setBackgroundResource(R.color.tvpoints_pts_trans);

        }
    }

    /**
     * Returns early until both loadConfig and loadInfo have run, and restyles only exchangeable
     * gifts. A focused button takes the focus colors with a transparent stroke; an unfocused one
     * takes the common colors with a fixed border color.
     */
    public void focus(boolean hasFocus) {

        if (config == null) {
            return;
        }

        if (giftInfo == null) {
            return;
        }

        if (giftInfo.canChange()) {

            if (hasFocus) {

                // mutate gives this button its own drawable state, so the color change does not
                // spread to other views sharing the same background resource. The background must
                // be a GradientDrawable or the cast throws.
                GradientDrawable buttonDrawble = (GradientDrawable) buttonText.getBackground().mutate();

                buttonDrawble.setColor(Color.parseColor(config.getBtn_bg_focus_color()));

                buttonText.setTextColor(Color.parseColor(config.getBtn_text_focus_color()));

                buttonDrawble.setStroke(strokeWidth, Color.TRANSPARENT);


            } else {

                GradientDrawable buttonDrawble = (GradientDrawable) buttonText.getBackground().mutate();

                buttonDrawble.setColor(Color.parseColor(config.getBtn_bg_common_color()));

                buttonText.setTextColor(Color.parseColor(config.getBtn_text_common_color()));

                buttonDrawble.setStroke(strokeWidth,  Color.parseColor("#DC9B58"));

            }
        }
    }



}
