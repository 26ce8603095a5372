/*
 * A plain data holder for a list of live chat messages, with getters and setters and no other
 * logic. Each message carries its id, sender nickname, text, creation time text and an emoji map.
 */
package com.zalriria.android.tvvideokit.model;

import java.util.List;
import java.util.Map;

/**
 * Answer of TvLive.queryLiveChat: the newest live chat messages first.
 */
public class TVLiveBulletCommentList {
    /**
     * Null until setBarrageList is called; the setter keeps the caller's list itself, so later
     * changes to that list show through here.
     */
    private List<TVLiveBulletCommentInfo> barrageList;

    public List<TVLiveBulletCommentInfo> getBarrageList() {
        return barrageList;
    }

    public void setBarrageList(List<TVLiveBulletCommentInfo> barrageList) {
        this.barrageList = barrageList;
    }

    /**
     * One chat message; actionEmojiMap maps the emoji codes in the comment to their images.
     */
    public static class TVLiveBulletCommentInfo {
        private String id;
        private String userNick;
        private String comment;
        /**
         * Kept as the text the answer carried; nothing here parses it into a time.
         */
        private String gmtCreate;
        /**
         * Null until set; the getter hands back the stored map itself, not a copy.
         */
        private Map<String, String> actionEmojiMap;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public Map<String, String> getActionEmojiMap() {
            return actionEmojiMap;
        }

        public void setActionEmojiMap(Map<String, String> actionEmojiMap) {
            this.actionEmojiMap = actionEmojiMap;
        }
    }
}
