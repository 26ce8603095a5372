/*
 * Holds a result: a success flag, a report, a message, a uid string and an encrypted user-info
 * string. getOpenUserInfoString returns that string untouched. getOpenUserInfo turns it into a
 * UserInfo by decrypting it with JDESUtil under a fixed key string and parsing the JSON. It does
 * this again on every call.
 */
package com.zalriria.android.tvcommon.zxwj.Bean;

import com.alibaba.fastjson.JSON;
import com.garvotra.user.dclib.impl.JDESUtil;

public class OpenBean {
    private boolean isSuccess;

    private String report;

    private String message;

    private String zxwjZpUid;


    private String openUserInfo;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getZxwjZpUid() {
        return zxwjZpUid;
    }

    public void setZxwjZpUid(String zxwjZpUid) {
        this.zxwjZpUid = zxwjZpUid;
    }

    public void setOpenUserInfo(String openUserInfo) {
        this.openUserInfo = openUserInfo;
    }

    /**
     * Returns the stored ciphertext as is. Use getOpenUserInfo for the decoded object.
     */
    public String getOpenUserInfoString() {
        return openUserInfo;
    }

    /**
     * Nothing is cached, so each call decrypts and parses again. A null field returns null. If
     * decryption or parsing throws, the stack trace is printed and null is returned, so callers
     * must check for null.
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
}
