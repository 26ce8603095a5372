package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;
import java.util.List;

/**
 * The order's delivery time: the chosen one as shown, and the groups of times to choose from.
 */
public class TakeOutTimeVO implements Serializable {
    public String selectedTimeDisplay;
    public List<TimeSelectionGroupVO> timeGroupList;
}
