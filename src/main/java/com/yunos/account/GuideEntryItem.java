/*
 * Parses a slash-separated string into action, package and class name, each left null when its
 * part is missing.
 */
package com.yunos.account;

import android.text.TextUtils;

public class GuideEntryItem {
    public String mItemAction;
    public String mItemPackageName;
    public String mItemClassName;

    public GuideEntryItem(String itemInfo) {
        if(!TextUtils.isEmpty(itemInfo)) {
            // For example, "act/pkg" gives action "act", package "pkg" and class null. A null or
            // empty input leaves all three null, and parts past the third are dropped.
            String[] infos = itemInfo.split("\\/");

            if (infos != null) {
                if (infos.length > 0) {
                    mItemAction = infos[0];
                }

                if (infos.length > 1) {
                    mItemPackageName = infos[1];
                }

                if (infos.length > 2) {
                    mItemClassName = infos[2];
                }
            }
        }
    }

    @Override
    public String toString() {
        return "action:" + mItemAction
                + ", package:" + mItemPackageName
                + ", class:" + mItemClassName;
    }
}
