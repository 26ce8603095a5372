/*
 * Holds the text, colour, size, style, gravity, lines and ellipsize of a text virtual view,
 * defaulting to empty black 14 dp text at top left. Each attribute can come as an int, a float or
 * a string. An expression string is handed to the view cache with the type bind will later set it
 * as. Plain strings are parsed into the int or colour form. Subclasses show the values through
 * setText and setTextColor.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.view.text;

import android.graphics.Color;

import com.libra.Utils;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewBase;
import com.zalriria.tvtangram.wireless.vaf.virtualview.core.ViewCache;

/**
 * The text attributes of text views. Gravity bits: 1 left, 2 right, 4 centre, 8 top, 0x10 bottom,
 * 0x20 vertical centre; style bits: 1 bold, 2 italic, 4 underline, 8 strike through.
 */
public abstract class TextBase extends ViewBase {
    public static final int KEY_TEXT = "text".hashCode();
    public static final int KEY_TEXT_COLOR = "textColor".hashCode();
    public static final int KEY_TEXT_SIZE = "textSize".hashCode();
    public static final int KEY_TEXT_STYLE = "textStyle".hashCode();
    public static final int KEY_GRAVITY = "gravity".hashCode();
    public static final int KEY_LINES = "lines".hashCode();
    public static final int KEY_ELLIPSIZE = "ellipsize".hashCode();

    /**
     * A name's index i gives its bit 1 << i, which matches the bit values listed above.
     */
    private static final String[] GRAVITY_NAMES = {"left", "right", "h_center", "top", "bottom", "v_center"};
    private static final String[] STYLE_NAMES = {"bold", "italic", "underline", "strike"};

    protected String mText = "";
    protected int mTextColor = Color.BLACK;
    protected int mTextSize = Style.dp2px(14);
    protected int mTextStyle;
    protected int mGravity = 1 | 8;
    protected int mLines = -1;
    protected int mEllipsize = -1;
    protected String leftImgUrl;

    public TextBase(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public abstract void setText(String text);

    public abstract void setTextColor(int color);

    @Override
    protected boolean setAttribute(int key, int value) {
        if (key == KEY_TEXT_COLOR) {
            mTextColor = value;
        } else if (key == KEY_TEXT_STYLE) {
            mTextStyle = value;
        } else if (key == KEY_GRAVITY) {
            mGravity = value;
        } else if (key == KEY_LINES) {
            mLines = value;
        } else if (key == KEY_ELLIPSIZE) {
            mEllipsize = value;
        } else if (key == KEY_TEXT) {
            // An int given for text is stored as its decimal form, so 42 becomes "42".
            mText = String.valueOf(value);
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    protected boolean setAttribute(int key, float value) {
        if (key == KEY_TEXT_SIZE) {
            // The float is taken as dp, converted to px, passed through applyScale and truncated
            // to an int.
            mTextSize = (int) applyScale(Style.dp2px(value));
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        if (key == KEY_TEXT) {
            if (Utils.isEL(value)) {
                // Type 2 makes bind set the resolved value back through this string setter.
                mViewCache.put(this, key, value, 2);
            } else {
                mText = value;
            }
            return true;
        }
        if (key == KEY_TEXT_COLOR) {
            if (Utils.isEL(value)) {
                // Type 3 makes bind parse the resolved value as a colour.
                mViewCache.put(this, key, value, 3);
                return true;
            }
            try {
                mTextColor = Color.parseColor(value);
                return true;
            } catch (IllegalArgumentException e) {
                // An unparsable colour keeps the old colour and reports the attribute as not
                // handled.
                return false;
            }
        }
        if (key == KEY_GRAVITY || key == KEY_TEXT_STYLE) {
            if (Utils.isEL(value)) {
                // Type 0 makes bind parse the resolved value as a number, so the data must hold
                // the bit value, not names like "left".
                mViewCache.put(this, key, value, 0);
                return true;
            }
            int bits = 0;
            String[] names = key == KEY_GRAVITY ? GRAVITY_NAMES : STYLE_NAMES;
            // Parts are trimmed and matched exactly, and unknown names add nothing, so "left |
            // v_center" gives 1 | 0x20 = 0x21.
            for (String part : value.split("\\|")) {
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(part.trim())) {
                        bits |= 1 << i;
                    }
                }
            }
            return setAttribute(key, bits);
        }
        return super.setAttribute(key, value);
    }
}
