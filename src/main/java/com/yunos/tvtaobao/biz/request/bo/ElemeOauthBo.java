package com.yunos.tvtaobao.biz.request.bo;

import java.io.Serializable;

/**
 * Answer of the takeout (Eleme) account calls of the bind flow: the oauth check (its return url
 * tells bind from register), the Taobao phone hint and register-and-bind (its trust login token).
 */
public class ElemeOauthBo implements Serializable {

    private ReturnValue returnValue;

    public ReturnValue getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(ReturnValue returnValue) {
        this.returnValue = returnValue;
    }

    public static class ReturnValue implements Serializable {
        private String returnUrl;
        private String trustLoginToken;
        private String hint;

        public String getReturnUrl() {
            return returnUrl;
        }

        public void setReturnUrl(String returnUrl) {
            this.returnUrl = returnUrl;
        }

        public String getTrustLoginToken() {
            return trustLoginToken;
        }

        public void setTrustLoginToken(String trustLoginToken) {
            this.trustLoginToken = trustLoginToken;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }
}
