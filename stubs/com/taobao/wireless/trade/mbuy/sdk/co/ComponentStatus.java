// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentStatus {
    NORMAL, DISABLE, HIDDEN;

    public static ComponentStatus getComponentStatusByDesc(String desc) {
        for (ComponentStatus s : values()) {
            if (s.name().equalsIgnoreCase(desc)) {
                return s;
            }
        }
        return NORMAL;
    }
}
