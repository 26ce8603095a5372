/*
 * Checks how HtmlUtils turns html with span style attributes into spans, through the asynchronous
 * path, which reports through a callback, and through the synchronous one. ViewsInit is
 * initialised and HtmlUtils.clear() is called before each test. The assertions cover colour spans,
 * size spans scaled through ViewsUtil.dpTpx, position and bold spans from SpanUtils, and the
 * platform's handling of tags other than span.
 */
package com.zalriria.android.tvviews.tools.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;


import com.zalriria.android.tvviews.tools.SpanUtils;
import com.zalriria.android.tvviews.tools.ViewsInit;
import com.zalriria.android.tvviews.tools.ViewsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The styled text that the atmosphere, rebate and text widgets show: HtmlUtils turns the server's
 * html, with its span styles, into spans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi", application = Application.class)
public class HtmlUtilsTest {

    @Before
    public void setUp() {
        ViewsInit.get().init(RuntimeEnvironment.getApplication());
        HtmlUtils.clear();
    }

    @Test
    public void asyncHtmlStylesTheSpanAndCallsBackOnTheMainThread() throws Exception {
        final AtomicReference<Spanned> result = new AtomicReference<>();
        HtmlUtils.getAsyncHtml("到手<span style=\"color:#FF0000;font-size:20px\">99</span>元", new HtmlUtils.Callback() {
            @Override
            public void onResult(Spanned spanned) {
                result.set(spanned);
            }
        });
        // At most 50 rounds, about one second: each sleeps 20 ms, then drains the main looper,
        // because the callback runs only when the looper is idled on the test thread.
        for (int i = 0; i < 50 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Spanned spanned = result.get();
        assertNotNull(spanned);
        assertEquals("到手99元", spanned.toString().trim());
        // Here "99" starts at 2, so the colour span is expected to cover exactly 2 to 4.
        int start = spanned.toString().indexOf("99");

        ForegroundColorSpan[] colors = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        // #FF0000 becomes an opaque colour with alpha 0xFF.
        assertEquals(0xFFFF0000, colors[0].getForegroundColor());
        assertEquals(start, spanned.getSpanStart(colors[0]));
        assertEquals(start + 2, spanned.getSpanEnd(colors[0]));

        AbsoluteSizeSpan[] sizes = spanned.getSpans(0, spanned.length(), AbsoluteSizeSpan.class);
        assertEquals(1, sizes.length);
        // The 20px in the style is expected as ViewsUtil.dpTpx(20), not a raw 20, so the size goes
        // through the library's scaling.
        assertEquals(ViewsUtil.dpTpx(20), sizes[0].getSize());
    }

    @Test
    public void offsetsMakeAPositionSpanAndOnlyHashColoursApply() {
        // A carries a named colour plus a top offset; B carries only bold.
        Spanned spanned = HtmlUtils.getSyncHtml("<span style=\"color:red;top:-4px\">A</span>"
                + "<span style=\"font-weight:bold\">B</span>");
        String text = spanned.toString();
        int b = text.indexOf('B');

        // "red" is not a # colour, so no colour span appears at all, while the top offset of A
        // alone yields one PositionAdjustSpan.
        assertEquals(0, spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class).length);
        SpanUtils.PositionAdjustSpan[] moved = spanned.getSpans(0, spanned.length(), SpanUtils.PositionAdjustSpan.class);
        assertEquals(1, moved.length);
        assertEquals(text.indexOf('A'), spanned.getSpanStart(moved[0]));

        // Bold from a style attribute becomes the library's BoldSpan covering B alone, not the
        // platform StyleSpan.
        SpanUtils.BoldSpan[] bold = spanned.getSpans(0, spanned.length(), SpanUtils.BoldSpan.class);
        assertEquals(1, bold.length);
        assertEquals(b, spanned.getSpanStart(bold[0]));
        assertEquals(b + 1, spanned.getSpanEnd(bold[0]));
    }

    @Test
    public void shortHexColourIsApplied() {
        // The three-digit #f00 is expanded to the same opaque red as #FF0000.
        Spanned spanned = HtmlUtils.getSyncHtml("<span style=\"color:#f00\">99</span>");
        ForegroundColorSpan[] colors = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals(0xFFFF0000, colors[0].getForegroundColor());
    }

    @Test
    public void tagsOtherThanSpanKeepThePlatformMeaning() {
        // Outside span, b gives the platform's bold StyleSpan and br a line break.
        Spanned spanned = HtmlUtils.getSyncHtml("<b>满减</b><br>包邮");
        StyleSpan[] styles = spanned.getSpans(0, spanned.length(), StyleSpan.class);
        assertEquals(1, styles.length);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertTrue(spanned.toString().contains("满减\n包邮"));
    }
}
