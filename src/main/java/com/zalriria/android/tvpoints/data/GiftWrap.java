/*
 * One named group of gifts: a group name paired with its list of GiftInfo entries, both kept
 * exactly as set, with no copying or checks.
 */
package com.zalriria.android.tvpoints.data;

import java.util.List;

public class GiftWrap {

    private String groupName;
    private List<GiftInfo> pointGiftDOs;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<GiftInfo> getPointGiftDOs() {
        return pointGiftDOs;
    }

    public void setPointGiftDOs(List<GiftInfo> pointGiftDOs) {
        this.pointGiftDOs = pointGiftDOs;
    }
}
