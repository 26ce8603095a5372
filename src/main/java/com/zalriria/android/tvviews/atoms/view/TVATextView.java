/*
 * Renders a TVATextViewAttr onto an Android TextView and passes create, show, state-change and
 * destroy events to a TVALifeData that exists only between onCreate and onDestroy. renderSelfAttr
 * applies color, gravity, line spacing, max lines and ellipsize, then fills the text in one of
 * three ways: icon spans around the text, asynchronously converted HTML, or plain text with a
 * paint style. Plain text is shrunk one pixel at a time to fit a ConstraintLayout max width. A
 * generation counter, raised on every render and on destroy, lets late HTML callbacks recognise
 * that they are stale and drop their result. While marquee ellipsizing is on, the view reports
 * itself as focused.
 */
package com.zalriria.android.tvviews.atoms.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalriria.android.tvimage_loader.TVImage;
import com.zalriria.android.tvviews.atoms.TVAAttr;
import com.zalriria.android.tvviews.atoms.TVAState;
import com.zalriria.android.tvviews.atoms.life.ITVALife;
import com.zalriria.android.tvviews.atoms.life.ITVARender;
import com.zalriria.android.tvviews.atoms.life.TVALifeData;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;
import com.zalriria.android.tvviews.tools.html.HtmlSizeResult;
import com.zalriria.android.tvviews.tools.html.HtmlUtils;

import java.util.List;

public class TVATextView extends TextView implements ITVALife<TVAState<TVAAttr>>, ITVARender {

    /**
     * Null before onCreate and after onDestroy; while it is null, every lifecycle call and
     * renderSelfAttr does nothing and getData returns null.
     */
    private TVALifeData lifeData;
    /**
     * True only after a render chose MARQUEE ellipsizing; isFocused reads it.
     */
    private boolean enableEssence;
    /**
     * Async HTML callbacks capture this value when they start and apply their result only if it
     * has not changed since.
     */
    private int renderGeneration;

    public TVATextView(Context context) {
        super(context);
    }

    public TVATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVATextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate(TVAState<TVAAttr> data) {
        // Built lazily, so a view can be created again after onDestroy and get a fresh instance.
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
        // Raising the counter first makes any pending HTML callback discard its result instead of
        // writing into the destroyed view.
        renderGeneration++;
        setText("");
        lifeData.onDestroy();
        lifeData = null;
    }

    @Override
    public void renderSelfAttr(TVAAttr data) {
        if (lifeData == null) {
            return;
        }
        // Attributes of any other type are ignored without error.
        if (!(data instanceof TVATextViewAttr)) {
            return;
        }
        TVATextViewAttr attr = (TVATextViewAttr) data;
        // Raised before any async work starts, so results still pending from the previous render
        // are dropped.
        renderGeneration++;

        final String color = attr.getColor();
        // An empty value leaves whatever an earlier render set, so one render can keep properties
        // from the one before.
        if (ViewsUtil.isNotEmpty(color)) {
            setTextColor(ViewsUtil.parseColor(color));
        }

        final String gravity = attr.getGravity();
        if (ViewsUtil.isNotEmpty(gravity)) {
            setGravity(ViewsUtil.getGravityInt(gravity));
        }

        final String lineSpacingExtra = attr.getLineSpacingExtra();
        if (ViewsUtil.isNotEmpty(lineSpacingExtra)) {
            // The multiplier is read only when an extra spacing is given, with 1f passed as the
            // fallback; the extra is taken in dp and converted to pixels.
            final float lineSpacingMultiplier = ViewsUtil.parseFloat(attr.getLineSpacingMultiplier(), 1f);
            setLineSpacing(ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseInt(lineSpacingExtra, 0)),
                    lineSpacingMultiplier);
        }

        final String maxLines = attr.getMaxLines();
        if (ViewsUtil.isNotEmpty(maxLines)) {
            final int maxLinesInt = ViewsUtil.parseInt(maxLines, 0);
            // A zero or negative value, including the 0 fallback, leaves the current max lines
            // unchanged.
            if (maxLinesInt > 0) {
                setMaxLines(maxLinesInt);
            }
        }

        final String ellipsize = attr.getEllipsize();
        if (ViewsUtil.isNotEmpty(ellipsize)) {
            try {
                // Upper-casing lets "end" or "marquee" match the enum names; an unknown name
                // throws, is caught, and leaves both the ellipsize and enableEssence as they were.
                final TextUtils.TruncateAt at = Enum.valueOf(TextUtils.TruncateAt.class, ellipsize.toUpperCase());
                setEllipsize(at);
                // Marquee needs single-line text; a repeat limit of -1 repeats forever, and
                // selecting the view plus the isFocused override keep it scrolling.
                if (at == TextUtils.TruncateAt.MARQUEE) {
                    setSingleLine(true);
                    setMarqueeRepeatLimit(-1);
                    setSelected(true);
                    enableEssence = true;
                } else {
                    enableEssence = false;
                }
            } catch (Exception ignore) {
            }
        } else {
            enableEssence = false;
        }

        final String text = attr.getText();
        boolean isHtml = ViewsUtil.isHtml(text);
        // HTML text gets the full size now; any fitting to width happens later in setHtmlText.
        // Plain text is fitted right away by measureTextSize.
        if (isHtml) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getSize())));
        } else {
            measureTextSize(attr);
        }
        // When either icon list is non-empty this branch wins even for HTML text: the raw string
        // is appended as literal text and only the strike style is honoured.
        if ((attr.getHeadIcons() != null && !attr.getHeadIcons().isEmpty())
                || (attr.getFootIcons() != null && !attr.getFootIcons().isEmpty())) {
            final List<TVATextViewAttr.IconAttr> head = attr.getHeadIcons();
            final SpanUtils spanUtils = SpanUtils.with(this);
            if (head != null) {
                for (TVATextViewAttr.IconAttr o : head) {
                    addImageSpan(spanUtils, o);
                }
            }
            spanUtils.append(text);
            final String styleString = attr.getStyle();
            // only support strikethrough
            if (!TextUtils.isEmpty(styleString) && styleString.contains("strike")) {
                spanUtils.setStrikethrough();
            }
            final List<TVATextViewAttr.IconAttr> foot = attr.getFootIcons();
            if (foot != null) {
                for (TVATextViewAttr.IconAttr o : foot) {
                    addImageSpan(spanUtils, o);
                }
            }
            final Spanned spanned = spanUtils.buildImage();
            setText(spanned);
            // Returning here skips configPaintStyle, so styles other than strikethrough have no
            // effect when icons are present.
            return;
        }
        if (isHtml) {
            setHtmlText(attr, text);
            return;
        }
        // The style is applied to the paint only on the plain-text path.
        lifeData.configPaintStyle(getPaint(), attr.getStyle());
        setText(text);
    }

    private void setHtmlText(TVATextViewAttr attr, String text) {
        // The width limit comes only from ConstraintLayout params; under any other layout it is 0,
        // which disables size fitting.
        final float maxWidth = getLayoutParams() instanceof ConstraintLayout.LayoutParams
                ? Math.max(0, ((ConstraintLayout.LayoutParams) getLayoutParams()).matchConstraintMaxWidth)
                : 0;
        final int maxSize = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getSize()));
        final int minSize = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getSizeMin()));
        // Captured before the async call so each callback can tell whether a newer render or a
        // destroy has happened since.
        final int generation = renderGeneration;
        // Fitting needs both a positive width limit and a positive minimum size; otherwise the
        // HTML is only converted and keeps the size set in renderSelfAttr.
        if (maxWidth > 0 && minSize > 0) {
            HtmlUtils.getAsyncHtml(text, getPaint(), (int) maxWidth, getMaxLines(), maxSize, minSize,
                    new HtmlUtils.OnSizeResultCallback() {
                        @Override
                        public void onResult(HtmlSizeResult sizeResult) {
                            // A null result is ignored and the view keeps its previous text.
                            if (sizeResult != null && generation == renderGeneration) {
                                TVATextView.this.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeResult.getCompatTextSize());
                                TVATextView.this.setText(sizeResult.getSpanned());
                            }
                        }
                    });
        } else {
            HtmlUtils.getAsyncHtml(text, new HtmlUtils.Callback() {
                @Override
                public void onResult(Spanned spanned) {
                    if (generation != renderGeneration) {
                        return;
                    }
                    TVATextView.this.setText(spanned);
                }
            });
        }
    }

    // Shrinks the paint's text size step by step until the text fits the max width or the min size is reached
    private void measureTextSize(TVATextViewAttr attr) {
        // Without ConstraintLayout params maxWidth is 0, so the loop stops at maxSize unless the
        // text measures 0 wide.
        final float maxWidth = getLayoutParams() instanceof ConstraintLayout.LayoutParams
                ? Math.max(0, ((ConstraintLayout.LayoutParams) getLayoutParams()).matchConstraintMaxWidth)
                : 0;
        final int maxSize = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getSize()));
        final int minSize = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.parseFloat(attr.getSizeMin()));
        final Paint paint = getPaint();
        // Example: maxSize 40, minSize 30, with the text too wide even at 30 px: sizes 40, 39 and
        // so on down to 30 are tried, and the paint stays at 30.
        for (int i = maxSize; ; ) {
            paint.setTextSize(i);
            final float measureText = paint.measureText(attr.getText());
            if (measureText <= maxWidth) {
                return;
            }
            // Ends the loop when fitting is off (no width limit or no minimum), or when the
            // minimum size has just been tried.
            if (maxWidth <= 0 || minSize <= 0 || i <= minSize) {
                break;
            }
            // Drops one pixel per step but never below minSize, so minSize is always the last size
            // tried.
            i = Math.max(i - 1, minSize);
        }
    }

    private void addImageSpan(SpanUtils spanUtils, TVATextViewAttr.IconAttr attr) {
        // Icons with an empty source are skipped entirely, together with their offset and gap
        // spaces.
        if (TextUtils.isEmpty(attr.getIcon())) {
            return;
        }
        // Offsets, gap and height are given in dp and converted to pixels before use.
        final int offsetX = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(attr.getOffsetX()));
        final int offsetY = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(attr.getOffsetY()));
        final int gap = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(attr.getGap()));
        final int height = ViewsUtil.dpTpx1920(getContext(), ViewsUtil.string2Int(attr.getHeight()));
        // offsetX is added as space before the image and gap as space after it; offsetY and height
        // go to the image itself.
        if (offsetX != 0) {
            spanUtils.appendSpace(offsetX);
        }
        spanUtils.appendImage(TVImage.Builder.withString(getContext(), attr.getIcon()), height, offsetY);
        if (gap != 0) {
            spanUtils.appendSpace(gap);
        }
    }

    @Override
    public boolean isFocused() {
        // Reports focus while marquee is on, because TextView scrolls a marquee only in a focused
        // or selected view.
        return enableEssence ? true : super.isFocused();
    }
}
