package com.yunos.tvtaobao.biz.request.core;

/**
 * Result codes handed to RequestListener.onRequestDone. 200 is success (the HTTP status of a
 * good answer); 1 is "no network", which the listeners answer with the network error dialog.
 */
public enum ServiceCode {
    SUCCESS(200, "success"),
    NET_WORK_ERROR(1, "network error"),
    HTTP_ERROR(-1, "http error"),
    API_ERROR(-2, "api error"),
    DATA_PARSE_ERROR(-3, "data parse error"),
    API_NOT_LOGIN(-4, "not logged in"),
    API_SID_INVALID(-5, "session invalid"),
    CLIENT_LOGIN_ERROR(-6, "client login error"),
    NO_ADDRESS(-7, "no address"),
    ADD_CART_FAILURE(-8, "add to cart failed"),
    REPEAT_CREATE(-9, "order already created");

    private final int code;
    private final String msg;

    ServiceCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Maps a server error code (mtop ret codes such as FAIL_SYS_SESSION_EXPIRED) to a ServiceCode;
     * an unknown one is API_ERROR.
     */
    public static ServiceCode fromErrorCode(String errorCode) {
        if (errorCode == null) {
            return API_ERROR;
        }
        if (errorCode.contains("SESSION_EXPIRED") || errorCode.contains("SID_INVALID")) {
            return API_SID_INVALID;
        }
        if (errorCode.contains("NOT_LOGIN") || errorCode.contains("USER_NOT_LOGIN")) {
            return API_NOT_LOGIN;
        }
        if (errorCode.contains("NETWORK") || errorCode.contains("NO_NETWORK")) {
            return NET_WORK_ERROR;
        }
        for (ServiceCode c : values()) {
            if (c.name().equals(errorCode)) {
                return c;
            }
        }
        return API_ERROR;
    }
}
