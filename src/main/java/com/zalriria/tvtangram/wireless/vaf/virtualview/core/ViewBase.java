/*
 * Holds the state every virtual view shares and the rules for setting it. Values arrive through
 * setValue in int, float or String form. Strings are parsed into int or float, or kept in the
 * ViewCache when they are expressions. The float path turns sizes into scaled pixels. Measuring
 * resolves a size from layout params and a parent spec, and comLayout records the position.
 * setVData binds data through the shared cache and the bean.
 */
package com.zalriria.tvtangram.wireless.vaf.virtualview.core;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.libra.Utils;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.wireless.vaf.framework.VafContext;
import com.zalriria.tvtangram.wireless.vaf.virtualview.event.EventData;
import com.zalriria.tvtangram.wireless.vaf.virtualview.event.EventManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A virtual view: the attributes a template sets on it (keys are the hash codes of the attribute
 * names, the ids the context's string table gives them), its layout params, and its
 * measured frame. A value written as an expression ("${a.b}") is kept in the ViewCache and set when
 * data arrives. Views without a native view of their own draw through their container.
 */
public abstract class ViewBase {
    public static final int KEY_ID = "id".hashCode();
    public static final int KEY_LAYOUT_WIDTH = "layoutWidth".hashCode();
    public static final int KEY_LAYOUT_HEIGHT = "layoutHeight".hashCode();
    public static final int KEY_MARGIN_LEFT = "layoutMarginLeft".hashCode();
    public static final int KEY_MARGIN_TOP = "layoutMarginTop".hashCode();
    public static final int KEY_MARGIN_RIGHT = "layoutMarginRight".hashCode();
    public static final int KEY_MARGIN_BOTTOM = "layoutMarginBottom".hashCode();
    public static final int KEY_PADDING_LEFT = "paddingLeft".hashCode();
    public static final int KEY_PADDING_TOP = "paddingTop".hashCode();
    public static final int KEY_PADDING_RIGHT = "paddingRight".hashCode();
    public static final int KEY_PADDING_BOTTOM = "paddingBottom".hashCode();
    public static final int KEY_BACKGROUND = "background".hashCode();
    public static final int KEY_BORDER_WIDTH = "borderWidth".hashCode();
    public static final int KEY_BORDER_COLOR = "borderColor".hashCode();
    public static final int KEY_BORDER_RADIUS = "borderRadius".hashCode();
    public static final int KEY_BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius".hashCode();
    public static final int KEY_BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius".hashCode();
    public static final int KEY_BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius".hashCode();
    public static final int KEY_BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius".hashCode();
    public static final int KEY_VISIBILITY = "visibility".hashCode();
    public static final int KEY_ACTION = "action".hashCode();
    public static final int KEY_FLAG = "flag".hashCode();
    public static final int KEY_DATA = "data".hashCode();

    /**
     * Base keys the String setter will parse. KEY_ACTION is handled before this check, and any
     * other key, KEY_DATA included, returns false for a subclass to handle.
     */
    private static final java.util.Set<Integer> BASE_KEYS = new java.util.HashSet<>(java.util.Arrays.asList(KEY_ID,
            KEY_LAYOUT_WIDTH, KEY_LAYOUT_HEIGHT, KEY_MARGIN_LEFT, KEY_MARGIN_TOP, KEY_MARGIN_RIGHT, KEY_MARGIN_BOTTOM,
            KEY_PADDING_LEFT, KEY_PADDING_TOP, KEY_PADDING_RIGHT, KEY_PADDING_BOTTOM, KEY_BACKGROUND, KEY_BORDER_WIDTH,
            KEY_BORDER_COLOR, KEY_BORDER_RADIUS, KEY_BORDER_TOP_LEFT_RADIUS, KEY_BORDER_TOP_RIGHT_RADIUS,
            KEY_BORDER_BOTTOM_LEFT_RADIUS, KEY_BORDER_BOTTOM_RIGHT_RADIUS, KEY_VISIBILITY, KEY_FLAG));

    /**
     * Bits of mFlag; for example a flag of 0x60 makes a view both clickable and long-clickable.
     */
    public static final int FLAG_CLICKABLE = 0x20;
    public static final int FLAG_LONG_CLICKABLE = 0x40;

    public interface IBuilder {
        ViewBase build(VafContext context, ViewCache viewCache);
    }

    protected VafContext mContext;
    protected ViewCache mViewCache;
    protected Layout mParent;
    protected Layout.Params mParams;
    protected View mHoldView;
    protected View mDisplayViewContainer;
    protected IBean mBean;
    protected BaseCell mBaseCell;

    protected int mId;
    protected String mAction;
    protected int mFlag;
    protected int mVisibility = View.VISIBLE;
    protected int mBackground;
    protected int mBorderWidth;
    protected int mBorderColor = Color.BLACK;
    protected int mBorderTopLeftRadius;
    protected int mBorderTopRightRadius;
    protected int mBorderBottomLeftRadius;
    protected int mBorderBottomRightRadius;
    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;
    /**
     * Multiplies every size set through the float path after dp conversion; 1 leaves sizes
     * unchanged.
     */
    protected double mScale = 1;

    protected int mMeasuredWidth;
    protected int mMeasuredHeight;
    protected int mLeft;
    protected int mTop;

    private final Map<String, Object> mTags = new HashMap<>();

    public ViewBase(VafContext context, ViewCache viewCache) {
        mContext = context;
        mViewCache = viewCache;
        mParams = new Layout.Params();
    }

    /** The native view of this view, or null when it is drawn by its container. */
    public View getNativeView() {
        return null;
    }

    // ---- attributes ----

    public boolean setValue(int key, int value) {
        return setAttribute(key, value);
    }

    public boolean setValue(int key, float value) {
        return setAttribute(key, value);
    }

    public boolean setValue(int key, String value) {
        return setAttribute(key, value);
    }

    protected boolean setAttribute(int key, int value) {
        // colours and ids keep all 32 bits; sizes go through the float path
        if (key == KEY_BACKGROUND) {
            mBackground = value;
        } else if (key == KEY_BORDER_COLOR) {
            mBorderColor = value;
        } else if (key == KEY_ID) {
            mId = value;
        } else if (key == KEY_FLAG) {
            mFlag = value;
        } else {
            // Any other key is widened to float and handled as a size, e.g. layoutWidth given as
            // int 100.
            return setAttribute(key, (float) value);
        }
        return true;
    }

    protected boolean setAttribute(int key, float value) {
        // px is Style.dp2px of the value times mScale, truncated toward zero. For example, if
        // dp2px gave 20 for 10 and mScale were 1.5, px would be 30.
        int px = (int) applyScale(Style.dp2px(value));
        if (key == KEY_LAYOUT_WIDTH) {
            // Negative values are kept raw, so -1 and -2 stay MATCH_PARENT and WRAP_CONTENT
            // instead of being scaled.
            mParams.mLayoutWidth = value < 0 ? (int) value : px;
        } else if (key == KEY_LAYOUT_HEIGHT) {
            mParams.mLayoutHeight = value < 0 ? (int) value : px;
        } else if (key == KEY_MARGIN_LEFT) {
            mParams.mLayoutMarginLeft = px;
        } else if (key == KEY_MARGIN_TOP) {
            mParams.mLayoutMarginTop = px;
        } else if (key == KEY_MARGIN_RIGHT) {
            mParams.mLayoutMarginRight = px;
        } else if (key == KEY_MARGIN_BOTTOM) {
            mParams.mLayoutMarginBottom = px;
        } else if (key == KEY_PADDING_LEFT) {
            mPaddingLeft = px;
        } else if (key == KEY_PADDING_TOP) {
            mPaddingTop = px;
        } else if (key == KEY_PADDING_RIGHT) {
            mPaddingRight = px;
        } else if (key == KEY_PADDING_BOTTOM) {
            mPaddingBottom = px;
        } else if (key == KEY_BORDER_WIDTH) {
            mBorderWidth = px;
        } else if (key == KEY_BORDER_RADIUS) {
            mBorderTopLeftRadius = mBorderTopRightRadius = mBorderBottomLeftRadius = mBorderBottomRightRadius = px;
        } else if (key == KEY_BORDER_TOP_LEFT_RADIUS) {
            mBorderTopLeftRadius = px;
        } else if (key == KEY_BORDER_TOP_RIGHT_RADIUS) {
            mBorderTopRightRadius = px;
        } else if (key == KEY_BORDER_BOTTOM_LEFT_RADIUS) {
            mBorderBottomLeftRadius = px;
        } else if (key == KEY_BORDER_BOTTOM_RIGHT_RADIUS) {
            mBorderBottomRightRadius = px;
        } else if (key == KEY_BACKGROUND) {
            mBackground = (int) value;
        } else if (key == KEY_BORDER_COLOR) {
            mBorderColor = (int) value;
        } else if (key == KEY_VISIBILITY) {
            // Goes through setVisibility so that a native view, if there is one, changes too.
            setVisibility((int) value);
        } else if (key == KEY_ID) {
            mId = (int) value;
        } else if (key == KEY_FLAG) {
            mFlag = (int) value;
        } else {
            // False tells an overriding subclass that the key is still unhandled.
            return false;
        }
        return true;
    }

    /** Values in rp (units of the design width) rather than dp. */
    protected boolean setRPAttribute(int key, int value) {
        // rp values take the float form, which this base class rejects by returning false.
        return setRPAttribute(key, (float) value);
    }

    protected boolean setRPAttribute(int key, float value) {
        return false;
    }

    /**
     * Literal strings of the keys above are converted by their kind (colour, size, number);
     * expressions are kept in the view cache until data comes. Other keys are left to subclasses.
     */
    protected boolean setAttribute(int key, String value) {
        if (key == KEY_ACTION) {
            // An expression action goes to the cache with the argument 2 and waits for data; a
            // literal is stored as is.
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, 2);
            } else {
                mAction = value;
            }
            return true;
        }
        if (!BASE_KEYS.contains(key)) {
            return false;
        }
        boolean color = key == KEY_BACKGROUND || key == KEY_BORDER_COLOR;
        if (Utils.isEL(value)) {
            // Colour keys pass 3 and the other base keys pass 1.
            mViewCache.put(this, key, value, color ? 3 : 1);
            return true;
        }
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            if (color) {
                // Color.parseColor takes forms such as "#RRGGBB", "#AARRGGBB" or colour names and
                // throws IllegalArgumentException for others. The int setter then keeps all 32
                // bits.
                return setAttribute(key, Color.parseColor(value));
            }
            // These literals become -1 and -2, which the float path keeps raw for width and
            // height.
            if ("match_parent".equals(value)) {
                return setAttribute(key, (float) Layout.Params.MATCH_PARENT);
            }
            if ("wrap_content".equals(value)) {
                return setAttribute(key, (float) Layout.Params.WRAP_CONTENT);
            }
            // NumberFormatException is an IllegalArgumentException, so text like "12px" returns
            // false instead of throwing.
            return setAttribute(key, Float.parseFloat(value));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Called once the template's attributes (or the data's values) are all set. */
    public void onParseValueFinished() {
        // The bean is created once; later calls keep the existing one.
        if (mBean == null && mViewCache != null) {
            mBean = mViewCache.createBean(this);
        }
    }

    public void setScale(double scale) {
        mScale = scale;
    }

    public double applyScale(double value) {
        return value * mScale;
    }

    // ---- data ----

    /** Binds the data to the expressions of the whole tree this view roots. */
    public void setVData(Object data) {
        // The cache is shared by the whole tree, so binding from any of its views fills every
        // expression in it. The bean then gets the raw data, and the holder, if set, is asked to
        // lay out and redraw.
        if (mViewCache != null) {
            mViewCache.bind(data);
        }
        if (mBean != null) {
            mBean.setData(data);
        }
        View holder = getHoldView();
        if (holder != null) {
            holder.requestLayout();
            holder.invalidate();
        }
    }

    public void setData(Object data) {
    }

    public void reset() {
    }

    // ---- measure and layout ----

    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        onComMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A plain view has no content, so wrap_content resolves to padding alone, e.g. paddings 4 and
     * 6 under AT_MOST 100 give 10.
     */
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasuredWidth = resolve(mParams.mLayoutWidth, widthMeasureSpec, mPaddingLeft + mPaddingRight);
        mMeasuredHeight = resolve(mParams.mLayoutHeight, heightMeasureSpec, mPaddingTop + mPaddingBottom);
    }

    /** A fixed size, the spec's size for match_parent, or the given content size for wrap_content. */
    protected static int resolve(int layoutSize, int spec, int contentSize) {
        int mode = View.MeasureSpec.getMode(spec);
        int size = View.MeasureSpec.getSize(spec);
        // A fixed size wins even over EXACTLY, so 50 under EXACTLY 200 stays 50.
        if (layoutSize >= 0) {
            return layoutSize;
        }
        // match_parent fills an AT_MOST limit; under UNSPECIFIED it falls through to the content
        // size.
        if (mode == View.MeasureSpec.EXACTLY || (layoutSize == Layout.Params.MATCH_PARENT && mode == View.MeasureSpec.AT_MOST)) {
            return size;
        }
        // wrap_content with content 120 under AT_MOST 80 gives 80; under UNSPECIFIED the content
        // size is used as is.
        return mode == View.MeasureSpec.AT_MOST ? Math.min(size, contentSize) : contentSize;
    }

    public void comLayout(int l, int t, int r, int b) {
        // Only the top left is stored here, and the size stays the measured one; subclasses get
        // the full bounds.
        mLeft = l;
        mTop = t;
        onComLayout(true, l, t, r, b);
    }

    public void onComLayout(boolean changed, int l, int t, int r, int b) {
    }

    public int getComMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getComMeasuredHeight() {
        return mMeasuredHeight;
    }

    public int getComMeasuredWidthWithMargin() {
        return getComMeasuredWidth() + mParams.mLayoutMarginLeft + mParams.mLayoutMarginRight;
    }

    public int getComMeasuredHeightWithMargin() {
        return getComMeasuredHeight() + mParams.mLayoutMarginTop + mParams.mLayoutMarginBottom;
    }

    public Layout.Params getComLayoutParams() {
        return mParams;
    }

    public void setComLayoutParams(Layout.Params params) {
        mParams = params;
    }

    // ---- events ----

    public void onFocus(View view, boolean focus) {
    }

    public boolean isClickable() {
        // A non-empty action makes a view clickable even without the flag bit.
        return (mFlag & FLAG_CLICKABLE) != 0 || !TextUtils.isEmpty(mAction);
    }

    public boolean isLongClickable() {
        return (mFlag & FLAG_LONG_CLICKABLE) != 0;
    }

    /** Sends a click (or long click) to the processors registered for it; true when one took it. */
    public boolean click(int x, int y, boolean isLong) {
        // The bean hears every click, whether or not a processor takes it; the result comes only
        // from the event manager.
        if (mBean != null) {
            mBean.click(0, isLong);
        }
        return mContext.getEventManager().emitEvent(isLong ? EventManager.TYPE_LongCLick : EventManager.TYPE_Click,
                new EventData(mContext, this));
    }

    // ---- accessors the containers read ----

    public boolean shouldDraw() {
        // A zero background counts as none, so a view with no colour and no border needs no
        // drawing.
        return mBackground != 0 || mBorderWidth > 0;
    }

    public boolean isGone() {
        // Only GONE takes a view out of Layout's measuring and placing; INVISIBLE still takes
        // space.
        return mVisibility == View.GONE;
    }

    public void setVisibility(int visibility) {
        // Before a subclass has made its native view, only the field changes.
        mVisibility = visibility;
        View nativeView = getNativeView();
        if (nativeView != null) {
            nativeView.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setHoldView(View view) {
        mHoldView = view;
    }

    public View getHoldView() {
        return mHoldView;
    }

    public void setDisplayViewContainer(View view) {
        mDisplayViewContainer = view;
    }

    public View getDisplayViewContainer() {
        return mDisplayViewContainer;
    }

    public Layout getParent() {
        return mParent;
    }

    public ViewCache getViewCache() {
        return mViewCache;
    }

    public IBean getBean() {
        return mBean;
    }

    public BaseCell getmBaseCell() {
        return mBaseCell;
    }

    public void setmBaseCell(BaseCell cell) {
        mBaseCell = cell;
    }

    public int getId() {
        return mId;
    }

    public String getAction() {
        return mAction;
    }

    public VafContext getContext() {
        return mContext;
    }

    public int getBackground() {
        return mBackground;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderTopLeftRadius() {
        return mBorderTopLeftRadius;
    }

    public int getBorderTopRightRadius() {
        return mBorderTopRightRadius;
    }

    public int getBorderBottomLeftRadius() {
        return mBorderBottomLeftRadius;
    }

    public int getBorderBottomRightRadius() {
        return mBorderBottomRightRadius;
    }

    public void setPaddingLeft(int padding) {
        mPaddingLeft = padding;
    }

    public void setPaddingTop(int padding) {
        mPaddingTop = padding;
    }

    public void setPaddingRight(int padding) {
        mPaddingRight = padding;
    }

    public void setPaddingBottom(int padding) {
        mPaddingBottom = padding;
    }

    /**
     * Tags are kept per view under string keys; a missing key gives null.
     */
    public Object getTag(String key) {
        return mTags.get(key);
    }

    public void setTag(String key, Object value) {
        mTags.put(key, value);
    }
}
