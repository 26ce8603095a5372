/*
 * Mirrors the nesting of the answer: the top object holds returnValue, which holds the list of
 * recommended accounts, so a reader calls getReturnValue and then getRecommendAccountList.
 */
package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the recommended takeout (Eleme) accounts that the logged-in Taobao user may bind.
 */
public class ElemeRecommandBo implements Serializable {

    private ReturnValue returnValue;

    public ReturnValue getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(ReturnValue returnValue) {
        this.returnValue = returnValue;
    }

    public static class ReturnValue implements Serializable {
        /**
         * Either level may be null when it was never set, so both need a check before the list is
         * iterated.
         */
        private List<ElemeRecommendAccount> recommendAccountList;

        public List<ElemeRecommendAccount> getRecommendAccountList() {
            return recommendAccountList;
        }

        public void setRecommendAccountList(List<ElemeRecommendAccount> recommendAccountList) {
            this.recommendAccountList = recommendAccountList;
        }
    }
}
