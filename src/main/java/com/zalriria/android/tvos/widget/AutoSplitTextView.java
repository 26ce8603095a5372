/*
 * A TextView that inserts its own line breaks before drawing. On each draw it compares the current
 * width and text with those of the last split. When either has changed, it rebuilds the text with
 * explicit breaks fitted to the width inside the padding, sets that text back on the view, and
 * records the width. Breaking measures each char or surrogate pair with the view's paint and
 * starts a new line when the running width would exceed the limit. An ImageSpan on the first char
 * of a spanned text is kept: its width is taken off the first line, and it is set again on the
 * result.
 */
package com.zalriria.android.tvos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalriria.android.tvcommon.util.TvBuyLog;

/**
 * 自动换行的TextView
 */
public class AutoSplitTextView extends TextView {

    /**
     * Set in autoSplitText; autoSplitTextWithSpan reads textPaint to measure the icon's width.
     */
    private Paint textPaint;
    private float textWidth;
    private float textHeight;

    // 上次自动换行后的文本
    private String autoText;
    public AutoSplitTextView(Context context) {
        this(context, null);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width used for the last split. It starts at -1 because getWidth is never negative, so the
     * first draw always splits.
     */
    int mWidth = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        TvBuyLog.d("AutoSplitTextView", "mWidth = " + mWidth + " , getWidth = " + getWidth());
        // On the first draw the width test short-circuits, so autoText is only compared once it
        // has been set. Comparing against autoText keeps the setText below, which causes another
        // draw, from re-splitting text that is already split.
        if (mWidth != getWidth() || !autoText.equals(getText().toString())) {
            TvBuyLog.d("AutoSplitTextView","autoText...");
            CharSequence orgText = this.autoSplitTextWithSpan(this);
            autoText = orgText.toString();
            AutoSplitTextView.this.setText(orgText);
            mWidth = getWidth();
        }
        super.onDraw(canvas);
    }

    public CharSequence autoSplitTextWithSpan(final TextView tv) {
        final CharSequence rawText = tv.getText();
        final String tvText = rawText.toString();
        ImageSpan span = null;
        // 保留原图标
        int spanWidth = 0;
        // Only a SpannedString is searched, and only for an ImageSpan on the first char; that
        // span's width is reserved on the first line.
        if ((rawText instanceof SpannedString)) {
            Object[] spans = ((Spanned) rawText).getSpans(0, 1, ImageSpan.class);
            if (spans != null && spans.length > 0 ) {
                span = (ImageSpan) spans[0];
                spanWidth = span.getSize(textPaint, rawText, 0 , 1, null);
            }
        }

        final Paint tvPaint = tv.getPaint();
        // Usable width is the view width minus left and right padding.
        final int tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();

        final int tvHeight = tv.getHeight();

        tvText.replaceAll("\n", "");
        TvBuyLog.d("AutoSplitTextView", "textWidth = " + tvWidth + ", textHeight = " + tvHeight);
        // Carriage returns are dropped, then the text is split at line feeds. A segment that fits
        // the width is appended unchanged.
        String[] dealArray = tvText.replaceAll("\r", "").split("\n");

        StringBuilder result = new StringBuilder();
        for (String segment : dealArray) {
            if (tvPaint.measureText(segment) <= tvWidth) {
                // 如果没有超出宽度
                result.append(segment);
            } else {
                // 截取超出的文字
                float lineWidthCount = 0;
                int lineNo = 0;
                for (int m = 0; m < segment.length(); m++) {
                    int widthLimitThisLine = lineNo == 0 ? tvWidth - spanWidth : tvWidth;
                    char tmp[] = new char[2];
                    tmp[0] = segment.charAt(m);
                    // A surrogate and the char after it form one part, so a pair is never split
                    // across lines. tmp[1] stays '\0' for a plain char.
                    if (Character.isHighSurrogate(tmp[0]) || Character.isLowSurrogate(tmp[0])) {
                        // 码点处理
                        if (m + 1 < segment.length()) {
                            tmp[1] = segment.charAt(++m);
                        }
                    }

                    String part = null;
                    if (tmp[1] == '\0') {
                        part = String.valueOf(tmp[0]);
                    } else {
                        part = new String(tmp);
                    }

                    float partWidth = tvPaint.measureText(part);
                    lineWidthCount += partWidth;

                    // The second test accepts a part that is the first on its line, so a glyph
                    // wider than the line is placed alone instead of wrapping again and again.
                    if (lineWidthCount <= widthLimitThisLine || lineWidthCount == partWidth) {
                        result.append(part);
                    } else {
                        result.append("\n");
                        lineNo++;
                        lineWidthCount = 0;
                        // Stepping m back by the part's length lets the loop's m++ land on the
                        // part's first char, so the same part is retried on the new line.
                        m -= part.length();
                    }
                }
            }
        }
        String finalText = result.toString();

        // 重新添加原 Span
        SpannableString spannable = new SpannableString(finalText);
        // The saved span goes back on the first char of the result, where the icon char was.
        if (spannable.length() > 0 && span != null) {
            spannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private String autoSplitText(final AutoSplitTextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        // These assignments fill the shared fields that autoSplitTextWithSpan relies on for
        // textPaint.
        textPaint = tv.getPaint(); //paint，包含字体等信息
        textWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度
        textHeight = tv.getHeight(); //控件高度


        rawText.replaceAll("\n", "");

        TvBuyLog.d("AutoSplitTextView","textWidth = " + textWidth + ", textHeight = " + textHeight);

        String[] dealArray = rawText.replaceAll("\r", "").split("\n");

        StringBuilder result = new StringBuilder();
        for (String segment : dealArray) {
            if (textPaint.measureText(segment) <= (textWidth)) {
                //如果没有超出宽度
                result.append(segment);
            } else {
                //截取超出的文字
                float lineWidthCount = 0;
                for (int m = 0; m < segment.length(); m ++) {
                    char tmp[] = new char[2];
                    tmp[0] = segment.charAt(m);
                    if (Character.isHighSurrogate(tmp[0]) || Character.isLowSurrogate(tmp[0])) {
                        //码点处理
                        if (m < segment.length()) {
                            tmp[1] = segment.charAt(++ m);
                        }
                    }

                    String part = null;
                    if (tmp[1] == '\0') {
                        part = String.valueOf(tmp[0]);
                    } else {
                        part = new String(tmp);
                    }

                    lineWidthCount += textPaint.measureText(part);

                    // Here every line gets the full width, since no room is reserved for an icon.
                    if (lineWidthCount <= (textWidth)) {
                        result.append(part);
                    } else {
                        result.append("\n");
                        lineWidthCount = 0;
                        -- m;
                    }
                }
            }
        }

        return result.toString();
    }

}
