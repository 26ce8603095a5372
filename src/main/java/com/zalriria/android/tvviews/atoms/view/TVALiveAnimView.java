/*
 * Draws three rounded vertical bars side by side and moves their tops up and down on a timer.
 * Lifecycle calls go through TVALifeData. renderSelfAttr, when given a TVALiveAnimViewAttr, sets
 * the color and allocates the bars. configRectInfo lays the bars out once the view has a size.
 * startAnim posts a Runnable that reposts itself, shifts each bar's top and invalidates the view.
 * Attach, detach, visibility changes and onDestroy start or stop that Runnable, and layout and the
 * tick share lineRect, offsetTop and offsetFlag.
 */
package com.zalriria.android.tvviews.atoms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.life.ITVARender;
import com.zalriria.android.tvviews.atoms.life.TVALifeData;
import com.zalriria.android.tvviews.tools.ViewsUtil;

public class TVALiveAnimView extends View implements ITVALife<TVAState<TVAAttr>>, ITVARender {

    /**
     * Shared by all three bars; renderSelfAttr sets its color and onCreate sets its style to FILL.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null before onCreate and after onDestroy; most entry points return early while it is null.
     */
    private TVALifeData lifeData;
    /**
     * Ticks run on the main looper, so changes to the RectFs happen on the same thread that calls
     * onDraw.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private RectF[] lineRect;
    private float lineWidth;
    private float lineMinHeight;
    private float lineMaxHeight;
    private Runnable animRunnable;
    /**
     * Per-bar direction: +1 moves the top down, so the bar shrinks, and -1 moves it up; each entry
     * flips at a bound.
     */
    private int[] offsetFlag = new int[]{1, 1, 1};
    /**
     * Current top of each bar, seeded by configRectInfo and advanced on each tick.
     */
    private float[] offsetTop = new float[]{0f, 0f, 0f};

    private int radii = 0;

    public TVALiveAnimView(Context context) {
        super(context);
    }

    public TVALiveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVALiveAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate(TVAState<TVAAttr> tvaStateTVAAttr) {
        if (lifeData == null) {
            lifeData = new TVALifeData(this);
        }
        lifeData.onCreate(tvaStateTVAAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onShow() {
        if (lifeData == null) {
            return;
        }
        lifeData.onShow();
    }

    @Override
    public void onStateChanged(int stateId) {
        if (lifeData == null) {
            return;
        }
        lifeData.onStateChanged(stateId);
    }

    @Override
    public TVAState<TVAAttr> getData() {
        return lifeData == null ? null : lifeData.getData();
    }

    @Override
    public void onDestroy() {
        if (lifeData == null) {
            return;
        }
        // Stop before releasing lifeData so no tick stays queued on the main handler after
        // destroy.
        stopAnim();
        lifeData.onDestroy();
        lifeData = null;
    }

    @Override
    public void renderSelfAttr(TVAAttr tvaAttr) {
        if (lifeData == null) {
            return;
        }
        if (!(tvaAttr instanceof TVALiveAnimViewAttr)) {
            return;
        }
        TVALiveAnimViewAttr attr = (TVALiveAnimViewAttr) tvaAttr;
        String colorTxt = attr.getColor();
        paint.setColor(ViewsUtil.parseColor(colorTxt, Color.WHITE));

        float width = ViewsUtil.parseFloat(attr.getLineWidth(), 0f);
        // A width of zero or less, including the attribute's default "0", drops the bars so onDraw
        // draws nothing.
        if (width > 0) {
            lineRect = new RectF[]{new RectF(), new RectF(), new RectF()};
            // Before the first measure the size is zero; onMeasure then lays out the bars because
            // lineRect[0] still has zero width.
            if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
                configRectInfo();
            }
        } else {
            lineRect = null;
        }

        if (getVisibility() == VISIBLE && isAddToWindow()) {
            startAnim();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Lays out only while the first bar has zero width, as a fresh RectF does; later size
        // changes don't re-run configRectInfo until renderSelfAttr allocates new rects.
        if (width > 0 && height > 0 && lineRect != null && lineRect.length > 0 && lineRect[0].width() == 0f) {
            configRectInfo();
        }
    }

    private void configRectInfo() {
        if (lifeData == null || lifeData.getData() == null || lineRect == null) {
            return;
        }
        TVAAttr attr = lifeData.getData().getCurrentData();
        if (attr == null) {
            return;
        }
        TVALiveAnimViewAttr lineAttr = (TVALiveAnimViewAttr) attr;
        // The three size attributes are strings, parsed with a 0 fallback and converted through
        // ViewsUtil.dpTpx1920.
        this.lineWidth = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(lineAttr.getLineWidth(), 0f));
        this.lineMinHeight = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(lineAttr.getLineMinHeight(), 0f));
        this.lineMaxHeight = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(lineAttr.getLineMaxHeight(), 0f));

        radii = (int) (lineWidth / 2f);//半径，很圆

        // Bars are spaced by two thirds of their width and centered: width 6 gives gap 4, total
        // 3*6 + 2*4 = 26, so in a 40 px wide view the first bar starts at 7.
        float lineGap = lineWidth / 3f * 2f;
        float allLineWidtn = lineWidth * lineRect.length + lineGap * (lineRect.length - 1);
        float left = (getMeasuredWidth() - allLineWidtn) / 2f;
        // Shared bottom placed so a bar of maximum height is vertically centered: height 40 and
        // max 20 give bottom 30.
        float bottom = (getMeasuredHeight() + lineMaxHeight) / 2f;
        // Starting heights as fractions of the min-to-max range: with min 4 and max 20 the tops
        // come out at 14, 10 and 18, which gives heights 16, 20 and 12.
        float[] tops = new float[]{1f * 0.75f, 1f, 1f * 0.5f};
        for (int i = 0; i < lineRect.length; i++) {
            float top = bottom - lineMinHeight - (lineMaxHeight - lineMinHeight) * tops[i];
            lineRect[i].set(left, top, left + lineWidth, bottom);
            left = left + lineWidth + lineWidth / 3f * 2f;
            offsetTop[i] = top;
        }
        // postInvalidate works from any thread.
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a chain that detach stopped; render-ready data is required, and startAnim
        // checks for it again.
        if (getVisibility() == VISIBLE && isAddToWindow() && lifeData != null && lifeData.isRenderReady()) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the main handler would keep running and reposting the tick after the view
        // left the window.
        stopAnim();
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        // Any other visibility, or a view that isn't attached, stops the ticks.
        if (v == View.VISIBLE && isAddToWindow()) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null || lineRect == null) {
            return;
        }
        for (RectF rect : lineRect) {
            // The corner radius is half the bar width, so each bar's ends are fully round.
            canvas.drawRoundRect(rect, radii, radii, paint);
        }
    }

    public boolean isAddToWindow() {
        // isAttachedToWindow exists only from API 19; below it this returns false, so
        // renderSelfAttr, onAttachedToWindow and setVisibility never start the animation there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isAttachedToWindow();
    }

    public float getAnimSpeed() {
        // With no lifeData this throws, and the exception is caught; that case and a speed of zero
        // or less both fall back to 0.1, a tenth of the movement range per tick.
        try {
            float speed = ViewsUtil.parseFloat(((TVALiveAnimViewAttr) lifeData.getData().getCurrentData()).getSpeed(), 0f);
            if (speed > 0) {
                return speed;
            }
        } catch (Exception e) {
        }
        return 0.1f;
    }

    public long getAnimDuration() {
        // The same fallback applies here: missing data, or a duration of zero or less, gives a 100
        // ms delay between ticks.
        try {
            int duration = ViewsUtil.string2Int(((TVALiveAnimViewAttr) lifeData.getData().getCurrentData()).getDuration());
            if (duration > 0) {
                return duration;
            }
        } catch (Exception e) {
        }
        return 100;
    }

    public void startAnim() {
        if (lifeData == null || !lifeData.isRenderReady() || lifeData.getData().getCurrentData() == null) {
            return;
        }

        // Cancel any earlier chain so repeated calls never run two tickers at once.
        if (animRunnable != null) {
            mainHandler.removeCallbacks(animRunnable);
            animRunnable = null;
        }
        // Read once, so a changed duration takes effect only on the next startAnim.
        final long duration = getAnimDuration();
        animRunnable = new Runnable() {
            @Override
            public void run() {
                // No movement until the bars are laid out; length 3 matches offsetTop and
                // offsetFlag. The Runnable still reposts itself either way.
                if (lineRect != null && lineRect.length == 3 && lineRect[0].width() != 0f) {
                    float speed = getAnimSpeed();
                    final float moveHeight = lineMaxHeight - lineMinHeight;
                    // Tops bounce between these bounds, which keep each bar between its minimum and maximum heights.
                    final float minTop = (getHeight() - lineMaxHeight) / 2f;
                    final float maxTop = minTop + moveHeight;
                    for (int i = 0; i < offsetTop.length; i++) {
                        // With min 4, max 20 and speed 0.1, each tick moves a top by 1.6 px; in a
                        // 40 px tall view the tops stay between 10 and 26.
                        offsetTop[i] = offsetTop[i] + speed * moveHeight * offsetFlag[i];
                        if (offsetTop[i] >= maxTop) {
                            offsetTop[i] = maxTop;
                            offsetFlag[i] = offsetFlag[i] * -1;
                        } else if (offsetTop[i] <= minTop) {
                            offsetTop[i] = minTop;
                            offsetFlag[i] = offsetFlag[i] * -1;
                        }
                        // Only the top moves and the bottom stays fixed, so each bar grows and
                        // shrinks upward from its base.
                        lineRect[i].top = offsetTop[i];
                    }
                    postInvalidate();
                }
                // Keeps reposting until stopAnim removes it.
                mainHandler.postDelayed(this, duration);
            }
        };
        mainHandler.postDelayed(animRunnable, duration);
    }

    public void stopAnim() {
        if (animRunnable != null) {
            mainHandler.removeCallbacks(animRunnable);
            animRunnable = null;
        }
    }
}
