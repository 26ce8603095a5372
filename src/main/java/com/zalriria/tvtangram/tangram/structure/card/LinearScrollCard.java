/*
 * Parses its items like any card, then wraps them in one LinearScrollCell that the page list shows
 * in their place. The cell shares the card's JSON, gets only the card's height as its style, and
 * gets hGap from the card's keys or style.
 */
package com.zalriria.tvtangram.tangram.structure.card;

import com.zalriria.android.tvviews.json.JSONObject;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Card;
import com.zalriria.tvtangram.tangram.dataparser.concrete.Style;
import com.zalriria.tvtangram.tangram.structure.BaseCell;
import com.zalriria.tvtangram.tangram.structure.cell.LinearScrollCell;

import java.util.Collections;
import java.util.List;

/**
 * A row of items that scrolls sideways: the page list gets one LinearScrollCell that holds the
 * items, shown by a LinearScrollView.
 */
public class LinearScrollCard extends Card {

    private final LinearScrollCell mCell = new LinearScrollCell();

    @Override
    public void parseWith(JSONObject data, CellFactory factory) {
        // Runs first so that id, extras, serviceManager and mCells are filled before the cell
        // copies them.
        super.parseWith(data, factory);
        mCell.parent = this;
        mCell.parentId = id;
        mCell.position = 0;
        mCell.serviceManager = serviceManager;
        mCell.extras = extras;
        // A fresh style carries only the height, so margin and padding stay with the card's layout
        // helper.
        mCell.style = new Style();
        mCell.style.height = style.height;
        mCell.hGap = Style.parseSize(optStringParam("hGap"), 0);
        // Cleared so that parsing again does not add the items twice.
        mCell.cells.clear();
        mCell.cells.addAll(mCells);
    }

    public LinearScrollCell getCell() {
        return mCell;
    }

    @Override
    public List<BaseCell> getLayoutCells() {
        // With no items the list is empty, so isValid reports the card as invalid.
        return mCell.cells.isEmpty() ? Collections.<BaseCell>emptyList() : Collections.<BaseCell>singletonList(mCell);
    }
}
