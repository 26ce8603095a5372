/*
 * Groups the header data of a shop page: an icon, the shop's info, three single styled buttons for
 * follow, unfollow and share, a container of further buttons and a list of navigation entries.
 * Each part is a separate bean, stored and returned as is, so any of them can be null until set.
 */
package com.zalriria.android.tvshop_full.shopvideo.bean;

import java.util.List;

public class HeaderBean {

    private String icon;
    private HeaderShopInfo shopInfo;
    private HeaderButtonStyleBean followBtn;
    private HeaderButtonStyleBean unfollowBtn;
    private HeaderButtonStyleBean shareBtn;
    /**
     * The further buttons sit in a list inside HeaderButtonBean, one level deeper than the three
     * styled buttons above.
     */
    private HeaderButtonBean buttons;
    /**
     * Returned as the same reference, so edits by a caller change this header's list.
     */
    private List<HeaderNavigationBean> navigations;


    public HeaderButtonBean getButtons() {
        return buttons;
    }

    public void setButtons(HeaderButtonBean buttons) {
        this.buttons = buttons;
    }

    public HeaderShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(HeaderShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public HeaderButtonStyleBean getFollowBtn() {
        return followBtn;
    }

    public void setFollowBtn(HeaderButtonStyleBean followBtn) {
        this.followBtn = followBtn;
    }

    public HeaderButtonStyleBean getUnfollowBtn() {
        return unfollowBtn;
    }

    public void setUnfollowBtn(HeaderButtonStyleBean unfollowBtn) {
        this.unfollowBtn = unfollowBtn;
    }

    public HeaderButtonStyleBean getShareBtn() {
        return shareBtn;
    }

    public void setShareBtn(HeaderButtonStyleBean shareBtn) {
        this.shareBtn = shareBtn;
    }

    public List<HeaderNavigationBean> getNavigations() {
        return navigations;
    }

    public void setNavigations(List<HeaderNavigationBean> navigations) {
        this.navigations = navigations;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
