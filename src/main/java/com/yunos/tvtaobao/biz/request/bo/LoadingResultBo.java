package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/** The loading-screen adverts and whether the app is to show them. */
public class LoadingResultBo implements Serializable {

    private boolean showLocalAdvert;
    private List<LoadingBo> advertList;

    public boolean isShowLocalAdvert() {
        return showLocalAdvert;
    }

    public List<LoadingBo> getAdvertList() {
        return advertList;
    }
}
