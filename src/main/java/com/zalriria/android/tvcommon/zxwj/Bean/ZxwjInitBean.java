/*
 * Carries initialization data: on/off switches, a recommend-user status, a report string, a
 * maximum age in milliseconds and two encrypted strings. recommendText and openUserInfo are stored
 * as ciphertext. Their getters decrypt them with JDESUtil under the same fixed key and parse the
 * JSON into UserInfo, again on each call. Only openUserInfo also has a getter for the raw string.
 */
package com.zalriria.android.tvcommon.zxwj.Bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garvotra.user.dclib.impl.JDESUtil;

public class ZxwjInitBean {

    private boolean openZxwjSwitch;

    private String recommendText;

    private boolean openUserSupport;

    private String openUserInfo;

    private boolean recommendUserStatus;

    private String report;

    /**
     * Boxed Long, so it stays null when the source never set it. Unboxing it without a null check
     * throws NullPointerException.
     */
    private Long maxAgeMillisecond;

    private boolean opened;


    public boolean isOpenUserSupport() {
        return openUserSupport;
    }

    public void setOpenUserSupport(boolean openUserSupport) {
        this.openUserSupport = openUserSupport;
    }

    public void setOpenUserInfo(String openUserInfo) {
        this.openUserInfo = openUserInfo;
    }

    public String getOpenUserInfoString() {
        return openUserInfo;
    }

    /**
     * Logs the raw stored value, then decrypts and parses it. Unlike getOpenUserInfo, an empty
     * string counts as absent, not just null. It returns null when the text is absent or when any
     * exception is caught. So the setter takes a String but the getter yields a UserInfo.
     */
    public UserInfo getRecommendText() {
        Log.d("ZxwjInitBean", "getRecommendText: " + recommendText);
        if (!TextUtils.isEmpty(recommendText)) {
            try {
                String decryptStr = JDESUtil.decryptStr("DES_KEY_PLACEHOLDER", recommendText);
                UserInfo userInfo = JSON.parseObject(decryptStr, UserInfo.class);
                return userInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Stores the ciphertext unchanged after logging it. Decryption happens only in the getter.
     */
    public void setRecommendText(String recommendText) {
        Log.d("ZxwjInitBean", "setRecommendText: " + recommendText);
        this.recommendText = recommendText;
    }

    /**
     * Same steps as getRecommendText, but it checks only for null, so an empty string still goes
     * to decryption. A failure prints the stack trace and returns null.
     */
    public UserInfo getOpenUserInfo() {
        if (openUserInfo != null) {
            try {
                String decryptStr = JDESUtil.decryptStr("DES_KEY_PLACEHOLDER", openUserInfo);
                UserInfo userInfo = JSON.parseObject(decryptStr, UserInfo.class);
                return userInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Long getMaxAgeMillisecond() {
        return maxAgeMillisecond;
    }

    public void setMaxAgeMillisecond(Long maxAgeMillisecond) {
        this.maxAgeMillisecond = maxAgeMillisecond;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpenZxwjSwitch() {
        return openZxwjSwitch;
    }

    public void setOpenZxwjSwitch(boolean openZxwjSwitch) {
        this.openZxwjSwitch = openZxwjSwitch;
    }

    public boolean isRecommendUserStatus() {
        return recommendUserStatus;
    }

    public void setRecommendUserStatus(boolean recommendUserStatus) {
        this.recommendUserStatus = recommendUserStatus;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
