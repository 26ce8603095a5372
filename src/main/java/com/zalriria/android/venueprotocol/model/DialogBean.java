/*
 * Holds a dialog's background image, title and text as a serializable bean. It is filled either
 * through its setters or in one step from a JSON object by resolveFromJson.
 */
package com.zalriria.android.venueprotocol.model;

import com.zalriria.android.tvviews.json.JSONObject;

import java.io.Serializable;

public class DialogBean implements Serializable {
    private String bgImg;
    private String title;
    private String content;

    public DialogBean() {
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * A null object yields null. Otherwise a bean is always returned, and if reading throws, the
     * fields not yet assigned stay null.
     */
    public static DialogBean resolveFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        DialogBean dialogBean = new DialogBean();
        try {
            dialogBean.bgImg = json.optString("bgImg");
            dialogBean.title = json.optString("title");
            dialogBean.content = json.optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogBean;
    }
}
