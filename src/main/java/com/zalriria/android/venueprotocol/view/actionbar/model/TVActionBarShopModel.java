/*
 * Models an action-bar shop entry as a composite rather than a flat set of strings: a ShopInfo
 * with shop and seller details, and three ButtonInfo objects for the follow, unfollow and share
 * buttons, all layered on the shared TVActionBarIndexModel fields. The nested types are static, so
 * each can be built and filled on its own before being attached with a setter. Getters return the
 * stored object itself, so changes made through a returned ShopInfo or ButtonInfo show up in this
 * model, and an unset part reads as null.
 */
package com.zalriria.android.venueprotocol.view.actionbar.model;

public class TVActionBarShopModel extends TVActionBarIndexModel {
    /**
     * followBtn, shareBtn and unfollowBtn share the ButtonInfo type and are told apart only by
     * which field holds them. Nothing here chooses between follow and unfollow, so both may be set
     * at once.
     */
    private ButtonInfo followBtn;
    private ShopInfo shopInfo;
    private ButtonInfo shareBtn;
    private ButtonInfo unfollowBtn;


    public ShopInfo getShopInfo() {
        return this.shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public ButtonInfo getFollowBtn() {
        return this.followBtn;
    }

    public void setFollowBtn(ButtonInfo followBtn) {
        this.followBtn = followBtn;
    }

    public ButtonInfo getUnfollowBtn() {
        return this.unfollowBtn;
    }

    public void setUnfollowBtn(ButtonInfo unfollowBtn) {
        this.unfollowBtn = unfollowBtn;
    }

    public ButtonInfo getShareBtn() {
        return this.shareBtn;
    }

    public void setShareBtn(ButtonInfo shareBtn) {
        this.shareBtn = shareBtn;
    }

    /**
     * Flat holder of shop and seller details. Counts such as fansNum and itemCount, and the
     * is-prefixed flags, are held as text with no parsing, so a caller doing arithmetic or tests
     * on them must handle null and non-numeric values.
     */
    public static class ShopInfo {
        private String bizLogo;
        private String fansNum;
        private String isFollow;
        private String isTmall;
        private String itemCount;
        private String rankImage;
        private String rankTitle;
        /**
         * sellerId and shopId are separate fields, and nothing here derives one from the other or
         * keeps them consistent.
         */
        private String sellerId;
        private String sellerNick;
        private String shopId;
        private String shopLogo;
        private String shopName;

        public String getBizLogo() {
            return this.bizLogo;
        }

        public void setBizLogo(String bizLogo) {
            this.bizLogo = bizLogo;
        }

        public String getFansNum() {
            return this.fansNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public String getIsFollow() {
            return this.isFollow;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public String getIsTmall() {
            return this.isTmall;
        }

        public void setIsTmall(String isTmall) {
            this.isTmall = isTmall;
        }

        public String getItemCount() {
            return this.itemCount;
        }

        public void setItemCount(String itemCount) {
            this.itemCount = itemCount;
        }

        public String getRankImage() {
            return this.rankImage;
        }

        public void setRankImage(String rankImage) {
            this.rankImage = rankImage;
        }

        public String getRankTitle() {
            return this.rankTitle;
        }

        public void setRankTitle(String rankTitle) {
            this.rankTitle = rankTitle;
        }

        public String getSellerId() {
            return this.sellerId;
        }

        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getSellerNick() {
            return this.sellerNick;
        }

        public void setSellerNick(String sellerNick) {
            this.sellerNick = sellerNick;
        }

        public String getShopId() {
            return this.shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopLogo() {
            return this.shopLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public String getShopName() {
            return this.shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }
    }

    /**
     * Describes one shop button: icons and animation files for the active, focus and sleep
     * prefixes, a pair of focus background colours, its own report and type strings, and an
     * action. It shares the icon, animation-file and colour fields of TVActionBarButtonsModel but
     * has no title or clickUri. It does not extend TVActionBarIndexModel, so it carries no index
     * or request fields, and its report is separate from the one the enclosing shop model
     * inherits.
     */
    public static class ButtonInfo {
        /**
         * getAction returns this same TVActionBarShopActionModel instance, or null when the action
         * was never set.
         */
        private TVActionBarShopActionModel action;
        private String activeIcon;
        private String activeLottieFile;
        private String focusEndBgColor;
        private String focusIcon;
        private String focusLottieFile;
        private String focusStartBgColor;
        private String report;
        private String sleepIcon;
        private String sleepLottieFile;
        private String type;

        public String getActiveIcon() {
            return this.activeIcon;
        }

        public void setActiveIcon(String activeIcon) {
            this.activeIcon = activeIcon;
        }

        public String getActiveLottieFile() {
            return this.activeLottieFile;
        }

        public void setActiveLottieFile(String activeLottieFile) {
            this.activeLottieFile = activeLottieFile;
        }

        public String getFocusEndBgColor() {
            return this.focusEndBgColor;
        }

        public void setFocusEndBgColor(String focusEndBgColor) {
            this.focusEndBgColor = focusEndBgColor;
        }

        public String getFocusIcon() {
            return this.focusIcon;
        }

        public void setFocusIcon(String focusIcon) {
            this.focusIcon = focusIcon;
        }

        public String getFocusLottieFile() {
            return this.focusLottieFile;
        }

        public void setFocusLottieFile(String focusLottieFile) {
            this.focusLottieFile = focusLottieFile;
        }

        public String getFocusStartBgColor() {
            return this.focusStartBgColor;
        }

        public void setFocusStartBgColor(String focusStartBgColor) {
            this.focusStartBgColor = focusStartBgColor;
        }

        public String getReport() {
            return this.report;
        }

        public void setReport(String report) {
            this.report = report;
        }

        public String getSleepIcon() {
            return this.sleepIcon;
        }

        public void setSleepIcon(String sleepIcon) {
            this.sleepIcon = sleepIcon;
        }

        public String getSleepLottieFile() {
            return this.sleepLottieFile;
        }

        public void setSleepLottieFile(String sleepLottieFile) {
            this.sleepLottieFile = sleepLottieFile;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public TVActionBarShopActionModel getAction() {
            return this.action;
        }

        public void setAction(TVActionBarShopActionModel action) {
            this.action = action;
        }
    }
}
