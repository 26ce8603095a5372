package com.zalriria.android.tvmine.model;

/**
 * The banner of the mine page (its picture and the link it opens).
 */
public class BannerBo {
    private String pic;
    private String uri;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
