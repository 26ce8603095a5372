/*
 * Holds a daren's profile as plain string fields with getters and setters, plus a shared marker
 * header and one shared cache of recent follow actions. After a follow or unfollow succeeds, the
 * caller records it through getCache(). When a header is loaded later, resetDarenHeaderFollowState
 * copies the recorded "true" or "false" into its following field, but only if that action is less
 * than five seconds old. The cache is a single lazily created instance backed by a concurrent map
 * keyed by daren id.
 */
package com.zalriria.tvshortvideo.bean.daren;

import com.zalriria.android.tvcommon.util.TvBuyLog;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class DarenHeader implements Serializable {
    private String v;
    private String dacuBiz;
    private String contentCount;
    private String myself;
    private boolean showAddFavAnim = false;
    private String coverUrl;
    private String typeName;
    private String desc;      //达人自我描述
    private String fans;
    private String following;
    private String liveDaren;
    private String living;
    private String praiseCount;
    private String readCount;  //阅读数量
    private String userId;
    private String name;
    private String picUrl;
    private String daren;
    private String title;

    /**
     * The marker value written into DEFAULT_HEADER's daren field; isDefaultDaren compares against
     * it.
     */
    public static String DEFAULT_DAREN = "afdfad";
    /**
     * A shared mutable instance whose only set field is daren; all other fields stay null or
     * false.
     */
    public static DarenHeader DEFAULT_HEADER = new DarenHeader();
    static {
        DEFAULT_HEADER.setDaren(DEFAULT_DAREN);
    }
    /**
     * A null header gives false. Any header whose daren field equals the marker counts as default,
     * not just DEFAULT_HEADER itself.
     */
    public static boolean isDefaultDaren(DarenHeader darenHeader) {
        if (darenHeader == null) {
            return false;
        }
        return DEFAULT_DAREN.equals(darenHeader.getDaren());
    }

    static DarenHeaderLocalCache cache;
    /**
     * Synchronized, so concurrent first calls still create one cache, and every later call returns
     * that same instance.
     */
    public synchronized static DarenHeaderLocalCache getCache() {
        if (cache == null) {
            cache = new DarenHeaderLocalCache();
        }
        return cache;
    }

    public boolean isShowAddFavAnim() {
        return showAddFavAnim;
    }

    public void setShowAddFavAnim(boolean showAddFavAnim) {
        this.showAddFavAnim = showAddFavAnim;
    }

    public void setContentCount(String contentCount) {
        this.contentCount = contentCount;
    }

    public String getContentCount() {
        return contentCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setDacuBiz(String dacuBiz) {
        this.dacuBiz = dacuBiz;
    }

    public String getDacuBiz() {
        return dacuBiz;
    }

    public void setDaren(String daren) {
        this.daren = daren;
    }

    public String getDaren() {
        return daren;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFans() {
        return fans;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getFollowing() {
        return following;
    }

    public void setLiveDaren(String liveDaren) {
        this.liveDaren = liveDaren;
    }

    public String getLiveDaren() {
        return liveDaren;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public String getLiving() {
        return living;
    }

    public void setMyself(String myself) {
        this.myself = myself;
    }

    public String getMyself() {
        return myself;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getV() {
        return v;
    }

    //本地记录达人关注状态
    public static class DarenHeaderLocalCache {
        /**
         * Keeps one entry per daren id, and a new action replaces the old one. Nothing in this
         * class removes entries. ConcurrentHashMap rejects null keys, so darenId must not be null
         * here or in the lookup below.
         */
        ConcurrentHashMap<String/*darenId*/, RecentFollowState> followStateMap = new ConcurrentHashMap<>();

        /**
         * Records the follow together with the current time; the state's timestamp is taken when
         * it is constructed.
         */
        public void onFollowSuccess(String darenId) {
            TvBuyLog.d("DarenHeaderLocalCache","---follow---" + darenId);
            RecentFollowState state = new RecentFollowState();
            state.setFollow("true");
            followStateMap.put(darenId, state);
        }

        public void onUnFollowSuccess(String darenId) {
            TvBuyLog.d("DarenHeaderLocalCache","---unfollow---" + darenId);
            RecentFollowState state = new RecentFollowState();
            state.setFollow("false");
            followStateMap.put(darenId, state);
        }

        /**
         * Overwrites following only with a fresh record. For example, a follow recorded at 1000 ms
         * and a reset at 4000 ms gives an elapsed 3000, under 5000, so following becomes "true". A
         * reset at 7000 ms (elapsed 6000) leaves the header as the server sent it.
         */
        public void resetDarenHeaderFollowState(String darenId, DarenHeader darenHeader) {
            if (darenHeader == null) {
                return;
            }
            // No record for this id means the header keeps its own value.
            RecentFollowState followState = followStateMap.get(darenId);
            if (followState == null) {
                return;
            }
            if (followState.withinTimeLimit()) {
                TvBuyLog.d("DarenHeaderLocalCache","---reset follow---" + followState.getFollow());
                darenHeader.setFollowing(followState.getFollow());
            } else {
                TvBuyLog.d("DarenHeaderLocalCache","---no reset follow---");
            }
        }

        private static class RecentFollowState {
            String follow;
            /**
             * The freshness window, in milliseconds.
             */
            final private long THRESH_HOLD_T = 5000;
            long actionTime;

            {
                // This instance initializer stamps the creation time, so each new state starts its
                // five-second window when onFollowSuccess or onUnFollowSuccess builds it.
                actionTime = System.currentTimeMillis();
            }

            private String getFollow() {
                return follow;
            }

            private void setFollow(String follow) {
                this.follow = follow;
            }

            /**
             * Strictly less than the threshold, so a record exactly 5000 ms old is already stale.
             * A backward change of the system clock gives a negative difference, which still
             * counts as fresh.
             */
            private boolean withinTimeLimit() {
                return System.currentTimeMillis() - actionTime < THRESH_HOLD_T;
            }
        }

    }
}
