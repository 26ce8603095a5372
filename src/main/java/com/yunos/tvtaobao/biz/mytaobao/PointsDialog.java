/*
 * Fills a full-screen dialog with the result of a daily points check-in: the streak length,
 * today's points and tomorrow's points. Every constructor inflates the layout, looks up the views
 * and gives focus to the tomorrow-points text, whose click closes the dialog. Callers then pass
 * one status object to setSignPointsResult. That method sends the day count to setDays, which
 * picks the under-seven or seven-plus layout. It sends today's points to setPoints and fills the
 * tomorrow line itself.
 */
package com.yunos.tvtaobao.biz.mytaobao;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tvtaobao.biz.request.bo.TaobaoPointCheckinStatusBo;
import com.yunos.tvtaobao.businessview.R;

public class PointsDialog extends Dialog {
    /**
     * Kept so the setters can resolve format strings and dimensions after construction.
     */
    private Context context;
    private TextView tvPointsNum;
    private TextView tvPointsDay;
    /**
     * Markers for a seven-day strip; setDays only ever marks pdvOne to pdvSeven.
     */
    private PointDaysView pdvOne, pdvTwo, pdvThree, pdvFour, pdvFive, pdvSix, pdvSeven, pdvSevenMore;
    private ConstraintLayout clPointsDays;
    private TextView tvTomorrowPoints;
    /**
     * Background artwork that setDays swaps between the under-seven and seven-plus images.
     */
    private ImageView LessThanSevenDays;

    public PointsDialog(Context context) {
        super(context);
        initView(context);
    }

    public PointsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected PointsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * Runs in every constructor, so all view fields are set before any setter can be called; the
     * window is stretched to full screen after the content is set.
     */
    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_points_result);
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        findViews();
    }

    private void findViews() {
        LessThanSevenDays = findViewById(R.id.Less_than_seven_days);
        tvPointsNum = findViewById(R.id.tv_points_num);
        tvPointsDay = findViewById(R.id.tv_points_day);
        pdvOne = findViewById(R.id.pdv_one);
        pdvTwo = findViewById(R.id.pdv_two);
        pdvThree = findViewById(R.id.pdv_three);
        pdvFour = findViewById(R.id.pdv_four);
        pdvFive = findViewById(R.id.pdv_five);
        pdvSix = findViewById(R.id.pdv_six);
        pdvSeven = findViewById(R.id.pdv_seven);
        pdvSevenMore = findViewById(R.id.pdv_seven_more);
        clPointsDays = findViewById(R.id.cl_points_days);
        tvTomorrowPoints = findViewById(R.id.tv_tomorrow_points);
        // Takes initial focus so the remote's confirm key lands here, and that click dismisses the
        // dialog.
        tvTomorrowPoints.requestFocus();
        tvTomorrowPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Does nothing for null or empty input; otherwise it shows the count and switches between the
     * two layouts on a threshold of seven days.
     */
    private void setDays(String days) {
        if (!TextUtils.isEmpty(days)) {
            tvPointsDay.setText(context.getString(R.string.ytsdk_all_taobao_point_sign_days, days));
            // Integer.parseInt throws NumberFormatException on non-numeric text, so days must
            // contain only digits.
            int day = Integer.parseInt(days);
            if (day >= 7) {
                LessThanSevenDays.setImageResource(R.drawable.bg_dialog_ponits_more_than_seven_days);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // 0 is ConstraintLayout's PARENT_ID, so the points text is pinned to the parent's
                // start and top; only the top margin differs between the two branches.
                layoutParams.startToStart = 0;
                layoutParams.topToTop = 0;
                layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_278);
                tvPointsNum.setLayoutParams(layoutParams);
                // From seven days on, the per-day strip and tomorrow's line are hidden, leaving
                // only the points text lower on the artwork.
                clPointsDays.setVisibility(View.GONE);
                tvTomorrowPoints.setVisibility(View.GONE);
            } else {
                LessThanSevenDays.setImageResource(R.drawable.bg_dialog_ponits_seven_days);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_179);
                layoutParams.startToStart = 0;
                layoutParams.topToTop = 0;
                tvPointsNum.setLayoutParams(layoutParams);
                clPointsDays.setVisibility(View.VISIBLE);
                tvTomorrowPoints.setVisibility(View.VISIBLE);
                // Marks one marker per day already signed; for example, days "3" marks pdvOne,
                // pdvTwo and pdvThree with "1", "2" and "3", while 0 or a negative value marks
                // none. Earlier marks are never cleared.
                for (int i = 1; i <= day; i++) {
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
    }

    /**
     * Null or empty points leave the previous text in place.
     */
    private void setPoints(String points) {
        if (!TextUtils.isEmpty(points)) {
            String pointsResult = context.getString(R.string.ytsdk_all_taobao_point_get, points);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(pointsResult);
            AbsoluteSizeSpan ab = new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.sp_42), true);
            // Enlarges everything except the first two and last two characters. For a 10-character
            // string, indices 2 to 8 get the larger size. The formatted string needs at least four
            // characters, or the span range would be invalid.
            stringBuilder.setSpan(ab, 2, (pointsResult.length() - 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPointsNum.setText(stringBuilder);
        }
    }

    /**
     * Entry point for callers; a null status leaves the dialog unchanged. The tomorrow line is
     * filled even when setDays has hidden it.
     */
    public void setSignPointsResult(TaobaoPointCheckinStatusBo taobaoPointCheckinStatusBo) {
        if (taobaoPointCheckinStatusBo != null) {
            setDays(taobaoPointCheckinStatusBo.getDays());
            setPoints(taobaoPointCheckinStatusBo.getTodayPoints());
            // Without tomorrow's figure, a fixed fallback string is shown instead of the formatted
            // one.
            if (!TextUtils.isEmpty(taobaoPointCheckinStatusBo.getTomorrowPoints())) {
                tvTomorrowPoints.setText(context.getString(R.string.ytsdk_all_taobao_point_tomorrow, taobaoPointCheckinStatusBo.getTomorrowPoints()));
            } else {
                tvTomorrowPoints.setText(context.getResources().getString(R.string.ytsdk_all_taobao_point_tomorrow_fight));
            }
        }
    }
}
