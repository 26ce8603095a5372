/*
 * Holds a live-stream listing as plain fields: two totals, then a list of entries that each pair a
 * type string with a DataBean. A DataBean can hold an account bean and a list of LiveUrlListBean
 * entries. Every value, including counts, times and URLs, is a String. Callers must parse numbers
 * and compare flag-like values as text. Nothing is validated or defaulted, so every getter returns
 * null until its setter has been called.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.util.List;

public class LiveListBean {

    /**
     * Stored as text, not a number; callers parse it and handle null or non-numeric values
     * themselves.
     */
    private String totalCount;
    private String totalViewCount;
    /**
     * Null until setDataList is called; an empty list and a missing one are different states here.
     */
    private List<DataListBean> dataList;

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalViewCount() {
        return totalViewCount;
    }

    public void setTotalViewCount(String totalViewCount) {
        this.totalViewCount = totalViewCount;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Wraps one DataBean together with a type string; this type is separate from DataBean's own
     * type field, and nothing here sets one from the other.
     */
    public static class DataListBean {
        private DataBean data;
        private String type;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Flat record of one listing entry; every field is an independent String or nested bean
         * with no cross-checks between them.
         */
        public static class DataBean {
            /**
             * May be null; its own accountId is a separate value from the accountId field below,
             * and this class does not keep the two in step.
             */
            private AccountDOBean accountDO;
            private String accountId;
            private String appointmentTime;
            private String bizStatus;
            private String channelId;
            private String coverImg;
            /**
             * The name is spelled creatTime; renaming it changes the getter and setter names that
             * callers rely on.
             */
            private String creatTime;
            private String curItemNum;
            private String endPushStreamTime;
            private String endTime;
            private String groupChatNum;
            private String id;
            private String inputCodeLevel;
            private String inputStreamUrl;
            private String joinCount;
            private String keepAlive;
            private String landScape;
            /**
             * liveUrl, liveUrlHls and liveUrlList are three independent URL fields; this class
             * does not pick one over another or fill one from another.
             */
            private String liveUrl;
            private String liveUrlHls;
            private String location;
            private String longAndLat;
            private String maxItemNum;
            private String modifyTime;
            private String nativeFeedDetailUrl;
            private String parseCount;
            private String recommendItemNum;
            private String replayUrl;
            private String scm;
            private String sourceType;
            private String startTime;
            private String status;
            /**
             * Kept as a single String; any splitting into separate values is left to callers.
             */
            private String tags;
            private String timeLength;
            private String title;
            private String topic;
            private String totalJoinCount;
            private String trackInfo;
            private String type;
            /**
             * Null until set; each element carries its own codeLevel with separate flv and hls URL
             * strings.
             */
            private List<LiveUrlListBean> liveUrlList;

            public AccountDOBean getAccountDO() {
                return accountDO;
            }

            public void setAccountDO(AccountDOBean accountDO) {
                this.accountDO = accountDO;
            }

            public String getAccountId() {
                return accountId;
            }

            public void setAccountId(String accountId) {
                this.accountId = accountId;
            }

            public String getAppointmentTime() {
                return appointmentTime;
            }

            public void setAppointmentTime(String appointmentTime) {
                this.appointmentTime = appointmentTime;
            }

            public String getBizStatus() {
                return bizStatus;
            }

            public void setBizStatus(String bizStatus) {
                this.bizStatus = bizStatus;
            }

            public String getChannelId() {
                return channelId;
            }

            public void setChannelId(String channelId) {
                this.channelId = channelId;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            /**
             * Returns the value under its creatTime spelling as stored.
             */
            public String getCreatTime() {
                return creatTime;
            }

            public void setCreatTime(String creatTime) {
                this.creatTime = creatTime;
            }

            public String getCurItemNum() {
                return curItemNum;
            }

            public void setCurItemNum(String curItemNum) {
                this.curItemNum = curItemNum;
            }

            public String getEndPushStreamTime() {
                return endPushStreamTime;
            }

            public void setEndPushStreamTime(String endPushStreamTime) {
                this.endPushStreamTime = endPushStreamTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getGroupChatNum() {
                return groupChatNum;
            }

            public void setGroupChatNum(String groupChatNum) {
                this.groupChatNum = groupChatNum;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getInputCodeLevel() {
                return inputCodeLevel;
            }

            public void setInputCodeLevel(String inputCodeLevel) {
                this.inputCodeLevel = inputCodeLevel;
            }

            public String getInputStreamUrl() {
                return inputStreamUrl;
            }

            public void setInputStreamUrl(String inputStreamUrl) {
                this.inputStreamUrl = inputStreamUrl;
            }

            public String getJoinCount() {
                return joinCount;
            }

            public void setJoinCount(String joinCount) {
                this.joinCount = joinCount;
            }

            public String getKeepAlive() {
                return keepAlive;
            }

            /**
             * Stores whatever text is given; no check limits it to particular values.
             */
            public void setKeepAlive(String keepAlive) {
                this.keepAlive = keepAlive;
            }

            public String getLandScape() {
                return landScape;
            }

            /**
             * Stores whatever text is given; no check limits it to particular values.
             */
            public void setLandScape(String landScape) {
                this.landScape = landScape;
            }

            public String getLiveUrl() {
                return liveUrl;
            }

            public void setLiveUrl(String liveUrl) {
                this.liveUrl = liveUrl;
            }

            public String getLiveUrlHls() {
                return liveUrlHls;
            }

            public void setLiveUrlHls(String liveUrlHls) {
                this.liveUrlHls = liveUrlHls;
            }

            /**
             * Returns the stored list reference, not a copy.
             */
            public List<LiveUrlListBean> getLiveUrlList() {
                return liveUrlList;
            }

            /**
             * Keeps the caller's list by reference, so later changes to it are seen through
             * getLiveUrlList.
             */
            public void setLiveUrlList(List<LiveUrlListBean> liveUrlList) {
                this.liveUrlList = liveUrlList;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            /**
             * Holds a single String; any split into two coordinates is left to callers.
             */
            public String getLongAndLat() {
                return longAndLat;
            }

            public void setLongAndLat(String longAndLat) {
                this.longAndLat = longAndLat;
            }

            public String getMaxItemNum() {
                return maxItemNum;
            }

            public void setMaxItemNum(String maxItemNum) {
                this.maxItemNum = maxItemNum;
            }

            public String getModifyTime() {
                return modifyTime;
            }

            public void setModifyTime(String modifyTime) {
                this.modifyTime = modifyTime;
            }

            public String getNativeFeedDetailUrl() {
                return nativeFeedDetailUrl;
            }

            public void setNativeFeedDetailUrl(String nativeFeedDetailUrl) {
                this.nativeFeedDetailUrl = nativeFeedDetailUrl;
            }

            public String getParseCount() {
                return parseCount;
            }

            public void setParseCount(String parseCount) {
                this.parseCount = parseCount;
            }

            public String getRecommendItemNum() {
                return recommendItemNum;
            }

            public void setRecommendItemNum(String recommendItemNum) {
                this.recommendItemNum = recommendItemNum;
            }

            public String getReplayUrl() {
                return replayUrl;
            }

            public void setReplayUrl(String replayUrl) {
                this.replayUrl = replayUrl;
            }

            public String getScm() {
                return scm;
            }

            public void setScm(String scm) {
                this.scm = scm;
            }

            public String getSourceType() {
                return sourceType;
            }

            public void setSourceType(String sourceType) {
                this.sourceType = sourceType;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public String getTimeLength() {
                return timeLength;
            }

            public void setTimeLength(String timeLength) {
                this.timeLength = timeLength;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTopic() {
                return topic;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public String getTotalJoinCount() {
                return totalJoinCount;
            }

            public void setTotalJoinCount(String totalJoinCount) {
                this.totalJoinCount = totalJoinCount;
            }

            public String getTrackInfo() {
                return trackInfo;
            }

            public void setTrackInfo(String trackInfo) {
                this.trackInfo = trackInfo;
            }

            /**
             * DataBean's own type; distinct from the enclosing DataListBean's type.
             */
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * One entry of liveUrlList: a codeLevel string with a URL string for each of two
             * formats; either URL may be null.
             */
            public static class LiveUrlListBean {
                private String codeLevel;
                private String flvUrl;
                private String hlsUrl;
                private String name;

                public String getCodeLevel() {
                    return codeLevel;
                }

                public void setCodeLevel(String codeLevel) {
                    this.codeLevel = codeLevel;
                }

                public String getFlvUrl() {
                    return flvUrl;
                }

                public void setFlvUrl(String flvUrl) {
                    this.flvUrl = flvUrl;
                }

                public String getHlsUrl() {
                    return hlsUrl;
                }

                public void setHlsUrl(String hlsUrl) {
                    this.hlsUrl = hlsUrl;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /**
             * Account details nested under a DataBean; all fields are Strings and none is
             * required.
             */
            public static class AccountDOBean {
                /**
                 * Plain string; null until set.
                 */
                private String accountDes;
                private String accountId;
                private String accountNick;
                private String accountUrl;
                private String canPublishLiveVideo;
                private String follow;
                private String headImg;
                private String hot;
                private String subscribe;
                private String v;

                public String getAccountDes() {
                    return accountDes;
                }

                public void setAccountDes(String accountDes) {
                    this.accountDes = accountDes;
                }

                public String getAccountId() {
                    return accountId;
                }

                public void setAccountId(String accountId) {
                    this.accountId = accountId;
                }

                public String getAccountNick() {
                    return accountNick;
                }

                public void setAccountNick(String accountNick) {
                    this.accountNick = accountNick;
                }

                public String getAccountUrl() {
                    return accountUrl;
                }

                public void setAccountUrl(String accountUrl) {
                    this.accountUrl = accountUrl;
                }

                public String getCanPublishLiveVideo() {
                    return canPublishLiveVideo;
                }

                /**
                 * Takes the value as text; no conversion to a boolean happens here.
                 */
                public void setCanPublishLiveVideo(String canPublishLiveVideo) {
                    this.canPublishLiveVideo = canPublishLiveVideo;
                }

                public String getFollow() {
                    return follow;
                }

                /**
                 * Takes the value as text; no conversion to a boolean happens here.
                 */
                public void setFollow(String follow) {
                    this.follow = follow;
                }

                public String getHeadImg() {
                    return headImg;
                }

                public void setHeadImg(String headImg) {
                    this.headImg = headImg;
                }

                public String getHot() {
                    return hot;
                }

                /**
                 * Takes the value as text; no conversion to a number happens here.
                 */
                public void setHot(String hot) {
                    this.hot = hot;
                }

                public String getSubscribe() {
                    return subscribe;
                }

                /**
                 * Takes the value as text; no conversion to a boolean happens here.
                 */
                public void setSubscribe(String subscribe) {
                    this.subscribe = subscribe;
                }

                public String getV() {
                    return v;
                }

                public void setV(String v) {
                    this.v = v;
                }
            }
        }
    }
}
