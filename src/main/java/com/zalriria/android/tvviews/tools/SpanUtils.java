/*
 * Collects one pending piece at a time (text, image or blank) together with the styles set after
 * it, and apply() writes that piece into one shared SpannableStringBuilder before the next append
 * or when the text is read. Each style setter only records a value. apply() turns those records
 * into spans over the piece's range and then clears them, so styles never carry over to the next
 * piece. An image goes in as a one-character placeholder whose ImageSpan gets its drawable when
 * TVImage reports the resource ready; the text view, if there is one, is then asked to lay the
 * text out again.
 */
package com.zalriria.android.tvviews.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvimage_loader.TVImageTarget;

/**
 * Builds styled text piece by piece: append a piece, then set its size, colour, weight or
 * typeface; create() returns the text and, for with(textView), shows it there.
 */
public class SpanUtils {

    /**
     * Every piece lands here in append order, and create() and get() return this same instance, so
     * appends made later keep changing text that was already handed out.
     */
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private TextView textView;

    private CharSequence text;

    /**
     * Width of a pending blank. -1 means none; any value of 0 or more queues a blank, even 0.
     */
    private int spaceSize = -1;

    /**
     * -1 means no size span. Values are pixels unless fontSizeIsDp is set.
     */
    private int fontSize = -1;

    private boolean fontSizeIsDp;

    private int foregroundColor;

    /**
     * This flag is needed because every int is a valid colour, 0 included, so the colour value
     * alone cannot mark it as unset.
     */
    private boolean hasForegroundColor;

    private boolean bold;

    private Typeface typeface;

    private boolean strikethrough;

    private boolean hasTranslation;

    private int translationX;

    private int translationY;

    /**
     * Non-null means the pending piece is an image. imageHeight, imageOffsetY and imageAlign are
     * read only in that case, which is why apply() never resets them.
     */
    private TVImage.Builder image;

    private int imageHeight;

    private int imageOffsetY;

    private int imageAlign;

    /**
     * Alignment values for appendImage, read by ImageSpan. They differ from CustomLineHeightSpan's
     * own constants of the same names, where top is 0 and centre is 3.
     */
    public static final int ALIGN_BOTTOM = 0;

    public static final int ALIGN_BASELINE = 1;

    public static final int ALIGN_CENTER = 2;

    public static final int ALIGN_TOP = 3;

    public SpanUtils() {
    }

    /**
     * Nothing is set on the text view until create() or buildImage() is called; get() never
     * touches it.
     */
    public static SpanUtils with(TextView textView) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.textView = textView;
        return spanUtils;
    }

    /**
     * Flushes the previous piece first, so setters called after this style only this text. Setters
     * called before the first append are dropped, because apply() finds nothing pending and clears
     * them.
     */
    public SpanUtils append(CharSequence text) {
        apply();
        this.text = text;
        return this;
    }

    /** A blank of size pixels. */
    public SpanUtils appendSpace(int size) {
        // A negative size queues nothing.
        apply();
        spaceSize = size;
        return this;
    }

    /**
     * An image loaded from the builder, drawn height pixels high (square until it arrives, then
     * at its own aspect ratio) and moved down by offsetY pixels.
     */
    public SpanUtils appendImage(TVImage.Builder imageBuilder, int height, int offsetY) {
        return appendImage(imageBuilder, height, offsetY, ALIGN_CENTER);
    }

    /** The same, placed in the line by align: ALIGN_BOTTOM, ALIGN_BASELINE, ALIGN_CENTER or ALIGN_TOP. */
    public SpanUtils appendImage(TVImage.Builder imageBuilder, int height, int offsetY, int align) {
        // The image is requested only when this piece is flushed, by the next append or by
        // create() or get().
        apply();
        image = imageBuilder;
        imageHeight = height;
        imageOffsetY = offsetY;
        imageAlign = align;
        return this;
    }

    /** Moves the pending piece by x, y pixels. */
    public SpanUtils setTranslation(int x, int y) {
        // Only text pieces use the translation; for an image or a blank, apply() just clears the
        // flag.
        hasTranslation = true;
        translationX = x;
        translationY = y;
        return this;
    }

    public SpanUtils setFontSize(int size) {
        return setFontSize(size, false);
    }

    /**
     * Passed straight to AbsoluteSizeSpan, whose second argument selects dip instead of pixels.
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        fontSize = size;
        fontSizeIsDp = isDp;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        foregroundColor = color;
        hasForegroundColor = true;
        return this;
    }

    public SpanUtils setBold() {
        bold = true;
        return this;
    }

    public SpanUtils setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public SpanUtils setStrikethrough() {
        strikethrough = true;
        return this;
    }

    /**
     * Flushes the pending piece and sets the whole text on the text view, if there is one. Calling
     * it again after more appends sets the longer text again.
     */
    public SpannableStringBuilder create() {
        apply();
        if (textView != null) {
            textView.setText(builder);
        }
        return builder;
    }

    /** The text built so far, without setting it on the text view. */
    public SpannableStringBuilder get() {
        apply();
        return builder;
    }

    /** Same as create(); the images appear in the text view as they load. */
    public Spanned buildImage() {
        return create();
    }

    /** Adds the pending piece with its styles, then clears them for the next one. */
    private void apply() {
        // Text takes precedence over an image or a blank. In practice only one is ever pending,
        // because each append method flushes before it records its own piece.
        if (text != null) {
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            // Exclusive at both ends, so text appended later right after this piece does not fall
            // inside its spans.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (fontSize != -1) {
                builder.setSpan(new AbsoluteSizeSpan(fontSize, fontSizeIsDp), start, end, flag);
            }
            if (hasForegroundColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (bold) {
                builder.setSpan(new BoldSpan(), start, end, flag);
            }
            if (typeface != null) {
                builder.setSpan(new TypefaceSpan(typeface), start, end, flag);
            }
            if (strikethrough) {
                builder.setSpan(new StrikethroughSpan(), start, end, flag);
            }
            // PositionAdjustSpan is a ReplacementSpan that draws the text itself, so this piece's
            // colour and bold are handed to it to draw with.
            if (hasTranslation) {
                PositionAdjustSpan span = new PositionAdjustSpan(translationX, translationY);
                if (hasForegroundColor) {
                    span.setColor(foregroundColor);
                }
                builder.setSpan(span.setBold(bold), start, end, flag);
            }
        } else if (image != null) {
            int start = builder.length();
            // A single space stands in for the image; ImageSpan supplies its width and draws over
            // it.
            builder.append(' ');
            final ImageSpan span = new ImageSpan(imageHeight, imageOffsetY, imageAlign);
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without a text view (new SpanUtils()), the span still gets its drawable, but nothing
            // asks for a new layout, so whoever shows the text has to redraw it.
            final TextView target = textView;
            TVImage.show(image, new TVImageTarget() {
                @Override
                public void onResourceReady(BitmapDrawable resource) {
                    span.setDrawable(resource);
                    if (target != null) {
                        // Re-set so the new width is measured.
                        target.setText(target.getText());
                    }
                }
            });
        } else if (spaceSize >= 0) {
            int start = builder.length();
            // Same one-character placeholder idea: SpaceSpan gives it the requested width and
            // draws nothing.
            builder.append(' ');
            builder.setSpan(new SpaceSpan(spaceSize), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Resets every style and piece marker so the next piece starts plain. The image geometry
        // and the translation offsets are left as they are, because they are read only behind
        // image and hasTranslation.
        text = null;
        spaceSize = -1;
        fontSize = -1;
        fontSizeIsDp = false;
        hasForegroundColor = false;
        bold = false;
        typeface = null;
        strikethrough = false;
        hasTranslation = false;
        image = null;
    }

    /** Draws a loaded image at a fixed height; takes a height x height blank until then. */
    static class ImageSpan extends ReplacementSpan {
        private final int height;
        private final int offsetY;
        private final int align;
        private Drawable drawable;

        ImageSpan(int height, int offsetY, int align) {
            this.height = height;
            this.offsetY = offsetY;
            this.align = align;
        }

        void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        private int width() {
            if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
                return height;
            }
            // Scales the width by the image's aspect ratio at the fixed height. For example,
            // height 40 with a 200x100 image gives 40 * 200 / 100 = 80. Before the drawable
            // arrives, or if its height is not positive, the blank is square.
            return height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The font metrics are left alone, so the line height comes from the text, not from
            // the image height.
            return width();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            if (drawable == null) {
                // Until the image arrives, the placeholder draws nothing but still takes up its
                // width.
                return;
            }
            int drawTop;
            // For the default ALIGN_CENTER with top 0, bottom 60 and height 40, drawTop is 10.
            // ALIGN_BASELINE puts the image's bottom edge on baseline y, and any unknown align
            // value is centred.
            if (align == ALIGN_TOP) {
                drawTop = top;
            } else if (align == ALIGN_BOTTOM) {
                drawTop = bottom - height;
            } else if (align == ALIGN_BASELINE) {
                drawTop = y - height;
            } else {
                drawTop = top + (bottom - top - height) / 2;
            }
            drawTop += offsetY;
            // Bounds are set on every draw, because x and the line's top, baseline and bottom
            // depend on where layout places the piece.
            drawable.setBounds((int) x, drawTop, (int) x + width(), drawTop + height);
            drawable.draw(canvas);
        }
    }

    /** Bold by a fake bold stroke, so it works with any typeface. */
    public static class BoldSpan extends CharacterStyle {
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setFakeBoldText(true);
        }
    }

    private static class TypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            // Setting the typeface in the measure pass as well keeps measured widths in step with
            // what is drawn.
            paint.setTypeface(typeface);
        }
    }

    private static class SpaceSpan extends ReplacementSpan {
        private final int width;

        SpaceSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Only the width counts. draw() is empty, so the blank shows whatever is behind the
            // text.
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }

    /**
     * Makes the lines exactly height pixels high; the text sits at the top (align 0), the bottom
     * (1) or the middle (3).
     */
    public static class CustomLineHeightSpan implements LineHeightSpan {
        public static final int ALIGN_TOP = 0;
        public static final int ALIGN_BOTTOM = 1;
        public static final int ALIGN_CENTER = 3;

        private final int height;
        private final int align;

        public CustomLineHeightSpan(int height, int align) {
            this.height = height;
            this.align = align;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            // need is the extra height, and it is negative to shrink. With ascent -30 and descent
            // 10 the line is 40, so height 60 gives need 20. Top alignment adds all 20 below the
            // text, bottom adds it above, and centre puts 10 below and 10 above. For an odd need
            // such as 21 the extra pixel goes above (10 below, 11 above), so the total stays
            // exact.
            int need = height - (fm.descent - fm.ascent);
            // ALIGN_TOP here is this class's own 0, not SpanUtils.ALIGN_TOP. Any align other than
            // 0 or 1, such as 2, centres the text.
            if (align == ALIGN_TOP) {
                fm.descent += need;
            } else if (align == ALIGN_BOTTOM) {
                fm.ascent -= need;
            } else {
                fm.descent += need / 2;
                fm.ascent -= need - need / 2;
            }
            // top and bottom are matched to the new ascent and descent so that both pairs describe
            // the same box.
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
    }

    /** Adds space above the span's first line. */
    public static class MarginTopSpan implements LineHeightSpan {
        private final int marginTop;

        public MarginTopSpan(int marginTop) {
            this.marginTop = marginTop;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            // chooseHeight runs for every line the span touches, and start is that line's start.
            // Only the line where the span begins gets the margin, and a span that starts mid-line
            // adds none.
            if (start == ((Spanned) text).getSpanStart(this)) {
                fm.ascent -= marginTop;
                fm.top -= marginTop;
            }
        }
    }

    /**
     * Draws its text moved by the given offsets, in its own colour and weight when set; with
     * clipOutline its width stays that of the text, so the move does not push what follows.
     */
    public static class PositionAdjustSpan extends ReplacementSpan {
        private final int leftOffset;
        private final int topOffset;
        private boolean clipOutline;
        private Integer color;
        private boolean bold;

        public PositionAdjustSpan(int leftOffset, int topOffset) {
            this.leftOffset = leftOffset;
            this.topOffset = topOffset;
        }

        public PositionAdjustSpan setClipOutline(boolean clipOutline) {
            this.clipOutline = clipOutline;
            return this;
        }

        public PositionAdjustSpan setColor(int color) {
            this.color = color;
            return this;
        }

        public PositionAdjustSpan setBold(boolean bold) {
            this.bold = bold;
            return this;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // For example, text 100 px wide with leftOffset 8 gives 108, so the shifted text still
            // fits. With clipOutline it stays 100, and a negative offset never makes the span
            // narrower than its text.
            int width = Math.round(paint.measureText(text, start, end));
            return clipOutline ? width : width + Math.max(0, leftOffset);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The paint is shared with the rest of the line, so its colour and fake bold are saved
            // here and restored after drawing.
            int oldColor = paint.getColor();
            boolean oldBold = paint.isFakeBoldText();
            if (color != null) {
                paint.setColor(color);
            }
            // ORed with the old value, so text that is already bold stays bold even when bold is
            // false.
            paint.setFakeBoldText(bold || oldBold);
            // A positive topOffset moves the text down, since canvas y grows downward.
            canvas.drawText(text, start, end, x + leftOffset, y + topOffset, paint);
            paint.setColor(oldColor);
            paint.setFakeBoldText(oldBold);
        }
    }
}
