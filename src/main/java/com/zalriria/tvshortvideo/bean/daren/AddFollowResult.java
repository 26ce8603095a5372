/*
 * Holds the single success flag of the follow call; it is false until something sets it.
 */
package com.zalriria.tvshortvideo.bean.daren;

import java.io.Serializable;

/**
 * Answer of social.follow.weitao.add.
 */
public class AddFollowResult implements Serializable {

    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
