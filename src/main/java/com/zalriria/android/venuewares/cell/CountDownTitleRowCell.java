/*
 * Tangram row view showing a text line, an optional image and an hour, minute and second countdown
 * to a target time. applyStyle records the scale and inflates the layout once through a
 * scale-aware inflater. It must run before postBindView, which reads the cell's extras to style
 * text and digits and starts a Timer that ticks every 500 ms. Each tick computes the remaining
 * seconds on the timer thread and posts the digit update to a main-looper Handler; at zero it
 * hides the countdown views and cancels its own timer. postUnBindView and onDetachedFromWindow
 * cancel the timer. Detach also drops pending posts and the handler, which postBindView recreates.
 */
package com.zalriria.android.venuewares.cell;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.venueprotocol.helpers.ImageLoadV2Helper;
import com.zalriria.android.venueprotocol.helpers.PageLoadHelper;
import com.zalriria.tvtangram.tangram.core.protocol.IStyleable;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.view.ITangramViewLifeCycle;
import com.zalriria.tvtangram.tangram.support.IStyleSupport;
import com.zalriria.tvtangram.tangram.support.styleCompat.DefaultStyleCompat;
import com.zalriria.tvtangram.tangram.util.ScaleContextWrapper;
import com.zalriria.tvtangram.tangram.util.ScaleUtils;
import com.yunos.voice.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownTitleRowCell extends ConstraintLayout implements ITangramViewLifeCycle, IStyleable {
    /**
     * Pads to at least two digits, e.g. 7 becomes "07"; a value above 99 such as 120 prints as
     * "120".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("00");
    private Timer timer;
    private TimerTask timerTask;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvSec;
    private TextView text;
    private ImageView sep1;
    private ImageView sep2;
    private ImageView img;
    /**
     * -1 means no active countdown: a tick that sees a negative value cancels its timer, and
     * postUnBindView resets to it.
     */
    private long deadLine = -1;
    /**
     * Main-looper handler so values computed on the Timer thread are applied on the UI thread;
     * null after detach.
     */
    private Handler handler;
    /**
     * Set by applyStyle and used for the inflater context, dimension scaling and the text size.
     */
    private double scale = 1;

    public CountDownTitleRowCell(Context context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        setFocusable(false);
    }

    public CountDownTitleRowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        setFocusable(false);
    }

    public CountDownTitleRowCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler(Looper.getMainLooper());
        setFocusable(false);
    }

    /**
     * tvHour being null marks the layout as not yet inflated, so repeated applyStyle calls never
     * add a second copy of the layout.
     */
    private void init(LayoutInflater layoutInflater) {

        if (tvHour == null) {
            View inflateView = layoutInflater.inflate(R.layout.venuewares_layout_countdowntitle, this, false);
            tvHour = inflateView.findViewById(R.id.tv_hour);
            tvMin = inflateView.findViewById(R.id.tv_min);
            tvSec = inflateView.findViewById(R.id.tv_sec);
            text = inflateView.findViewById(R.id.txt);
            sep1 = inflateView.findViewById(R.id.sep1);
            sep2 = inflateView.findViewById(R.id.sep2);
            img = inflateView.findViewById(R.id.img);
            if (inflateView != null) {
                ScaleUtils.processDimensions(inflateView, scale);
            }
            addView(inflateView);
        }
    }

    @Override
    public void cellInited(BaseCell baseCell) {
    }

    @Override
    public void postBindView(final BaseCell cell) {
        // onDetachedFromWindow nulls the handler; without recreating it here a view bound again
        // after detach would never update its digits.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (cell == null || cell.extras == null) {
            return;
        }
        String targetTime = cell.extras.optString("targetTime");
        String countData = cell.extras.optString("countdownInfo");
        String imgUrl = cell.extras.optString("imgUrl");
        String countdownInfoSize = cell.extras.optString("countdownInfoSize");
        String countdownInfoColor = cell.extras.optString("countdownInfoColor");
        String countdownColor = cell.extras.optString("countdownColor");
        // Defaults to true when the key is absent, so the page reload target is set unless
        // explicitly disabled.
        boolean reloadPage=cell.extras.optBoolean("reloadPage",true);
        if (!TextUtils.isEmpty(countdownInfoSize)) {
            try {
                // The size is an integer in dp, converted to px and multiplied by scale, e.g. "30"
                // at scale 1.5 gives dp2px(30) * 1.5 px. A non-integer such as "30.5" throws, is
                // caught, and the size stays as it was; an absent size falls back to 24 dp.
                float val = (float) (Style.dp2px(Integer.parseInt(countdownInfoSize)) * scale);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, val);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            float val = (float) (Style.dp2px(24.0) * scale);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, val);
        }

        if (!TextUtils.isEmpty(countdownInfoColor)) {
            try {
                // Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB"; an unparsable value
                // throws, is caught, and the previous color stays. Without a value the text is
                // white.
                int color = Color.parseColor(countdownInfoColor);
                text.setTextColor(color);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            text.setTextColor(0xFFFFFFFF);
        }

        if (!TextUtils.isEmpty(countdownColor)) {
            try {
                // An unparsable digit color is ignored silently; without a value the digits are
                // black.
                int color = Color.parseColor(countdownColor);
                tvHour.setTextColor(color);
                tvMin.setTextColor(color);
                tvSec.setTextColor(color);
            } catch (Throwable e) {
            }
        } else {
            tvHour.setTextColor(0xFF000000);
            tvMin.setTextColor(0xFF000000);
            tvSec.setTextColor(0xFF000000);
        }

        text.setText(countData);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoadV2Helper imageLoadV2Helper = cell.serviceManager.getService(ImageLoadV2Helper.class);
            if (imageLoadV2Helper != null) {
                imageLoadV2Helper.disPlayImage(imgUrl, img);
            }
        }
        if (!TextUtils.isEmpty(targetTime)) {

            try {
                // targetTime is compared with System.currentTimeMillis, so it is epoch
                // milliseconds. A non-numeric value throws, the catch skips the whole countdown
                // setup, and the views keep their earlier visibility.
                deadLine = Long.parseLong(targetTime);
                tvHour.setVisibility(VISIBLE);
                tvMin.setVisibility(VISIBLE);
                tvSec.setVisibility(VISIBLE);
                text.setVisibility(VISIBLE);
                sep1.setVisibility(VISIBLE);
                sep2.setVisibility(VISIBLE);
                // A future deadline is pushed 10 seconds later, e.g. now + 60,000 ms becomes now +
                // 70,000 ms, which first shows 00:01:10; the page helper also receives this
                // adjusted value. A past deadline is left as is, so the first tick shows zeros and
                // hides the countdown.
                if (deadLine > System.currentTimeMillis()) {
                    deadLine += 10000;
                }
                if(reloadPage) {
                    PageLoadHelper pageLoadHelper = cell.serviceManager.getService(PageLoadHelper.class);
                    if (pageLoadHelper != null) {
                        pageLoadHelper.setCountDownTarget(deadLine);
                    }
                }
                // Cancels the timer of an earlier bind so only one timer drives these views.
                if (timer != null) {
                    timer.cancel();
                }
                // The task cancels the timer it was scheduled on and clears the field only if no
                // newer bind has replaced it.
                final Timer currentTimer = new Timer();
                timer = currentTimer;
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // deadLine is reread on each tick, so postUnBindView setting it to -1
                        // stops the task on its next run.
                        if (deadLine >= 0) {
                            // Milliseconds are truncated to whole seconds, e.g. 3,725,900 ms gives
                            // 3725 s, hour 1, minute 2, second 5. Negative values clamp to 0, and
                            // zero marks the end.
                            long mdl = deadLine - System.currentTimeMillis();
                            mdl /= 1000;
                            if (mdl <= 0) {
                                mdl = 0;
                            }
                            boolean end = false;
                            if (mdl == 0) {
                                end = true;
                            }
                            long hour = mdl / 3600;
                            long min = (mdl % 3600) / 60;
                            long sec = (mdl % 3600) % 60;
                            // With the handler gone after detach, the tick does no UI work but
                            // still checks for the end.
                            if (handler != null) {
                                boolean finalEnd = end;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The layout may not be inflated if applyStyle has not
                                        // run.
                                        if (tvHour == null) {
                                            return;
                                        }
                                        tvHour.setText(decimalFormat.format(hour));
                                        tvMin.setText(decimalFormat.format(min));
                                        tvSec.setText(decimalFormat.format(sec));
                                        if (finalEnd) {
                                            // INVISIBLE keeps the row's space at the end, unlike
                                            // the GONE used when there is no target time.
                                            tvHour.setVisibility(INVISIBLE);
                                            tvMin.setVisibility(INVISIBLE);
                                            tvSec.setVisibility(INVISIBLE);
                                            text.setVisibility(INVISIBLE);
                                            sep1.setVisibility(INVISIBLE);
                                            sep2.setVisibility(INVISIBLE);
                                        }
                                    }
                                });
                            }
                            // The timer stops only after the final 00:00:00 update has been
                            // posted.
                            if (end) {
                                currentTimer.cancel();
                                if (timer == currentTimer) {
                                    timer = null;
                                }
                            }
                        } else {
                            currentTimer.cancel();
                            if (timer == currentTimer) {
                                timer = null;
                            }
                        }
                    }
                };
                // Delay 0 gives an immediate first tick; the 500 ms period keeps the seconds
                // display within half a second of the real time.
                currentTimer.schedule(timerTask, 0, 500);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Without a target time only the text remains; the countdown parts take no space.
            text.setVisibility(VISIBLE);
            tvHour.setVisibility(GONE);
            tvMin.setVisibility(GONE);
            tvSec.setVisibility(GONE);
            sep1.setVisibility(GONE);
            sep2.setVisibility(GONE);
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        // Resetting the deadline makes a task that is still running stop on its next check, even
        // if the cancel below comes too late for it.
        deadLine = -1;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }

    @Override
    public void onScrollStateChanged(int i) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
        // Removes digit updates already posted so none run after detach.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    public void applyStyle(final IStyleSupport support, double scale) {
        this.scale = scale;
        // Inflation happens here, so postBindView, which uses the views directly, depends on this
        // call coming first.
        init(getInflater());
        if (support != null) {
            support.applySupportStyle(this, support, scale);
        } else {
            // With no support passed, DefaultStyleCompat applies the style instead.
            new DefaultStyleCompat().applySupportStyle(this, support, scale);
        }

    }

    private LayoutInflater getInflater() {
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        // The context is wrapped only when the scale differs from 1, e.g. 1.5 gives an inflater
        // cloned on a ScaleContextWrapper set to 1.5.
        if (scale != 1.0) {
            ScaleContextWrapper scaleContextWrapper = new ScaleContextWrapper(getContext());
            scaleContextWrapper.setScale(scale);
            layoutInflater = layoutInflater.cloneInContext(scaleContextWrapper);
        }
        return layoutInflater;
    }
}
