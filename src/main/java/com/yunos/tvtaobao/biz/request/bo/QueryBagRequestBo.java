package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * What a cart query asks for: one page of the cart (isPage) or only its count (countOnly).
 */
public class QueryBagRequestBo implements Serializable {
    private boolean page;
    private boolean countOnly;

    public boolean isPage() {
        return page;
    }

    public void setPage(boolean page) {
        this.page = page;
    }

    public boolean isCountOnly() {
        return countOnly;
    }

    public void setCountOnly(boolean countOnly) {
        this.countOnly = countOnly;
    }
}
