/*
 * Implements a focusable button that widens between a minimum and a maximum width and swaps its
 * icon and text between a resting look and a focused look. The constructor reads sizes, icons,
 * texts and text colour from XML attributes, then initViews inflates the child views and applies
 * the resting state. expand and shrink each cancel pending frames, stamp a start time and post a
 * message to AnimHandler, which resizes the layout width every 30 ms until 200 ms have passed.
 * Only the end of the shrink loop restores the resting icon, background and padding.
 */
package com.tv.ott.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tv.ott.util.Tools;

import rca.rc.zalriria.R;

/**
 * 可扩展的按钮，用于在移动焦点时出现文字。
 *
 */
public class ExpandableButton extends RelativeLayout {

    private TextView textView;
    private ImageView imageView;

    /**
     * Resource id of the resting icon; -1 means none, which hasImgSrc tests so the image is hidden
     * rather than shown empty.
     */
    private int imgSrc = -1;

    /**
     * Resource id of the focused icon, where -1 also means unset.
     */
    private int focusImgSrc = -1;

    private String text = null;

    /**
     * Label shown while expanded; when it is null or empty, expand leaves the text view invisible.
     */
    private String focusText = null;

    private ColorStateList textColor = null;

    /**
     * Created in initViews without a Looper, so it is bound to the thread that builds the view and
     * every animation frame runs there.
     */
    private AnimHandler mHandler;

    /**
     * Used only when the matching attribute is missing, and passed through
     * Tools.converToCompatiblePx before use.
     */
    private final int DEFAULT_MAXWIDTH = 180;

    private final int DEFAULT_MINWIDTH = 60;

    /**
     * Pixel bounds of the animated width: a frame at progress p sets the width to (maxWidth -
     * minWidth) * p + minWidth.
     */
    private int minWidth;
    private int maxWidth;

    /**
     * 代理，实现View动画事件监听。
     *
     */
    public interface ExpandableButtonDelegate {
        /**
         * 执行动画前准备
         *
         * @param expandableButton
         */
        void preAnimation(ExpandableButton expandableButton);

        /**
         * 动画过程
         *
         * @param expandableButton
         * @param value
         */
        void animationProgress(ExpandableButton expandableButton, double value);

        /**
         * 动画执行完毕后调用
         *
         * @param expandableButton
         */
        void postAnimation(ExpandableButton expandableButton);
    }

    private ExpandableButtonDelegate delegate;

    /**
     * Takes effect on the next animation frame, since AnimHandler reads both bounds each time it
     * runs.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setDelegate(ExpandableButtonDelegate delegate) {
        this.delegate = delegate;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public ExpandableButton(Context context) {
        this(context, null);
    }

    public ExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each getter below falls back to its default when the attribute at that index of
        // R.styleable.expandableButton is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.expandableButton);

        this.minWidth = a.getDimensionPixelSize(6,
                Tools.converToCompatiblePx(getContext(), DEFAULT_MINWIDTH));
        this.maxWidth = a.getDimensionPixelSize(5,
                Tools.converToCompatiblePx(getContext(), DEFAULT_MAXWIDTH));
        this.focusImgSrc = a.getResourceId(0, -1);
        this.imgSrc = a.getResourceId(1, -1);
        this.text = a.getString(3);
        this.focusText = a.getString(4);
        this.textColor = a.getColorStateList(2);

        // Recycled only after every value is read, because a recycled TypedArray must not be used
        // again.
        a.recycle();

        // Runs last because it reads the fields filled from the attributes above.
        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        inflate(getContext(), R.layout.view_expandableclosebutton, this);
        setFocusable(true);

        textView = (TextView) findViewById(R.id.textView);
        // INVISIBLE rather than GONE keeps the label's space in the layout while it is hidden.
        textView.setVisibility(View.INVISIBLE);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }

        if (text != null) {
            textView.setText(text);
        }

        if (focusText != null && hasFocus()) {
            textView.setText(focusText);
            textView.setVisibility(View.VISIBLE);
        }

        if (textColor != null) {
            textView.setTextColor(textColor);
        }

        imageView = (ImageView) findViewById(R.id.imageView);
        // Picks the focused or resting icon by current focus; without a matching resource the
        // image is GONE so it takes no room.
        if (!hasFocus()) {
            if (hasImgSrc()) {
                imageView.setImageResource(imgSrc);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            if (hasFocusImageSrc()) {
                imageView.setImageResource(focusImgSrc);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

        }

        mHandler = new AnimHandler();
    }

    /**
     * 收缩
     */
    public void shrink() {
        // The label is hidden for the whole narrowing; the final -1 frame shows the resting text
        // again if there is any.
        textView.setSelected(hasFocus());
        textView.setVisibility(View.GONE);
        mHandler.removeCallbacksAndMessages(null);
        // Progress is measured from this stamp, so each call restarts from full width rather than
        // from the current width.
        mHandler.startTime = System.currentTimeMillis();
        // -1 runs the shrink loop and 1 runs the expand loop. A new call drops any frames still
        // pending from the previous loop, so only one loop runs at a time.
        mHandler.sendEmptyMessage(-1);
    }

    private int getFocusImageSrc() {
        // Falls back from the focused icon to the resting icon and then to a default drawable, so
        // it always yields a resource id.
        return (focusImgSrc != -1) ? focusImgSrc : (imgSrc != -1) ? imgSrc : R.drawable.btn_qrhelp_close_layerlist;
    }

    private boolean hasFocusImageSrc() {
        return focusImgSrc != -1;
    }

    private boolean hasFocusText() {
        return !(TextUtils.isEmpty(focusText));
    }

    private boolean hasText() {
        return !(TextUtils.isEmpty(text));
    }

    private boolean hasImgSrc() {
        return imgSrc != -1;
    }

    /**
     * Only gaining focus changes the background here; the background is cleared by the final
     * shrink frame, not by losing focus.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setBackgroundResource(R.drawable.btnbg_qrhelp_close_focus);
        }
    }

    /**
     * 扩大
     */
    public void expand() {
        if (hasFocusText()) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(focusText);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }

        textView.setSelected(hasFocus());

        // With no focused icon but a resting one, the icon is hidden and its drawable cleared, so
        // the expanded button shows text only until the shrink loop restores imgSrc.
        if (hasFocusImageSrc()) {
            imageView.setImageResource(getFocusImageSrc());
            imageView.setVisibility(View.VISIBLE);
        } else {
            if (hasImgSrc()) {
                imageView.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
            }
        }

        // Dropping pending frames first means an expand that interrupts a shrink stops the shrink
        // loop, so two loops never set the width at once.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.startTime = System.currentTimeMillis();
        mHandler.sendEmptyMessage(1);
    }

    private class AnimHandler extends Handler {
        private long duration = 200;

        public long startTime;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long currtime = 0;
            float percent = 0f;
            switch (msg.what) {
                case -1:
                    // 收缩动画
                    currtime = System.currentTimeMillis();
                    // Elapsed time over duration, clamped to 1 and then inverted, so the width
                    // runs from max to min; with 60 and 180 px, 100 ms in gives percent 0.5 and
                    // width 120.
                    percent = (float) (currtime - startTime) / duration;
                    percent = (percent > 1) ? 1 : percent;
                    percent = 1 - percent;

                    // The cast needs the parent to supply RelativeLayout.LayoutParams, and the
                    // view must be attached so getLayoutParams is not null.
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    lp.width = (int) ((maxWidth - minWidth) * percent + minWidth);
                    setLayoutParams(lp);

                    // Another frame is posted 30 ms later until the clamp drives percent to 0,
                    // which lands the width exactly on minWidth.
                    if (percent > 0) {
                        this.sendEmptyMessageDelayed(-1, 30);
                    } else {
                        // The resting look returns only once fully shrunk: background removed,
                        // resting icon shown or hidden, padding zeroed and a non-empty resting
                        // label revealed.
                        setBackgroundResource(0);
                        if (hasImgSrc()) {
                            imageView.setImageResource(imgSrc);
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        setPadding(0, 0, 0, 0);
                        if (hasText()) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case 1:
                    // 放大动画
                    currtime = System.currentTimeMillis();
                    // Same clamp without the inversion, so the width grows from minWidth; 50 ms
                    // into 200 with 60 and 180 px gives percent 0.25 and width 90.
                    percent = (float) (currtime - startTime) / duration;
                    percent = (percent > 1) ? 1 : percent;

                    lp = (LayoutParams) getLayoutParams();
                    lp.width = (int) ((maxWidth - minWidth) * percent + minWidth);
                    setLayoutParams(lp);

                    // Stops scheduling once percent is clamped to 1, leaving the width at
                    // maxWidth.
                    if (percent < 1) {
                        this.sendEmptyMessageDelayed(1, 30);
                    }
                    break;
            }
        }
    }

}
