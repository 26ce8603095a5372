/*
 * Turns inline style attributes on span tags into Android spans while TVHtml builds the text.
 * Opening a span parses its style into the instance fields and records where its text starts.
 * Closing it records the end, applies size, line-height, bold, color, offset and margin spans over
 * that range, then resets the fields. Only one span's state is held at a time, so a span opened
 * inside another replaces the outer span's start and style values. Other tags are ignored.
 */
package com.zalriria.android.tvviews.tools.html;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class SpanTagHandler implements TVHtml.TagHandler {
    private String fontColor = "";
    /**
     * -1 marks font size and line height as unset, and setDefault restores these same starting
     * values after each span.
     */
    private int fontSize = -1;
    private int topOffset = 0;
    private int lineHeight = -1;
    private int leftOffset = 0;
    /**
     * Set whenever a left, top or marginTop declaration is seen, even if its value fails to parse,
     * which makes handleEndStyle add a PositionAdjustSpan.
     */
    private boolean updateOffset = false;
    private int startIndex = 0;
    private int endIndex = 0;
    private boolean isBold = false;
    private int marginTop = 0;

    /**
     * Collects each positive margin applied across all spans of one parse; HtmlUtils makes a new
     * handler for each parse, so it starts empty every time.
     */
    private final List<Integer> allMarginTops = new ArrayList<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        // Any exception while handling a tag is logged through TVLog and not rethrown, so one bad
        // style does not stop the rest of the parse.
        try {
            if (tag.equalsIgnoreCase("span")) {
                if (opening) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        // Matched by exact, case-sensitive local name.
                        if (attributes.getLocalName(i).equals("style")) {
                            String style = attributes.getValue(i);
                            handleStartStyle(style);
                        }
                    }
                    // Taken after the style is read; the span covers text appended between this
                    // point and the closing tag.
                    startIndex = output.length();
                } else {
                    endIndex = output.length();
                    handleEndStyle(output);
                    setDefault();
                }
            }
        } catch (Exception e) {
            TVLog.e(e);
        }
    }

    private void handleStartStyle(String style) {
        // Braces are stripped and declarations are split on ';', so "{color:red;font-size:14px}"
        // gives "color:red" and "font-size:14px".
        final String replaceStyles = style.replace("{", "").replace("}", "");
        final String[] split = replaceStyles.split(";");
        for (int i = 0; i < split.length; i++) {
            String inner = split[i];
            // Declarations are matched by substring in this order, and the first hit wins.
            // "background-color:#fff" is read as the text color and "margin-top" as a top offset,
            // while the case-sensitive "marginTop" reaches its own branch.
            if (inner.contains("color")) {
                final String[] colorSplit = inner.split(":");
                // A value containing another colon splits into more than two parts and is ignored,
                // leaving any earlier color.
                if (colorSplit.length == 2) {
                    fontColor = colorSplit[1].trim();
                    // Short "#rgb" form is expanded to "#rrggbb".
                    if (fontColor.matches("#[0-9a-fA-F]{3}")) {
                        fontColor = "#" + fontColor.charAt(1) + fontColor.charAt(1)
                                + fontColor.charAt(2) + fontColor.charAt(2)
                                + fontColor.charAt(3) + fontColor.charAt(3);
                    }
                }
            } else if (inner.contains("font-size")) {
                final String[] sizeSplit = inner.split(":");
                if (sizeSplit.length == 2) {
                    try {
                        // Every non-digit is removed, minus signs included, so "14px" gives 14 and
                        // "1.5em" gives 15. An empty remainder throws, which leaves the size
                        // unset.
                        int size = Integer.parseInt(sizeSplit[1].trim().replaceAll("[^0-9]", ""));
                        fontSize = ViewsUtil.dpTpx(size);
                    } catch (Exception e) {
                        TVLog.e(e);
                        fontSize = -1;
                    }

                }
            } else if (inner.contains("left")) {
                final String[] leftSplit = inner.split(":");
                if (leftSplit.length == 2) {
                    try {
                        // Here a minus sign survives, so "-4px" gives -4 before conversion.
                        int leftSize = Integer.parseInt(leftSplit[1].trim().replaceAll("[^0-9-]", ""));
                        leftOffset = ViewsUtil.dpTpx(leftSize);
                    } catch (Exception e) {
                        TVLog.e(e);
                        leftOffset = 0;
                    } finally {
                        updateOffset = true;
                    }
                }
            } else if (inner.contains("top")) {
                final String[] topSplit = inner.split(":");
                if (topSplit.length == 2) {
                    try {
                        int topSize = Integer.parseInt(topSplit[1].trim().replaceAll("[^0-9-]", ""));
                        topOffset = ViewsUtil.dpTpx(topSize);
                    } catch (Exception e) {
                        TVLog.e(e);
                        topOffset = 0;
                    } finally {
                        updateOffset = true;
                    }
                }
            } else if (inner.contains("bold")) {
                // Any declaration containing "bold" that no earlier branch claimed, such as
                // "font-weight:bold", sets bold.
                isBold = true;
            } else if (inner.contains("line-height")) {
                final String[] lineHeightSplit = inner.split(":");
                if (lineHeightSplit.length == 2) {
                    try {
                        int lineHeightSize = Integer.parseInt(lineHeightSplit[1].trim().replaceAll("[^0-9-]", ""));
                        lineHeight = ViewsUtil.dpTpx(lineHeightSize);
                    } catch (Exception e) {
                        TVLog.e(e);
                        // A parse failure leaves the line height unset, so handleEndStyle falls
                        // back to the font size.
                        lineHeight = -1;
                    }
                }
            } else if (inner.contains("marginTop")) {
                final String[] marginTopSplit = inner.split(":");
                if (marginTopSplit.length == 2) {
                    try {
                        int topSize = Integer.parseInt(marginTopSplit[1].trim().replaceAll("[^0-9-]", ""));
                        // Negative values parse, but only a positive result leads to a
                        // MarginTopSpan in handleEndStyle.
                        marginTop = ViewsUtil.dpTpx(topSize);
                    } catch (Exception e) {
                        TVLog.e(e);
                        marginTop = 0;
                    } finally {
                        updateOffset = true;
                    }
                }
            }
        }
    }

    private void setDefault() {
        fontColor = "";
        fontSize = -1;
        topOffset = 0;
        leftOffset = 0;
        startIndex = 0;
        endIndex = 0;
        lineHeight = -1;
        updateOffset = false;
        isBold = false;
        marginTop = 0;
    }


    private void handleEndStyle(final Editable output) {

        // AbsoluteSizeSpan with one int argument treats the size as pixels, which is why parsed
        // sizes are converted first. The line-height span is added only when a font size is set,
        // so a line-height on its own has no effect.
        if (fontSize != -1) {
            final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize);
            output.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final SpanUtils.CustomLineHeightSpan customLineHeightSpan;
            if (lineHeight != -1) {
                customLineHeightSpan = new SpanUtils.CustomLineHeightSpan(lineHeight, 3);
            } else {
                customLineHeightSpan = new SpanUtils.CustomLineHeightSpan(fontSize, 3);
            }
            output.setSpan(customLineHeightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isBold) {
            final SpanUtils.BoldSpan boldSpan = new SpanUtils.BoldSpan();
            output.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only values starting with '#' are applied, so named colors such as "red" are dropped.
        // Color.parseColor throws on malformed hex, and handleTag logs that.
        if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#")) {
            output.setSpan(new ForegroundColorSpan(Color.parseColor(fontColor)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (updateOffset) {
            // Besides the offsets, this span also receives the span's color and bold flag.
            SpanUtils.PositionAdjustSpan span = new SpanUtils.PositionAdjustSpan(leftOffset, topOffset).setClipOutline(true);
            if(!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#")){
                span.setColor(ViewsUtil.parseColor(fontColor));
            }
            span.setBold(isBold);
            output.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Zero or negative margins add no span.
            if(marginTop > 0){
                output.setSpan(new SpanUtils.MarginTopSpan(marginTop), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                allMarginTops.add(marginTop);
            }
        }
    }
}
