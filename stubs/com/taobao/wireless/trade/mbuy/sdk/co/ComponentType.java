// Stand-in for the checkout trade SDK (com.taobao.wireless.trade.mbuy), which no registry serves.
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentType {
    UNKNOWN("unknown"), BIZ("biz"), LABEL("label"), INPUT("input"), SELECT("select"), MULTISELECT("multiselect"),
    RICHSELECT("richselect"), TOGGLE("toggle"), TABLE("table"), SYNTHETIC("synthetic");

    public final String desc;

    ComponentType(String desc) {
        this.desc = desc;
    }

    public static ComponentType getComponentTypeByDesc(String desc) {
        for (ComponentType t : values()) {
            if (t.desc.equalsIgnoreCase(desc)) {
                return t;
            }
        }
        return UNKNOWN;
    }
}
