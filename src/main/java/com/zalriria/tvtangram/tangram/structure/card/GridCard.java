/*
 * Card that lays its cells out in a grid. The column count comes from the style's "column" when it
 * is positive, else from the constructor. parseStyle swaps in a GridStyle so that
 * convertLayoutHelper can pass its gaps and column count to a GridLayoutHelper.
 */
package com.zalriria.tvtangram.tangram.structure.card;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.vlayout.LayoutHelper;
import com.zalriria.tvtangram.vlayout.layout.GridLayoutHelper;

/**
 * Lays its cells out in rows of a fixed number of columns, with the style's gaps between them.
 */
public class GridCard extends Card {

    private final int mColumn;

    public GridCard(int column) {
        // A zero or negative count becomes 1, so the helper never gets zero spans.
        mColumn = column > 0 ? column : 1;
    }

    public int getColumn() {
        // A style "column" of 4 gives 4; if it is 0 or absent, mColumn is used.
        int column = style instanceof GridStyle ? ((GridStyle) style).column : 0;
        return column > 0 ? column : mColumn;
    }

    @Override
    public void parseStyle(JSONObject data) {
        GridStyle gridStyle = new GridStyle();
        if (data != null) {
            gridStyle.parseWith(data);
        }
        style = gridStyle;
    }

    @Override
    public LayoutHelper convertLayoutHelper(LayoutHelper oldHelper) {
        // Reuses the helper from the last getLayoutHelper call, so span count and gaps are reset
        // on the same object.
        GridLayoutHelper helper = oldHelper instanceof GridLayoutHelper ? (GridLayoutHelper) oldHelper : new GridLayoutHelper(1);
        helper.setSpanCount(getColumn());
        if (style instanceof GridStyle) {
            helper.setHGap(((GridStyle) style).hGap);
            helper.setVGap(((GridStyle) style).vGap);
        }
        return helper;
    }

    /** Adds the gaps between columns and rows, and an optional column count ("column"). */
    public static class GridStyle extends Style {

        public int hGap = 0;

        public int vGap = 0;

        public int column = 0;

        @Override
        public void parseWith(JSONObject data) {
            super.parseWith(data);
            if (data != null) {
                // Gaps go through parseSize, so "8" is 8 dp turned into pixels and "8rp" is 8
                // pixels.
                hGap = parseSize(data.optString("hGap"), 0);
                vGap = parseSize(data.optString("vGap"), 0);
                // 0 means unset and lets getColumn fall back to the constructor's count.
                column = data.optInt("column", 0);
            }
        }
    }
}
