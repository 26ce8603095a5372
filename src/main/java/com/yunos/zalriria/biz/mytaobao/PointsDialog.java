/*
 * A full-screen dialog that shows a points check-in result: today's points, the streak length, and
 * either tomorrow's points or a fallback message. Each constructor runs initView, which inflates
 * the layout and caches its views, so setSignPointsResult can be called any time after
 * construction. A streak of seven days or more swaps the background, gives the points text a
 * different top margin, and hides both the per-day strip and the tomorrow text. Clicking the
 * tomorrow text closes the dialog, and every key event goes to SoundPoolUtil before normal
 * dispatch.
 */
package com.yunos.zalriria.biz.mytaobao;

import com.yunos.tvtaobao.biz.mytaobao.PointDaysView;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;
import com.yunos.zalriria.R;
import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;

public class PointsDialog extends Dialog {

    // 背景图，按连续天数切换
    private ImageView LessThanSevenDays;
    private TextView tvPointsNum;
    private TextView tvPointsDay;

    // 单个积分
    private PointDaysView pdvOne;
    private PointDaysView pdvTwo;
    private PointDaysView pdvThree;
    private PointDaysView pdvFour;
    private PointDaysView pdvFive;
    private PointDaysView pdvSix;
    private PointDaysView pdvSeven;
    private PointDaysView pdvSevenMore;
    private ConstraintLayout clPointsDays;

    // 明天积分
    private TextView tvTomorrowPoints;

    private Context context;

    public PointsDialog(Context context) {
        super(context);
        initView(context);
    }

    public PointsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected PointsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_points_result);
        // Stretches the dialog window to the whole screen instead of the default wrapped size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViews();
    }

    private void findViews() {
        LessThanSevenDays = (ImageView)findViewById(R.id.Less_than_seven_days);
        tvPointsNum = (TextView)findViewById(R.id.tv_points_num);
        tvPointsDay = (TextView)findViewById(R.id.tv_points_day);
        pdvOne = (PointDaysView)findViewById(R.id.pdv_one);
        pdvTwo = (PointDaysView)findViewById(R.id.pdv_two);
        pdvThree = (PointDaysView)findViewById(R.id.pdv_three);
        pdvFour = (PointDaysView)findViewById(R.id.pdv_four);
        pdvFive = (PointDaysView)findViewById(R.id.pdv_five);
        pdvSix = (PointDaysView)findViewById(R.id.pdv_six);
        pdvSeven = (PointDaysView)findViewById(R.id.pdv_seven);
        pdvSevenMore = (PointDaysView)findViewById(R.id.pdv_seven_more);
        clPointsDays  = (ConstraintLayout)findViewById(R.id.cl_points_days);
        tvTomorrowPoints = (TextView)findViewById(R.id.tv_tomorrow_points);
        // Gives the tomorrow text initial focus, so its click listener, which dismisses the
        // dialog, is the first target of a confirm key.
        tvTomorrowPoints.requestFocus();
        tvTomorrowPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointsDialog.this.dismiss();
            }
        });
    }
    // 连续积分天数
    private void setDays(String days) {
        if (TextUtils.isEmpty(days)) {
            return;
        }
        tvPointsDay.setText(context.getString(R.string.ytsdk_all_taobao_point_sign_days, days));
        // days must be a decimal integer: parseInt throws NumberFormatException otherwise, and
        // nothing here catches it.
        int day = Integer.parseInt(days);
        if (day >= 7) {
            LessThanSevenDays.setImageResource(R.drawable.bg_dialog_ponits_more_than_seven_days);
            // A fresh LayoutParams replaces the one from the layout file, so any constraints set
            // in the XML are dropped; only start-to-parent, top-to-parent and this margin remain.
            ConstraintLayout.LayoutParams  parmas = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            parmas.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            parmas.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            parmas.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_278);
            tvPointsNum.setLayoutParams(parmas);
            clPointsDays.setVisibility(View.GONE);
            tvTomorrowPoints.setVisibility(View.GONE);
        } else {
            LessThanSevenDays.setImageResource(R.drawable.bg_dialog_ponits_seven_days);
            // Same constraints as the seven-plus branch, but with the smaller dimen resource as
            // the top margin.
            ConstraintLayout.LayoutParams parmas = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            parmas.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.values_dp_179);
            parmas.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            parmas.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            tvPointsNum.setLayoutParams(parmas);
            clPointsDays.setVisibility(View.VISIBLE);
            tvTomorrowPoints.setVisibility(View.VISIBLE);
            // Marks each day view from the first up to the streak length; for day = 3 the first
            // three views get "1", "2" and "3" and the rest keep their previous state, while day
            // <= 0 marks none.
            for (int i = 1; i <= day; i ++) {
                if (i == 1) {
                    pdvOne.setSignPoint("1");
                } else if (i == 2) {
                    pdvTwo.setSignPoint("2");
                } else if (i == 3) {
                    pdvThree.setSignPoint("3");
                } else if (i == 4) {
                    pdvFour.setSignPoint("4");
                } else if (i == 5) {
                    pdvFive.setSignPoint("5");
                } else if (i == 6) {
                    pdvSix.setSignPoint("6");
                } else if (i == 7) {
                    pdvSeven.setSignPoint("7");
                }
            }
        }
    }

    // 今天积分
    private void setPoints(String poitns) {
        if (TextUtils.isEmpty(poitns)) {
            return;
        }
        // Fills today's points into the string resource's placeholder.
        String result = context.getString(R.string.ytsdk_all_taobao_point_get, poitns);
        SpannableStringBuilder builder = new SpannableStringBuilder(result);
        AbsoluteSizeSpan  bigSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.values_sp_42),true);
        // Enlarges everything except the first two and last two characters; for a 7-character
        // result that is indices 2 to 4. The result must be at least four characters long, or the
        // end index falls below the start and setSpan throws.
        builder.setSpan(bigSpan, 2, result.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPointsNum.setText(builder);
    }



    /**
     * A null result leaves every view as it was. The tomorrow text is always rewritten, even when
     * setDays has just hidden it for a long streak.
     */
    public void setSignPointsResult(TaobaoPointCheckinStatusBo result) {
        if (result != null) {
            // 连续天数
            setDays(result.getDays());
            // 今天积分
            setPoints(result.getTodayPoints());
            // 明天积分
            if (!TextUtils.isEmpty(result.getTomorrowPoints())) {
                tvTomorrowPoints.setText(context.getString(R.string.ytsdk_all_taobao_point_tomorrow, result.getTomorrowPoints()));
            } else {
                tvTomorrowPoints.setText(context.getResources().getString(R.string.ytsdk_all_taobao_point_tomorrow_fight));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Passes each key event to SoundPoolUtil first, then returns the default dispatch result,
        // so key handling itself is unchanged.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
