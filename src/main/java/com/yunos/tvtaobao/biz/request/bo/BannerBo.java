package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * A banner: its picture and the uri it opens.
 */
public class BannerBo implements Serializable {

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
