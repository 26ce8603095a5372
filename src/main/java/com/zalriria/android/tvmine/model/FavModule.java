/*
 * Holds the favourites count and the follows count, each as its own object carrying the number as
 * display text; neither field is set until a setter or a parser fills it.
 */
package com.zalriria.android.tvmine.model;

/**
 * The favourites part of mclaren.index.data.get: favourites and follows counts.
 */
public class FavModule {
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
