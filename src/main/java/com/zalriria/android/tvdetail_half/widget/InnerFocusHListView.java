package com.zalriria.android.tvdetail_half.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.android.tvos.widget.InnerFocusLayout;
import com.zalriria.android.tvos.widget.focus.listener.FocusListener;
import com.zalriria.android.tvos.widget.focus.params.FocusRectParams;
import com.zalriria.android.tvos.widget.focus.params.Params;

/**
 * The horizontal detail list whose rows are InnerFocusLayouts: the keys a row takes (isChangedInnerKey)
 * move the focus among its inner items first (actionInnerFocus), the focus frame goes round the
 * selected row's inner item, and the selected row is scaled by the Params given.
 */
public class InnerFocusHListView extends ADVFocusHListView implements FocusListener {

    private Params mParams;
    private final Rect mTempRect = new Rect();
    private final FocusRectParams mFocusRectParams = new FocusRectParams();

    public InnerFocusHListView(Context context) {
        super(context);
    }

    public InnerFocusHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerFocusHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParams(Params params) {
        mParams = params;
    }

    /** Gives the key to the selected row when it moves the row's inner focus; true if it did. */
    public boolean actionInnerFocus(int keyCode, KeyEvent event) {
        View v = getSelectedView();
        if (v instanceof InnerFocusLayout && ((InnerFocusLayout) v).isChangedInnerKey(keyCode)) {
            return v.onKeyDown(keyCode, event);
        }
        return false;
    }

    /** Drops the inner selection of every row. */
    public void clearInnerFocusState() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof InnerFocusLayout) {
                ((InnerFocusLayout) getChildAt(i)).onItemSelected(false);
            }
        }
    }

    /** Selects the selected row's first inner item, then moves it by keyCode when the row takes that key. */
    public void manualFindFocusInner(int keyCode) {
        View v = getSelectedView();
        if (v instanceof InnerFocusLayout) {
            ((InnerFocusLayout) v).onItemSelected(true);
            actionInnerFocus(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            invalidate();
        }
    }

    @Override
    protected void performSelect(boolean select) {
        super.performSelect(select);
        View v = getSelectedView();
        if (v instanceof InnerFocusLayout) {
            ((InnerFocusLayout) v).onItemSelected(select && hasFocus());
        }
        if (v != null && mParams != null) {
            boolean scaled = select && hasFocus();
            v.setScaleX(scaled ? mParams.scaleX : 1f);
            v.setScaleY(scaled ? mParams.scaleY : 1f);
        }
    }

    @Override
    public FocusRectParams getFocusParams() {
        View v = getSelectedView();
        if (v instanceof FocusListener && ((FocusListener) v).getFocusParams() != null) {
            mTempRect.set(((FocusListener) v).getFocusParams().focusRect());
            offsetDescendantRectToMyCoords(v, mTempRect);
        } else if (v != null) {
            v.getHitRect(mTempRect);
        } else {
            getFocusedRect(mTempRect);
        }
        mFocusRectParams.set(mTempRect, 0.5f, 0.5f);
        return mFocusRectParams;
    }

    @Override
    public boolean isScale() {
        return mParams != null && (mParams.scaleX != 1f || mParams.scaleY != 1f);
    }
}
