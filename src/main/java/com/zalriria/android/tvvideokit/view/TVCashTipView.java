/*
 * Shows queued cash tips one at a time in an arrow bubble. addShowMsg queues tips and
 * resumeTipShow starts the cycle. showNext takes the head tip, sets its HTML text and background
 * and places the view through its margins. It then reschedules itself after the tip's duration,
 * and when the queue is empty, dismiss hides the view. pauseTipShow and onDestroy stop the timer
 * and hide the view, hideCurrent skips to the next tip, and isRootFocus and cashType choose the
 * margins.
 */
package com.zalriria.android.tvvideokit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvvideokit.model.TVCashTips;
import com.zalriria.android.tvviews.each.TVArrowDrawable;
import com.zalriria.android.tvviews.focus.FocusShadowLayout;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 现金提示view
 */
public class TVCashTipView extends FocusShadowLayout {
    protected TextView tvTip;
    protected List<TVCashTips> showMsgList = new LinkedList<>();
    protected TVCashTips currentCashTip;
    protected boolean isRootFocus;
    protected boolean isShowing = false;
    protected String cashType;
    private String msgCode = null;
    private Runnable tipRunnable;

    public TVCashTipView(Context context) {
        super(context);
        initView();
    }

    public TVCashTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVCashTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Stops the timer and hides the bubble, then drops any tips still queued.
     */
    public void onDestroy() {
        pauseTipShow();
        showMsgList.clear();
    }

    public void setCashType(String cashType) {
        this.cashType = cashType;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    /**
     * Margins are recomputed right away only while a tip is showing; otherwise the next showNext
     * applies them.
     */
    public void setRootFocus(boolean rootFocus) {
        isRootFocus = rootFocus;
        if (isShowing) {
            updateOffset();
        }
    }

    /**
     * Skips empty tips and any tip whose text equals the last queued one. With a queue of A,
     * adding A is dropped, but A after B is kept. Only the queue is compared, so once it empties,
     * the tip on screen can be queued again.
     */
    public void addShowMsg(TVCashTips cashTip) {
        if (TextUtils.isEmpty(cashTip.getTip())) {
            return;
        }
        String lastTip = "";
        if (showMsgList.size() > 0) {
            lastTip = showMsgList.get(showMsgList.size() - 1).getTip();
        }
        if (cashTip.getTip().equals(lastTip)) {
            return;
        }
        showMsgList.add(cashTip);
    }

    public String getMsgCode() {
        return msgCode;
    }

    private void showNext() {
        if (showMsgList.isEmpty()) {
            //消息提示关闭
            dismiss();
        } else {
            isShowing = true;
            setVisibility(View.VISIBLE);
            // lastType is -1 after dismiss, so the first tip of a cycle always gets its background
            // set; later tips rebuild it only when the type changes.
            int lastType = currentCashTip != null ? currentCashTip.getTipType() : -1;
            currentCashTip = showMsgList.remove(0);
            int currentType = currentCashTip.getTipType();
            if (lastType != currentType) {
                tvTip.setBackground(getArrowDrawable(currentType));
            }
            tvTip.setText(Html.fromHtml(currentCashTip.getTip()));
            updateOffset();
            long duration = currentCashTip.getDuration();
            // A zero or negative duration leaves the tip on screen until hideCurrent, pauseTipShow
            // or onDestroy.
            if (duration > 0) {
                // One runnable is reused so that removeCallbacks can cancel the pending step.
                if (tipRunnable == null) {
                    tipRunnable = new Runnable() {
                        @Override
                        public void run() {
                            showNext();
                        }
                    };
                }
                postDelayed(tipRunnable, duration);
            }
        }
    }

    /**
     * Does nothing unless the parent gave margin layout params; setting them back asks for a new
     * layout with the new margins.
     */
    public void updateOffset() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
        marginLayoutParams.leftMargin = offsetX();
        marginLayoutParams.topMargin = offsetY();
        setLayoutParams(marginLayoutParams);
    }

    /**
     * Empties only the queue; the tip on screen stays until its timer fires, and then showNext
     * finds nothing and dismisses.
     */
    public void clearTip() {
        showMsgList.clear();
    }

    public void resumeTipShow() {
        // Returns while a cycle is running, so a second timer chain is never started.
        if (isShowing) {
            return;
        }
        showNext();
    }

    public void pauseTipShow() {
        isShowing = false;
        removeCallbacks(tipRunnable);
        dismiss();
    }

    /**
     * Cancels the pending step and shows the next tip at once, or dismisses if none is queued.
     */
    public void hideCurrent() {
        if (isShowing) {
            removeCallbacks(tipRunnable);
            showNext();
        }
    }

    /**
     * Type 2 and every other type differ only in fill color; radius, direction, stroke, arrow size
     * and offset are the same.
     */
    public Drawable getArrowDrawable(int tipType) {
        Drawable drawable;
        if (tipType == 2) {
            drawable = new TVArrowDrawable.Data()
                    .setColor(Color.parseColor("#085CF0"))
                    .setRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8))
                    .setDirection(1)
                    .setStrokeColor(Color.parseColor("#19C8C8C8"))
                    .setArrowSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6))
                    .setOffset(ViewsUtil.getDimen(R.dimen.values_dp_47)).build();
        } else {
            drawable = new TVArrowDrawable.Data()
                    .setColor(Color.parseColor("#272727"))
                    .setRadius(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_8))
                    .setDirection(1)
                    .setStrokeColor(Color.parseColor("#19C8C8C8"))
                    .setArrowSize(ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_12), ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_6))
                    .setOffset(ViewsUtil.getDimen(R.dimen.values_dp_47)).build();
        }
        return drawable;
    }

    private void dismiss() {
        // Clearing msgCode makes getMsgCode return null once tips stop, and nulling currentCashTip
        // forces the next tip to rebuild its background.
        msgCode = null;
        isShowing = false;
        if (tipRunnable != null) {
            removeCallbacks(tipRunnable);
        }
        setVisibility(View.GONE);
        currentCashTip = null;
    }

    public void initView() {
        tvTip = new TextView(getContext());
        tvTip.setId(R.id.tvviews_shake_view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tvTip, layoutParams);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_20));
        tvTip.setTextColor(Color.WHITE);
        int dp16 = ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16);
        int dp2 = ViewsUtil.getDimen(R.dimen.values_dp_2);
        // Top padding gains one dp2 and bottom loses two; where dp16 is 16 px and dp2 is 2 px,
        // that gives 18 on top and 12 at the bottom.
        tvTip.setPadding(dp16, dp16 + dp2, dp16, dp16 - dp2 * 2);
    }

    public int offsetX() {
        return ViewsUtil.getDimen(isRootFocus ? R.dimen.values_dp_34 : rca.rc.zalriria.R.dimen.values_dp_40);
    }

    public int offsetY() {
        int result = ViewsUtil.getDimen(isRootFocus ? R.dimen.values_dp_115 : R.dimen.values_dp_112);
        // A cash type of CASH_CARD_QRCODE pushes the bubble down by a further dp16.
        return "CASH_CARD_QRCODE".equals(cashType) ? result + ViewsUtil.getDimen(rca.rc.zalriria.R.dimen.values_dp_16) : result;
    }
}
