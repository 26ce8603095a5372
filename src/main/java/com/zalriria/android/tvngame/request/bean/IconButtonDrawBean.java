/*
 * Holds the drawing data for an icon button as parsed from JSON: icons and title colors for the
 * active and sleeping states, a floating tip, a report string, a type, an action and an encrypted
 * text payload. The encrypted text is decoded lazily, with getDecryptText and getUserInfo each
 * decrypting text through JDESUtil under the same fixed key. When the plaintext contains
 * "userNick", both methods parse it as a UserInfo JSON object. Their results are cached in
 * decryptText and userInfo, so later calls skip decryption, and setDecryptText can preset or clear
 * the cached display text.
 */
package com.zalriria.android.tvngame.request.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garvotra.user.dclib.impl.JDESUtil;
import com.zalriria.android.tvcommon.zxwj.Bean.ActionBean;
import com.zalriria.android.tvngame.recaccount.Bean.UserInfo;

public class IconButtonDrawBean {

    private String activeIcon;

    private String floatTip;

    private String sleepIcon;

    private String activeTitleColor;

    private String sleepTitleColor;

    private String title;

    private String report;
    private String type;
    private String text;
    private ActionBean action;

    /**
     * No setter fills this; only getUserInfo assigns it, from the decrypted text.
     */
    private UserInfo userInfo;

    public String getActiveIcon() {
        return activeIcon;
    }

    public void setActiveIcon(String activeIcon) {
        this.activeIcon = activeIcon;
    }

    public String getFloatTip() {
        return floatTip;
    }

    public void setFloatTip(String floatTip) {
        this.floatTip = floatTip;
    }

    public String getSleepIcon() {
        return sleepIcon;
    }

    public void setSleepIcon(String sleepIcon) {
        this.sleepIcon = sleepIcon;
    }

    public String getActiveTitleColor() {
        return activeTitleColor;
    }

    public void setActiveTitleColor(String activeTitleColor) {
        this.activeTitleColor = activeTitleColor;
    }

    public String getSleepTitleColor() {
        return sleepTitleColor;
    }

    public void setSleepTitleColor(String sleepTitleColor) {
        this.sleepTitleColor = sleepTitleColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    private String textColor;
    /**
     * Cache for getDecryptText; while it is empty the text is decrypted again on the next call.
     */
    private String decryptText;


    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }


    /**
     * Returns the display text: if the plaintext is user JSON it is replaced by the nickname
     * alone, so {"userNick":"Ann"} yields Ann, and any other plaintext is returned whole. Any
     * decryption or parse failure is rethrown as a RuntimeException.
     */
    public String getDecryptText() {
        // Decrypts only when nothing is cached and ciphertext exists; with empty text the cached
        // value is returned, which may be null.
        if (TextUtils.isEmpty(decryptText) && !TextUtils.isEmpty(text)) {
            try {
                decryptText = JDESUtil.decryptStr("YOUR_DES_KEY", text);
                if (decryptText != null && decryptText.contains("userNick")) {
                    UserInfo  tempUserInfo = JSON.parseObject(decryptText, UserInfo.class);
                    decryptText = tempUserInfo.getUserNick();
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return decryptText;
    }

    /**
     * Decodes text the same way but keeps the whole UserInfo; it stays null when the plaintext
     * lacks "userNick", so every such call decrypts again.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null && !TextUtils.isEmpty(text)) {
            try {
                String userInfoString = JDESUtil.decryptStr("YOUR_DES_KEY", text);
                if (userInfoString != null && userInfoString.contains("userNick")) {
                    userInfo = JSON.parseObject(userInfoString, UserInfo.class);
                }

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return userInfo;
    }

    public void setDecryptText(String decryptText) {
        this.decryptText = decryptText;
    }

    public ActionBean getAction() {
        return action;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }
}
