package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * A rule or notice page from getUserRule: its title, its text (HTML) and a picture.
 */
public class Rules implements Serializable {

    private String title;
    private String context;
    private String pic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
