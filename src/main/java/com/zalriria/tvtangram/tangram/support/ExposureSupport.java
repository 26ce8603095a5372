package com.zalriria.tvtangram.tangram.support;

import android.view.View;

import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.HashMap;
import java.util.Map;

/**
 * Told when cards and cells come into view, for exposure tracking. Without duplicate exposure a
 * cell is reported once; with it, each time its view is bound.
 */
public abstract class ExposureSupport {

    protected boolean isDebug = false;

    private boolean mOptimizedMode = false;

    private boolean mDuplicateExposure = true;

    private final Map<BaseCell, Integer> mExposed = new HashMap<>();

    public void setOptimizedMode(boolean optimizedMode) {
        mOptimizedMode = optimizedMode;
    }

    public boolean isOptimizedMode() {
        return mOptimizedMode;
    }

    public void setDuplicateExposeure(boolean duplicateExposure) {
        mDuplicateExposure = duplicateExposure;
    }

    public abstract void onExposure(Card card, int offset, int position);

    /** Called with the number of times the cell has been shown, 1 the first time. */
    public void defaultExposureCell(View view, BaseCell cell, int type) {
    }

    /** The engine calls this when a cell's view is bound. */
    public void exposureCell(View view, BaseCell cell) {
        if (cell == null) {
            return;
        }
        Integer count = mExposed.get(cell);
        int next = count == null ? 1 : count + 1;
        if (count != null && !mDuplicateExposure) {
            return;
        }
        mExposed.put(cell, next);
        defaultExposureCell(view, cell, next);
    }

    public void reset() {
        mExposed.clear();
    }
}
