package com.yunos.tvtaobao.biz.request;

import java.io.Serializable;
import java.util.List;

/**
 * The followed accounts of the user (queryFollowList's answer): each entry is a daren (nick, logo,
 * certification title, tag picture, user id) or a shop (nick, logo, shop id).
 */
public class MyFollowBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String userNick;
        private String userLogo;
        private String certTitle;
        private String tag;
        private String userId;
        private String shopId;

        public String getUserNick() {
            return userNick;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public String getCertTitle() {
            return certTitle;
        }

        public String getTag() {
            return tag;
        }

        public String getUserId() {
            return userId;
        }

        public String getShopId() {
            return shopId;
        }
    }
}
