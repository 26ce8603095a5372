/*
 * Immutable piece of bullet-comment content: a type code and its string, both fixed by the
 * constructor.
 */
package com.zalriria.android.tvviews.view.bean;

/**
 * 弹幕内容片段：type 0 文本，type 1 表情图片地址
 */
public class BulletTypeBean {
    private final int type;
    private final String content;

    public BulletTypeBean(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
