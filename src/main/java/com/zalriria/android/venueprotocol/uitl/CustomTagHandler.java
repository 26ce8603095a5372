package com.zalriria.android.venueprotocol.uitl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BulletSpan;

import org.xml.sax.XMLReader;

/**
 * Html tag handler for the list tags of rule texts (ul/ol/li), which Html.fromHtml leaves out:
 * each li starts a new line with a bullet in the text colour (white when none is given).
 */
public class CustomTagHandler implements Html.TagHandler {

    private final Context context;
    private final ColorStateList textColors;
    private int itemStart = -1;

    public CustomTagHandler(Context context, ColorStateList textColors) {
        this.context = context;
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"li".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
            itemStart = output.length();
        } else if (itemStart >= 0) {
            int gap = (int) (6 * context.getResources().getDisplayMetrics().density);
            int color = textColors != null ? textColors.getDefaultColor() : Color.WHITE;
            output.setSpan(new BulletSpan(gap, color), itemStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.append('\n');
            itemStart = -1;
        }
    }
}
