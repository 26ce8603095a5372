/*
 * Holds the header section of a goods page as parsed by fastjson: style beans for the follow,
 * unfollow and share buttons, an icon string, shop info, a button group and an array of navigation
 * entries. Each field is bound to a JSON key of the same name through @JSONField, and each getter
 * returns its field unchanged. The fields are public, so callers can also read or assign them
 * directly.
 */
package com.zalriria.android.tvshop_full.shopgoods.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderButtonBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderButtonStyleBean;
import com.zalriria.android.tvshop_full.shopvideo.bean.HeaderShopInfo;

public class GoodsHeaderBean {

    @JSONField(name = "followBtn")
    public HeaderButtonStyleBean followBtn;

    @JSONField(name = "unfollowBtn")
    public HeaderButtonStyleBean unfollowBtn;

    @JSONField(name = "shareBtn")
    public HeaderButtonStyleBean shareBtn;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "shopInfo")
    public HeaderShopInfo shopInfo;

    @JSONField(name = "buttons")
    public HeaderButtonBean buttons;

    /**
     * One GoodsInfo per navigation entry, in JSON order; it stays null when the key is absent from
     * the parsed JSON.
     */
    @JSONField(name = "navigations")
    public GoodsInfo[] navigations;

    public HeaderButtonBean getButtons() {
        return buttons;
    }

    public HeaderShopInfo getShopInfo() {
        return shopInfo;
    }

    public HeaderButtonStyleBean getFollowBtn() {
        return followBtn;
    }

    public HeaderButtonStyleBean getUnfollowBtn() {
        return unfollowBtn;
    }

    public HeaderButtonStyleBean getShareBtn() {
        return shareBtn;
    }

    public String getIcon() {
        return icon;
    }

    public GoodsInfo[] getNavigations() {
        return navigations;
    }

    /**
     * This is the only setter; the other fields are filled by the parser or by direct assignment.
     */
    public void setNavigations(GoodsInfo[] navigations) {
        this.navigations = navigations;
    }
}
