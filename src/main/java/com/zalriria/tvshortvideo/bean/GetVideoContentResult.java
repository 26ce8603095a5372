/*
 * Turns a paged content response into typed lists of videos or channels, and gives each video the
 * accessors that the ShortVideoItem interface and the UI need. The payload arrives as a raw JSON
 * array in datalist. parseList must run before videoItemList or channelList hold anything: it
 * reads type, converts the array into VideoItem or ChannelItem objects with fastjson, and then
 * drops the raw array. getContentType reads the same type string, so both methods agree on which
 * list is filled. The nested classes carry the paging data, the channel and video entries, and the
 * click and exposure tracking strings attached to each video.
 */
package com.zalriria.tvshortvideo.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;

import java.util.ArrayList;
import java.util.List;

public class GetVideoContentResult {

    @JSONField(name = "stationId")
    public String stationId;

    /**
     * 请求的类型
     */
    @JSONField(name = "type")
    public String type;
    /**
     * 界面配置项
     */
    @JSONField(name = "elementConfig")
    public ShortVideoConfig config;

    /**
     * Holds the untyped array only until parseList converts it; after a successful conversion it
     * is set to null.
     */
    @JSONField(name = "list")
    public JSONArray datalist;

    @JSONField(name = "pageInfo")
    public PageInfo pageInfo;
    public ChannelInfoT channelInfo;

    /**
     * Gives null for a null config; otherwise it gives whatever ShortVideoConfig.toString
     * produces.
     */
    public static String getConfigPrint(ShortVideoConfig config) {
        if (config == null) {
            return null;
        }
        return config.toString();
    }

    public ChannelInfoT getChannelInfo() {
        return channelInfo;
    }

    /**
     * Returns VIDEO_LIST unless type is exactly "CHANNEL_LIST". The comparison is case-sensitive,
     * so an unknown, differently cased or null type also yields VIDEO_LIST, while parseList leaves
     * the data unparsed in those cases.
     */
    public OperationShortVideoUI.ContentType getContentType() {
        OperationShortVideoUI.ContentType contentType = OperationShortVideoUI.ContentType.VIDEO_LIST;
        if ("VIDEL_LIST".equals(type)) {
            contentType = OperationShortVideoUI.ContentType.VIDEO_LIST;
        } else if ("CHANNEL_LIST".equals(type)) {
            contentType = OperationShortVideoUI.ContentType.CHANNEL_LIST;
        }
        return contentType;
    }

    public static class ChannelInfoT {
        public String channelId;
        public String name;
    }

    /**
     * Plain paging counters copied from the response; nothing in this class computes or checks
     * them.
     */
    public static class PageInfo {
        @JSONField(name = "pageNo")
        public int pageNo;
        @JSONField(name = "pageSize")
        public int pageSize;
        @JSONField(name = "totalCount")
        public int totalCount;
        @JSONField(name = "pageCount")
        public int pageCount;
    }

    public static class ChannelItem {

        public static String DEFAULT_Channel_KEY = "DEFAULT_Channel_KEY";
        /**
         * A shared, mutable placeholder channel, built in the static block below. Its id is the
         * DEFAULT_Channel_KEY marker and its scene id is empty, so callers can detect it by
         * channelId. Any change to its fields is seen by every user.
         */
        public static ChannelItem DEFAULT = null;
        static {
            DEFAULT = new ChannelItem();
            DEFAULT.channelId = DEFAULT_Channel_KEY;
            DEFAULT.name = "为你推荐";
            DEFAULT.sceneId = "";
        }

        @JSONField(name = "channelId")
        public String channelId;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "sceneId")
        public String sceneId;
        @JSONField(name = "imgFocus")
        public String imgFocus;
        @JSONField(name = "imgUnfocus")
        public String imgUnFocus;

        @Override
        public String toString() {
            return "ChannelItem{" +
                    "channelId='" + channelId + '\'' +
                    ", name='" + name + '\'' +
                    ", sceneId='" + sceneId + '\'' +
                    ", imgFocus='" + imgFocus + '\'' +
                    ", imgUnFocus='" + imgUnFocus + '\'' +
                    '}';
        }
    }

    /**
     * One video entry in the list. Most fields are raw response strings. The getters add fallbacks
     * where the interface needs a value: getId, isFullScreen and getUtVideoType.
     */
    public static class VideoItem implements ShortVideoItem {
        public static final String VIDEO_SOURCE_CPP = "VIDEO_SOURCE_CPP";
        public static final String VIDEO_SOURCE_ALBUM = "VIDEO_SOURCE_ALBUM";
        public static final String TAOBAO_WEBCAST = "TAOBAO_WEBCAST";
        public static final String VIDEO_SOURCE_CPP_DAREN = "VIDEO_SOURCE_CPP_DAREN";

        @JSONField(name = "id")
        public String id;
        /**
         * 商品Id
         */
        @JSONField(name = "itemId")
        public String itemId;
        /**
         * 图片地址
         */
        @JSONField(name = "picUrl")
        public String picUrl;
        /**
         * 视频播放地址
         */
        @JSONField(name = "playUrl")
        public String playUrl;
        /**
         * 商品名称
         */
        @JSONField(name = "itemName")
        public String itemName;
        /**
         * 商品售卖状态
         */
        @JSONField(name = "sold")
        public String sold;
        /**
         * 店铺ID
         */
        @JSONField(name = "shopId")
        public String shopId;
        /**
         * 商品折扣
         */
        @JSONField(name = "itemDiscount")
        public String itemDiscount;
        /**
         * 视频时长
         */
        @JSONField(name = "duration")
        public String duration;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "height")
        public String height;
        @JSONField(name = "width")
        public String width;
        @JSONField(name = "coverImg")
        public String coverImg; // 封面图片
        @JSONField(name = "itemLink")
        public String itemLink; //商品链接
        @JSONField(name = "userId")
        public String userId; // 达人用户Id
        @JSONField(name = "sellerId")
        public String sellerId; // 卖家ID
        public String cbs;
        public String videoType; // 视频类型
        public String fullscreen; // 是否全屏
        public String certificationNum = "";
        @JSONField(name = "dspReport")
        public DspReport dspReport;

        /**
         * Two tracking pairs, each one a Hand holding a click URL string and an exposure URL
         * string, carried through from the response.
         */
        public static class DspReport {

            public Hand secondHand;
            public Hand garvotraSendHand;

            public Hand getSecondHand() {
                return secondHand;
            }

            public void setSecondHand(Hand secondHand) {
                this.secondHand = secondHand;
            }

            public Hand getGarvotraSendHand() {
                return garvotraSendHand;
            }

            public void setGarvotraSendHand(Hand garvotraSendHand) {
                this.garvotraSendHand = garvotraSendHand;
            }

            @Override
            public String toString() {
                return "DspReport{" +
                        "secondHand=" + secondHand +
                        ", garvotraSendHand=" + garvotraSendHand +
                        '}';
            }
        }

        public static class Hand {

            public String clickTracking;
            public String exposureTracking;

            public String getClickTracking() {
                return clickTracking;
            }

            public void setClickTracking(String clickTracking) {
                this.clickTracking = clickTracking;
            }

            public String getExposureTracking() {
                return exposureTracking;
            }

            public void setExposureTracking(String exposureTracking) {
                this.exposureTracking = exposureTracking;
            }

            @Override
            public String toString() {
                return "Hand{" +
                        "clickTracking='" + clickTracking + '\'' +
                        ", exposureTracking='" + exposureTracking + '\'' +
                        '}';
            }
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        private String headImg;
        private String userNick;
        private String playTimes;
        /**
         * Starts as an empty string rather than null, so getChannelId returns "" when no channel
         * was set.
         */
        private String channelId = "";

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getPlayTimes() {
            return playTimes;
        }

        public void setPlayTimes(String playTimes) {
            this.playTimes = playTimes;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        /**
         * True only when id is null or empty and reportData is present. An item with an id is
         * never treated as one of these, whatever reportData holds.
         */
        public boolean isCBS() {
            return TextUtils.isEmpty(id) && reportData != null;
        }

        public JSONObject reportData;

        public static class VideoExtra {
            private String accountHeadImg;
            private String accountNick;
            private String joinCount;

            public String getAccountHeadImg() {
                return accountHeadImg;
            }

            public void setAccountHeadImg(String accountHeadImg) {
                this.accountHeadImg = accountHeadImg;
            }

            public String getJoinCount() {
                return joinCount;
            }

            public void setJoinCount(String joinCount) {
                this.joinCount = joinCount;
            }

            public String getAccountNick() {
                return accountNick;
            }

            public void setAccountNick(String accountNick) {
                this.accountNick = accountNick;
            }
        }

        /**
         * Package-private and filled only through setVideoExtra; it is not one of the annotated
         * response fields.
         */
        VideoExtra videoExtra;

        public VideoExtra getVideoExtra() {
            return videoExtra;
        }

        public void setVideoExtra(VideoExtra videoExtra) {
            this.videoExtra = videoExtra;
        }

        /**
         * Maps the webcast video type to "video_live". Every other videoType, null included, maps
         * to "short_video".
         */
        public String getUtVideoType() {
            if (TAOBAO_WEBCAST.equals(videoType)) {
                return "video_live";
            }
            return "short_video";
        }

        @Override
        public String getVideoUrl() {
            return playUrl;
        }

        @Override
        public OperationShortVideoUI.ContentType getContentType() {
            return OperationShortVideoUI.ContentType.VIDEO_LIST;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * Builds a non-empty key when possible. The server id wins. With no id it falls back to
         * the decimal hash of playUrl; for example, playUrl "abc" hashes to 96354 and gives
         * "96354", and a hash can be negative. With neither id nor playUrl it returns title, which
         * may itself be null. Two items with the same playUrl and no id therefore share an id.
         */
        @Override
        public String getId() {
            if (TextUtils.isEmpty(id)) {
                if (TextUtils.isEmpty(playUrl)) {
                    return title;
                } else {
                    return playUrl.hashCode() + "";
                }
            } else {
                return id;
            }
        }

        @Override
        public String getItemId() {
            return itemId;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getItemName() {
            return itemName;
        }

        public String getSold() {
            return sold;
        }

        public String getSellerId() {
            return sellerId;
        }

        public String getShopId() {
            return shopId;
        }

        public String getItemDiscount() {
            return itemDiscount;
        }

        /**
         * The item's place in its list. It is marked transient and comes from setPosition, not
         * from the response.
         */
        transient private int position;

        @Override
        public int getPosition() {
            return position;
        }

        public String getDuration() {
            return duration;
        }

        @Override
        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Accepts "true" in any letter case. A null value or any other text gives false.
         */
        public boolean isFullScreen() {
            if (fullscreen == null)
                return false;
            else
                return fullscreen.equalsIgnoreCase("true");
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }
    }

    /**
     * 将数据转为各种类型的列表对象，目前只有两种：视频和频道列表
     */
    public void parseList() {
        // Runs at most once per payload. After a match, datalist becomes null, so a second call
        // returns here. If type is neither list type, datalist stays as it was and both typed
        // lists stay null. The conversion goes through a JSON string, so each element is re-bound
        // to the target class by its @JSONField names.
        if (datalist == null) {
            return;
        }
        if ("CHANNEL_LIST".equals(type)) {
            this.channelList = JSON.parseArray(this.datalist.toJSONString(), ChannelItem.class);
            // Releases the raw array once the typed channel list exists.
            this.datalist = null;
        } else if ("VIDEL_LIST".equals(type)) {
            this.videoItemList = JSON.parseArray(this.datalist.toJSONString(), VideoItem.class);
            this.datalist = null;

        }
    }

    /**
     * Stays null until parseList fills it, or until the getters below replace null with an empty
     * list.
     */
    public List<VideoItem> videoItemList;
    public List<ChannelItem> channelList;

    /**
     * Never returns null. On first access with no parsed data it stores a new empty list, so items
     * that callers add to it stay with this result.
     */
    public List<VideoItem> getVideoItemList() {
        if (videoItemList == null) {
            videoItemList = new ArrayList<>();
        }
        return videoItemList;
    }

    public List<ChannelItem> getChannelList() {
        if (channelList == null) {
            channelList = new ArrayList<>();
        }
        return channelList;
    }
}
