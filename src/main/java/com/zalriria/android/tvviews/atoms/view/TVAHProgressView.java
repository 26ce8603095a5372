/*
 * Draws a horizontal progress bar whose filled part, end marker and label follow a progress value
 * out of a maximum. Lifecycle calls go to a TVALifeData created in onCreate, and the other
 * lifecycle and render methods return early until it exists or after onDestroy clears it.
 * renderSelfAttr reads a TVAHProgressViewAttr, parses its strings into numbers, colours and
 * drawables, and builds the text paint. It then passes the parsed progress to updateProgress,
 * which either sets it at once or animates toward it. onDraw paints the fill, then the dot at the
 * fill's right edge, then the text centred near that edge.
 */
package com.zalriria.android.tvviews.atoms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.life.ITVARender;
import com.zalriria.android.tvviews.atoms.life.TVALifeData;
import com.zalriria.android.tvviews.tools.TVValueAnimator;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.view.TVColorDrawable;

public class TVAHProgressView extends View implements ITVALife<TVAState<TVAAttr>>, ITVARender {

    /**
     * Created in onCreate and cleared in onDestroy; while it is null the lifecycle and render
     * methods do nothing.
     */
    private TVALifeData lifeData;

    private TVColorDrawable foregroundDrawable;
    private TVColorDrawable dotDrawable;

    /**
     * The progress currently drawn; during an animation it holds the in-between value written by
     * each animator update.
     */
    private int progress = 0;
    private int maxProgress = 100;

    private boolean anim = false;
    private long animDuration = 300L;

    private TVValueAnimator valueAnimator;

    /**
     * Stays null until renderSelfAttr runs, so calculateDrawTextInfo leaves textWidth and textY at
     * 0 before then.
     */
    private Paint textPaint = null;
    private String text = "";
    private int textWidth = 0;
    /**
     * Baseline y for the label, recomputed from the view height whenever the size or the text
     * changes.
     */
    private int textY = 0;
    /**
     * Taken from the background when it is a TVColorDrawable, otherwise from the view's current
     * bounds.
     */
    private RectF backgroundRectF;

    private int textColor = 0;
    private int textSize = 0;
    private String textStyle = "normal";


    public TVAHProgressView(Context context) {
        super(context);
    }

    public TVAHProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVAHProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate(TVAState<TVAAttr> data) {
        // Reuses an existing lifeData, so a repeated onCreate feeds the new state to the same
        // object.
        if (lifeData == null) {
            lifeData = new TVALifeData(this);
        }
        lifeData.onCreate(data);
    }

    @Override
    public void onShow() {
        if (lifeData == null) {
            return;
        }
        lifeData.onShow();
    }

    @Override
    public void onStateChanged(int state) {
        if (lifeData == null) {
            return;
        }
        lifeData.onStateChanged(state);
    }

    @Override
    public void renderSelfAttr(TVAAttr attr) {
        if (lifeData == null) {
            return;
        }

        // Attributes of any other type are ignored, and the current drawing is left unchanged.
        if (!(attr instanceof TVAHProgressViewAttr)) {
            return;
        }

        TVAHProgressViewAttr tvahProgressViewAttr = (TVAHProgressViewAttr) attr;

        // 进度
        int progressValueTmp = ViewsUtil.parseInt(tvahProgressViewAttr.getProgress(), 0);
        // 最大进度
        this.maxProgress = ViewsUtil.parseInt(tvahProgressViewAttr.getMax(), 100);
        // 是否开启动画
        this.anim = ViewsUtil.parseBool(tvahProgressViewAttr.getAnim(), false);
        // 动画时长
        this.animDuration = ViewsUtil.parseInt(tvahProgressViewAttr.getAnimDuration(), 300);

        // text
        text = tvahProgressViewAttr.getText();
        // textColor
        textColor = ViewsUtil.parseColor(tvahProgressViewAttr.getTextColor(), 0);
        // textSize
        textSize = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseInt(tvahProgressViewAttr.getTextSize(), 0));
        // textStyle
        textStyle = tvahProgressViewAttr.getTextStyle();
        // paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A fresh paint is built on every render, so it always uses the latest colour, size and
        // style; a colour of 0 also makes drawText skip the label.
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        lifeData.configPaintStyle(textPaint, textStyle);

        // 文本位置
        calculateDrawTextInfo();

        Drawable background = getBackground();
        if (background instanceof TVColorDrawable) {
            backgroundRectF = ((TVColorDrawable) background).getRectF();
        } else {
            // Before layout getWidth and getHeight are 0, so this rectangle is empty at that
            // point.
            backgroundRectF = new RectF(0, 0, getWidth(), getHeight());
        }

        // 前景色
        this.foregroundDrawable = lifeData.covert(getContext(), tvahProgressViewAttr.getForeground());
        this.dotDrawable = lifeData.covert(getContext(), tvahProgressViewAttr.getDot());

        // Runs last, so the new maximum and animation flag are already in effect when the value is
        // checked and applied.
        updateProgress(progressValueTmp);
    }

    public void updateProgress(int newProgress) {
        // Values outside 0..maxProgress are dropped rather than clamped; for example, 120 with a
        // max of 100 keeps the old progress.
        if (newProgress < 0 || newProgress > maxProgress) {
            return;
        }
        // An unchanged value starts no animation and causes no redraw.
        if (this.progress == newProgress) {
            return;
        }
        if (anim) {
            startAnim(newProgress);
        } else {
            this.progress = newProgress;
            postInvalidate();
        }
    }

    /**
     * A null text counts as empty; only a changed string is remeasured and redrawn.
     */
    public void updateText(String text) {
        if (text == null) {
            text = "";
        }
        if (!text.equals(this.text)) {
            this.text = text;
            calculateDrawTextInfo();
            postInvalidate();
        }
    }

    private void calculateDrawTextInfo() {
        if (textPaint != null && text != null && !text.isEmpty()) {
            //文字水平居中的算法，要先根据文字长度，获取到文字的水平宽度
            textWidth = (int) textPaint.measureText(text);
            //垂直居中的基线位置
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // This baseline centres the glyphs vertically, since top is negative and bottom
            // positive; e.g. height 40, top -30, bottom 8 gives (40 - 8 + 30) / 2 = 31.
            textY = (int) ((getHeight() - fontMetrics.bottom - fontMetrics.top) / 2);
        } else {
            textWidth = 0;
            textY = 0;
        }
    }

    private void startAnim(final int newProgress) {
        // Cancels a running animation so that two animators never write progress at the same time.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // The animation starts from the progress now drawn, which may be a mid-animation value.
        valueAnimator = TVValueAnimator.ofValue(this.progress, newProgress);
        valueAnimator.setDuration(this.animDuration);
        valueAnimator.setUpdateListener(new TVValueAnimator.OnUpdateListener() {
            @Override
            public void onStart(TVValueAnimator tvValueAnimator) {

            }

            @Override
            public void onUpdate(TVValueAnimator tvValueAnimator) {
                // Each tick truncates the animated value to int and redraws.
                TVAHProgressView.this.progress = (int) tvValueAnimator.getAnimValue();
                TVAHProgressView.this.postInvalidate();
            }

            @Override
            public void onEnd(TVValueAnimator tvValueAnimator) {

            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // textY depends on getHeight, so it is recomputed here once the real size is known.
        super.onSizeChanged(w, h, oldw, oldh);
        // 文本位置
        calculateDrawTextInfo();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: the dot is drawn over the fill, and the text over both.
        drawForeground(canvas);
        drawDot(canvas);
        drawText(canvas);
    }

    private void drawForeground(Canvas canvas) {
        if (foregroundDrawable != null) {
            // The fill width is the progress fraction of the view width; e.g. width 200, progress
            // 30, max 100 gives 60 px.
            int foregroundW = (int) (getWidth() * (progress * 1.0F / maxProgress));
            foregroundDrawable.setBounds(0, 0, foregroundW, getHeight());
            foregroundDrawable.draw(canvas);
        }
    }

    private void drawDot(Canvas canvas) {
        // No dot is drawn at progress 0, and maxProgress > 0 guards the division below.
        if (dotDrawable != null && maxProgress > 0 && progress > 0) {

            int foregroundW = (int) (getWidth() * (progress * 1.0F / maxProgress));
            int dotW = dotDrawable.getCustomWidth();
            int dotH = dotDrawable.getCustomHeight();

            // The dot's right edge sits on the fill's right edge; e.g. a fill of 60 and a dot 20
            // wide give a left edge of 40.
            int dotLeft = foregroundW - dotW;
            int dotTop = (getHeight() - dotH) / 2;

            // Near the start the left edge is clamped to 0, so the dot is squeezed narrower rather
            // than drawn past the left side.
            dotLeft = Math.max(0, dotLeft);

            dotDrawable.setBounds(dotLeft, dotTop, foregroundW, dotTop + dotH);
            dotDrawable.draw(canvas);
        }
    }

    private void drawText(Canvas canvas) {
        // The label is skipped when the text is empty, the colour or size is 0, or nothing has
        // been measured yet.
        if (text == null || text.isEmpty() || textColor == 0 || textSize <= 0 || textWidth <= 0) {
            return;
        }

        //根据进度计算前景色进度不是View的宽度，就得计算她的进度进度其实就是字体的x坐标。
        int progressWidth = (int) (getWidth() * (progress * 1.0F / maxProgress));
        int progressX = progressWidth;

        //根据其实的未知（progressX），还有文字的长度（textWidth）算出你要居中的x的坐标
        if (dotDrawable != null) {
            // With a dot, the label centres on the dot's middle rather than the fill edge; e.g. a
            // fill of 60 and a dot 20 wide give a centre of 50.
            progressX = progressWidth - dotDrawable.getCustomWidth() / 2;
        }
        // Shifting left by half the text width centres the label horizontally on progressX.
        canvas.drawText(text, progressX - textWidth / 2f, textY, textPaint);
    }

    @Override
    public TVAState<TVAAttr> getData() {
        if (lifeData == null) {
            return null;
        }
        return lifeData.getData();
    }

    @Override
    public void onDestroy() {
        if (lifeData == null) {
            return;
        }
        lifeData.onDestroy();
        // Dropping lifeData turns later lifecycle and render calls into no-ops until onCreate runs
        // again.
        lifeData = null;
    }
}
