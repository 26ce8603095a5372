/*
 * Plain serializable holder of four strings for one user of the picker, each null until set. No
 * checks are made, so an empty or missing id reaches callers exactly as it was given.
 */
package com.zalriria.android.tvcommon.zxwj.Bean;

import java.io.Serializable;

/**
 * A user of the account picker: the shopping and platform ids, the nick and the account type.
 */
public class UserInfo implements Serializable {

    /**
     * Both ids are kept as strings side by side; neither is derived from the other.
     */
    private String tbUserId;
    private String zpUserId;
    private String userNick;
    private String userType;

    public String getTbUserId() {
        return tbUserId;
    }

    public void setTbUserId(String tbUserId) {
        this.tbUserId = tbUserId;
    }

    public String getZpUserId() {
        return zpUserId;
    }

    public void setZpUserId(String zpUserId) {
        this.zpUserId = zpUserId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
