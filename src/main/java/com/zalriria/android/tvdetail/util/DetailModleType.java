/*
 * Fixed set of item detail mode constants; the enum is serializable.
 */
package com.zalriria.android.tvdetail.util;

import java.io.Serializable;

public enum DetailModleType   implements Serializable {
    NORMAL, QIANGOU, JUHUASUAN, SECKKILL, HUAFEICHONGZHI,PRESALE,ALLPAYPRESALE
}
