/*
 * Lays out goods cards in a five-column grid whose row and column gaps come from dimension
 * resources, and creates those cards on demand. Construction leaves the grid itself unfocusable
 * and offers focus to its children first. buildGoodsCardView then fills the grid with fixed-size
 * cards and keeps them in a list in the order they are added.
 */
package com.zalriria.android.venuewares;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zalriria.android.ui3.widget.AutoAdjustGridLayout;
import com.zalriria.android.venuewares.essence.EssenceGoodsCardV2;
import com.zalriria.tvtangram.tangram.core.protocol.FocusContainer;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.R;

public class TwoRowFiveColumnView  extends AutoAdjustGridLayout implements FocusContainer {

    protected int maxNum = 10;

    protected List<EssenceGoodsCardV2> essenceGoodsCardV2s = new ArrayList<>();

    public TwoRowFiveColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FOCUS_AFTER_DESCENDANTS gives children the first chance at focus, and init also calls
        // setFocusable(false), so focus lands on the cards rather than on the grid.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        init();
    }

    public TwoRowFiveColumnView(Context context) {
        this(context, null);
    }

    public TwoRowFiveColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setFocusable(false);
        setColumnNum(5);
        setRowGap(getResources().getDimensionPixelOffset(R.dimen.values_dp_16));
        setColumnGap(getResources().getDimensionPixelOffset(com.yunos.voice.R.dimen.values_dp_14));
    }

    /**
     * Adds childCount cards only while the list is empty, so buildGoodsCardView(10) followed by
     * buildGoodsCardView(5) leaves ten cards. A count of zero adds nothing and keeps the list
     * empty, so a later call can still build.
     */
    protected void buildGoodsCardView(int childCount) {
        // cards are only built once
        if (essenceGoodsCardV2s != null && !essenceGoodsCardV2s.isEmpty()) {
            return;
        }
        int width = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_216);
        int height = getResources().getDimensionPixelSize(com.yunos.voice.R.dimen.values_dp_320);
        for (int i = 0; i < childCount; i++) {
            EssenceGoodsCardV2 essenceGoodsCardV2 = new EssenceGoodsCardV2(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            // Each card gets its own LayoutParams of the same pixel size, and the list stays in
            // the same order as the cards added here.
            addView(essenceGoodsCardV2, layoutParams);
            essenceGoodsCardV2s.add(essenceGoodsCardV2);
        }
    }


    @Override
    public boolean handlesEvent(KeyEvent event) {
        return false;
    }

}
