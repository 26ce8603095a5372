/*
 * Fixed set of shop type constants with no fields or behavior.
 */
package com.zalriria.android.tvdetail.util;

import java.io.Serializable;

public enum DetailShopType   implements Serializable {
    NORMAL, TMALL, TIANMAOGUOJI, SUPERMARKET, FEIZHU,ALIHEALTH,XINXUAN
}
