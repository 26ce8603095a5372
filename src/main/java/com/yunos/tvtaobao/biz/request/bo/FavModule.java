/*
 * Groups the two counters as nested objects, each carrying its number as text. Either may be null
 * until set, so readers check it before calling getNum.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * The counts on My Taobao: favourites and followed shops.
 */
public class FavModule implements Serializable {

    private FavoriteCnt favoriteCnt;
    private FollowCnt followCnt;

    public FavoriteCnt getFavoriteCnt() {
        return favoriteCnt;
    }

    public void setFavoriteCnt(FavoriteCnt favoriteCnt) {
        this.favoriteCnt = favoriteCnt;
    }

    public FollowCnt getFollowCnt() {
        return followCnt;
    }

    public void setFollowCnt(FollowCnt followCnt) {
        this.followCnt = followCnt;
    }
}
