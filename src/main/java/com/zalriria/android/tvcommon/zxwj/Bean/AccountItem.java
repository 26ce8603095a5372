/*
 * Holds one entry of the account picker as plain serializable data: its text, the UserInfo and
 * ActionBean it points to, and a selected flag that starts false. Its field types are String,
 * boolean or Serializable classes, so the whole item can be serialized together.
 */
package com.zalriria.android.tvcommon.zxwj.Bean;

import java.io.Serializable;

/**
 * One account button of the picker: its text, the user behind it and its action.
 */
public class AccountItem implements Serializable {

    private String text;
    private UserInfo userInfo;
    private ActionBean action;
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ActionBean getAction() {
        return action;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
