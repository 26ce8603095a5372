package com.yunos.tvtaobao.elem.network;

import okhttp3.Response;

/**
 * A takeout HTTP answer whose status is not a success; keeps the answer for its code.
 */
public class NetWorkException extends Exception {

    private final transient Response response;

    public NetWorkException(String message, Response response) {
        super(message);
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
