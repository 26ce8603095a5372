package com.zalriria.android.tvdetail_full.bean;

/**
 * The banner row on top of the "guess you like" goods: its picture and the link it opens.
 */
public class GuessLikeBannerBean {
    private String pic;
    private String uri;

    public GuessLikeBannerBean(String pic, String uri) {
        this.pic = pic;
        this.uri = uri;
    }

    public String getPic() {
        return pic;
    }

    public String getUri() {
        return uri;
    }
}
