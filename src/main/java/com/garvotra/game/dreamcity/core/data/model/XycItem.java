/*
 * Layout and content of one grid item: size, backgrounds, links and tasks. Sequence number is its
 * only writable property.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.List;

public interface XycItem {

    int getWidth();
    int getHeight();
    String getDesc();
    int getBgType();
    String getBgUrl();
    String getFocusBgUrl();
    String getReport();
    String getPicUrl();
    String getJumpUri();
    void setSeqNo(int value);
    int getSeqNo();
    /**
     * Boolean query, separate from the sequence number.
     */
    boolean endOfRow();
    List<? extends ITaskItem> getTasks();
    String getShopId();

}
