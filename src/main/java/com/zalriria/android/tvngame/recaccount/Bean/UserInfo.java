/*
 * Plain holder for a user's two string ids and nickname, each read and written through a
 * getter/setter pair with no checks or defaults.
 */
package com.zalriria.android.tvngame.recaccount.Bean;

public class UserInfo {
    private String tbUserId;
    private String zpUserId;
    private String userNick;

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
}
