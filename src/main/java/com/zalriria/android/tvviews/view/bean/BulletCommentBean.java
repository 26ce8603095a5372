/*
 * Holds one bullet comment. The nickname and content are fixed at construction, while the colour
 * index, placeholder flag, message time and segment list can be changed later through setters.
 */
package com.zalriria.android.tvviews.view.bean;

import java.util.List;

/**
 * 弹幕：昵称、内容（及其分段）、背景色序号
 */
public class BulletCommentBean {
    private final String nickName;
    private final String content;
    private int colorPosition;
    private boolean placeholder;
    private long msgTime;
    private List<BulletTypeBean> typeContentList;

    public BulletCommentBean(String nickName, String content, int colorPosition) {
        this.nickName = nickName;
        this.content = content;
        this.colorPosition = colorPosition;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    /**
     * Returns this so it can be chained straight after the constructor, as in new
     * BulletCommentBean(name, text, 0).setPlaceholder(true).
     */
    public BulletCommentBean setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * Stays null until setTypeContentList is called, and msgTime is 0 until it is set.
     */
    public List<BulletTypeBean> getTypeContentList() {
        return typeContentList;
    }

    public void setTypeContentList(List<BulletTypeBean> typeContentList) {
        this.typeContentList = typeContentList;
    }
}
