/*
 * A text toast: a FrameLayout with a shadow background around one TextView, styled with fixed
 * defaults scaled by ViewsUtil.dpTpx1920. Chained setters restyle the TextView, and setData merges
 * TVToast's title and message into its text. It reports WRAP_CONTENT for both sizes, so layout
 * decides the size.
 */
package com.zalriria.android.tvviews.toast;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.yunos.voice.R;

public class TVToastView extends FrameLayout implements IToastSize {
    private TextView toast;

    public TVToastView(Context context) {
        super(context);

        init();

        applyDefault();
    }


    //config toast UI
    public void applyDefault() {
        // applyDefault is public and runs in the constructor after init, so calling it later
        // resets any custom styling.
        setToastTextSize(ViewsUtil.dpTpx1920(36));
        setToastTextColor(Color.WHITE);
        // The minimum size is on the TextView, so even one short word gives a toast at least this
        // big.
        setToastMinSize(ViewsUtil.dpTpx1920(480), ViewsUtil.dpTpx1920(132));
        setToastGravity(Gravity.CENTER);
        setToastLineExtra(ViewsUtil.dpTpx1920(6));
        setToastPadding(ViewsUtil.dpTpx1920(96), ViewsUtil.dpTpx1920(48), ViewsUtil.dpTpx1920(96), ViewsUtil.dpTpx1920(48));
        // Text beyond two lines is not shown.
        setToastMaxLine(2);
    }

    private void init() {
        setBackgroundResource(R.drawable.tvviews_toast_shadow_bg);

        toast = new TextView(getContext());
        addView(toast, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    //============================set toast text

    public TVToastView setData(String title, String msg) {
        // Example: title "Error" with msg "Retry" gives "Error\nRetry", a title alone gives
        // "Error", and an empty title leaves msg unchanged.
        String txt = msg;
        if (!TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(msg)) {
                txt = title;
            } else {
                txt = title + "\n" + msg;
            }
        }
        return setToast(txt);
    }

    public TVToastView setToast(String msg) {
        toast.setText(msg);
        return this;
    }


    //============================setTextView Config

    public TVToastView setToastPadding(int padding) {
        toast.setPadding(padding, padding, padding, padding);
        return this;
    }


    public TVToastView setToastPadding(int left, int top, int right, int bottom) {
        toast.setPadding(left, top, right, bottom);
        return this;
    }

    public TVToastView setToastTextSize(int sizePx) {
        toast.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        return this;
    }

    public TVToastView setToastTextColor(int color) {
        toast.setTextColor(color);
        return this;
    }

    public TVToastView setToastMinSize(int width, int height) {
        toast.setMinimumWidth(width);
        toast.setMinimumHeight(height);
        return this;
    }

    public TVToastView setToastGravity(int gravity) {
        toast.setGravity(gravity);
        return this;
    }

    public TVToastView setToastLineExtra(int lineExtraPx) {
        //参考：{@link TextView#setLineSpacing(float add, float mult)}
        toast.setLineSpacing(lineExtraPx, 1);
        return this;
    }

    public TVToastView setToastMaxLine(int maxLine) {
        toast.setMaxLines(maxLine);
        return this;
    }

    @Override
    public int getToastHeight() {
        // WRAP_CONTENT here keeps Builder.build from fixing a size, so non-centred placement makes
        // TVToast measure the view first.
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getToastWidth() {
        return LayoutParams.WRAP_CONTENT;
    }
}
