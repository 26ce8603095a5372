package com.zalriria.android.tvos.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalriria.android.tvos.widget.focus.listener.FocusListener;
import com.zalriria.android.tvos.widget.focus.params.FocusRectParams;

/**
 * An item that takes focus as one view and moves a selection among its focusable children (its
 * inner items) with the keys that isChangedInnerKey lets in: focus coming in selects the first
 * focus view (getFirstFocusView, else the first focusable child), focus going out deselects, and
 * the listener hears each change. A key with no inner item that way goes on to the parent.
 */
public class InnerFocusLayout extends RelativeLayout implements FocusListener {

    public interface OnInnerItemSelectedListener {
        void onInnerItemSelected(View innerItem, boolean isSelected, View lastInnerItem);
    }

    protected FocusRectParams mFocusRectparams = new FocusRectParams();
    private OnInnerItemSelectedListener mOnInnerItemSelectedListener;
    private View mSelectedInnerItem;
    private final Rect mTempRect = new Rect();
    private final Rect mOtherRect = new Rect();

    public InnerFocusLayout(Context context) {
        super(context);
        init();
    }

    public InnerFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InnerFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnInnerItemSelectedListener(OnInnerItemSelectedListener listener) {
        mOnInnerItemSelectedListener = listener;
    }

    /** The inner item that focus starts on; null: the first focusable child. */
    protected View getFirstFocusView() {
        return null;
    }

    /** Whether a key moves the selection among the inner items. */
    public boolean isChangedInnerKey(int keyCode) {
        return false;
    }

    public View getSelectedInnerItem() {
        return mSelectedInnerItem;
    }

    @Override
    public boolean isScale() {
        return false;
    }

    /** The frame goes round the selected inner item, else round the whole layout. */
    @Override
    public FocusRectParams getFocusParams() {
        if (mSelectedInnerItem != null) {
            mSelectedInnerItem.getFocusedRect(mTempRect);
            offsetDescendantRectToMyCoords(mSelectedInnerItem, mTempRect);
        } else {
            getFocusedRect(mTempRect);
        }
        mFocusRectparams.set(mTempRect, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    /** Selects the first focus view (true) or drops the selection (false). */
    public void onItemSelected(boolean selected) {
        if (selected) {
            View first = getFirstFocusView();
            if (first == null || !isInnerItem(first)) {
                first = null;
                for (int i = 0; i < getChildCount() && first == null; i++) {
                    if (isInnerItem(getChildAt(i))) first = getChildAt(i);
                }
            }
            select(first);
        } else {
            select(null);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        onItemSelected(gainFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int direction = direction(keyCode);
        if (direction != 0 && mSelectedInnerItem != null && isChangedInnerKey(keyCode)) {
            View next = nextInnerItem(mSelectedInnerItem, direction);
            if (next != null) {
                select(next);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Drops the selected inner item (its selected state goes off, the listener is told). */
    public void clearItemSelected() {
        select(null);
    }

    private void select(View item) {
        View last = mSelectedInnerItem;
        if (last == item) return;
        mSelectedInnerItem = item;
        if (last != null) {
            last.setSelected(false);
            if (mOnInnerItemSelectedListener != null) mOnInnerItemSelectedListener.onInnerItemSelected(last, false, item);
        }
        if (item != null) {
            item.setSelected(true);
            if (mOnInnerItemSelectedListener != null) mOnInnerItemSelectedListener.onInnerItemSelected(item, true, last);
        }
        invalidate();
    }

    private boolean isInnerItem(View child) {
        return child != null && child.getParent() == this && child.getVisibility() == VISIBLE && child.isFocusable();
    }

    /** The nearest inner item that lies wholly past the current one in the direction. */
    private View nextInnerItem(View from, int direction) {
        from.getDrawingRect(mTempRect);
        offsetDescendantRectToMyCoords(from, mTempRect);
        View best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == from || !isInnerItem(child)) continue;
            child.getDrawingRect(mOtherRect);
            offsetDescendantRectToMyCoords(child, mOtherRect);
            long major, minor;
            switch (direction) {
                case FOCUS_LEFT:
                    major = mTempRect.left - mOtherRect.right;
                    minor = mOtherRect.centerY() - mTempRect.centerY();
                    break;
                case FOCUS_RIGHT:
                    major = mOtherRect.left - mTempRect.right;
                    minor = mOtherRect.centerY() - mTempRect.centerY();
                    break;
                case FOCUS_UP:
                    major = mTempRect.top - mOtherRect.bottom;
                    minor = mOtherRect.centerX() - mTempRect.centerX();
                    break;
                default:
                    major = mOtherRect.top - mTempRect.bottom;
                    minor = mOtherRect.centerX() - mTempRect.centerX();
                    break;
            }
            if (major < 0) continue;
            long distance = 13 * major * major + minor * minor;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            default:
                return 0;
        }
    }
}
