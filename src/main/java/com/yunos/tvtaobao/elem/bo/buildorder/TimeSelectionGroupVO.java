package com.yunos.tvtaobao.elem.bo.buildorder;

import java.io.Serializable;

/**
 * A group of delivery times (one day).
 */
public class TimeSelectionGroupVO implements Serializable {
}
