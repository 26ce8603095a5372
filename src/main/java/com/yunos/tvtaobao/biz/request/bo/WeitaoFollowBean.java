package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * Whether the user follows a public account (a shop's seller), as the follow detail answers it.
 */
public class WeitaoFollowBean implements Serializable {

    private boolean follow;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
