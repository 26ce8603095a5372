package com.garvotra.game.dreamcity.core.data.model;

import java.util.List;

/**
 * getPageNo is forwarded as the page in XycItemsCallback, and hasNext tells whether a further page
 * exists.
 */
public interface RequestFloorItemResult {
    List<? extends XycItem> getResult();
    boolean hasNext();
    int getPageNo();
}
