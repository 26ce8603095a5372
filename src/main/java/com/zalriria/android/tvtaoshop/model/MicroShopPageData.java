/*
 * Data holders for the micro-shop page: a shop list, one mission block and a style block. fastjson
 * JSONField annotations map the style's snake_case keys onto camelCase fields, and unannotated
 * fields use fastjson's default name mapping. MicroShopMO.report and tbdm stay as raw fastjson
 * objects, which ShopListAdapter copies into its own JSON type before sending tracking events.
 */
package com.zalriria.android.tvtaoshop.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MicroShopPageData {
    public static class Style {
        @JSONField(name = "activity_status")
        public ActivityStatus activityStatus;
        @JSONField(name = "activity_tips_bg")
        public ActivityTipsBg activityTipsBg;
        @JSONField(name = "activity_body")
        public ActivityBody activityBody;
    }

    public static class ActivityTipsBg {
        @JSONField(name = "count_down_bg")
        public String countDownBg;
        @JSONField(name = "count_down_txt_color")
        public String countDownTxtColor;
        @JSONField(name = "win_red_bg")
        public String winRedBg;
        @JSONField(name = "win_red_txt_color")
        public String winRedTxtColor;
    }

    /**
     * The keys "joined" and "notjoin" hold image addresses; ShopListAdapter shows one of the two
     * depending on MicroShopMO.joined.
     */
    public static class ActivityStatus {
        @JSONField(name = "joined")
        public String joinStatus;
        @JSONField(name = "notjoin")
        public String nojoinStatus;
    }

    public static class ActivityBody {
        @JSONField(name = "bg_start_color")
        public String bgStartColor;
        @JSONField(name = "bg_end_color")
        public String bgEndColor;
        @JSONField(name = "bg")
        public String bgPic;

    }

    public static class MicroShopMO {
        /**
         * 店铺ID
         **/
        public String shopId;
        /**
         * 店铺名称
         **/
        public String shopName;
        /**
         * 店铺logo
         **/
        public String shopLogo;
        /**
         * 用户业务类型logo
         **/
        public String bizLogo;
        /**
         * 用户等级图片
         **/
        public String rankImage;
        /**
         * 用户等级文案
         **/
        public String rankTitle;
        /**
         * 用户粉丝数
         **/
        public String fansNum;
        /**
         * 用户是否为天猫 true or false
         **/
        public boolean isTmall;
        /**
         * 用户是否已经参加本次活动 true or false
         **/
        public boolean joined;

        public boolean isFollow;

        public String sellerId;

        /**
         * Kept as raw fastjson objects so they can be passed on to tracking unchanged;
         * ShopListAdapter adds task_status only to a copy.
         */
        public JSONObject report;
        public JSONObject tbdm;

    }

    public static class MicroShopCouponInfo {
        public JSONObject button;

        public String logo;

        public String styleType;

        public String title;

        public String desc;

        public String tip;

        public String loginTip;

        public JSONObject report;

    }

    /**
     * The list that ShopListAdapter displays; style supplies the status icons it picks between.
     */
    public List<MicroShopMO> shopList;
    public MicroShopCouponInfo missionInfo;
    public Style style;
}
