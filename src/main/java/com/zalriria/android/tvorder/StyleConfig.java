/*
 * Serializable style settings that OrderListActivity reads from its "style" intent extra. Three
 * resource id fields start at -1, while tabBackgroundDrawableResId starts at 0.
 */
package com.zalriria.android.tvorder;

import java.io.Serializable;

public final class StyleConfig implements Serializable {
    public int backgoundDrawableResId = -1;
    public String backgroundImgUrl;
    public TabType[] tabTypes;
    public CharSequence[] tabNames;

    public int tabBackgroundDrawableResId;
    public int tabTextColorResId = -1;
    public int buttonBgResId = -1;

    /**
     * Each tab kind carries a fixed string value, such as WaitPay giving "waitPay".
     */
    public enum TabType implements Serializable {
        WaitPay("waitPay"),
        WaitSend("waitSend"),
        All("all"),
        WaitConfirm("waitConfirm")
        ;

        private String value;

        TabType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
