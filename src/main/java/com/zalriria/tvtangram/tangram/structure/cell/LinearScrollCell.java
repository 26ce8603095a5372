package com.zalriria.tvtangram.tangram.structure.cell;

import com.zalriria.tvtangram.tangram.structure.BaseCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The one cell of a LinearScrollCard: holds the card's items, which a LinearScrollView shows
 * in one horizontally scrolling row.
 */
public class LinearScrollCell extends BaseCell {

    public static final String TYPE = "container-scroll";

    public final List<BaseCell> cells = new ArrayList<>();

    public double hGap = 0;

    public double scale = 1.0;

    /** Height and width of one page of the row, 0 when unset. */
    public double pageHeight = 0;

    public double pageWidth = 0;

    public int scrollMarginLeft = 0;

    public int scrollMarginRight = 0;

    public LinearScrollCell() {
        super(TYPE);
    }
}
