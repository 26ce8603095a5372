/*
 * Rewraps the view's own text to its current width by inserting explicit line breaks. Line width
 * is measured character by character with the view's paint. onDraw reruns the split when the width
 * or the text changes, then draws the result. autoSplitTextWithSpan builds the wrapped text and
 * keeps a leading ImageSpan, and both split methods rely on appendWrapped for the breaking.
 * isSingleText turns wrapping off.
 */
package com.zalriria.android.venuewares.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {

    /**
     * Starts at -1, which no laid-out width equals, so the first draw always splits and sets
     * autoText before autoText.equals is ever evaluated.
     */
    int mWidth = -1;

    public AutoSplitTextView(Context context) {
        this(context, null);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Comparing with autoText stops the setText below from causing a fresh split on every
        // redraw. Only a width change or text set from outside triggers one.
        if (mWidth != getWidth() || !autoText.equals(getText().toString())) {
            CharSequence charSequence = autoSplitTextWithSpan(this);
            autoText = charSequence.toString();
            setText(charSequence);
            mWidth = getWidth();
        }
        super.onDraw(canvas);
    }

    public CharSequence autoSplitTextWithSpan(TextView textView) {
        CharSequence s = textView.getText();
        String string = s.toString();
        ImageSpan imgSpan = null;
        int imgSpanSize = 0;
        if (s instanceof SpannedString) {
            // Only a SpannedString is checked, and only for an ImageSpan over the first character.
            ImageSpan[] imgSpans = ((Spanned) s).getSpans(0, 1, ImageSpan.class);
            if (imgSpans != null && imgSpans.length > 0) {
                imgSpan = imgSpans[0];
                // The image's width is held back from the first line, so a 300px content width
                // with a 40px image wraps the first line at 260px.
                imgSpanSize = imgSpan.getSize(textPaint, s, 0, 1, null);
            }
        }
        final Paint tp = textView.getPaint();
        // Content width excludes horizontal padding. Before layout it can be zero or less, and
        // then appendWrapped puts each character on its own line.
        int width = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
        float height = textView.getHeight();

        string.replaceAll("\n", "");
        String trim = string.replaceAll("\r", "");

        String[] corresStr = trim.split("\n");
        StringBuilder sb = new StringBuilder();

        for (String str : corresStr) {
            if (isSingleText) {
                sb.append(str);
            } else if (tp.measureText(str) <= width) {
                sb.append(str);
            } else {
                // the first line leaves room for the leading image span
                appendWrapped(tp, str, width - imgSpanSize, width, sb);
            }
        }
        String str = sb.toString();
        SpannableString ss = new SpannableString(str);
        if (ss.length() > 0) {
            if (imgSpan != null) {
                // Reattaches the span over the first character of the rebuilt text so the image
                // still leads it.
                ss.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * Last text this view set on itself in onDraw.
     */
    private String autoText;

    private float textWidth;

    private float textHeight;

    private Paint textPaint;

    private boolean isSingleText;


    /**
     * Wraps like autoSplitTextWithSpan but without the image span, stores the paint and content
     * size in the fields above, and returns a plain String.
     */
    private String autoSplitText(final AutoSplitTextView textView) {
        String s = textView.getText().toString();
        textPaint = textView.getPaint();
        textWidth = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
        textHeight = textView.getHeight();

        s.replaceAll("\n", "");
        String trim = s.replaceAll("\r", "");

        String[] corresStr = trim.split("\n");
        StringBuilder sb = new StringBuilder();

        for (String str : corresStr) {
            if (isSingleText) {
                sb.append(str);
            } else if (textPaint.measureText(str) <= textWidth) {
                sb.append(str);
            } else {
                appendWrapped(textPaint, str, textWidth, textWidth, sb);
            }
        }
        return sb.toString();
    }

    /**
     * Appends str to sb, inserting '\n' where the next character would overflow the line. The
     * first line is firstLineWidth wide, later lines lineWidth; a character wider than a whole
     * line still gets a line of its own.
     */
    private static void appendWrapped(Paint paint, String str, float firstLineWidth, float lineWidth, StringBuilder sb) {
        // temp is the width used so far on the current line. newLineIndex counts breaks, so only
        // the first line uses firstLineWidth.
        float temp = 0.0f;
        int newLineIndex = 0;
        for (int i = 0; i < str.length(); i++) {
            float realWidth;
            if (newLineIndex == 0) {
                realWidth = firstLineWidth;
            } else {
                realWidth = lineWidth;
            }
            char singleChar1 = str.charAt(i);
            char[] chars = new char[2];
            chars[0] = singleChar1;
            // A surrogate is measured together with the char after it, so a two-char code point is
            // never split across lines.
            if ((Character.isHighSurrogate(singleChar1) || Character.isLowSurrogate(singleChar1)) && i + 1 < str.length()) {
                char singleChar2 = str.charAt(++i);
                chars[1] = singleChar2;
            }
            String curStr;
            if (chars[1] == '\0') {
                curStr = String.valueOf(chars[0]);
            } else {
                curStr = new String(chars);
            }
            float charWidth = paint.measureText(curStr);
            temp += charWidth;
            // temp == charWidth means the character is first on its line, so it is kept even when
            // wider than the line.
            if (temp <= realWidth || temp == charWidth) {
                sb.append(curStr);
            } else {
                sb.append("\n");
                // Steps back so the loop's increment revisits this character on the new line. With
                // width 100 and 30px chars, a, b and c reach 90. d makes 120, so a break is added
                // and d is measured again from 0.
                i -= curStr.length();
                temp = 0;
                newLineIndex++;
            }
        }
    }

    public boolean isSingleText() {
        return isSingleText;
    }

    public void setSingleText(boolean singleText) {
        isSingleText = singleText;
    }
}
